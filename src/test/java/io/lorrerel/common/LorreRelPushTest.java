package io.lorrerel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.lorrerel.LorreRelTestBase;
import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.logger.LorreRelLogger;
import timber.log.Timber;

public class LorreRelPushTest extends LorreRelTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final LorreRelCommonListener listener = new LorreRelCommonListener() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onFailure(LorreRelError error) { results.add(error.getCode() + " " + error.getMessage()); }
    };

    @Before
    public void launcher() {
        // Notifications open the app's launcher; until the bridge's LorreRelSDKActivity compiles, a plain Activity stands for it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = Activity.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(app.getPackageName()), info);
    }

    @After
    public void logout() {
        LorreRel.getInstance().doLogout("guest", listener);
        server.data.remove("logs");
        server.data.remove("characters");
    }

    private String login() {
        LorreRelChannel.getInstance().login(Robolectric.buildActivity(Activity.class).get(), LorreRelChannelType.GUEST, new LorreRelChannelListener<LorreRelUserInfo>() {
            @Override public void onSuccess(LorreRelUserInfo info) { results.add("login"); }
            @Override public void onFailure(LorreRelError error) { results.add("login failure " + error); }
            @Override public void onCancel() { results.add("login cancel"); }
        });
        assertEquals("login", result());
        return LorreRel.getInstance().getMemberId();
    }

    private String result() {
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private JSONObject awaitRecord(String list) {
        waitFor(() -> server.data.optJSONArray(list) != null);
        return server.data.optJSONArray(list).optJSONObject(0);
    }

    @Test
    public void localPushReturnsTheIdOrRefuses() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        LorreRelLocalPushBuilder builder = new LorreRelLocalPushBuilder(activity).setId(7).setMessage("m").setDateString("2030-01-02 03:04:05");
        assertEquals(7, LorreRel.getInstance().sendLocalPush(builder.build()));
        assertEquals(-1, LorreRel.getInstance().sendLocalPush(builder.setDateString("2030-13-02 03:04").build()));
        assertEquals(-1, LorreRel.getInstance().sendLocalPush(new LorreRelLocalPushBuilder(activity).setDateString("2030-01-02 03:04:05").build()));
    }

    @Test
    public void localReceiverPostsTheNotification() {
        new LorreRelLocalReceiver().onReceive(app, new Intent().putExtra("title", "T").putExtra("message", "M"));
        Notification notification = notifications().get(0);
        assertEquals("lorrerel_default", notification.getChannelId());
        assertEquals("M", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void remoteMessagePostsItsNotification() {
        deliver("news");
        Notification notification = notifications().get(0);
        assertEquals("news", notification.getChannelId());
        assertEquals("T", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("C", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    private void deliver(String channel) {
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm").addData("title", "T").addData("content", "C").addData("channel", channel).build();
        Robolectric.buildService(LorreRelFCMService.class).create().get().onMessageReceived(message);
    }

    @Test
    public void pushSettingsAreSavedForTheMemberAndGateRemotePushes() throws Exception {
        LorreRel sdk = LorreRel.getInstance();
        sdk.setPushEnable(false, listener);
        assertEquals(LorreRelError.CODE_NOT_SIGNIN + " You are not logged in.", result());

        String member = login();
        sdk.setPushEnable(false, listener);
        sdk.setNightPushEnable(false, listener);
        sdk.setAdPushEnable(false, listener);
        for (int i = 0; i < 3; i++) assertEquals("success", result());
        assertEquals("{\"push\":false,\"night\":false,\"ad\":false}", sdk.getPushStatus().toString());
        deliver("gated");
        assertTrue(notifications().isEmpty());

        sdk.setPushEnable(true, false, true, listener);
        assertEquals("success", result());
        assertEquals("{\"push\":true,\"night\":false,\"ad\":true}", sdk.getPushStatus().toString());
        assertEquals(false, server.data.getJSONObject("members").getJSONObject(member).getBoolean("night"));
        assertEquals("", sdk.getFCMToken());
    }

    @Test
    public void logsAndCharacterRecordsReachTheServer() throws Exception {
        String member = login();
        LorreRelSendLog.custom("billing", "not in inventory");
        assertEquals(member + " billing not in inventory", entry(awaitRecord("logs"), "userId", "tag", "message"));

        LorreRelSendLogCharacter character = new LorreRelSendLogCharacter();
        character.put("player_id", "p1");
        character.put("server_id", "s1");
        assertFalse(LorreRelSendLog.characterInfo(character));
        character.put("name", "Hero");
        assertTrue(LorreRelSendLog.characterInfo(character));
        assertEquals(member + " p1 Hero", entry(awaitRecord("characters"), "userId", "player_id", "name"));
    }

    @Test
    public void loggerForwardsEntriesWithTheUserId() throws Exception {
        LorreRelLogger.init(app);
        LorreRelLogger.setUserId("gamer-9");
        LorreRelLogger.w("quest", "boss missing");
        assertEquals("w gamer-9 quest boss missing", entry(awaitRecord("logs"), "level", "userId", "tag", "message"));
    }

    private static String entry(JSONObject record, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) text.append(text.length() == 0 ? "" : " ").append(record.optString(key));
        return text.toString();
    }

    @Test
    public void chatIsSetUpForTheMemberAfterLogin() {
        final List<String> lines = new ArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override protected void log(int priority, String tag, String message, Throwable t) { lines.add(message); }
        };
        Timber.plant(tree);
        try {
            String member = login();
            assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("LorreRelChat query - ")
                    && line.contains("&user_id=" + member + "&") && line.contains("&store=google")));
        } finally {
            LorreRelChat.getInstance().stop();
            Timber.uproot(tree);
        }
    }
}
