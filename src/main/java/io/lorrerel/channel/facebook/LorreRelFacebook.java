/*
 * Wraps the Facebook SDK so the channel layer can log in, fetch the signed-in user's profile, log
 * out and check login state. doInit initializes the SDK and registers a login callback on a new
 * CallbackManager; doLogin stores the caller's listener in mLoginListener and starts the
 * permission request. doActivityResult must forward the activity result to that CallbackManager
 * for the callback to fire. The callback reports only success, cancel or failure, and profile data
 * comes separately from doLocalUser, which queries the Graph me endpoint with the current access
 * token.
 */
package io.lorrerel.channel.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.lorrerel.channel.LorreRelChannelInterface;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;
import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class LorreRelFacebook implements LorreRelChannelInterface {

    /**
     * Written by doLogin and read by the callback registered in doInit; each new login replaces
     * it, so only the most recent caller is notified.
     */
    private LorreRelChannelListener mLoginListener;

    /**
     * Created in doInit and null until then; doActivityResult forwards to whichever manager is
     * current.
     */
    private CallbackManager callbackManager;

    public LorreRelFacebook() {
        // The constructor only logs the plugin's version resource; without an application context
        // it returns early and logs an error instead.
        if(LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        String version = LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_channelfacebook_version);
        Log.i("version", "LorreRelFacebook : "+version);
    }


    @Override
    public void doInit(Activity activity) {
        LorreRelLog.d("doInit");
        // The SDK reads its app id and client token from the manifest meta-data.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if(mLoginListener != null) {
                    // Success carries an empty string; the token and profile are read afterwards
                    // through AccessToken and doLocalUser.
                    mLoginListener.onSuccess("");
                }
            }
            @Override
            public void onCancel() {
                if(mLoginListener != null) {
                    mLoginListener.onCancel();
                }
            }
            @Override
            public void onError(FacebookException exception) {
                if(mLoginListener != null) {
                    // SDK errors are reported as 2003 with the SDK's own message.
                    mLoginListener.onFailure(new LorreRelError(2003,exception.getMessage()));
                }
            }
        });
    }

    @Override
    public void doLogin(Activity activity, int requestCode, LorreRelChannelListener listener)  {
        LorreRelLog.d("doLogin - "+requestCode);

        // Without an application context the listener hears a not-initialized error and no login
        // starts; listener must be non-null here.
        if(LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }

        mLoginListener = listener;

        // Permissions come from a comma-separated string resource, e.g. "a,b" becomes [a, b].
        // Pieces are not trimmed, so a space after a comma stays in the permission name.
        String permissionsStr = LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.facebook_app_permissions);
        String[] permissions= permissionsStr.split(",");

        // The outcome arrives through doActivityResult and the callback registered in doInit, not
        // from this call.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
    }


    @Override
    public void doLocalUser(Activity activity, final LorreRelListener<LorreRelUserInfo> listener)  {
        LorreRelLog.d("doLocalUser");
        Log.d("LorreRelFacebook","localuser");

        // Uses whatever access token the SDK currently holds; the callback runs later, after
        // executeAsync below.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted( final JSONObject object, GraphResponse response) {

                if (response != null) {
                    try {

                        if(response.getError() == null) {

                            if (object != null) {
                                try {

                                    String id = object.optString("id");
                                    String name = object.optString("name");
                                    String email = object.optString("email");
                                    // optJSONObject returns null when a level is missing; the next
                                    // call then throws and the inner catch reports 2007.
                                    String strProfileUrl = object.optJSONObject("picture").optJSONObject("data").optString("url");
                                    String strToken = "";
                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        strToken = AccessToken.getCurrentAccessToken().getToken();
                                    }

                                    // Records the provider as the lowercase enum name, using
                                    // Locale.ENGLISH so the casing does not depend on the device
                                    // locale, along with the Graph id.
                                    LorreRel.getInstance().setSocialProvider(LorreRelChannelType.FACEBOOK.name().toLowerCase(Locale.ENGLISH));
                                    LorreRel.getInstance().setSocialId(id);

                                    if(listener != null) {
                                        listener.onSuccess(
                                                new LorreRelUserInfo(
                                                        id, name, strProfileUrl, email, strToken
                                                )
                                        );
                                    }

                                } catch (Exception e) {
                                    LorreRelLog.e(response.toString());

                                    if(listener != null) {
                                        // response carries no error here, so report the parsing failure itself
                                        listener.onFailure(new LorreRelError(2007, e.getMessage()));
                                    }
                                }
                            }
                        } else {
                            LorreRelLog.e(response.toString());

                            if(listener != null) {
                                // Graph errors are reported as 2007 with the SDK's error message.
                                listener.onFailure(new LorreRelError(2007, response.getError().getErrorMessage()));
                            }
                        }



                    } catch(Exception e) {
                        // Anything thrown outside the inner catch, including from a listener, is
                        // only logged.
                        LorreRelLog.e("doLocalUser error",e);
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // Requests the large picture so that picture.data.url exists for the profile URL, plus
        // name, id and email.
        parameters.putString("fields", "picture.type(large),name,id,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void doLogout(Activity activity, LorreRelListener<String> listener)  {
        LorreRelLog.d("doLogout");

        // Clears the SDK's login state before reporting success; no server call is made.
        LoginManager.getInstance().logOut();

        if(listener != null) {
            listener.onSuccess("");
        }
    }

    @Override
    public void doUnregister(Activity activity, LorreRelListener<String> listener)  {
        LorreRelLog.d("doUnregister");
        if(listener != null) {
            listener.onSuccess("");
        }
    }

    @Override
    public boolean doValidLogin(Activity activity)   {
        LorreRelLog.d("doValidLogin");

        // Only a current access token that has not expired counts as valid.
        if(AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            return false;
        }

        return true;
    }

    @Override
    public boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LorreRelLog.d("doActivityResult - "+requestCode+", "+resultCode);

        // callbackManager is null until doInit runs, so doInit must come first. Every result is
        // forwarded and true is returned whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        return true;
    }
}
