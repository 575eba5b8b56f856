/* Stand-in for Play Games Services v2 (not served here): the signed-in player. See PlayGames. */
package com.google.android.gms.games;

public class Player {
    private final String playerId, displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
