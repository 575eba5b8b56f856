package io.lorrerel.channel.google.playgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.google.android.gms.games.PlayGames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.lorrerel.LorreRelTestBase;
import io.lorrerel.channel.LorreRelAppStatusChannelListener;
import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelAppStatus;
import io.lorrerel.common.LorreRelError;

public class LorreRelGooglePlaygameTest extends LorreRelTestBase {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    private LorreRelChannel channel;
    private final String player = UUID.randomUUID().toString();

    /** Records every callback as one line, the way the bridge turns them into Unity messages. */
    private final LorreRelAppStatusChannelListener<LorreRelUserInfo> listener = new LorreRelAppStatusChannelListener<LorreRelUserInfo>() {
        @Override public void onSuccess(LorreRelUserInfo info) { results.add("success " + info.getMemberid()); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode()); }
        @Override public void onCancel() { results.add("cancel"); }
        @Override public void onNeedUpdate(LorreRelAppStatus status) { results.add("update"); }
        @Override public void onMainternance(LorreRelAppStatus status) { results.add("maintenance"); }
        @Override public void onGameServiceConflict(LorreRelUserInfo info) { results.add("conflict " + info.getMemberid()); }
    };

    private final LorreRelChannelListener<LorreRelAchievementInfo> achievements = new LorreRelChannelListener<LorreRelAchievementInfo>() {
        @Override public void onSuccess(LorreRelAchievementInfo info) { results.add(info.toJSONString()); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode()); }
        @Override public void onCancel() { results.add("cancel"); }
    };

    @Before
    public void addChannel() {
        // As LorreRelSDKActivity does when the Play Games module is present (after setup, which the channel needs).
        channel = LorreRelChannel.getInstance();
        channel.addChannel(activity, LorreRelChannelType.GOOGLEPLAY, new LorreRelGooglePlaygame());
        channel.enableGPG(true);
    }

    @After
    public void signOut() {
        PlayGames.signOutPlayer();
        LorreRel.getInstance().setGpgId("");
        channel.enableGPG(false);
    }

    private String next() {
        int count = results.size();
        waitFor(() -> results.size() > count);
        return results.get(count);
    }

    private String signInWithGameService() {
        channel.signInWithGameService(activity, listener);
        return next();
    }

    private String loginAs(String user) {
        channel.loginByThirdPartySDK(activity, user, listener);
        return next();
    }

    @Test
    public void gameServiceSignInCancelsUntilThePlayerSignsIn() {
        assertEquals("cancel", signInWithGameService());

        PlayGames.signInPlayer(player, "Player");
        String member = signInWithGameService();
        assertEquals("success " + LorreRel.getInstance().getMemberId(), member);
        assertEquals(LorreRelChannelType.GOOGLEPLAY, channel.getLastLoginType());
        assertTrue(channel.isLinked(LorreRelChannelType.GOOGLEPLAY));
        // The same player signs in as the same member.
        assertEquals(member, signInWithGameService());
    }

    @Test
    public void playerOfAnotherMemberIsAConflictResolvedEitherWay() {
        PlayGames.signInPlayer(player, "Player");
        String first = loginAs("first-" + player).substring("success ".length());
        String conflict = loginAs("second-" + player);
        assertTrue(conflict, conflict.startsWith("conflict "));
        String second = conflict.substring("conflict ".length());

        // Switch account (the popup's negative button): the session becomes the player's member.
        channel.showConflictAccountPopup(activity, listener);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("success " + first, next());
        assertEquals(first, LorreRel.getInstance().getMemberId());
        assertEquals(LorreRelChannelType.GOOGLEPLAY, channel.getLastLoginType());

        // Keep the current account: the player is bound to the second member, which then logs in without conflict.
        assertEquals(conflict, loginAs("second-" + player));
        channel.signInResolverConflict(listener);
        assertEquals("success " + second, next());
        assertEquals("success " + second, loginAs("second-" + player));
        assertTrue(loginAs("first-" + player).startsWith("conflict "));
    }

    @Test
    public void achievementsAreUnlockedIncrementedAndLoaded() {
        PlayGames.signInPlayer(player, "Player");
        channel.unlockAchievement(activity, "first-win");
        channel.incrementAchievement(activity, "ten-wins", 3);
        channel.incrementAchievement(activity, "ten-wins", 4);
        channel.loadAchievements(activity, achievements);
        assertEquals("[{\"id\":\"first-win\",\"unlocked\":true,\"currentSteps\":0},"
                + "{\"id\":\"ten-wins\",\"unlocked\":false,\"currentSteps\":7}]", next());

        // The channel is not signed in yet: it signs in first, then starts the screen.
        channel.showAchievement(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void withGpgOffOnlyAGameServiceLoginOpensTheFeatures() {
        PlayGames.signInPlayer(player, "Player");
        channel.enableGPG(false);
        loginAs("gate-" + player);
        channel.unlockAchievement(activity, "gated");
        channel.loadAchievements(activity, achievements);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());

        signInWithGameService();
        channel.loadAchievements(activity, achievements);
        assertEquals("[]", next());
    }
}
