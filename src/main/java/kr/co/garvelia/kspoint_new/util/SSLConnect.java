/*
 * URL-encodes a string map into a form body, POSTs it to the given URL with ten-second connect and
 * read timeouts, and returns the whole response body decoded as UTF-8. The connection is
 * disconnected on every path, including a failed write or a failed read.
 */
package kr.co.garvelia.kspoint_new.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to the push server and returns its reply. An https URL opens an
 * HttpsURLConnection with the platform's trust store; a plain http URL works the same way.
 */
public class SSLConnect {

    /**
     * Pairs follow the map's iteration order. A null value is sent as the text null, and a null
     * key throws. Example: {a: "x y", b: "1&2"} gives a=x+y&b=1%262.
     */
    public String postHttps(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(form.toString().getBytes("UTF-8"));
            }

            // For an HTTP status of 400 or more this throws an IOException, so error replies reach
            // the caller as exceptions rather than as text.
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                // Decoding once at the end keeps a multi-byte character intact when it is split
                // across two 4096-byte reads.
                return body.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
