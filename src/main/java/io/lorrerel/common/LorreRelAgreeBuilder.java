package io.lorrerel.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of the agree dialog, as a JSON object. Keys (all optional): "showPush", "showNightPush" (the optional push
 * rows, shown by default), "showAge" (the age step, and for players under age the guardian e-mail step; off by default),
 * "showToastPushStatus", and texts that replace the default strings: "title", "all", "terms", "privacy", "push",
 * "nightPush", "start".
 */
public class LorreRelAgreeBuilder {
    private final JSONObject options;

    public LorreRelAgreeBuilder() {
        options = new JSONObject();
    }

    /**
     * Throws JSONException when the text is not valid JSON; the keys are those listed on the
     * class.
     */
    public LorreRelAgreeBuilder(String json) throws JSONException {
        options = new JSONObject(json);
    }

    public void setShowToastPushStatus(boolean show) {
        try {
            // On failure the error is only logged, and the setting keeps its previous value.
            options.put("showToastPushStatus", show);
        } catch (JSONException e) {
            LorreRelLog.e("setShowToastPushStatus fail", e);
        }
    }

    boolean isShowToastPushStatus() {
        return options.optBoolean("showToastPushStatus", false);
    }

    boolean isShowPush() {
        return options.optBoolean("showPush", true);
    }

    boolean isShowNightPush() {
        return options.optBoolean("showNightPush", true);
    }

    boolean isShowAge() {
        return options.optBoolean("showAge", false);
    }

    /** The text given under this key, else the default string. */
    String getText(String key, int defaultResId) {
        // An empty string counts as not given. A key set to "" shows the default string, so the
        // default text cannot be blanked out.
        String text = options.optString(key, "");
        return text.isEmpty() ? LorreRelUtils.getStringByRes(defaultResId) : text;
    }
}
