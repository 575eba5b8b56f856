package io.lorrerel.common;

import timber.log.Timber;

/**
 * SDK logger. Each method calls Timber directly, so LorreRelInternalTree's fixed stack depth names the caller.
 */
public class LorreRelLog {
    static {
        // Runs once, on first use of the class; it plants the SDK tree only if the app has planted
        // none.
        if (Timber.treeCount() == 0) Timber.plant(new LorreRelInternalTree());
    }

    public static void v(String msg) { Timber.v(msg); }

    public static void d(String msg) { Timber.d(msg); }

    public static void i(String msg) { Timber.i(msg); }

    public static void w(String msg) { Timber.w(msg); }

    public static void e(String msg) { Timber.e(msg); }

    /**
     * Timber takes the throwable first.
     */
    public static void e(String msg, Throwable t) { Timber.e(t, msg); }
}
