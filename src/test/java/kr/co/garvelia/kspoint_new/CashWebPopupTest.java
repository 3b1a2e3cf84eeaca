/*
 * Each test launches a fresh CashWeb and opens a popup by calling the bridge's popup or popup2, as
 * the app's own page would. It then works the dialog's keypad, text fields, spinners and buttons.
 * Results are read from Hawk storage for PINs and the fingerprint flag, from the javascript: URLs
 * loaded or scripts evaluated in the page, and from toasts or started activities. Scanner,
 * fingerprint and payment screens never run; their answers are delivered straight to CashWeb with
 * receiveResult.
 */
package kr.co.garvelia.kspoint_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import kr.co.garvelia.fingerdialog.FingerActivity;
import kr.co.garvelia.kspoint_new.dialog.DefaultDialog;
import kr.co.garvelia.kspoint_new.dialog.PasswordCheckDialog;
import kr.co.garvelia.kspoint_new.dialog.PasswordDialog;
import kr.co.garvelia.kspoint_new.dialog.PasswordTypeDialog;
import kr.co.garvelia.kspoint_new.util.CipherUtil;

/** The dialogs that the page opens through android.popup and android.popup2. */
public class CashWebPopupTest extends AppTest {

    private CashWeb web;

    @Before
    public void openCashWeb() {
        // Runs after AppTest's @Before, so the screen already talks to the new push server.
        web = launch(CashWeb.class, null);
    }

    private Dialog popup(String name) {
        // idle() lets the dialog the bridge call posts to the main thread show before dialog()
        // reads the latest one. If no dialog opens, an earlier dialog comes back.
        bridge(web).popup(name);
        idle();
        return dialog();
    }

    private Dialog popup2(String name, String value) {
        bridge(web).popup2(name, value);
        idle();
        return dialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void select(Dialog dialog, int id, int position) {
        ((Spinner) dialog.findViewById(id)).setSelection(position);
        // idle() lets any selection callback the spinner posted run before the test presses a
        // button.
        idle();
    }

    @Test
    public void passwordIsEnteredTwiceAndStoredAsItsHash() throws Exception {
        // The fingerprint flag is set first so the test can show that registering a PIN clears it.
        Hawk.put("FINGER_LOGIN_USE", true);
        Dialog dialog = popup("password");
        keys(dialog, "135790");
        // keyboard_view2 switches the keypad to the repeat field.
        click(dialog, R.id.keyboard_view2);
        keys(dialog, "135790");
        click(dialog, R.id.pass_reg);

        // Only the sha256Pass hash of the PIN is stored, never the digits.
        assertEquals(CipherUtil.sha256Pass("135790"), Hawk.get("PASSWORD"));
        assertFalse(Hawk.contains("FINGER_LOGIN_USE"));
        assertEquals("javascript:nextStep()", url(web));
    }

    @Test
    public void pinEntryTakesSixDigitsBackspaceAndRefusesAMismatch() throws Exception {
        Dialog dialog = popup("password");
        // Pressing register before any digit stores nothing and keeps the dialog open.
        click(dialog, R.id.pass_reg);
        assertFalse(Hawk.contains("PASSWORD"));
        assertTrue(dialog.isShowing());
        // The seventh digit is ignored, so pass6 holds the last mask.
        keys(dialog, "1234567");
        assertEquals("*", text(dialog, R.id.pass6));
        keys(dialog, "<");
        assertEquals("", text(dialog, R.id.pass6));
        assertEquals("*", text(dialog, R.id.pass5));
        // After '<' cleared pass6, this digit makes the first entry 123459.
        keys(dialog, "9");
        click(dialog, R.id.keyboard_view2);
        // A full repeat that differs, 123458 against 123459, raises the mismatch toast as soon as
        // its sixth digit lands, before any button is pressed.
        keys(dialog, "123458");
        assertEquals("비밀번호가 동일하지 않습니다.", ShadowToast.getTextOfLatestToast());

        click(dialog, R.id.pass_reg);
        assertFalse(Hawk.contains("PASSWORD"));
        assertTrue(dialog.isShowing());

        // Replacing the last repeat digit gives 123459, so register now stores its hash.
        keys(dialog, "<9");
        click(dialog, R.id.pass_reg);
        assertEquals(CipherUtil.sha256Pass("123459"), Hawk.get("PASSWORD"));
    }

    @Test
    public void passwordTypeChoosesPinOrFingerprint() {
        Hawk.put("PASSWORD", "old");
        // first_btn opens the PIN dialog. The stale PASSWORD value lets the test see the
        // fingerprint path remove it later.
        click(popup("password_type"), R.id.first_btn);
        assertTrue(dialog() instanceof PasswordDialog);

        click(popup("password_type"), R.id.second_btn);
        // second_btn starts FingerActivity instead of opening a dialog.
        Intent finger = started(web);
        assertEquals(FingerActivity.class.getName(), finger.getComponent().getClassName());
        // A cancelled fingerprint reopens the type choice.
        shadowOf(web).receiveResult(finger, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(dialog() instanceof PasswordTypeDialog);

        // The same started intent can be answered a second time. Success sets the fingerprint
        // flag, drops the PIN and moves the page on, all inside receiveResult, since no idle()
        // follows.
        shadowOf(web).receiveResult(finger, Activity.RESULT_OK, null);
        assertEquals(true, Hawk.get("FINGER_LOGIN_USE"));
        assertFalse(Hawk.contains("PASSWORD"));
        assertEquals("javascript:nextStep()", url(web));
    }

    @Test
    public void passwordCheckUsesFingerprintWhenSetElseThePin() throws Exception {
        Hawk.put("PASSWORD", CipherUtil.sha256Pass("246810"));
        Dialog dialog = popup("password_check");
        assertTrue(dialog instanceof PasswordCheckDialog);
        // Six correct digits are enough; the check proceeds without a button press.
        keys(dialog, "246810");
        assertEquals("javascript:nextStep()", url(web));

        Hawk.put("FINGER_LOGIN_USE", true);
        // sendMessage loads a different javascript: URL, so the next nextStep assertion cannot
        // pass on the earlier load.
        bridge(web).sendMessage();
        idle();
        // With the flag set, password_check starts FingerActivity rather than asking for the PIN.
        popup("password_check");
        Intent finger = started(web);
        assertEquals(FingerActivity.class.getName(), finger.getComponent().getClassName());
        shadowOf(web).receiveResult(finger, Activity.RESULT_OK, null);
        assertEquals("javascript:nextStep()", url(web));
    }

    /** Types the current PIN, the new one and its repeat into popup("password_change"), then registers. */
    private Dialog changePin(String current, String pin, String repeat) {
        Dialog dialog = popup("password_change");
        // Each click chooses the field the keypad fills: keyboard_view_check fills the current
        // PIN, keyboard_view1 the new one and keyboard_view2 its repeat.
        click(dialog, R.id.keyboard_view_check);
        keys(dialog, current);
        click(dialog, R.id.keyboard_view1);
        keys(dialog, pin);
        click(dialog, R.id.keyboard_view2);
        keys(dialog, repeat);
        click(dialog, R.id.pass_reg);
        return dialog;
    }

    @Test
    public void passwordChangeStoresTheNewPin() throws Exception {
        Hawk.put("PASSWORD", CipherUtil.sha256Pass("111111"));
        Dialog dialog = changePin("111111", "222222", "222222");

        // String.valueOf keeps a missing toast, which reads as null, from throwing. The new digits
        // must not appear in any message.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("222222"));
        assertEquals(CipherUtil.sha256Pass("222222"), Hawk.get("PASSWORD"));
        assertEquals("javascript:nextStep()", url(web));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordChangeNeedsTheCurrentPinAndAMatchingRepeat() throws Exception {
        String stored = CipherUtil.sha256Pass("111111");
        Hawk.put("PASSWORD", stored);
        // A current PIN of 111112 against a stored 111111 is refused with a toast, and the stored
        // hash stays.
        Dialog dialog = changePin("111112", "222222", "222222");
        assertEquals("비밀번호를 확인해주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, Hawk.get("PASSWORD"));

        click(dialog, R.id.keyboard_view_check);
        // The fields keep their digits: '<1' turns the current PIN into 111111 and '<3' turns the
        // repeat into 222223, so the refusal is now the mismatch.
        keys(dialog, "<1");
        click(dialog, R.id.keyboard_view2);
        keys(dialog, "<3");
        click(dialog, R.id.pass_reg);
        assertEquals("비밀번호가 동일하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, Hawk.get("PASSWORD"));
        assertTrue(dialog.isShowing());
        assertFalse(url(web).contains("nextStep"));

        // A fresh dialog with an empty new PIN and repeat stores nothing and moves nothing on.
        changePin("111111", "", "");
        assertEquals(stored, Hawk.get("PASSWORD"));
        assertFalse(url(web).contains("nextStep"));
    }

    @Test
    public void chargeSendsMethodAndMoney() {
        Dialog dialog = popup("charge");
        // Only the method spinner is set. The amount and the last field come from the dialog's
        // defaults, all joined with ||.
        select(dialog, R.id.spinner1, 1);
        click(dialog, R.id.first_btn);
        assertEquals("javascript:chargeStart('bank||10000||N')", url(web));
    }

    @Test
    public void cardAddAndScannedCardNumber() {
        Dialog dialog = popup("card_add");
        type(dialog, R.id.nick, "생활비");
        click(dialog, R.id.first_btn);
        assertEquals("javascript:cardAdd('생활비')", url(web));

        bridge(web).popup("qr_add");
        idle();
        Intent scan = started(web);
        // qr_add starts the toolbar scanner with its own prompt text.
        assertEquals(ToolbarCaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("Payment Code Scan", scan.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "9410000012345678"));
        // Scanned text reaches the page through evaluateJavascript, as a double-quoted literal.
        assertEquals("addCardNo(\"9410000012345678\")", script(web));
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "O'Brien \"VIP\""));
        // For a value holding both quote kinds, each double quote gets a backslash and the single
        // quote is left as is.
        assertEquals("addCardNo(\"O'Brien \\\"VIP\\\"\")", script(web));
    }

    @Test
    public void realCardRegistrationSendsNickAndNumber() {
        Dialog dialog = popup("reg_real");
        type(dialog, R.id.nick, "교통");
        type(dialog, R.id.card_no, "9410000012345678");
        click(dialog, R.id.first_btn);
        assertEquals("javascript:regReal('교통||9410000012345678')", url(web));
    }

    @Test
    public void qrPaymentResultGoesToThePage() {
        bridge(web).popup("qr_read");
        idle();
        Intent payment = started(web);
        // qr_read starts PaymentActivity. Its AMOUNT and QRCODE extras come back as
        // selfPayment(amount, code), amount first.
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        shadowOf(web).receiveResult(payment, Activity.RESULT_OK,
                new Intent().putExtra("QRCODE", "PAY-1").putExtra("AMOUNT", "12000"));
        assertEquals("selfPayment(\"12000\", \"PAY-1\")", script(web));
    }

    @Test
    public void cardAndMemberOutShowTheAmountAndGoOn() {
        Dialog dialog = popup2("card_out", "5,000");
        // An already formatted value is shown as given, with 원 appended.
        assertEquals("5,000원", text(dialog, R.id.money));
        click(dialog, R.id.first_btn);
        assertEquals("javascript:nextStep()", url(web));

        // Changes the last loaded URL so the second nextStep check cannot be met by the first.
        bridge(web).sendMessage();
        idle();
        dialog = popup2("member_out", "7,000");
        assertEquals("7,000원", text(dialog, R.id.money));
        click(dialog, R.id.first_btn);
        assertEquals("javascript:nextStep()", url(web));
    }

    @Test
    public void refundsSendHolderBankAndAccount() {
        // '.' separates the value's fields and commas stay as thousands separators, so
        // 10,000.2,000 fills two totals.
        Dialog dialog = popup2("withdraw", "10,000.2,000");
        assertEquals("10,000원", text(dialog, R.id.total_last_pnt));
        assertEquals("2,000원", text(dialog, R.id.total_usable_pnt));
        type(dialog, R.id.member_name, "홍길동");
        type(dialog, R.id.bank_num, "123456789");
        // The default bank choice sends code 004 and its name, joined with the holder and the
        // account by ||.
        click(dialog, R.id.first_btn);
        assertEquals("javascript:withdrawStart('홍길동||004||국민은행||123456789')", url(web));

        // fest_withdraw reads three fields: the first is shown as the refundable total and the
        // third as the fee in withdraw_text.
        dialog = popup2("fest_withdraw", "9,000.10,000.1,000");
        assertEquals("환불금액(수수료 1,000원 제외)", text(dialog, R.id.withdraw_text));
        assertEquals("9,000원", text(dialog, R.id.total_withdraw_pnt));
        // Spinner position 2 switches to code 020.
        select(dialog, R.id.spinner1, 2);
        type(dialog, R.id.member_name, "김철수");
        type(dialog, R.id.bank_num, "555");
        click(dialog, R.id.first_btn);
        assertEquals("javascript:withdrawStart('김철수||020||우리은행||555')", url(web));
    }

    @Test
    public void refundConditionAndRequiredFields() {
        // The first four pairs sit one unit on either side of an acceptance limit, and the fifth
        // has a zero second field. "ok" expects no toast at all.
        String[][] cases = {{"10,000.2,000", "ok"}, {"10,000.2,001", "no"}, {"20,000.8,000", "ok"},
                {"20,000.8,001", "no"}, {"5,000.0", "no"}};
        for (String[] c : cases) {
            // Resetting keeps an earlier case's toast from being read as this one's. c[0] names
            // the failing case in the assertion message.
            ShadowToast.reset();
            popup2("withdraw", c[0]);
            assertEquals(c[0], c[1].equals("no") ? "환불 조건에 맞지 않습니다." : null, ShadowToast.getTextOfLatestToast());
        }
        // The refused last case's dialog is still open, and pressing its button repeats the
        // refusal without sending withdrawStart.
        Dialog refused = dialog();
        type(refused, R.id.member_name, "홍길동");
        type(refused, R.id.bank_num, "123456789");
        ShadowToast.reset();
        click(refused, R.id.first_btn);
        assertEquals("환불 조건에 맞지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(url(web).contains("withdrawStart"));

        Dialog dialog = popup2("fest_withdraw", "9,000.10,000.1,000");
        // A name of only a space counts as missing, so the details toast shows and the dialog
        // stays.
        type(dialog, R.id.member_name, " ");
        type(dialog, R.id.bank_num, "555");
        click(dialog, R.id.first_btn);
        assertEquals("세부정보를 입력해주세요", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(url(web).contains("withdrawStart"));
    }

    @Test
    public void presentBuysOrSendsOwnCash() {
        Dialog dialog = popup2("present", "12345");
        // The plain value 12345 gains thousands separators before 원.
        assertEquals("12,345원", text(dialog, R.id.remain_cash));
        type(dialog, R.id.name, "김철수");
        type(dialog, R.id.phone, "01012345678");
        click(dialog, R.id.first_btn);
        // The untouched buy fields supply card, 10000 and Y, and the last field names the buy
        // mode.
        assertEquals("javascript:presentStart('card||10000||Y||김철수||01012345678||buy')", url(web));

        dialog = popup2("present", "12345");
        // mycash_present swaps the buy form for the own-cash form.
        click(dialog, R.id.mycash_present);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mycash_view).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buy_view).getVisibility());
        type(dialog, R.id.mypoint_money, "3000");
        type(dialog, R.id.mypoint_name, "이영희");
        type(dialog, R.id.mypoint_phone, "01099998888");
        click(dialog, R.id.mycash_first_btn);
        // The own-cash mode sends NO in the first field, where the buy mode sent card, followed by
        // the typed amount and mycash.
        assertEquals("javascript:presentStart('NO||3000||Y||이영희||01099998888||mycash')", url(web));
    }

    @Test
    public void presentReceiveSendsTheChosenCard() {
        // Entries split on commas, and each entry splits on | into an id and a label. Position 1
        // selects the second entry, so its id 22 is sent.
        Dialog dialog = popup2("present_recv", "11|생활비,22|용돈");
        select(dialog, R.id.spinner1, 1);
        click(dialog, R.id.first_btn);
        assertEquals("javascript:present_recv_action('22')", url(web));
    }

    @Test
    public void nickChangeShowsTheOldAndSendsTheNew() {
        Dialog dialog = popup2("nick_change", "생활비");
        assertEquals("생활비", text(dialog, R.id.old_nick));
        type(dialog, R.id.new_nick, "여행");
        click(dialog, R.id.first_btn);
        assertEquals("javascript:nickChange('여행')", url(web));
    }

    @Test
    public void otherPopupsShowTheNotice() {
        Dialog dialog = popup("notice");
        // notice opens the plain DefaultDialog, which its first button closes.
        assertTrue(dialog instanceof DefaultDialog);
        click(dialog, R.id.first_btn);
        assertFalse(dialog.isShowing());
    }
}
