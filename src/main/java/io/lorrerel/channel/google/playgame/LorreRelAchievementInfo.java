/*
 * Collects achievements into a JSON array that toJSONString serializes. add is package-private, so
 * only code in this package fills it.
 */
package io.lorrerel.channel.google.playgame;

import com.google.android.gms.games.achievement.Achievement;

import io.lorrerel.common.LorreRelLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in player's achievements as loadAchievements reports them. toJSONString lists them:
 * [{"id", "unlocked", "currentSteps"}, ...].
 */
public class LorreRelAchievementInfo {

    private final JSONArray achievements = new JSONArray();

    /**
     * Entries keep the order in which they are added, and an entry that fails to build is logged
     * and skipped. unlocked is true only for STATE_UNLOCKED, so revealed and hidden achievements
     * both give false.
     */
    void add(Achievement achievement) {
        try {
            achievements.put(new JSONObject().put("id", achievement.getAchievementId())
                    .put("unlocked", achievement.getState() == Achievement.STATE_UNLOCKED)
                    .put("currentSteps", achievement.getCurrentSteps()));
        } catch (JSONException e) {
            LorreRelLog.e("achievementinfo add fail!", e);
        }
    }

    public String toJSONString() {
        return achievements.toString();
    }
}
