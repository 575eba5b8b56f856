package io.lorrerel.common;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends log lines and character records to the platform server (the send-log route). */
public class LorreRelSendLog {
    /** A diagnostic line of the SDK, filed under the member logged in. */
    public static void custom(String tag, String message) {
        send("custom", tag, message, LorreRel.getInstance().getMemberId());
    }

    /** One log entry to the server with the user id it belongs to; before setup only the local log has it. */
    public static void send(String level, String tag, String message, String userId) {
        // Logged before the setup check, so the local log has the line even when nothing is sent.
        LorreRelLog.d("sendLog - " + level + ", " + tag + ", " + message);
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }
        try {
            // org.json drops a key whose value is null, so a null userId is simply left out.
            JSONObject body = new JSONObject().put("level", level).put("tag", tag).put("message", message).put("userId", userId);
            LorreRel.getInstance().postLog("/v1/log", body);
        } catch (JSONException e) {
            LorreRelLog.e("sendLog fail", e);
        }
    }

    /** Sends the character's record; false when the SDK is not set up or the record lacks a key the server needs. */
    public static boolean characterInfo(LorreRelSendLogCharacter character) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return false;
        }
        try {
            // Every required key is checked before anything is sent; a missing key reads as "" and
            // fails the check.
            for (String key : LorreRelSendLogCharacter.REQUIRED_KEYS) {
                if (TextUtils.isEmpty(character.optString(key))) {
                    LorreRelLog.w("characterInfo - " + key + " is empty");
                    return false;
                }
            }
            // Copied through toString, so adding userId leaves the caller's object unchanged. It
            // replaces any userId the character already had.
            JSONObject body = new JSONObject(character.toString()).put("userId", LorreRel.getInstance().getMemberId());
            LorreRel.getInstance().postLog("/v1/log/character", body);
            return true;
        } catch (JSONException e) {
            LorreRelLog.e("characterInfo fail", e);
            return false;
        }
    }
}
