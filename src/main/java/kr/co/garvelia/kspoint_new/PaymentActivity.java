/*
 * Takes an amount from the keypad inherited from AmountKeyboardUse, then scans a payment QR code
 * with zxing and returns both to the calling activity. The purchase button runs startCapture,
 * which cleans and checks the amount, keeps it in totalAmt and launches the scanner.
 * onActivityResult reads the scan and finishes with the code and amount as result extras, or
 * finishes without a result on cancel. The three keyboard interface methods are left empty.
 */
package kr.co.garvelia.kspoint_new;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import kr.co.garvelia.kspoint_new.util.AmountKeyboardUse;
import kr.co.garvelia.kspoint_new.util.KeyboardActivityInterface;

public class PaymentActivity extends AmountKeyboardUse implements KeyboardActivityInterface {

    /**
     * 0x0000ffff is 65535. The zxing result code IntentIntegrator.REQUEST_CODE is checked separately
     * in onActivityResult.
     */
    public final int CUSTOMIZED_REQUEST_CODE = 0x0000ffff;
    AlertDialog.Builder builder;
    private String totalAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_layout);
        builder = new AlertDialog.Builder(this);
        super.init(this);

        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCapture();
            }
        });

    }

    @Override
    public void setBackSpaceExpText() {
        // this function must be declare to implements KeyboardActivityInterface
    }

    @Override
    public void inputSixData(String keypadID) {
        // this function must be declare to implements KeyboardActivityInterface
    }

    @Override
    public void actInit() {
        // this function must be declare to implements KeyboardActivityInterface
    }

    private void startCapture() {

        // Removes grouping commas and the won suffix, so "12,000원" becomes "12000"; the value is
        // kept in a field because onActivityResult returns it later.
        totalAmt = textAmount.getText().toString().trim().replace(",","").replace("원","");

        // Empty text and the exact string "0" are rejected with a toast, and no scan starts.
        if(totalAmt==null){
            Toast.makeText(getApplicationContext(),"금액을 입력해주세요",Toast.LENGTH_SHORT).show();
        }else if(totalAmt.length()==0){
            Toast.makeText(getApplicationContext(),"금액을 입력해주세요",Toast.LENGTH_SHORT).show();
        } else if(totalAmt.equals("0")){
            Toast.makeText(getApplicationContext(),"금액을 입력해주세요",Toast.LENGTH_SHORT).show();
        }else {

            final AlertDialog dialog = builder.create();
            dialog.setTitle("사용자 Payment 코드를 스캔해주세요.");

            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new IntentIntegrator(PaymentActivity.this)
                            .setCaptureActivity(ToolbarCaptureActivity.class).setPrompt("Payment Code Scan")
                            .initiateScan();
                }
            });
            dialog.setCancelable(false);

            // The scan is launched here at once, with ToolbarCaptureActivity as the camera screen
            // and the given prompt.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(ToolbarCaptureActivity.class).setPrompt("Payment Code Scan").initiateScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IntentIntegrator.REQUEST_CODE is the default request code used by
        // IntentIntegrator.initiateScan(), and the scans started in this class use that code.
        if (requestCode == CUSTOMIZED_REQUEST_CODE || requestCode == IntentIntegrator.REQUEST_CODE) {

            // Only a result under CUSTOMIZED_REQUEST_CODE shows a toast with its number, for
            // example "REQUEST_CODE = 65535".
            if(requestCode == CUSTOMIZED_REQUEST_CODE){
                Toast.makeText(this, "REQUEST_CODE = " + requestCode, Toast.LENGTH_LONG).show();
            }

            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            // Null contents means the user backed out of the scanner; finishing without setResult
            // leaves the caller with RESULT_CANCELED and no extras.
            if (result.getContents() == null) {
                Log.d("MainActivity", "Cancelled scan");
                Toast.makeText(this, "결제가 취소되었습니다.", Toast.LENGTH_LONG).show();
                finish();
            } else {

                final String barcodeValue = result.getContents();
                // The caller receives QRCODE with the scanned text and AMOUNT with the cleaned
                // amount, for example "12000".
                Intent qrPay = new Intent();
                qrPay.putExtra("QRCODE", barcodeValue);
                qrPay.putExtra("AMOUNT", totalAmt);
                setResult(RESULT_OK, qrPay);
                finish();
            }
        }else{
            // Other request codes go to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
