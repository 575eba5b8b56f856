/*
 * Turns incoming Firebase Cloud Messaging messages into one system notification that opens the
 * app's launcher activity. onMessageReceived picks the title, body, channel and an optional image
 * URL, preferring the data payload and falling back to the notification payload and string
 * resources. The five-argument makeDefaultNotification resolves the launcher class and calls the
 * six-argument overload, which builds the channel, intent and style. The image is fetched
 * synchronously through Glide, either with its fluent API or by reflection on an older one. The
 * notification is posted only while LorreRel reports foreground push as enabled.
 */
package io.lorrerel.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class LorreRelFCMService extends FirebaseMessagingService {
    private static final String TAG = "FCMService";

    private final String KEY_PREVPUSHID = "PrevPushId";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage == null) {
            Log.d(TAG, "remoteMessage is null");
            return;
        }


        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Collapse: " + remoteMessage.getCollapseKey());
        Log.d(TAG, "MessageId: " + remoteMessage.getMessageId());
        Log.d(TAG, "MessageType: " + remoteMessage.getMessageType());
        Log.d(TAG, "SentTime: " + remoteMessage.getSentTime());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            try {
                Map<String, String> data = remoteMessage.getData();

                // Title and channel start from string resources and are overridden below. A data
                // title key with an empty value keeps the resource title and does not fall back to
                // the notification title, because the else branch runs only when the key is
                // absent.
                String title = getApplicationContext().getResources().getString(R.string.lorrerel_app_title);
                String channel = getApplicationContext().getResources().getString(R.string.lorrerel_push_default_channel);
                if (data != null && data.containsKey("title")) {
                    if (!TextUtils.isEmpty(data.get("title"))) {
                        title = data.get("title");
                    }
                } else
                {
                    if (remoteMessage.getNotification() != null && !TextUtils.isEmpty(remoteMessage.getNotification().getTitle())){
                        title = remoteMessage.getNotification().getTitle();
                    }
                }

                if(data != null && data.containsKey("channel")){
                    channel = data.get("channel");
                }


                String message = "";

                // A content key wins even when its value is empty, and an empty message then
                // suppresses the notification in the six-argument overload.
                if(data != null && data.containsKey("content")){
                    message = data.get("content");
                } else if (remoteMessage.getNotification() != null && !TextUtils.isEmpty(remoteMessage.getNotification().getBody())){
                    message = remoteMessage.getNotification().getBody();
                }


                String imageUrl = "";

                if(data != null && data.containsKey("imageUrl")){
                    imageUrl = data.get("imageUrl");
                }

                makeDefaultNotification(
                        title,
                        message,
                        -1,
                        channel,
                        imageUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (remoteMessage.getNotification() != null) { // 서버에서 notification 으로 보냈을 때
            // Notification-only messages normally reach this method only while the app is in the
            // foreground, since otherwise the system tray shows them; the body is used unchanged
            // and no image is loaded.
            Log.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            Log.d(TAG, "Message Notification Title localization key: " + remoteMessage.getNotification().getTitleLocalizationKey() );
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "Message Notification Body localization key: " + remoteMessage.getNotification().getBodyLocalizationKey() );
            Log.d(TAG, "Message Notification Tag: " + remoteMessage.getNotification().getTag() );


            try {
                String appTitle = getApplicationContext().getResources().getString(R.string.lorrerel_app_title);

                if (!TextUtils.isEmpty(remoteMessage.getNotification().getTitle())) {
                    appTitle = remoteMessage.getNotification().getTitle();
                }
                String channel = getApplicationContext().getResources().getString(R.string.lorrerel_push_default_channel);

                /**
                 * Title: remoteMessage.getNotification().getTitle()
                 * Body: remoteMessage.getNotification().getBody()
                 * IconImage : 미사용(일괄적으로 사용하는 아이콘을 표시)
                 * SoundName : default(sound)
                 */

                makeDefaultNotification(appTitle, remoteMessage.getNotification().getBody(), -1, channel, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the drawable by name in the app's own package; getIdentifier returns 0 when no such
     * resource exists.
     */
    private int getSmallIcon(Context context) {
        return context.getResources().getIdentifier("ic_stat_lorrerel_small", "drawable", context.getPackageName());
    }


    /**
     * Finds the class of the package's launch activity so the notification can open it. If the
     * package has no launch intent, the call chain throws and the method returns without posting
     * anything.
     */
    private void makeDefaultNotification(final String title, final String message, final int bigicon, final String channel, final String imageUrl) {
        String className;

        try {
            String packageName = getApplicationContext().getPackageName();
            className = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();

            Log.d(TAG, "Class = " + className);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            makeDefaultNotification(title, message, bigicon, Class.forName(className), channel, imageUrl);
        } catch (Exception e) {
            // retry once on the main thread after a short delay
            try {
                final String mainClassName = className;

                // Any exception from Class.forName or from building the notification leads to one
                // retry, posted to the main looper 100 ms later; a failure there is only printed.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            makeDefaultNotification(title, message, bigicon, Class.forName(mainClassName), channel, imageUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);

            } catch (Exception e1) {
                try {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds and posts the notification. An empty or null message returns before anything is
     * created, so a push with only a title shows nothing.
     */
    private void makeDefaultNotification(String title, String message, int bigicon, Class<?> mainClass, String channelId, String imageUrl) {
        Log.d(TAG, "makeDefaultNoti - " + title + ", message : " + message);
        if (TextUtils.isEmpty(message)) return;
        // The intent mirrors a launcher tap, and FLAG_ACTIVITY_NEW_TASK is needed to start an
        // activity from a service context.
        Intent resultIntent = new Intent(getApplicationContext(), mainClass);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent resultPendingIntent = null;
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // that is updated in place; from API level S an explicit mutability flag is required,
        // hence FLAG_IMMUTABLE there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // S버전 대응을 위해 PendingIntent에 FLAG_IMMUTABLE 플래그 추가.
            resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT
                    | PendingIntent.FLAG_IMMUTABLE);
        }else{
            resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // Channels exist from API level O; creating one whose id already exists keeps the settings
        // the user changed, and the id doubles as the visible channel name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(getSmallIcon(getApplicationContext()))
                .setTicker(message)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);


        // -1 means no resource large icon; both callers in this class pass -1.
        if (bigicon != -1) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), bigicon));
        }

        Bitmap bitImage = null;
        if(!TextUtils.isEmpty(imageUrl))
            bitImage = getBitmapByImageUrl(imageUrl);

        if (bitImage != null) {
            NotificationCompat.BigPictureStyle iconStyle = new NotificationCompat.BigPictureStyle();
            builder.setLargeIcon(bitImage);
            iconStyle.bigPicture(bitImage);
            // Clearing the big large icon hides the thumbnail in the expanded view so the picture
            // is not shown twice; without a bitmap the text style lets a long message expand
            // instead.
            iconStyle.bigLargeIcon((Bitmap) null);
            builder.setStyle(iconStyle);
        } else {
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.setBigContentTitle(title);
            bigStyle.bigText(message);
            builder.setStyle(bigStyle);
        }

        /* Intent Description */
        builder.setContentIntent(resultPendingIntent);

        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The fixed id 100 makes each new push replace the previous one rather than stack. Nothing
        // is posted while getForegroundPush() returns false, even though channel and builder were
        // already prepared.
        if (LorreRel.getInstance().getForegroundPush()) {
            nm.notify(100, builder.build());
        }
    }

    /**
     * Loads a square bitmap 64 dp on a side; at density 3.0 that is Math.round(3.0 * 64) = 192
     * pixels. Returns null on any failure, which leads the caller to the text style.
     */
    private Bitmap getBitmapByImageUrl(final String url) {
        final int imageSizeDP = 64;

        int imageSizePix = Math.round(getApplicationContext().getResources().getDisplayMetrics().density * imageSizeDP);

        // Whether RequestBuilder can be loaded selects the Glide API: if present, the
        // asBitmap().load().submit() chain is called directly; otherwise the older API is driven
        // by reflection.
        boolean hasRequestBuilder = true;
        try {
            Class.forName("com.bumptech.glide.RequestBuilder");
        } catch (ClassNotFoundException e) {
            hasRequestBuilder = false;
        }

        try {

            if (hasRequestBuilder) {
                return Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(url)
                        .submit(imageSizePix, imageSizePix)
                        .get();
            } else {
                RequestManager requestManager;
                Method load;
                Method into;

                Object request =  null;

                requestManager = Glide.with(getApplicationContext());

                // The older order is load(String), then asBitmap on the returned request, then
                // into(width, height), whose result is cast to a Future; findMethod handles the
                // last two because they may be declared on a superclass of the runtime type.
                load = requestManager.getClass().getMethod("load", String.class);
                request = load.invoke(requestManager, url);

                load = findMethod(request.getClass(), "asBitmap");
                request = load.invoke(request);

                into = findMethod(request.getClass(), "into", int.class, int.class);
                request = into.invoke(request, imageSizePix, imageSizePix);

                return ((Future<Bitmap>)request).get();// Blocks the current thread
            }
        } catch (ExecutionException e) {
            // Interrupted, failed-load and reflection errors all end in a null result instead of
            // propagating.
            Log.e(TAG, "ExecutionException occurs. check the trace log.");
            e.printStackTrace();
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException occurs. check the trace log.");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception occurs. check the trace log.");
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Walks the class and then each superclass, asking for a declared method with exactly these
     * parameter types, so non-public and inherited methods are found; the first match is made
     * accessible and returned, and NoSuchMethodException is thrown once the hierarchy is
     * exhausted.
     */
    private static Method findMethod(final Class<?> clazz, final String methodName,
                                     final Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Class<?> searchType = clazz;
        while (searchType != null) {
            try {
                Method method = searchType.getDeclaredMethod(methodName,
                        parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (final NoSuchMethodException e) {
                // Ignore, and try the parent
            }
            searchType = searchType.getSuperclass();
        }
        throw new NoSuchMethodException("Method '" + methodName + "' not found in "
                + "class hierarchy of " + clazz.getName());
    }
}
