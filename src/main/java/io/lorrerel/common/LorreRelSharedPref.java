/*
 * Wraps Android SharedPreferences for string, boolean and long values in named private files.
 * Every method opens the file through prefs and, when the context is null, does nothing or returns
 * the caller's default. Writes use apply, so they reach disk asynchronously, while later reads in
 * this process already see them.
 */
package io.lorrerel.common;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept on the device, in named SharedPreferences files. */
public class LorreRelSharedPref {
    private static SharedPreferences prefs(Context context, String file) {
        // A null context gives null, so get(null, file, key, "x") returns "x" and every set or
        // remove is skipped.
        return context == null ? null : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void set(Context context, String file, String key, String value) {
        SharedPreferences pref = prefs(context, file);
        if (pref != null) pref.edit().putString(key, value).apply();
    }

    public static void set(Context context, String file, String key, boolean value) {
        SharedPreferences pref = prefs(context, file);
        if (pref != null) pref.edit().putBoolean(key, value).apply();
    }

    public static void set(Context context, String file, String key, long value) {
        SharedPreferences pref = prefs(context, file);
        if (pref != null) pref.edit().putLong(key, value).apply();
    }

    public static String get(Context context, String file, String key, String defValue) {
        SharedPreferences pref = prefs(context, file);
        // A key stored with another type makes getString throw ClassCastException, so each key
        // must keep one type across set and get.
        return pref == null ? defValue : pref.getString(key, defValue);
    }

    public static boolean get(Context context, String file, String key, boolean defValue) {
        SharedPreferences pref = prefs(context, file);
        return pref == null ? defValue : pref.getBoolean(key, defValue);
    }

    public static long get(Context context, String file, String key, long defValue) {
        SharedPreferences pref = prefs(context, file);
        return pref == null ? defValue : pref.getLong(key, defValue);
    }

    public static void remove(Context context, String file, String key) {
        SharedPreferences pref = prefs(context, file);
        // The removal also goes through apply, so it is queued rather than written at once.
        if (pref != null) pref.edit().remove(key).apply();
    }
}
