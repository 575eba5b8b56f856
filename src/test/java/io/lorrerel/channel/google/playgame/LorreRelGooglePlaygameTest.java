/*
 * Checks that while the GPG option is off, Play Games features stay closed after a plain
 * third-party login and open only after a sign-in through the game service. Before each test the
 * GOOGLEPLAY channel is registered and GPG is turned on. After each test the Play Games player is
 * signed out, LorreRel's gpg id is cleared and GPG is turned off, so the next test starts signed
 * out. Unlike the other tests, next() has no cursor: it waits for one entry beyond the count at
 * the moment it is called and returns that entry.
 */
package io.lorrerel.channel.google.playgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.games.PlayGames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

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
    /**
     * A fresh random id for each test instance gives each run its own player.
     */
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

    /**
     * The count is taken before waiting, so a callback that arrived before this call is never
     * returned.
     */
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
    public void withGpgOffOnlyAGameServiceLoginOpensTheFeatures() {
        // A Play Games player is signed in on the device before the channel login happens.
        PlayGames.signInPlayer(player, "Player");
        channel.enableGPG(false);
        loginAs("gate-" + player);
        channel.unlockAchievement(activity, "gated");
        channel.loadAchievements(activity, achievements);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper is idled, only the login's line is present. The gated unlock and load
        // produced no callback at all.
        assertEquals(1, results.size());

        // The result is not checked. The sign-in only has to finish before the achievements are
        // loaded.
        signInWithGameService();
        channel.loadAchievements(activity, achievements);
        // Once signed in through the game service, loading answers with an empty achievement list,
        // "[]".
        assertEquals("[]", next());
    }
}
