/*
 * Abstract Robolectric base for the CashWeb tests. Before each test it starts a fresh push server
 * stub and points ConstVal.push_domain at it, and it stops the stub afterwards. Its static helpers
 * drive the main looper, the latest dialog, the app's numeric keypad and the WebView shadow. The
 * shadow's last loaded URL and last evaluated script are how tests read what the app sent to the
 * page.
 */
package kr.co.garvelia.kspoint_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lnyp.pswkeyboard.widget.VirtualKeyboardView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import kr.co.garvelia.kspoint_new.stub.PushServer;
import kr.co.garvelia.kspoint_new.util.ConstVal;

/** The push server stand-in for every test, and the steps a user or Android takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected PushServer server;

    @Before
    public void startServer() throws Exception {
        // JUnit runs a superclass @Before before a subclass's, so screens launched in subclass
        // setup already see the new server.
        server = new PushServer().start();
        ConstVal.push_domain = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the push key task to reach the push server, then checks it sent the app's token. */
    void assertPushKeySent(String userId) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, because the task runs off the main
        // thread. On timeout the assertion compares the token with null.
        for (int i = 0; i < 100 && !server.pushKeys.containsKey(userId); i++) {
            Thread.sleep(50);
        }
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.pushKeys.get(userId));
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    static void idle() {
        // Runs every task already due on the main looper, so work the app posted finishes before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitSplash() {
        // Moves the looper clock two seconds forward, running the delayed posts that fall due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Presses keypad keys: digits, and '<' for backspace. */
    static void keys(View root, String keys) {
        GridView grid = ((VirtualKeyboardView) root.findViewById(R.id.virtualKeyboardView)).getGridView();
        for (char c : keys.toCharArray()) {
            // '1' to '9' map to grid positions 0 to 8, '0' to 10 and '<' to 11, so position 9 is
            // never pressed. For example, '5' gives 4.
            int position = c == '<' ? 11 : c == '0' ? 10 : c - '1';
            grid.performItemClick(null, position, position);
        }
        idle();
    }

    static void keys(Dialog dialog, String keys) {
        keys(dialog.getWindow().getDecorView(), keys);
    }

    static Intent started(Activity activity) {
        // Each call removes the intent it returns, so consecutive calls see consecutive starts in
        // order.
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String url(CashWeb web) {
        return shadowOf((WebView) web.findViewById(R.id.webkit)).getLastLoadedUrl();
    }

    /** The bridge as a page of the app's own domain calls it (Robolectric takes a javascript: load for the page). */
    static CashWeb.AndroidBridge bridge(CashWeb web) {
        ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.webkit));
        view.pushEntryToHistory(ConstVal.domain + "/ma3/main.jsp");
        return (CashWeb.AndroidBridge) view.getJavascriptInterface("android");
    }

    static String script(CashWeb web) {
        // Reads what evaluateJavascript last received, which url() does not see.
        return shadowOf((WebView) web.findViewById(R.id.webkit)).getLastEvaluatedJavascript();
    }
}
