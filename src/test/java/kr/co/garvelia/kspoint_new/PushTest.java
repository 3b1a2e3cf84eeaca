/*
 * Starts the app's Firebase services through the stub service classes and checks what they
 * produce. A MESSAGING_EVENT intent with URL-encoded tMsg and cMsg must post exactly one
 * notification on the kspoint_default channel. That notification's title and text must be decoded,
 * and tapping it must open SplashActivity. An INSTANCE_ID_EVENT start must log the current token
 * under the FirebaseService tag.
 */
package kr.co.garvelia.kspoint_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.util.List;

public class PushTest extends AppTest {

    @Test
    public void pushMessageIsNotifiedAndOpensTheSplash() throws Exception {
        // In the messaging stub, "from" becomes the sender and every other extra becomes message
        // data. The title and body travel UTF-8 URL-encoded, and the assertions expect plain text,
        // so the receiver has to decode them.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "push-server")
                .putExtra("tMsg", URLEncoder.encode("충전 완료", "UTF-8"))
                .putExtra("cMsg", URLEncoder.encode("10,000원이 충전되었습니다.", "UTF-8"));
        // startCommand calls the stub's onStartCommand, which builds the RemoteMessage and passes
        // it to the receiver's onMessageReceived.
        Robolectric.buildService(FirebaseMessagingReceiver.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("kspoint_default", notification.getChannelId());
        assertEquals("충전 완료", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("10,000원이 충전되었습니다.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, so its
        // component is what a tap would open.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        // The FirebaseInstanceIdService stub calls onTokenRefresh from onStartCommand, so starting
        // the service triggers the refresh.
        Robolectric.buildService(FirebaseService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseService");
        // The FirebaseInstanceId stub keeps the token it issued first, so this call returns the
        // same token the service logged. Only the newest log line under the tag is compared.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(), logs.get(logs.size() - 1).msg);
    }
}
