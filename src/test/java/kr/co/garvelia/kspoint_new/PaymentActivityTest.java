/*
 * Drives PaymentActivity under Robolectric. Each test enters an amount with keys and taps
 * purchase, then checks one of two outcomes: a toast when the amount is missing, or a started scan
 * activity whose result closes the screen. JUnit builds a new instance for each test method, so
 * the payment and screen fields give every test a fresh activity.
 */
package kr.co.garvelia.kspoint_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaymentActivityTest extends AppTest {

    private final PaymentActivity payment = launch(PaymentActivity.class, null);
    private final View screen = payment.getWindow().getDecorView();

    /**
     * Clicks purchase, then runs idle() so that started activities and toasts are in place before
     * the caller asserts on them.
     */
    private void purchase() {
        payment.findViewById(R.id.purchase).performClick();
        idle();
    }

    @Test
    public void amountThenScanReturnsCodeAndAmount() {
        // The label groups thousands with commas and adds the 원 suffix, so "12000" shows as
        // 12,000원.
        keys(screen, "12000");
        assertEquals("12,000원", payment.textAmount.getText().toString());
        purchase();

        Intent scan = started(payment);
        assertEquals(ToolbarCaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("Payment Code Scan", scan.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        // Delivers the result as if ToolbarCaptureActivity returned RESULT_OK with "PAY-1" under
        // Intents.Scan.RESULT. The activity must pass it on as QRCODE.
        shadowOf(payment).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "PAY-1"));

        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        assertEquals("PAY-1", shadowOf(payment).getResultIntent().getStringExtra("QRCODE"));
        // AMOUNT carries the bare digits "12000", not the formatted label text.
        assertEquals("12000", shadowOf(payment).getResultIntent().getStringExtra("AMOUNT"));
    }

    @Test
    public void keypadFormatsWonAndBackspaceDropsTheLastDigit() {
        keys(screen, "1234567");
        assertEquals("1,234,567원", payment.textAmount.getText().toString());
        // Here "<" acts as backspace. 1234567 loses its last digit, becoming 123456, and the label
        // is reformatted to 123,456원.
        keys(screen, "<");
        assertEquals("123,456원", payment.textAmount.getText().toString());
    }

    @Test
    public void emptyOrZeroAmountAsksForAnAmount() {
        purchase();
        assertEquals("금액을 입력해주세요", ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the next assertion can only pass on a toast raised by the "0"
        // purchase.
        ShadowToast.reset();
        keys(screen, "0");
        purchase();
        assertEquals("금액을 입력해주세요", ShadowToast.getTextOfLatestToast());
        // Neither the empty amount nor "0" starts any activity.
        assertNull(started(payment));
    }

    @Test
    public void cancelledScanClosesWithAToast() {
        keys(screen, "5000");
        purchase();
        // A cancelled scan comes back with no data intent.
        shadowOf(payment).receiveResult(started(payment), Activity.RESULT_CANCELED, null);
        assertEquals("결제가 취소되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
    }
}
