/*
 * Signs a user in with a username and password against a server whose domain is kept in shared
 * preferences, then fetches that user's profile with the returned token. doLogin checks
 * connectivity and the credentials from LorreRelChannel, then onPostExecute posts them to
 * /v1/login/local, and a good reply stores the token in latestToken. doLocalUser later passes that
 * token to onPostExecuteMe, which posts to /v1/login/me and turns the reply into a
 * LorreRelUserInfo. Logout and unregister only report success, and doValidLogin checks values held
 * in shared preferences rather than latestToken.
 */
package io.lorrerel.channel.email;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelPlugInRestfulRequest;
import io.lorrerel.common.LorreRelSharedPref;
import io.lorrerel.common.LorreRelUtils;

import org.json.JSONObject;

public class LorreRelEmail implements LorreRelChannelInterface {

    String username = "";
    String password = "";
    /**
     * Shared between the login and profile calls; it lives only as long as this instance, so a new
     * instance starts with no token.
     */
    String latestToken = "";

    LorreRelChannelListener loginListener;

    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit - ");
    }

    @Override
    public void doLogin(Activity activity, int requestCode, LorreRelChannelListener listener) {
        LorreRelLog.d("doLogin - ");

        // Credentials are read from the LorreRelChannel singleton, so they must be set there
        // before doLogin is called.
        String username = LorreRelChannel.getInstance().getUsername();
        String password = LorreRelChannel.getInstance().getPassword();

        // Checks run in order: network, then username, then password. The first that fails is
        // reported and no request is made. listener is called here without a null check, so it
        // must not be null.
        if(!LorreRelUtils.isConnectivity(LorreRel.getInstance().getApplicationContext())) {
            listener.onFailure(
                    new LorreRelError(LorreRelError.CODE_NETWORK_ERROR,
                            LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_check_network)
                    )
            );
            return;
        }

        if(TextUtils.isEmpty(username)) {
            listener.onFailure(new LorreRelError(LorreRelError.CODE_MEMBERID_IS_EMPTY, "username is empty."));
            return;
        }

        if(TextUtils.isEmpty(password)) {
            listener.onFailure(new LorreRelError(LorreRelError.CODE_MEMBERPASS_IS_EMPTY, "password is empty."));
            return;
        }

        // Hands off to the network call; the result reaches listener later through the request
        // callback.
        onPostExecute(username, password, listener);
    }

    /**
     * Posts the credentials to /v1/login/local. If no domain is stored, nothing is sent and the
     * listener hears a 2003 failure.
     */
    protected void onPostExecute(final String username, final String password, final LorreRelListener<String> listener) {

        // 도메인 주소 있는지 확인함. -> /v1/login/local 호출해서 에러 발생하면 로그인 실패
        String domain = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotdevice", "key_domain", "");
        if(!TextUtils.isEmpty(domain)){
            org.json.JSONObject param = new org.json.JSONObject();
            // A put failure is only logged; the request is still sent with whatever fields were
            // added before it.
            try {
                param.put("username", username);
                param.put("password",password);
                param.put("projectId", LorreRel.getInstance().getProjectId());
                param.put("storeId","pc");
            } catch (Exception e) {
                LorreRelLog.e(e.getMessage());
            }

            // A new request is built for each call from the stored domain and the project id.
            LorreRelPlugInRestfulRequest request = new LorreRelPlugInRestfulRequest(domain, LorreRel.getInstance().getProjectId(), false);
            request.post("/v1/login/local", param.toString(), new LorreRelListener<String>() {
                @Override
                public void onFailure(LorreRelError error) {
                    if(listener != null) {
                        // Transport failures are rewrapped as 2003 with the original code and
                        // message folded into the text, e.g. code 500 with message timeout becomes
                        // errorCode : 500, errorDesc : timeout.
                        listener.onFailure(new LorreRelError(2003, "errorCode : "+error.getCode()+", errorDesc : "+error.getMessage()));
                    }
                }

                @Override
                public void onSuccess(String response) {
                    LorreRelLog.d("success -"+response);
                    try {
                        // The body must be a JSON object; any other text throws here and is
                        // reported as a parsing error in the catch.
                        org.json.JSONObject result = new org.json.JSONObject(response);

                        // A missing "token" key throws and lands in the catch, which reports 4003,
                        // as does an empty token.
                        if(!result.getString("token").isEmpty()) {
                            if(listener != null) {
                                // The token is kept only when a listener exists. doLocalUser later
                                // reads it back from latestToken.
                                latestToken = result.getString("token");
                                listener.onSuccess(result.getString("token"));
                            }
                        } else if(listener != null) {
                            listener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, "token is empty."));
                        }
                    } catch (Exception e) {
                        LorreRelLog.e("parsing error",e);
                        if(listener != null) {
                            listener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, e.getMessage()));
                        }
                    }
                }
            });
        } else if(listener != null) {
            listener.onFailure(new LorreRelError(2003, "domain is empty."));
        }

    }

    /**
     * Posts the token to /v1/login/me and builds the user info from the reply. An empty token (no
     * login yet) fails with 2000, no stored domain with 2003.
     */
    protected void onPostExecuteMe(final String token, final LorreRelListener<LorreRelUserInfo> listener) {

        // token.isEmpty() throws on null, so callers pass an empty string rather than null;
        // doLocalUser passes latestToken, which starts as an empty string.
        if(token.isEmpty()) {
            LorreRelLog.e("token is not found");
            if(listener != null) {
                listener.onFailure(new LorreRelError(2000, "not logined. Did you call login api?"));
            }
            return;
        }

        String domain = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotdevice", "key_domain", "");
        if(!TextUtils.isEmpty(domain)){
            org.json.JSONObject param = new org.json.JSONObject();
            try {
                param.put("token", token);
                param.put("projectId",LorreRel.getInstance().getProjectId());
                param.put("storeId","pc");
            } catch (Exception e) {
                LorreRelLog.e(e.getMessage());
            }

            // Same domain, project id and request setup as the login call, so both calls go to the
            // same server.
            LorreRelPlugInRestfulRequest request = new LorreRelPlugInRestfulRequest(domain, LorreRel.getInstance().getProjectId(), false);
            request.post("/v1/login/me",param.toString(), new LorreRelListener<String>() {
                @Override
                public void onFailure(LorreRelError error) {
                    if(listener != null) {
                        // Failures are rewrapped as 2003 in the same text format as the login
                        // call.
                        listener.onFailure(new LorreRelError(2003, "errorCode : "+error.getCode()+", errorDesc : "+error.getMessage()));
                    }
                }

                @Override
                public void onSuccess(String response) {
                    LorreRelLog.d("success -"+response);
                    try {
                        org.json.JSONObject result = new org.json.JSONObject(response);

                        // An empty "id" reports 4003. If "id", "nickname" or "providerId" is
                        // missing, getString throws and the catch reports 4003 too.
                        if(!result.getString("id").isEmpty()) {
                            // profile is optional: when the key is absent optString yields an
                            // empty string, so the user info gets an empty profile instead of a
                            // parsing error.
                            String profile = (!TextUtils.isEmpty(result.optString("profile")) ? result.getString("profile") : "");

                            if(listener != null) {
                                // The token passed in is attached to the user info, so the caller
                                // receives it together with the profile fields.
                                listener.onSuccess(new LorreRelUserInfo(result.getString("id"), result.getString("nickname"), profile, result.getString("providerId"), token));
                            }
                        } else if(listener != null) {
                            listener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, "id is empty."));
                        }
                    } catch (Exception e) {
                        if(listener != null) {
                            listener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, e.getMessage()));
                        }
                    }
                }
            });
        } else if(listener != null) {
            listener.onFailure(new LorreRelError(2003, "domain is empty."));
        }

    }

    @Override
    public void doLocalUser(Activity activity, LorreRelListener<LorreRelUserInfo> listener) {
        LorreRelLog.d("doLocalUser");

        // A missing activity or listener is only logged; no callback is made and no request is
        // sent.
        if(activity == null || listener == null) {
            LorreRelLog.w("required activity and listener");
        } else {
            // This uses the token from the last successful doLogin in this instance. Before any
            // login it is "", so onPostExecuteMe reports 2000.
            onPostExecuteMe(latestToken, listener);
        }
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener<String> listener) {
        LorreRelLog.d("doLogout");
        if(listener != null) {
            // No server call is made; success is reported at once with an empty string.
            listener.onSuccess("");
        }
    }

    @Override
    public void doUnregister(Activity activity, LorreRelListener<String> listener) {
        LorreRelLog.d("doUnregister");
        if(listener != null) {
            // Like logout, nothing is sent to the server; success is reported with an empty
            // string.
            listener.onSuccess("");
        }
    }

    @Override
    public boolean doValidLogin(Activity activity) {
        LorreRelLog.d("doValidLogin");

        // Validity depends only on both stored values being non-empty; nothing is checked against
        // the server.
        String id = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", "key_emaillogin_id", "");
        String token = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", "key_emaillogin_token", "");

        if(id.isEmpty() || token.isEmpty()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // doLogin starts no other activity, so no result is handled here and false is returned.
        LorreRelLog.e("onActivityResult - "+"requestCode : "+requestCode+", resultCode : "+resultCode);
        return false;
    }
}
