/*
 * Turns a local-push broadcast into a system notification. onReceive finds the app's launcher
 * activity and reads the "title" and "message" extras, then passes them to
 * makeDefaultNotification. That method makes sure the notification channel exists and shows the
 * notification, which opens the launcher activity when tapped.
 */
package io.lorrerel.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class LorreRelLocalReceiver extends BroadcastReceiver {
    final String TAG = "LorreRelLocalReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        android.util.Log.i(TAG, "receive alarm");
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            // getLaunchIntentForPackage returns null for an app without a launcher entry; the
            // resulting NullPointerException is caught below and only logged.
            android.content.ComponentName cn = pm.getLaunchIntentForPackage(packageName).getComponent();
            String launchClassName = cn.getClassName();

            // Without extras no notification is shown; a missing key yields a null title or
            // message rather than an error.
            if (intent.getExtras() != null) {
                makeDefaultNotification(
                        context,
                        intent.getExtras().getString("title"),
                        intent.getExtras().getString("message"),
                        -1,
                        Class.forName(launchClassName),
                        context.getResources().getString(R.string.lorrerel_push_default_channel));
            }
        } catch (Exception ex) {
            // Every failure in this method ends here, so the broadcast never throws back to the
            // system.
            LorreRelLog.e("onReceive error", ex);
        }
    }

    private int getSmallIcon(Context context){
        // Looks the icon up by name at runtime; getIdentifier returns 0 when the app ships no
        // drawable with that name.
        return context.getResources().getIdentifier("ic_stat_lorrerel_small", "drawable", context.getPackageName());
    }

    /**
     * channelId is used both as the channel id and as its user-visible name.
     */
    private void makeDefaultNotification(Context context, String title, String message, int largeIcon,Class<?> cls,String channelId) {
        Log.d("Push", "makeDefaultNoti : title >> " + title + " msg >> " + message);

        // The action, category and NEW_TASK flag make the tap start the app the same way a
        // launcher tap would, from outside any activity.
        Intent resultIntent = new Intent(context, cls);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, updated each time.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every notification; creating a channel whose id already exists does not add
            // a second one.
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(getSmallIcon(context)) // notification icon
                .setTicker(message)
                .setContentTitle(title) // title for notification
                .setContentText(message) // message for notification
                .setAutoCancel(true); // clear notification after click
        // -1 is the sentinel for no large icon, and onReceive always passes it.
        if(largeIcon!=-1)    mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        // Priority only affects devices before Oreo; from Oreo on, the channel's IMPORTANCE_HIGH
        // applies.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(message);

        mBuilder.setStyle(style);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The fixed id 100 makes each new local notification replace the one still shown.
        mNotificationManager.notify(100, mBuilder.build());
    }

}
