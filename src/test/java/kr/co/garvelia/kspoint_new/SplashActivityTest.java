/*
 * Walks SplashActivity through its startup branches. Without granted permissions it opens
 * PermissionActivity and clears Hawk. With permissions granted, the stored Hawk data decides what
 * appears after the delay: MemberRegDialog when no member is stored, PasswordCheckDialog for a
 * stored member, or FingerActivity when FINGER_LOGIN_USE is true. A successful login starts
 * CashWeb, while each cancel or close path finishes the splash.
 */
package kr.co.garvelia.kspoint_new;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvelia.permissionlib.PermissionActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import kr.co.garvelia.fingerdialog.FingerActivity;
import kr.co.garvelia.kspoint_new.dialog.MemberRegDialog;
import kr.co.garvelia.kspoint_new.dialog.PasswordCheckDialog;
import kr.co.garvelia.kspoint_new.util.CipherUtil;
import kr.co.garvelia.kspoint_new.util.ConstVal;

public class SplashActivityTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, as a launch would.
     */
    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** A registered member who has launched the app before (the first launch wipes Hawk). */
    private static void storeMember() throws Exception {
        // commit() writes synchronously, so FIRST=1 is in place before splash() creates the
        // activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("INFO", 0).edit().putInt("FIRST", 1).commit();
        Hawk.put("NAME", "홍길동");
        Hawk.put("HP1", "010");
        Hawk.put("HP2", "1234");
        Hawk.put("HP3", "5678");
        Hawk.put("MEMBER_SEQ", "77");
        // Only the SHA-256 form from sha256Pass is stored. The pin tests type "135790" to match it
        // and "135791" to miss it.
        Hawk.put("PASSWORD", CipherUtil.sha256Pass("135790"));
    }

    @Test
    public void launchWithoutPermissionsOpensPermissionScreenAndWipesHawk() {
        // FIRST is not set in this test, so a NAME that survives would show that Hawk was not
        // wiped.
        Hawk.put("NAME", "홍길동");

        Intent intent = started(splash());

        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        // The requested permissions are ordered as location, phone numbers, then camera.
        // permission1 is the descriptive text that mentions the camera, and permission2 is "없음".
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CAMERA},
                intent.getStringArrayExtra("permission"));
        assertTrue(intent.getStringExtra("permission1").contains("카메라"));
        assertEquals("없음", intent.getStringExtra("permission2"));
        assertFalse(Hawk.contains("NAME"));
    }

    @Test
    public void permissionScreenAsksAndReturnsItsResultToTheSplash() {
        SplashActivity splash = splash();
        Intent intent = started(splash);
        PermissionActivity permission = launch(PermissionActivity.class, intent);
        // The test depends on the child order of PermissionActivity's root view: index 2 shows
        // permission1, index 4 shows permission2, and index 5 is the button that requests the
        // permissions.
        ViewGroup layout = (ViewGroup) ((ViewGroup) permission.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra("permission1"), ((TextView) layout.getChildAt(2)).getText().toString());
        assertEquals("없음", ((TextView) layout.getChildAt(4)).getText().toString());

        layout.getChildAt(5).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertArrayEquals(intent.getStringArrayExtra("permission"), request.requestedPermissions);

        // One denial among the three yields RESULT_CANCELED. Only when all three are granted (0 is
        // PERMISSION_GRANTED) does it set RESULT_OK and finish.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permission).getResultCode());
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        assertTrue(permission.isFinishing());

        // An OK result from the permission screen leaves the splash running, so it can go on to
        // its dialog.
        shadowOf(splash).receiveResult(intent, Activity.RESULT_OK, null);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void newMemberRegistersOnTheWebPage() {
        grantPermissions();
        SplashActivity splash = splash();
        waitSplash();
        assertTrue(dialog() instanceof MemberRegDialog);

        // Pressing OK on the registration dialog both starts CashWeb and finishes the splash.
        // CashWeb then loads mem_req.jsp under ConstVal.domain.
        click(dialog(), R.id.ok_button);

        Intent intent = started(splash);
        assertEquals(CashWeb.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(ConstVal.domain + "/ma3/membership/mem_req.jsp", url(launch(CashWeb.class, intent)));
    }

    @Test
    public void pinLoginOpensLoginPageAndSendsPushKey() throws Exception {
        grantPermissions();
        storeMember();
        SplashActivity splash = splash();
        waitSplash();
        assertTrue(dialog() instanceof PasswordCheckDialog);

        // Typing the six correct digits is enough to start CashWeb; no confirm key is pressed.
        keys(dialog(), "135790");

        CashWeb web = launch(CashWeb.class, started(splash));
        // The name is URL-encoded as EUC-KR, and hp1 to hp3 are passed exactly as storeMember
        // saved them.
        assertEquals(ConstVal.domain + "/ma3/membership/login.jsp?name=" + URLEncoder.encode("홍길동", "EUC-KR")
                + "&hp1=010&hp2=1234&hp3=5678", url(web));
        // "77" is the MEMBER_SEQ that storeMember saved.
        assertPushKeySent("77");
    }

    @Test
    public void wrongPinStaysAndCloseEndsTheApp() throws Exception {
        grantPermissions();
        storeMember();
        SplashActivity splash = splash();
        waitSplash();

        // A wrong PIN shows a toast, keeps the dialog open and starts nothing.
        keys(dialog(), "135791");
        assertEquals("비밀번호를 확인해주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(null, started(splash));

        click(dialog(), R.id.pop_close);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fingerprintLoginOpensCashWeb() throws Exception {
        grantPermissions();
        storeMember();
        // With this flag true the splash starts FingerActivity instead of showing the PIN dialog.
        Hawk.put("FINGER_LOGIN_USE", true);
        SplashActivity splash = splash();
        waitSplash();
        Intent fingerIntent = started(splash);
        assertEquals(FingerActivity.class.getName(), fingerIntent.getComponent().getClassName());

        FingerActivity finger = launch(FingerActivity.class, fingerIntent);
        // Robolectric's ShadowFingerprintManager fires the authentication callbacks. A failure
        // leaves FingerActivity open; a success finishes it with RESULT_OK.
        ShadowFingerprintManager fingerprints = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.authenticationFails();
        assertFalse(finger.isFinishing());
        fingerprints.authenticationSucceeds();
        assertTrue(finger.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(finger).getResultCode());

        // Returning the fingerprint OK result to the splash makes it start CashWeb.
        shadowOf(splash).receiveResult(fingerIntent, Activity.RESULT_OK, null);
        assertEquals(CashWeb.class.getName(), started(splash).getComponent().getClassName());
    }

    /**
     * Covers three exits that close the app: back before the delay ends, cancel on the
     * registration dialog, and cancel on the fingerprint screen.
     */
    @Test
    public void cancelPathsCloseTheApp() throws Exception {
        grantPermissions();
        // back within the 2 s: the screen goes and no dialog follows
        ActivityController<SplashActivity> early = Robolectric.buildActivity(SplashActivity.class).setup();
        // The activity is pressed back and fully destroyed before the delay runs. No dialog may
        // appear once the delay has passed.
        early.get().onBackPressed();
        early.pause().stop().destroy();
        waitSplash();
        assertEquals(null, dialog());

        // No member is stored yet, so the dialog shown is MemberRegDialog. Its cancel_button
        // finishes the splash without starting anything.
        SplashActivity splash = splash();
        waitSplash();
        click(dialog(), R.id.cancel_button);
        assertTrue(splash.isFinishing());
        assertEquals(null, started(splash));

        storeMember();
        Hawk.put("FINGER_LOGIN_USE", true);
        splash = splash();
        waitSplash();
        Intent fingerIntent = started(splash);
        FingerActivity finger = launch(FingerActivity.class, fingerIntent);
        ViewGroup content = finger.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(finger.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(finger).getResultCode());
        shadowOf(splash).receiveResult(fingerIntent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }
}
