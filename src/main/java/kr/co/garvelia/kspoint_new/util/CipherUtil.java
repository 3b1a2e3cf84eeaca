/*
 * Encrypts and decrypts strings with AES under one built-in key, exchanging ciphertext as Base64
 * text, and hashes passwords to lowercase SHA-256 hex.
 */
package kr.co.garvelia.kspoint_new.util;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

    private static final String ENC_KEY = "PLACEHOLDER_KEY";
    private static Key getAesKey() throws Exception {

        // The key text's UTF-8 bytes are copied into a 16-byte array, giving a 128-bit AES key.
        // Shorter text is padded with zero bytes, and text over 16 bytes makes arraycopy throw.
        byte[] passByte = new byte[16];
        byte[] passByteTmp = ENC_KEY.getBytes("UTF-8");

        System.arraycopy(passByteTmp, 0, passByte, 0, passByteTmp.length);

        return new SecretKeySpec(passByte, "AES");
    }

    private static Cipher getAesCipher() throws Exception {
        // The transformation names only the algorithm, so mode and padding come from the provider
        // default. Encryption and decryption both use this call, so they stay matched.
        return Cipher.getInstance("AES");
    }

    public static String getEncryptedData(String val) throws Exception {

        Cipher aesCipher = getAesCipher();
        aesCipher.init(Cipher.ENCRYPT_MODE, getAesKey());
        byte[] byteResult = aesCipher.doFinal(val.getBytes("UTF-8"));

        return getBase64encode(byteResult);
    }

    public static String getBase64encode(byte[] value){
        return Base64.encodeToString(value,Base64.DEFAULT);
    }

    public static byte[] getBase64decode(String value){
        return Base64.decode(value, Base64.DEFAULT);
    }

    public static String getDecryptedData(String val) throws Exception {

        Cipher aesCipher = getAesCipher();
        aesCipher.init(Cipher.DECRYPT_MODE, getAesKey());
        byte[] resultBytes = aesCipher.doFinal(getBase64decode(val));
        return new String(resultBytes);
    }
    public static String sha256Pass(String pass) throws NoSuchAlgorithmException {

        MessageDigest sh = MessageDigest.getInstance("SHA-256");
        sh.update(pass.getBytes());

        return bytesToHex(sh.digest());

    }
    private static String bytesToHex(byte[] bytes) {

        StringBuilder builder = new StringBuilder();

        for(byte b : bytes){

            // %02x on a byte prints its unsigned value as two digits, so -1 becomes "ff" and 10
            // becomes "0a", giving 64 characters for a SHA-256 digest.
            builder.append(String.format("%02x",b));
        }
        return builder.toString();
    }

}
