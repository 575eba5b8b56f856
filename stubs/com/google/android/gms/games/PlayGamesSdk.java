/*
 * Stand-in for Play Games Services v2 (com.google.android.gms:play-services-games-v2, not served here): its start.
 * The clients of PlayGames refuse to work before it. Only the members the Play Games channel calls.
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
