/*
 * Stand-in for Play Games Services v2 (com.google.android.gms:play-services-games-v2, not served here): the clients
 * for the player signed in on the device. Nobody is signed in until signInPlayer, which stands for the user signing in
 * to Play Games, is called by a test or a host-script line. The player's achievements (unlocked, steps) and best
 * leaderboard scores are kept in memory; the achievements and leaderboards screens are only intents to start.
 * Only the members the Play Games channel calls, and the two that stand for the user.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class PlayGames {
    static Player player;
    /** Per player id: achievement id -> {state, current steps}; leaderboard id -> best score. */
    static final Map<String, Map<String, int[]>> achievements = new HashMap<>();
    static final Map<String, Map<String, Long>> scores = new HashMap<>();

    /** The user signs in to Play Games as this player (stand-in only). */
    public static void signInPlayer(String playerId, String displayName) {
        player = new Player(playerId, displayName);
    }

    /** The user signs out of Play Games (stand-in only). */
    public static void signOutPlayer() {
        player = null;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        checkInitialized();
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        checkInitialized();
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        checkInitialized();
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        checkInitialized();
        return new LeaderboardsClient();
    }

    private static void checkInitialized() {
        if (!PlayGamesSdk.initialized) throw new IllegalStateException("PlayGamesSdk.initialize() must be called first");
    }

    /** The result for the signed-in player, or SIGN_IN_REQUIRED when nobody is signed in. */
    static <T> Task<T> forPlayer(T result) {
        return player == null ? Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED))) : Tasks.forResult(result);
    }
}
