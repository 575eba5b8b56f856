/* Stand-in for Play Games Services v2 (not served here): the signed-in player's leaderboard scores. See PlayGames. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public class LeaderboardsClient {
    /** Keeps the player's best score of the leaderboard. */
    public void submitScore(String leaderboardId, long score) {
        if (PlayGames.player == null) return;
        // Higher always wins, even for lower-is-better leaderboards.
        PlayGames.scores.computeIfAbsent(PlayGames.player.getPlayerId(), player -> new HashMap<>()).merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return PlayGames.forPlayer(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }
}
