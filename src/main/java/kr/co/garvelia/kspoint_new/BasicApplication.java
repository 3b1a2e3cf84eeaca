/*
 * Holds process-wide state that activities share through the application context, and starts Hawk
 * storage at launch.
 */
package kr.co.garvelia.kspoint_new;

import android.app.Activity;
import android.app.Application;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BasicApplication  extends Application {

    // 앱 전체에서 사용가능한 액티비티 리스트
    List<Activity> activities = new ArrayList<Activity>();

    // closeAllAct()에서 한꺼번에 종료되는 액티비티 리스트
    List<Activity> passActivities = new ArrayList<Activity>();

    // 앱 전체에서 사용가능한 사용자메뉴 리스트
    public Map<String,List<String[]>> userMenu = new LinkedHashMap<>();

    boolean longSize;

    // 로그인성공하면 true 아니면 false
    boolean loginSuccess = false;

    public JSONObject S0KSTCOB01I001JSON;

    @Override
    public void onCreate() {
        super.onCreate();

        // Hawk must be ready before any activity reads or wipes it.
        Hawk.init(super.getBaseContext()).build();
    }

    /**
     * Finishes only the passActivities entries; the activities list is left alone.
     */
    public void closeAllAct() {
        for (Activity act : passActivities) {
            act.finish();
        }
    }

    /**
     * Resets the menu and login flags only; the activity lists and the JSON field keep their
     * values.
     */
    public void clearData(){
        userMenu.clear();
        longSize = false;
        loginSuccess = false;
    }
}
