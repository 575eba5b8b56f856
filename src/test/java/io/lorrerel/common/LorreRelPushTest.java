/*
 * Covers local and remote notifications, the per-member push setting and chat relay. Posted
 * notifications are read back from the shadow NotificationManager. Guest login goes through
 * LorreRelChannel, and logout after each test leaves the next one signed out. Results from the
 * common listener queue as strings, and result takes them in arrival order.
 */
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

import com.google.firebase.messaging.RemoteMessage;

import io.socket.client.Socket;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.lorrerel.LorreRelTestBase;
import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;

public class LorreRelPushTest extends LorreRelTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback strings: "success", or the error code and message.
     */
    private final List<String> results = new ArrayList<>();
    private final LorreRelCommonListener listener = new LorreRelCommonListener() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onFailure(LorreRelError error) { results.add(error.getCode() + " " + error.getMessage()); }
    };

    @After
    public void logout() {
        // Logging out after each test keeps a guest session from carrying over.
        LorreRel.getInstance().doLogout("guest", listener);
    }

    private String login() {
        // Guest login must report "login"; other outcomes appear in the assertion text, and the
        // member id is then read back.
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
        // Returns every notification posted in this test process.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void localReceiverPostsTheNotification() {
        // The extras title and message produce a notification on channel lorrerel_default whose
        // text is the message.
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
        // A data-only message: title, content and channel become the notification's title, text
        // and channel id.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm").addData("title", "T").addData("content", "C").addData("channel", channel).build();
        Robolectric.buildService(LorreRelFCMService.class).create().get().onMessageReceived(message);
    }

    @Test
    public void pushSettingsAreSavedForTheMemberAndGateRemotePushes() throws Exception {
        LorreRel sdk = LorreRel.getInstance();
        // The first "success" read comes from this logout; the push change that follows, made
        // while signed out, reports CODE_NOT_SIGNIN.
        sdk.doLogout("guest", listener);
        sdk.setPushEnable(false, listener);
        assertEquals("success", result());
        assertEquals(LorreRelError.CODE_NOT_SIGNIN + " You are not logged in.", result());

        String member = login();
        sdk.setPushEnable(false, listener);
        assertEquals("success", result());
        try {
            // With push turned off for the member, a remote message posts nothing and the server
            // member record stores push false.
            deliver("gated");
            assertTrue(notifications().isEmpty());
            assertEquals(false, server.data.getJSONObject("members").getJSONObject(member).getBoolean("push"));
        } finally {
            // Turning push back on and reading its result leaves the queue empty for the logout
            // afterwards.
            sdk.setPushEnable(true, listener);
            result();
        }
    }

    @Test
    public void characterRecordWithoutANameIsRefused() throws Exception {
        LorreRelSendLogCharacter character = new LorreRelSendLogCharacter();
        character.put("player_id", "p1");
        character.put("server_id", "s1");
        // A character record with player and server ids but no name must be refused.
        assertFalse(LorreRelSendLog.characterInfo(character));
    }

    @Test
    public void chatRelaysAJoinedChannelsMessagesWithTheSendersIdUntilLeave() {
        final List<String> received = new CopyOnWriteArrayList<>();
        LorreRelChat chat = LorreRelChat.getInstance();
        // Records each relayed message as channel, sender id and text.
        chat.setListener(message -> received.add(message.getChannel() + " " + message.getUserId() + " " + message.getMessage()));
        try {
            String member = login();
            // set up again while the socket still connects: the earlier socket is closed, not left reconnecting
            chat.setup(LorreRel.getInstance().getProjectId(), "google", "en");
            // Keeps the first setup's socket to show the second setup leaves it inactive.
            Socket connecting = ReflectionHelpers.getField(chat, "socket");
            chat.setup(LorreRel.getInstance().getProjectId(), "google", "en");
            // join is retried until the new socket can join.
            waitFor(() -> chat.join("lobby"));
            assertFalse(connecting.isActive());
            assertTrue(chat.send(new LorreRelChatMessage("lobby", "hello")));
            waitFor(() -> !received.isEmpty());
            // After leaving lobby, a send there still returns true, but only "after" on other is
            // relayed; both relayed messages carry the member id.
            assertTrue(chat.leave("lobby") && chat.join("other"));
            assertTrue(chat.send(new LorreRelChatMessage("lobby", "again")));
            assertTrue(chat.send(new LorreRelChatMessage("other", "after")));
            waitFor(() -> received.size() > 1);
            assertEquals(Arrays.asList("lobby " + member + " hello", "other " + member + " after"), received);
        } finally {
            // Stopping chat in finally closes the socket even when an assertion fails.
            chat.stop();
        }
    }
}
