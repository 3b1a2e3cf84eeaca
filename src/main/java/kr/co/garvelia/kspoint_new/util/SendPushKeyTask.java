/*
 * Registers the device's push token with the push server off the main thread. doInBackground reads
 * the stored member id from Hawk and the Firebase instance token, posts them with the app id and
 * OS name to insertPush.do under ConstVal.push_domain, and returns true.
 */
package kr.co.garvelia.kspoint_new.util;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

public class SendPushKeyTask  extends AsyncTask<Void, Void, Boolean> {



    @Override
    protected Boolean doInBackground(final Void... params) {

        sendPushKey();

        return true;
    }

    @Override
    protected void onPostExecute(final Boolean success) {

    }

    @Override
    protected void onCancelled() {

    }

    public void sendPushKey(){

        // Every exception is printed and swallowed here, so the task reports true even when
        // registration failed.
        try {
            String userid = Hawk.get("MEMBER_SEQ");
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            Log.d("userid",userid);
            String strResult = "";

            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", ConstVal.app_id);
            map.put("user_id", userid);
            map.put("app_os", "android");
            map.put("push_key", refreshedToken);


            String url = ConstVal.push_domain + "/insertPush.do";
            strResult = new SSLConnect().postHttps(url,map);
            Log.d("result", strResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
