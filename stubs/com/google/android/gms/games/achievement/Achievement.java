/* Stand-in for Play Games Services v2 (not served here): one achievement of the player. See PlayGames. */
package com.google.android.gms.games.achievement;

public class Achievement {
    /**
     * Play Games also has STATE_HIDDEN (2), which this stub lacks.
     */
    public static final int STATE_UNLOCKED = 0, STATE_REVEALED = 1;

    private final String id;
    private final int state, currentSteps;

    public Achievement(String id, int state, int currentSteps) {
        this.id = id;
        this.state = state;
        this.currentSteps = currentSteps;
    }

    public String getAchievementId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }
}
