/*
 * Game features a channel can offer beside login: reading achievement state, opening the
 * achievements and leaderboards screens, unlocking or stepping an achievement, and submitting a
 * score, each against the given activity.
 */
package io.lorrerel.channel;

import android.app.Activity;

/** The game features of the GOOGLEPLAY channel: achievements and leaderboards. */
public interface LorreRelChannelGPGInterface {
    void doLoadAchievements(Activity activity, LorreRelChannelListener listener);

    void doAchievement(Activity activity);

    void doAchievementUnlock(Activity activity, String achievementId);

    void doAchievementIncrement(Activity activity, String achievementId, int numSteps);

    void doLeaderboard(Activity activity);

    void doLeaderboardSubmitScore(Activity activity, String leaderboardId, int score);
}
