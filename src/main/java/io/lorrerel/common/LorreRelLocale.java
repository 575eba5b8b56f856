/*
 * Keeps a chosen locale in the default SharedPreferences as "language" or "language-country". The
 * deprecated onAttach path reads that value, with a default if it is absent, writes it back, and
 * builds a Context whose configuration uses it. getServerLanguage is separate from the stored
 * value; it maps only the JVM default locale to the codes sent to the server.
 */
package io.lorrerel.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LorreRelLocale {
    private static final String TAG = "LorreRelLocale";
    /**
     * Joins language and country in the stored string, e.g. Locale("ko","KR") is stored as
     * "ko-KR".
     */
    public static final String DELIMETER = "-";
    private static final String SELECTED_LANGUAGE = "LorreRel.Locale.Helper.Selected.Language";

    @Deprecated
    public static Context onAttach(Context context) {
        Log.d(TAG, "onAttach");
        // The value read, or Locale.getDefault() when nothing is stored, is written back first;
        // getResource then reads the same key again, so the stored value wins over the default.
        setLocale(context, getPersistedData(context, Locale.getDefault()));
        return getResource(context);
    }

    @Deprecated
    public static Context onAttach(Context context, Locale defaultLocale) {
        Log.d(TAG, "onAttach - "+defaultLocale.getLanguage()+", "+defaultLocale.getCountry());
        setLocale(context, getPersistedData(context, defaultLocale));
        return getResource(context);
    }

    @Deprecated
    public static void setLocale(Context context, Locale locale) {
        Log.d(TAG, "setLocale - "+locale.getLanguage()+", "+locale.getCountry());
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // An empty country stores the language alone, e.g. Locale("ja") becomes "ja".
        persist(context, TextUtils.isEmpty(country) ? language : (language + DELIMETER + country));
    }

    @Deprecated
    public static Context getResource(Context context) {
        return updateResources(context, getPersistedData(context, Locale.getDefault()));
    }

    /**
     * 서버 요청 분기를 위해 사용할 언어 코드.
     * ko, en, ja, id, zh-Hans, zh-Hant 등
     */
    public static String getServerLanguage(Context context) {
        // Examples: ko_KR gives "ko", zh_CN and a bare zh give "zh-Hans", zh_TW gives "zh-Hant",
        // in_ID gives "id", and an empty language gives "en".
        String result = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(result)) {
            result = "en";
        } else if ("zh".toLowerCase(Locale.ENGLISH).equals(result.toLowerCase(Locale.ENGLISH))) {
            result = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(result)) {
                result = "zh-Hans";
            } else if ("CN".toLowerCase(Locale.ENGLISH).equals(result.toLowerCase(Locale.ENGLISH))) {
                result = "zh-Hans";
            } else {
                result = "zh-Hant";
            }
        } else if ("in".toLowerCase(Locale.ENGLISH).equals(result.toLowerCase(Locale.ENGLISH))) {
            result = "id";
        }
        return result;
    }

    /**
     * 저장소에 지정된 locale 을 반환받는다.
     *
     * @param defaultLocale 저장소에 값이 없엇을때, 내가 원하고자하는 default 값을 넣어줄 수 있다.
     */
    @Deprecated
    public static Locale getPersistedData(Context context, Locale defaultLocale) {
        Log.d(TAG, "getPersistedData default locale - "+defaultLocale.getLanguage()+", "+defaultLocale.getCountry());
        String language = defaultLocale.getLanguage();
        String country = defaultLocale.getCountry();
        // The default is turned into the same string form that persist writes, so it can serve as
        // the preferences fallback.
        String strLocale = TextUtils.isEmpty(country) ? language : (language + DELIMETER + country);

        strLocale = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, strLocale);
        Log.d(TAG, "getPersistedData stringlocale - "+strLocale);
        Locale myLocale = null;
        try {
            // "ko-KR" splits into two parts and "ko" into one; any other count, e.g. "zh-Hant-TW"
            // with three, leaves myLocale null and falls back to the JVM default.
            String[] stringLocale = strLocale.split(DELIMETER);
            if (stringLocale != null) {
                if (stringLocale.length == 2) {
                    myLocale = new Locale(stringLocale[0], stringLocale[1]);

                } else if (stringLocale.length == 1) {
                    myLocale = new Locale(stringLocale[0]);
                }
            }
            if (myLocale == null) {
                myLocale = Locale.getDefault();
            }
        } catch (Exception ex) {
            myLocale = Locale.getDefault();
        }

        Log.d(TAG, "getPersistedData result - " + myLocale.getLanguage() + ", " + myLocale.getCountry());
        return myLocale;
    }

    @Deprecated
    private static void persist(Context context, String lang) {
        Log.d(TAG, "persist - "+lang);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SELECTED_LANGUAGE, lang);
        editor.apply();
    }

    private static Context updateResources(Context context, Locale locale) {
        Log.d(TAG, "updateResources - "+locale.getLanguage()+", "+locale.getCountry());
        // Changes the default locale of the whole process, not only this context.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        // The given context is not changed; callers must use the returned context to see the new
        // locale.
        return context.createConfigurationContext(configuration);
    }

    private static Context updateResourcesLegacy(Context context, Locale locale) {
        Log.d(TAG, "updateResourcesLegacy - "+locale.getLanguage()+", "+locale.getCountry());

        // We have a valid locale, override the older one
        Locale.setDefault(locale);

        // fetch the resources from the context
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        // set locale for the new configuration
        configuration.locale = locale;

        configuration.setLayoutDirection(locale);
        // update the configuration with the updated settings and return the context
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
