package io.lorrerel.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's data of one purchase (unique, server and player ids, etc, and the voided id it repays). build() gives
 * the string kept with the purchase (developer payload or saved entry); the String constructor reads it back and
 * leaves every field empty when it is missing or unreadable.
 */
public class LorreRelPurchaseExtraBuilder {
    /**
     * These fields are never null: the constructors map null to "", and optString gives "" for a
     * missing key.
     */
    private String uniqueId = "", serverId = "", playerId = "", etc = "", voidedId = "";

    public LorreRelPurchaseExtraBuilder(String uniqueId, String serverId, String playerId, String etc) {
        this.uniqueId = uniqueId == null ? "" : uniqueId;
        this.serverId = serverId == null ? "" : serverId;
        this.playerId = playerId == null ? "" : playerId;
        this.etc = etc == null ? "" : etc;
    }

    public LorreRelPurchaseExtraBuilder(String built) {
        try {
            JSONObject json = new JSONObject(built);
            uniqueId = json.optString("uniqueId");
            serverId = json.optString("serverId");
            playerId = json.optString("playerId");
            etc = json.optString("etc");
            voidedId = json.optString("voidedId");
        } catch (Exception e) {
            LorreRelLog.w("purchase extra is empty or unreadable - " + built);
        }
    }

    public LorreRelPurchaseExtraBuilder setVoidedId(String voidedId) {
        this.voidedId = voidedId == null ? "" : voidedId;
        return this;
    }

    public String build() {
        return toJSONString();
    }

    /** The given store fields with this purchase's fields added. */
    public JSONObject appendData(JSONObject data) {
        // data is changed in place and also returned. Keys it already has with these names are
        // overwritten.
        try {
            data.put("uniqueId", uniqueId).put("serverId", serverId).put("playerId", playerId).put("etc", etc);
            // Written only when set, so a purchase repaying nothing has no voidedId key; reading
            // it back gives "".
            if (!voidedId.isEmpty()) data.put("voidedId", voidedId);
        } catch (JSONException e) {
            LorreRelLog.e("purchase extra appendData fail!", e);
        }
        return data;
    }

    public String toJSONString() {
        return appendData(new JSONObject()).toString();
    }

    public String getUniqueId() { return uniqueId; }

    public String getServerId() { return serverId; }

    public String getPlayerId() { return playerId; }

    public String getEtc() { return etc; }

    public String getVoidedId() { return voidedId; }
}
