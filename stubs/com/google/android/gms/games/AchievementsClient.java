/* Stand-in for Play Games Services v2 (not served here): the signed-in player's achievements. See PlayGames. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps achievements per player id in PlayGames' static maps. Unlock and increment do nothing
 * while nobody is signed in, and increment adds steps with no cap and never unlocks.
 */
public class AchievementsClient {
    public void unlock(String id) {
        if (PlayGames.player != null) achievement(id)[0] = Achievement.STATE_UNLOCKED;
    }

    public void increment(String id, int numSteps) {
        if (PlayGames.player != null) achievement(id)[1] += numSteps;
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> list = new ArrayList<>();
        if (PlayGames.player != null) {
            for (Map.Entry<String, int[]> entry : mine().entrySet()) list.add(new Achievement(entry.getKey(), entry.getValue()[0], entry.getValue()[1]));
        }
        return PlayGames.forPlayer(new AnnotatedData<>(new AchievementBuffer(list)));
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.forPlayer(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    private static Map<String, int[]> mine() {
        return PlayGames.achievements.computeIfAbsent(PlayGames.player.getPlayerId(), player -> new LinkedHashMap<>());
    }

    /** {state, current steps}, revealed with no steps at first use. */
    private static int[] achievement(String id) {
        return mine().computeIfAbsent(id, key -> new int[] {Achievement.STATE_REVEALED, 0});
    }
}
