/*
 * Describes one app-status result whose type, maintenance or need-update, is fixed by the
 * constructor that builds it. A maintenance state carries a message, a url and an optional start
 * and end window. A need-update state carries version names and codes, a force flag and, later, a
 * payload set through setResultPayload. toJSONString picks its key set by the type.
 */
package io.lorrerel.common;

import org.json.JSONException;
import org.json.JSONObject;

/** A maintenance or need-update state of the app, as checkAppStatus reports it and showAppStatusPopup shows it. */
public class LorreRelAppStatus {
    static final String TYPE_MAINTENANCE = "maintenance";
    static final String TYPE_NEEDUPDATE = "needupdate";

    final String type;
    /**
     * startedAt and endedAt default to "" so the two-argument maintenance constructor still writes
     * string window values.
     */
    String message, url, startedAt = "", endedAt = "", currentAppVersion, updateAppVersion;
    int currentAppVersionCode, updateAppVersionCode;
    boolean isForce;
    private Object resultPayload;

    public LorreRelAppStatus(String message, String url) {
        this.type = TYPE_MAINTENANCE;
        this.message = message;
        this.url = url;
    }

    public LorreRelAppStatus(String message, String url, String startedAt, String endedAt) {
        // Reuses the two-argument constructor for the type, message and url, then adds the window.
        this(message, url);
        this.startedAt = startedAt;
        this.endedAt = endedAt;
    }

    /**
     * url stays null here until setUrl is called, and a null url leaves the "url" key out of the
     * JSON.
     */
    public LorreRelAppStatus(String message, String currentAppVersion, String updateAppVersion, int currentAppVersionCode, int updateAppVersionCode, boolean isForce) {
        this.type = TYPE_NEEDUPDATE;
        this.message = message;
        this.currentAppVersion = currentAppVersion;
        this.updateAppVersion = updateAppVersion;
        this.currentAppVersionCode = currentAppVersionCode;
        this.updateAppVersionCode = updateAppVersionCode;
        this.isForce = isForce;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getResultPayload() {
        return resultPayload;
    }

    public void setResultPayload(Object resultPayload) {
        this.resultPayload = resultPayload;
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("message", message);
            json.put("url", url);
            // Only need-update states write version fields and the payload, and the payload goes
            // in as String.valueOf text, so an Integer 5 becomes "5".
            if (TYPE_MAINTENANCE.equals(type)) {
                json.put("startedAt", startedAt);
                json.put("endedAt", endedAt);
            } else {
                json.put("currentAppVersion", currentAppVersion);
                json.put("updateAppVersion", updateAppVersion);
                json.put("currentAppVersionCode", currentAppVersionCode);
                json.put("updateAppVersionCode", updateAppVersionCode);
                json.put("isForce", isForce);
                if (resultPayload != null) json.put("resultPayload", String.valueOf(resultPayload));
            }
        } catch (JSONException e) {
            // Any keys put before the failure are still in the returned string.
            LorreRelLog.e("appstatus toJSONString fail!", e);
        }
        return json.toString();
    }
}
