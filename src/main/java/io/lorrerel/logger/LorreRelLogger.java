package io.lorrerel.logger;

import android.app.Application;
import android.util.Log;

import io.lorrerel.common.LorreRelSendLog;

/**
 * The game's logger: each entry goes to the Android log and, once init has run, through the send-log route to the
 * platform server with the user id set by the game.
 */
public class LorreRelLogger {
    private static Application application;
    /**
     * Entries sent before setUserId carry this initial value.
     */
    private static String userId = "";

    public static void init(Application app) {
        // Here the Application is only tested for null, as the sign that init has run.
        application = app;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
        send("d", tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
        send("i", tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
        send("w", tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
        send("e", tag, message);
    }

    private static void send(String level, String tag, String message) {
        // Before init every entry stays in the Android log, and each one skipped logs its own
        // warning.
        if (application == null) {
            Log.w("LorreRelLogger", "not initialized, the entry stays local");
            return;
        }
        LorreRelSendLog.send(level, tag, message, userId);
    }
}
