/* Stand-in for Play Games Services v2 (not served here): the current player. See PlayGames. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return PlayGames.forPlayer(PlayGames.player);
    }
}
