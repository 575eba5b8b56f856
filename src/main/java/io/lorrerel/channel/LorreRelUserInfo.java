/*
 * Carries a user's profile and session data, such as ids, name, profile URL, token, email, player
 * and service ids, a message-permission flag and raw JSON data. The login dialog passes it to its
 * listener on success or conflict. String fields start as "" and the constructors overwrite them
 * only with non-empty values, so null or empty arguments leave "". toJSONString and toString both
 * write every field, with the raw data always present as a string.
 */
package io.lorrerel.channel;

import android.text.TextUtils;

import io.lorrerel.common.LorreRelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelUserInfo {

    private String memberid = "";
    private String userid = "";
    private String name = "";
    private String profileUrl = "";
    private String token = "";
    private String email = "";
    private String playerId = "";
    private String serviceId = "";
    /**
     * Left null until setKakaoRawData; readers go through the getter, which substitutes an empty
     * object.
     */
    private JSONObject kakaoRawData;
    /**
     * Boxed, so the eight-argument constructor can store null here even though the default is
     * true.
     */
    private Boolean isAllowedMessage = true;

    public LorreRelUserInfo() {
    }

    /**
     * Fields not given here, such as memberid, playerId and serviceId, keep their "" defaults.
     */
    public LorreRelUserInfo(String userid, String name, String profileUrl, String email, String token) {
        super();

        if (!TextUtils.isEmpty(userid))
            this.userid = userid;

        if (!TextUtils.isEmpty(name))
            this.name = name;

        if (!TextUtils.isEmpty(profileUrl))
            this.profileUrl = profileUrl;

        if (!TextUtils.isEmpty(email))
            this.email = email;

        if (!TextUtils.isEmpty(token))
            this.token = token;
    }

    public LorreRelUserInfo(String userid, String name, String profileUrl, String email, String token,String playerId,String serviceId,Boolean isAllowedMessage) {
        super();

        if (!TextUtils.isEmpty(userid))
            this.userid = userid;

        if (!TextUtils.isEmpty(name))
            this.name = name;

        if (!TextUtils.isEmpty(profileUrl))
            this.profileUrl = profileUrl;

        if (!TextUtils.isEmpty(email))
            this.email = email;

        if (!TextUtils.isEmpty(token))
            this.token = token;

        if (!TextUtils.isEmpty(playerId))
            this.playerId = playerId;

        if (!TextUtils.isEmpty(serviceId))
            this.serviceId = serviceId;

        // Copied without a check, unlike the strings, so a null argument makes isAllowedMessage()
        // return null.
        this.isAllowedMessage = isAllowedMessage;
    }

    public String getMemberid() {
        return memberid;
    }

    /**
     * No emptiness check here, so unlike the constructors this can store null or "".
     */
    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getUserId() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * Can return null when the eight-argument constructor received null.
     */
    public Boolean isAllowedMessage() {
        return isAllowedMessage;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns a new empty JSONObject when nothing was set, so callers can call toString without a
     * null check.
     */
    public JSONObject getKakaoRawData() {
        return kakaoRawData == null ? new JSONObject() : this.kakaoRawData;
    }

    public void setKakaoRawData(JSONObject kakaoRawData) {
        this.kakaoRawData = kakaoRawData;
    }

    /**
     * The raw data is stored as a JSON string rather than a nested object. If a put throws, the
     * error is logged and the keys added so far are still returned. A null isAllowedMessage leaves
     * its key out, since org.json put with null removes the key.
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();

        try {
            json.put("memberid", this.memberid);
            json.put("userid", this.userid);
            json.put("name", this.name);
            json.put("profileUrl", this.profileUrl);
            json.put("token", this.token);
            json.put("email", this.email);
            json.put("playerId", this.playerId);
            json.put("serviceId", this.serviceId);
            json.put("isAllowedMessage", this.isAllowedMessage);
            json.put("kakaorawdata", this.getKakaoRawData().toString());
        } catch (JSONException e) {
            LorreRelLog.e("userinfo toJSONString fail!", e);
        }

        return json.toString();
    }

    @Override
    public String toString() {
        return "userinfo{" +
                "memberid='" + memberid + '\'' +
                ", userid='" + userid + '\'' +
                ", name='" + name + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", token='" + token + '\'' +
                ", email='" + email + '\'' +
                ", playerId='" + playerId + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", isAllowedMessage='" + isAllowedMessage + '\'' +
                ", kakaorawdata='" + getKakaoRawData().toString() + '\'' +
                '}';
    }
}
