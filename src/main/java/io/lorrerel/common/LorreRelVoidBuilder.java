package io.lorrerel.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The texts of the voided-purchase dialog a game sets: "title", "desc", "list_title", "footer_cs"; each one left
 * out keeps the voided_purchase_* string.
 */
public class LorreRelVoidBuilder {
    private final JSONObject texts;

    public LorreRelVoidBuilder() {
        texts = new JSONObject();
    }

    /**
     * Throws JSONException unless json is a JSON object.
     */
    public LorreRelVoidBuilder(String json) throws JSONException {
        texts = new JSONObject(json);
    }

    String getText(String key, int defaultResId) {
        // optString gives "" for a missing key, so a missing text and an empty one both fall back
        // to the resource string.
        String text = texts.optString(key);
        return text.isEmpty() ? LorreRelUtils.getStringByRes(defaultResId) : text;
    }
}
