/*
 * Exercises CashWeb apart from its popups. The tests cover the version check run against the push
 * server at launch, saving member info and sending the push key, and routing links by scheme. They
 * also cover the back key and the answers given to page alerts, confirms, new windows and
 * geolocation. Finally, they cover bridge calls, which take effect only while the current page is
 * on the app's own domain.
 */
package kr.co.garvelia.kspoint_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import kr.co.garvelia.kspoint_new.stub.PushServer;
import kr.co.garvelia.kspoint_new.util.ConstVal;

public class CashWebTest extends AppTest {

    /**
     * A fresh screen per call; its launch also starts the version check.
     */
    static CashWeb web() {
        return launch(CashWeb.class, null);
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // answers only once the screen is up, so that the check's thread shows its dialog while the
        // main thread stays still
        PushServer late = new PushServer();
        // Points the app at a server that is not yet listening, in place of the one AppTest
        // started. Version 2 is published for this app id on android.
        ConstVal.push_domain = late.url();
        late.publishVersion(ConstVal.app_id, "android", 2);
        CashWeb web = web();
        late.start();
        // Polls for about five seconds until an AlertDialog is showing, since it comes from a
        // background thread.
        for (int i = 0; i < 100 && !(dialog() instanceof AlertDialog && dialog().isShowing()); i++) {
            Thread.sleep(50);
        }
        // Only this server is stopped here; AppTest's @After stops its own.
        late.stop();
        AlertDialog update = (AlertDialog) dialog();
        TextView message = update.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("신규버젼이 등록되었습니다."));

        // "no" leaves the screen; the dialog's own thread presses it
        Button no = update.getButton(DialogInterface.BUTTON_NEGATIVE);
        no.post(no::performClick);
        // Waits up to five seconds for the dialog to close.
        for (int i = 0; i < 100 && update.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(web.isFinishing());
    }

    @Test
    public void unreachableVersionServerLeavesTheScreenUp() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread, since the failing check runs off the main
        // thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // Stopping the server makes the version request fail.
            server.stop();
            web();
            // Waits for the check to log under the version Check tag, then 300 ms more so a crash
            // right after the log is still caught.
            for (int i = 0; i < 100 && ShadowLog.getLogsForTag("version Check").isEmpty(); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(300);
            assertNull(crash[0]);
        } finally {
            // Restores the previous handler so later tests run with it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void saveInfoStoresTheMemberAndSendsThePushKey() throws Exception {
        CashWeb web = web();
        // The arguments are the name, three phone parts and a user id. HP3 gets the third phone
        // part, and the push key goes out under 77.
        bridge(web).saveInfo("홍길동", "010", "1234", "5678", "77");
        idle();

        assertEquals("홍길동", Hawk.get("NAME"));
        assertEquals("5678", Hawk.get("HP3"));
        assertPushKeySent("77");
    }

    @Test
    public void linksFromThePageGoWhereTheirSchemeSays() {
        CashWeb web = web();
        WebView view = web.findViewById(R.id.webkit);
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "ispmobile://TID=1"));
        // shouldOverrideUrlLoading returns true for an app scheme and hands the URL unchanged to
        // another app.
        assertEquals("ispmobile://TID=1", started(web).getDataString());
        client.shouldOverrideUrlLoading(view, "market://details?id=com.card.app");
        assertEquals("market://details?id=com.card.app", started(web).getDataString());
        client.shouldOverrideUrlLoading(view, "intent://pay#Intent;scheme=cardpay;package=com.card.app;end");
        // An intent URL becomes a market search for its package.
        assertEquals("market://search?q=pname:com.card.app", started(web).getDataString());
        client.shouldOverrideUrlLoading(view, "kb-acp://pay?srCode=99");
        assertEquals("kb-acp://pay?srCode=99&kb-acp://", started(web).getDataString());
        client.shouldOverrideUrlLoading(view, "mksims://open");
        // mksims opens a fixed portal page instead of its own URL.
        assertEquals("http://apps.portal.example", started(web).getDataString());
        client.shouldOverrideUrlLoading(view, "https://points.example/ma3/event.jsp");
        // An https link stays inside the web view, which refuses mixed content.
        assertEquals("https://points.example/ma3/event.jsp", url(web));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        assertFalse(web.isFinishing());

        client.shouldOverrideUrlLoading(view, "method://alarm");
        assertEquals(LoginGate.class.getName(), started(web).getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void backKeyGoesBackInThePageOrLeavesTheRegistrationPage() {
        CashWeb web = web();
        WebView view = web.findViewById(R.id.webkit);
        // History gets the launch page and then the event page, so the view can go back.
        shadowOf(view).pushEntryToHistory(url(web));
        view.loadUrl("https://points.example/ma3/event.jsp");
        shadowOf(view).pushEntryToHistory(url(web));
        // Back steps back once in the page instead of closing.
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());

        // On the registration page, back closes the screen even though history remains.
        view.loadUrl(ConstVal.domain + "/ma3/membership/mem_req.jsp");
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageAlertsConfirmsWindowsAndGeolocationAreAnswered() {
        CashWeb web = web();
        WebView view = web.findViewById(R.id.webkit);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        JsResult[] answered = new JsResult[1];

        JsResult alert = new JsResult(result -> answered[0] = result);
        // The app handles the alert itself and shows its text in a dialog.
        assertTrue(chrome.onJsAlert(view, "u", "잔액이 부족합니다.", alert));
        android.app.AlertDialog shown = (android.app.AlertDialog) dialog();
        assertEquals("잔액이 부족합니다.", shadowOf(shown).getMessage().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button confirms the same JsResult with true.
        assertSame(alert, answered[0]);
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(result -> answered[0] = result);
        // The confirm's negative button cancels it.
        chrome.onJsConfirm(view, "u", "삭제하시겠습니까?", confirm);
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());

        boolean[] sent = new boolean[1];
        WebView.WebViewTransport transport = view.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper(), m -> sent[0] = true), 0, transport);
        // A new window request reuses the same view: the transport is given that view and the
        // message is sent.
        chrome.onCreateWindow(view, false, true, message);
        idle();
        assertSame(view, transport.getWebView());
        assertTrue(sent[0]);

        boolean[] allowed = new boolean[2];
        chrome.onGeolocationPermissionsShowPrompt("https://points.example", (origin, allow, retain) -> {
            allowed[0] = allow;
            allowed[1] = retain;
        });
        // Location is allowed for the origin but not retained, so the page asks again next time.
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
    }

    @Test
    public void loginGateJoinOpensCashWeb() {
        LoginGate gate = launch(LoginGate.class, null);
        gate.findViewById(R.id.join_btn).performClick();
        // The join button opens CashWeb and closes the gate.
        assertEquals(CashWeb.class.getName(), started(gate).getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void bridgeCallsFromThePage() {
        CashWeb web = web();

        bridge(web).callAndroid("안녕하세요");
        idle();
        // callAndroid shows its text as a toast.
        assertEquals("안녕하세요", ShadowToast.getTextOfLatestToast());

        bridge(web).sendMessage();
        idle();
        bridge(web).sendMessage();
        idle();
        // On the second call, the message text ends in 2.
        assertEquals("javascript:returnMessage('Android Call rerutnMessage2')", url(web));

        bridge(web).datePicker("start");
        idle();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(2025, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // DatePicker months start at 0, so month 0 is January. The date comes back zero-padded,
        // after the field name.
        assertEquals("javascript:setDate('start', '2025-01-31')", url(web));

        bridge(web).privacy();
        idle();
        Intent privacy = started(web);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // privacy opens the privacy page in another app through ACTION_VIEW.
        assertEquals("https://cash.portal.example/board/view_privacy.jsp", privacy.getDataString());

        // a page of another site, opened from a link, can't use the bridge
        Hawk.put("NAME", "홍길동");
        // The link moves the current page to the other site. The interface is then read without
        // bridge(), which would restore an app page, and the logout is ignored.
        WebView view = web.findViewById(R.id.webkit);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://news.example/today");
        ((CashWeb.AndroidBridge) shadowOf(view).getJavascriptInterface("android")).logout();
        idle();
        assertEquals("홍길동", Hawk.get("NAME"));
        assertFalse(web.isFinishing());

        bridge(web).logout();
        idle();
        // From the app's own page, logout empties Hawk, starts the splash screen and closes.
        assertEquals(0, Hawk.count());
        assertEquals(SplashActivity.class.getName(), started(web).getComponent().getClassName());
        assertTrue(web.isFinishing());
    }
}
