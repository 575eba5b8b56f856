/*
 * Implements both the login contract and the game features on the v2 clients. doLogin only signs
 * in. doLocalUser then reads the current player and requests a server auth code, and it stores the
 * player id only when both succeed. That stored id is the session marker: doValidLogin checks it,
 * doLogout clears it, and every failure path clears it too. The achievements and leaderboards
 * screens are started for a result with fixed request codes, which doActivityResult then claims.
 */
package io.lorrerel.channel.google.playgame;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import io.lorrerel.channel.LorreRelChannelGPGInterface;
import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.channel.google.signin.R;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

/**
 * Google Play Games channel (GOOGLEPLAY), on Play Games Services v2. The user id is the player id
 * and the token a server auth code; the player id is kept as LorreRel's GPG id. Achievements and
 * leaderboards go to the signed-in player.
 */
public class LorreRelGooglePlaygame implements LorreRelChannelInterface, LorreRelChannelGPGInterface {

    /** Request codes of the achievements and leaderboards screens. The v2 sign-in has no activity result. */
    private static final int REQCODE_ACHIEVEMENT = 9003;
    private static final int REQCODE_LEADERBOARD = 9004;

    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit");
        // Must run before any PlayGames client is used, so doInit has to come before doLogin.
        PlayGamesSdk.initialize(activity);
    }

    /** Not authenticated means the user did not sign in to Play Games: a cancel. */
    @Override
    public void doLogin(Activity activity, int requestCode, final LorreRelChannelListener<String> listener) {
        // There are three outcomes. An authenticated result is a success with an empty string. A
        // completed task that is not authenticated is a cancel. A failed task is error 2003 with
        // the exception text. Both non-success cases clear the GPG id first.
        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                // The GPG id is not set here; only doLocalUser sets it, once it has the player.
                listener.onSuccess("");
                return;
            }
            LorreRel.getInstance().setGpgId("");
            if (task.isSuccessful()) listener.onCancel();
            else listener.onFailure(new LorreRelError(2003, String.valueOf(task.getException())));
        });
    }

    @Override
    public void doLocalUser(final Activity activity, final LorreRelListener<LorreRelUserInfo> listener) {
        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(playerTask -> {
            if (!playerTask.isSuccessful()) {
                notSignedIn(playerTask, listener);
                return;
            }
            final Player player = playerTask.getResult();
            // The web client id comes from resources, and false asks for no refresh token. The
            // returned code becomes the token field of the user info.
            PlayGames.getGamesSignInClient(activity).requestServerSideAccess(activity.getString(R.string.default_web_client_id), false).addOnCompleteListener(codeTask -> {
                if (!codeTask.isSuccessful()) {
                    notSignedIn(codeTask, listener);
                    return;
                }
                // Set only after both tasks succeed, so doValidLogin stays false when the auth
                // code can't be obtained.
                LorreRel.getInstance().setGpgId(player.getPlayerId());
                listener.onSuccess(new LorreRelUserInfo(player.getPlayerId(), player.getDisplayName(), "", "", codeTask.getResult(), player.getPlayerId(), "", true));
            });
        });
    }

    /**
     * Shared failure path of both doLocalUser steps: clears the GPG id and reports 2000 with the
     * exception text.
     */
    private static void notSignedIn(Task<?> task, LorreRelListener<LorreRelUserInfo> listener) {
        LorreRel.getInstance().setGpgId("");
        listener.onFailure(new LorreRelError(2000, String.valueOf(task.getException())));
    }

    /** Play Games v2 has no sign-out: the channel only forgets the player. The listener may be null. */
    @Override
    public void doLogout(Activity activity, LorreRelListener<String> listener) {
        LorreRel.getInstance().setGpgId("");
        if (listener != null) listener.onSuccess("");
    }

    @Override
    public void doUnregister(Activity activity, LorreRelListener<String> listener) {
        doLogout(activity, listener);
    }

    /** Signed in while the player id of the last sign-in is kept. */
    @Override
    public boolean doValidLogin(Activity activity) {
        // Reads LorreRel's stored id, not Play Games. It is true after doLocalUser succeeds and
        // false after logout or a failed sign-in step.
        return !LorreRel.getInstance().getGpgId().isEmpty();
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results from the two screens are claimed without reading resultCode or data.
        return requestCode == REQCODE_ACHIEVEMENT || requestCode == REQCODE_LEADERBOARD;
    }

    @Override
    public void doLoadAchievements(Activity activity, final LorreRelChannelListener listener) {
        // false lets cached data be used where it is available, instead of forcing a network
        // reload.
        PlayGames.getAchievementsClient(activity).load(false).addOnCompleteListener(task -> {
            if (task.isCanceled()) {
                listener.onCancel();
            } else if (!task.isSuccessful()) {
                listener.onFailure(new LorreRelError(2000, String.valueOf(task.getException())));
            } else {
                // The buffer is copied into LorreRelAchievementInfo and released before the
                // listener runs, so the listener never holds buffer-backed objects.
                AchievementBuffer buffer = task.getResult().get();
                LorreRelAchievementInfo info = new LorreRelAchievementInfo();
                for (int i = 0; i < buffer.getCount(); i++) info.add(buffer.get(i));
                buffer.release();
                listener.onSuccess(info);
            }
        });
    }

    @Override
    public void doAchievement(Activity activity) {
        show(activity, PlayGames.getAchievementsClient(activity).getAchievementsIntent(), REQCODE_ACHIEVEMENT);
    }

    @Override
    public void doAchievementUnlock(Activity activity, String achievementId) {
        // Unlock, increment and submitScore are fire and forget: their tasks are never observed.
        PlayGames.getAchievementsClient(activity).unlock(achievementId);
    }

    @Override
    public void doAchievementIncrement(Activity activity, String achievementId, int numSteps) {
        PlayGames.getAchievementsClient(activity).increment(achievementId, numSteps);
    }

    @Override
    public void doLeaderboard(Activity activity) {
        show(activity, PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent(), REQCODE_LEADERBOARD);
    }

    @Override
    public void doLeaderboardSubmitScore(Activity activity, String leaderboardId, int score) {
        PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);
    }

    private static void show(final Activity activity, Task<Intent> intentTask, final int requestCode) {
        // Both listeners are bound to the activity and are removed when it stops. A failure to get
        // the screen intent is only logged.
        intentTask.addOnSuccessListener(activity, screen -> activity.startActivityForResult(screen, requestCode))
                .addOnFailureListener(activity, e -> LorreRelLog.e("play games screen fail", e));
    }
}
