/*
 * Holds a user's terms-agreement choices and turns them to and from a JSON string. The String
 * constructor reads each key leniently with defaults, and toJSONString writes all six keys back.
 */
package io.lorrerel.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a terms agreement: "agree" (terms and privacy), "agreePush", "agreeNight", "status" (the consent
 * status), "emailVerified" (the guardian's verified e-mail) and "checkedList" (the ids of the checked items).
 */
public class LorreRelAgreeInfo {
    public static final int STATUS_AGREED = 1;
    public static final int STATUS_GUARDIAN_AGREED = 2;

    boolean agree;
    boolean agreePush;
    boolean agreeNight;
    int status;
    String emailVerified;
    List<String> checkedList = new ArrayList<>();

    /**
     * Leaves the defaults: flags false, status 0, emailVerified null and an empty list, so
     * toJSONString drops the emailVerified key, since org.json removes a key put with null.
     */
    LorreRelAgreeInfo() {
    }

    public LorreRelAgreeInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        agree = object.optBoolean("agree");
        agreePush = object.optBoolean("agreePush");
        agreeNight = object.optBoolean("agreeNight");
        // Without a status key the value comes from agree: {"agree":true} gives STATUS_AGREED (1),
        // while {"agree":false} or no agree key gives 0.
        status = object.optInt("status", agree ? STATUS_AGREED : 0);
        emailVerified = object.optString("emailVerified", "");
        JSONArray list = object.optJSONArray("checkedList");
        // An absent or non-array checkedList leaves the list empty, and an element getString
        // cannot read makes the constructor throw JSONException.
        for (int i = 0; list != null && i < list.length(); i++) {
            checkedList.add(list.getString(i));
        }
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("agree", agree);
            json.put("agreePush", agreePush);
            json.put("agreeNight", agreeNight);
            json.put("status", status);
            json.put("emailVerified", emailVerified);
            json.put("checkedList", new JSONArray(checkedList));
        } catch (JSONException e) {
            LorreRelLog.e("agreeInfo toJSONString fail!", e);
        }
        return json.toString();
    }
}
