/*
 * Startup screen that checks permissions, sets up endpoints and storage, then routes the user to a
 * login step. It opens the permission screen when any of three permissions is missing. It switches
 * ConstVal to development values in debuggable builds and wipes Hawk storage on first launch. With
 * no stored USERID it waits two seconds and picks fingerprint login, a password dialog or member
 * registration from what Hawk holds; each path opens CashWeb on success.
 */
package kr.co.garvelia.kspoint_new;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.garvelia.permissionlib.PermissionActivity;
import com.orhanobut.hawk.Hawk;

import kr.co.garvelia.fingerdialog.FingerActivity;
import kr.co.garvelia.kspoint_new.dialog.MemberRegDialog;
import kr.co.garvelia.kspoint_new.dialog.PasswordCheckDialog;
import kr.co.garvelia.kspoint_new.util.ConstVal;

public class SplashActivity extends AppCompatActivity {

    private BasicApplication application;

    private Handler mHandler;

    private final int FINGER_LOGIN = 0;
    private final int PASS_LOGIN = 1;
    private final int PERMISSION_CHECK = 2;

    private String TAG = "SPLASH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);

        SharedPreferences pref = getSharedPreferences("INFO",MODE_PRIVATE);

        // If any one of the three permissions is missing, the permission screen opens.
        int permissionCheck1 = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_NUMBERS);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck3 = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA);

        // Wiping Hawk and storing FIRST=1 here means the first-launch wipe further down is skipped
        // on this start.
        if(permissionCheck1==PackageManager.PERMISSION_DENIED||permissionCheck2==PackageManager.PERMISSION_DENIED||permissionCheck3==PackageManager.PERMISSION_DENIED){

            showPermissionWindow();
            Hawk.deleteAll();

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("FIRST",1);
            editor.commit();

        }else{
            Log.i(TAG,"MODEL = " + Build.MODEL);

            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // Any exception from reading or logging the phone number is ignored, so this lookup
            // does not stop startup.
            try {
                Log.d("NUMBER",tm.getLine1Number());
            }catch (Exception e){}
        }

        // Tests the FLAG_DEBUGGABLE bit in the installed application's flags.
        boolean isAppDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        Log.d("isDebuggable",""+ " debug " + isAppDebuggable);

        // These static fields are overwritten before CashWeb is started from this activity.
        if(isAppDebuggable){
            ConstVal.domain = "https://dev-api.example";
            ConstVal.push_domain = "https://push-dev.example";
            ConstVal.app_id = "YOUR_DEV_APP_ID";
        }

        // getToken can throw IllegalStateException when Firebase is not initialized, and returns
        // null while no token exists yet; either case only skips the log line.
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            if (refreshedToken != null) {
                Log.d("refreshedToken", refreshedToken);
            }
        }catch(IllegalStateException e){
            Log.e("refreshedToken",e.toString());
        }

        application = (BasicApplication)getApplicationContext();
        application.clearData();

        // getInt returns 0 when FIRST was never stored, so this wipe runs only while that key is
        // absent.
        if(pref.getInt("FIRST",0)==0){
            Hawk.deleteAll();

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("FIRST",1);
            editor.commit();
        }

        // With a stored USERID, onCreate ends here and this activity opens no further screen.
        if(Hawk.get("USERID")==null) {

            mHandler = new Handler();
            // The Runnable runs 2000 ms later on the main thread; onDestroy removes it if the
            // activity is destroyed first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A stored NAME leads to fingerprint login when FINGER_LOGIN_USE is also
                    // present, and to the password dialog otherwise; without NAME the member
                    // registration dialog is shown.
                    if (Hawk.contains("NAME")) {
                        if (Hawk.contains("FINGER_LOGIN_USE")) {
                            Intent intent = new Intent(SplashActivity.this, FingerActivity.class);
                            startActivityForResult(intent, FINGER_LOGIN);
                        } else {

                            Dialog dg = new PasswordCheckDialog(SplashActivity.this, passCheckHandler);
                            dg.setCancelable(false);
                            dg.show();
                        }
                    } else {

                        Dialog dg = new MemberRegDialog(SplashActivity.this, memberRegHandler);
                        dg.setCancelable(false);
                        dg.show();
                    }
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A message with what 0 clears the shared state and opens CashWeb; any other value closes this
     * activity.
     */
    public Handler memberRegHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if(msg.what==0) {
                application = (BasicApplication) getApplicationContext();
                application.clearData();

                Intent intent = new Intent(SplashActivity.this, CashWeb.class);
                startActivity(intent);
                finish();
            }else {
                finish();
            }
        }
    };

    /**
     * Routes like memberRegHandler but without clearing the shared state: what 0 opens CashWeb,
     * anything else finishes.
     */
    public Handler passCheckHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if(msg.what==0) {

                Intent intent = new Intent(SplashActivity.this, CashWeb.class);
                startActivity(intent);
                finish();
            }else {
                finish();
            }
        }
    };

    /**
     * Launches PermissionActivity under PERMISSION_CHECK, passing the three permissions, Korean
     * explanations and short labels as extras.
     */
    public void showPermissionWindow(){
        Intent intent = new Intent(this, PermissionActivity.class);
        intent.putExtra("permission", new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_NUMBERS,
                android.Manifest.permission.CAMERA});
        intent.putExtra("permission1", "- 휴대폰번호 : 결제시 등록 가능한 번호\n" +
                "- 카메라 : QR코드 조회\n" +
                "- 위치정보 : 현재 위치 조회");
        intent.putExtra("permission2", "없음");
        intent.putExtra("require", new String[]{"ACCESS_FINE_LOCATION",
                "NUMBER",
                "CAMERA"});
        startActivityForResult(intent, PERMISSION_CHECK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A PERMISSION_CHECK result is ignored; the delayed login routing scheduled in onCreate
        // goes ahead regardless.
        if(requestCode == PERMISSION_CHECK) {

        }else {

            // This branch handles the fingerprint login started with request code FINGER_LOGIN;
            // RESULT_OK opens CashWeb and a cancel closes the app.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(SplashActivity.this, CashWeb.class);
                startActivity(intent);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }
}
