/*
 * Static helpers: resource string and id lookups, a network check, a UI-thread warning, a
 * class-presence probe and the server id of a linking.
 */
package io.lorrerel.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class LorreRelUtils {
    public static String getStringByRes(Context context, int resId) {
        try {
            // Any failure, an unknown id included, is logged and returned as an empty string
            // instead of thrown.
            return context.getString(resId);
        } catch (Exception e) {
            LorreRelLog.e("getStringByRes fail - " + resId, e);
            return "";
        }
    }

    public static String getStringByRes(int resId) {
        return getStringByRes(LorreRel.getInstance().getApplicationContext(), resId);
    }

    public static int getResourceId(Context context, String name, String defType, String defPackage) {
        // The "@type/" prefix is dropped first, so "@string/title" with defType "string" looks up
        // "title"; getIdentifier gives 0 when nothing matches.
        return context.getResources().getIdentifier(name.replace("@" + defType + "/", ""), defType, defPackage);
    }

    public static boolean isConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }

    public static void runningOnUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) LorreRelLog.w("not running on the UI thread!");
    }

    public static boolean hasClass(String className) {
        try {
            // initialize=false keeps static initializers from running; Throwable is caught so that
            // linkage errors also count as absent.
            Class.forName(className, false, LorreRelUtils.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The Relay global id ("Linking:<id>", base64) that the server takes for a linking's id. */
    public static String getGraphQLId(String id) {
        // NO_WRAP keeps line breaks out; id "42" encodes the 10 bytes of "Linking:42" into 16
        // characters.
        return Base64.encodeToString(("Linking:" + id).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
