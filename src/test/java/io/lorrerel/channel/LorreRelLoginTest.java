/*
 * Checks login, logout, member deletion, maintenance and unlinking through the channel singleton,
 * against the platform server the base class starts before each test. Every callback of the two
 * listeners appends one line to results. next() drives the main looper until a line past the read
 * cursor exists, then returns it and moves the cursor, so a test must take each callback in the
 * order it arrives. Tests that swap a server resolver, change project settings or turn on a
 * LorreRel flag put it back in a finally block, so a failing assertion does not leave the changed
 * behaviour in place.
 */
package io.lorrerel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.lorrerel.LorreRelTestBase;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelAppStatus;
import io.lorrerel.common.LorreRelCommonListener;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.R;
import platformserver.PlatformServer;

public class LorreRelLoginTest extends LorreRelTestBase {
    /**
     * Built through create, start and resume by setup(), so dialogs shown by the channel attach to
     * a live activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    private LorreRelChannel channel;
    /**
     * Index of the first unread entry in results; only next() moves it.
     */
    private int read;

    /** Records every callback as one line, the way the bridge turns them into Unity messages. */
    private final LorreRelAppStatusChannelLoginDialogListener<LorreRelUserInfo> listener = new LorreRelAppStatusChannelLoginDialogListener<LorreRelUserInfo>() {
        // The member id is the second space-separated word, which guestLogsInAgainAsTheSameMember
        // compares.
        @Override public void onSuccess(LorreRelUserInfo info) { results.add("success " + info.getMemberid() + " " + info.getToken()); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode() + " " + error.getMessage()); }
        @Override public void onCancel() { results.add("cancel"); }
        @Override public void onNeedUpdate(LorreRelAppStatus status) { results.add("update"); }
        // The status JSON follows the "maintenance " prefix, which the maintenance test strips off
        // before parsing.
        @Override public void onMainternance(LorreRelAppStatus status) { results.add("maintenance " + status.toJSONString()); }
        @Override public void onGameServiceConflict(LorreRelUserInfo info) { results.add("conflict"); }
        @Override public void onExit() { results.add("exit"); }
    };

    /**
     * Records failures without their message, so tests compare exact strings such as "failure
     * 2005".
     */
    private final LorreRelCommonListener common = new LorreRelCommonListener() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode()); }
    };

    @Before
    public void setUpChannel() {
        // First used after setup, so that the channel registry is built.
        channel = LorreRelChannel.getInstance();
    }

    /**
     * If no callback arrives, waitFor throws an AssertionError after 10 seconds.
     */
    private String next() {
        waitFor(() -> results.size() > read);
        return results.get(read++);
    }

    private String login(LorreRelChannelType type) {
        channel.login(activity, type, listener);
        return next();
    }

    @Test
    public void guestLogsInAgainAsTheSameMember() {
        // For "success m1 t1", split(" ")[1] gives "m1". Only the member ids are compared, because
        // the token may differ between sign-ins.
        String first = login(LorreRelChannelType.GUEST);
        channel.logout(activity, common);
        assertEquals("success", next());
        String again = login(LorreRelChannelType.GUEST);
        assertEquals(first.split(" ")[1], again.split(" ")[1]);
    }

    @Test
    public void withdrawnMemberIsRefusedWith409() {
        login(LorreRelChannelType.GUEST);
        channel.deleteMember(activity, common);
        assertEquals("success", next());
        // Deleting the member also clears the recorded login type to NONE.
        assertEquals(LorreRelChannelType.NONE, channel.getLastLoginType());

        // The dialog toasts the message of the 409 JSON; with the withdraw popup on, LorreRel shows its popup instead.
        channel.showLoginWithUI(activity, new LorreRelChannelLoginBuilder(new ArrayList<>(Arrays.asList(LorreRelChannelType.GUEST))), listener);
        // Each button in the login dialog has the id ordinal + 1000, so this clicks GUEST and
        // starts the sign-in from the dialog rather than through login().
        ShadowDialog.getLatestDialog().findViewById(LorreRelChannelType.GUEST.ordinal() + 1000).performClick();
        waitFor(() -> "This account is scheduled for deletion.".equals(ShadowToast.getTextOfLatestToast()));
        // a 409 whose message is not JSON is toasted as it came
        Map<String, PlatformServer.Resolver> resolvers = ReflectionHelpers.getField(server, "resolvers");
        PlatformServer.Resolver signIn = resolvers.get("signInV3");
        // The replacement answers every sign-in with a 409 whose body is plain text, not JSON.
        server.graphql("signInV3", (variables, call) -> { throw new PlatformServer.Failure(409, "Try again later."); });
        try {
            ShadowDialog.getLatestDialog().findViewById(LorreRelChannelType.GUEST.ordinal() + 1000).performClick();
            waitFor(() -> "Try again later.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.graphql("signInV3", signIn);
        }
        LorreRel.getInstance().setShowWithDrawPopup(true);
        try {
            // With the popup flag on, the listener still receives the 409 failure.
            assertTrue(login(LorreRelChannelType.GUEST).startsWith("failure 409 "));
            // A missing alert dialog yields "", so the next assertion fails and shows that empty
            // text as its message.
            String popup = ShadowAlertDialog.getLatestAlertDialog() == null ? "" : String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertTrue(popup, popup.startsWith(activity.getString(R.string.withdraw_confirm)));
        } finally {
            LorreRel.getInstance().setShowWithDrawPopup(false);
        }
    }

    @Test
    public void loginDuringMaintenanceReachesOnMainternanceWith411Details() throws Exception {
        long now = System.currentTimeMillis();
        // Builds a window that began one second ago and ends an hour (3,600,000 ms) later, with
        // one default "ko" message, "closed".
        project().put("maintenance", new JSONObject().put("url", "http://127.0.0.1:18080/maintenance")
                .put("startedAt", String.valueOf(now - 1000)).put("endedAt", String.valueOf(now + 3600000))
                .put("message", new JSONArray().put(new JSONObject().put("default", true).put("lang", "ko").put("value", "closed"))));
        // Taken before the login so the test can show that a refused sign-in leaves the stored
        // token untouched.
        String token = LorreRel.getInstance().getToken();
        try {
            JSONObject status = new JSONObject(login(LorreRelChannelType.GUEST).substring("maintenance ".length()));
            assertEquals("the sign-in itself was refused", token, LorreRel.getInstance().getToken());
            assertEquals("closed", status.getString("message"));
            assertEquals("http://127.0.0.1:18080/maintenance", status.getString("url"));
        } finally {
            // JSONObject.NULL clears maintenance for the following tests even when an assertion
            // above fails.
            project().put("maintenance", JSONObject.NULL);
        }
    }

    @Test
    public void thirdPartyMemberCannotUnlinkGuestOrAnUnlinkedProvider() {
        // Signs in with a game-side user id.
        channel.loginByThirdPartySDK(activity, "game-user-1", listener);
        assertTrue(next().startsWith("success "));

        channel.deleteLinking(activity, LorreRelChannelType.GUEST, common);
        // Unlinking GUEST from this member is refused with 2005.
        assertEquals("failure 2005", next());
        channel.deleteLinking(activity, LorreRelChannelType.GOOGLE, common);
        // Unlinking GOOGLE, which this member never linked, is refused with 2006.
        assertEquals("failure 2006", next());
    }
}
