/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived logs the
 * payload, and sendPushNotification URL-decodes the tMsg and cMsg values. createNotification then
 * posts a notification that opens SplashActivity when tapped, using the cached
 * NotificationManager. On Android O and later it goes through one channel created on first use;
 * older versions set a high priority instead.
 */
package kr.co.garvelia.kspoint_new;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Calendar;

public class FirebaseMessagingReceiver extends FirebaseMessagingService {

    private static final String TAG = "firebasemessaging";
    private String title;
    private String contents;
    private NotificationManager notifManager;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());
        Log.d(TAG, "Notification title: " + message.getData().get("tMsg"));
        Log.d(TAG, "Notification body: " + message.getData().get("cMsg"));
        sendPushNotification(message);
    }

    private void sendPushNotification(RemoteMessage message) {

        String title;
        String contents = "";

        // If decoding throws, for example on a missing or malformed value, the title falls back to
        // an empty string; contents starts empty for the same reason, so createNotification never
        // receives null.
        try {
            title = URLDecoder.decode(message.getData().get("tMsg"), "UTF-8");
        } catch (Exception e) {
            title = "";
            e.toString();
        }

        try {
            contents = URLDecoder.decode(message.getData().get("cMsg"), "UTF-8");
        } catch (Exception e) {
            e.toString();
        }
        createNotification(title, contents,this);
    }

    /**
     * Strips commas, parses the rest as an int and regroups it by thousands, so "1234567" and
     * "1,234,567" both give "1,234,567". Empty input gives an empty string, and non-numeric or
     * out-of-int-range input throws NumberFormatException.
     */
    public String moneyFormatToWon(String money) {

        DecimalFormat df = new DecimalFormat("#,##0");
        String result = "";

        if (money.length() > 0) {
            double moneyToNumber = Integer.parseInt(money.replace(",", ""));
            result = df.format(moneyToNumber);
        }
        return result;
    }

    public void createNotification(String title, String message, Context context) {

        NotificationCompat.Builder notificationBuilder;
        // The ID is the current time in whole seconds, so two messages posted within the same
        // second share an ID and the later one replaces the earlier notification.
        final int NOTIFY_ID = (int)(Calendar.getInstance().getTimeInMillis()/1000);
        String NOTIFICATION_CHANNEL_ID = "kspoint_default";

        if (notifManager == null) {
            notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Log.d("MESSAGE",message);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The channel is created only when absent, so its name comes from the title of the
            // first message that arrives and its vibration settings are fixed from then on.
            NotificationChannel mChannel = notifManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            if (mChannel == null) {
                mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, title, importance);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{ 0, 1000});

                notifManager.createNotificationChannel(mChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(context,NOTIFICATION_CHANNEL_ID);

            Intent intent = new Intent(context, SplashActivity.class);
            // If SplashActivity is already in the task, the activities above it are cleared and
            // the existing instance receives the intent instead of a new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Literal backslash-n sequences become spaces in the one-line text and real line
            // breaks in the expanded text, so "a\nb" shows as "a b" collapsed and on two lines
            // expanded.
            notificationBuilder
                    .setContentTitle(title)  // required
                    .setSmallIcon(R.mipmap.ic_launcher) // required
                    .setContentText(message.replace("\\n"," "))  // required
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(message)
                    .setVibrate(new long[]{ 0, 1000})
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message.replace("\\n","\n")));

        }else{

            // Below Android O there are no channels, so the channel ID has no effect and the
            // priority set below decides how prominently the notification appears.
            notificationBuilder = new NotificationCompat.Builder(context,NOTIFICATION_CHANNEL_ID);

            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            notificationBuilder
                    .setContentTitle(title)  // required
                    .setSmallIcon(R.mipmap.ic_launcher) // required
                    .setContentText(message.replace("\\n"," "))  // required
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setTicker(message)
                    .setVibrate(new long[]{ 0, 1000})
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message.replace("\\n","\n")));
        }

        Notification notification = notificationBuilder.build();

        notifManager.notify(NOTIFY_ID, notification);
    }
}
