/*
 * Keeps one shared map from provider type to a registered provider handler and drives the SDK's
 * account flows through it: an agreement step, a provider sign-in, a server login or linking call
 * on LorreRel, then an app-status check before the caller's listener is answered. Most public
 * entry points first require LorreRel's application context, then queue their work through
 * executeRequest and repeat the network and readiness checks inside the queued runnable. The last
 * login type is stored in shared preferences under "name_gamepotcommon"/"key_lastlogintype", and
 * it steers logout, member deletion, link removal, the agreement step and the Google Play game
 * features. addChannel must run for a type before any flow uses that type, or checkChannel throws.
 * The achievement and leaderboard methods cast the GOOGLEPLAY handler to
 * LorreRelChannelGPGInterface and are gated by the enableGPG flag or by a GOOGLEPLAY last login.
 */
package io.lorrerel.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelAgreeBuilder;
import io.lorrerel.common.LorreRelAgreeInfo;
import io.lorrerel.common.LorreRelAppStatus;
import io.lorrerel.common.LorreRelAppStatusResultListener;
import io.lorrerel.common.LorreRelCommonListener;
import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelListener;
import io.lorrerel.common.LorreRelLog;
import io.lorrerel.common.LorreRelSendLog;
import io.lorrerel.common.LorreRelSharedPref;
import io.lorrerel.common.LorreRelUtils;
import io.lorrerel.common.LinkingsQuery;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that routes login, linking, logout and Google Play game features to the provider
 * channel registered for each LorreRelChannelType.
 */
public class LorreRelChannel {

    /**
     * Both start as empty strings, so the getters return a non-null value until setLogin stores
     * something else.
     */
    private String 		mUsername = "", mPassword = "";

    /**
     * Stores both values exactly as given, null included, with no check or trimming.
     */
    public void setLogin(String username, String password) {
        mUsername = username;
        mPassword = password;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * Per-provider request codes are this value plus the enum ordinal, so reordering
     * LorreRelChannelType changes every code a channel will see.
     */
    public static final int REQUESTCODE_BASE = 39720;

    /**
     * When true, each successful login in LoginCompleteListener also attempts a Google Play
     * sign-in, and checkGPGFeatures opens the game features even when the last login was another
     * provider. Set by enableGPG and reset to false by onDestroy.
     */
    private boolean enableGPG = false;

    /**
     * Provider handlers keyed by type. addChannel fills it, onDestroy empties it, and every
     * provider call reads it; a type that is absent here makes checkChannel throw.
     */
    private HashMap<LorreRelChannelType, LorreRelChannelInterface> mChannels;

    /**
     * Built when the class is first used, even before the SDK context is set.
     */
    private static final LorreRelChannel ourInstance = new LorreRelChannel();

    /**
     * Returns the instance built at class load, so every caller shares the same map and GPG flag.
     */
    public static LorreRelChannel getInstance() {
        return ourInstance;
    }

    /**
     * The map is created before the null context check, so an uninitialised SDK leaves it empty,
     * ready for addChannel once the SDK is set up.
     */
    private LorreRelChannel() {
        mChannels = new HashMap<>();
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }
        // Reads the version text from the channel module's string resources through the
        // application context, which the check above has shown to be non-null.
        Log.i("version", "LorreRelChannel : " + LorreRel.getInstance().getApplicationContext().getResources().getString(R.string.lorrerel_channelbase_version));
    }

    /**
     * Guard placed before each direct call on a handler. It turns a missing registration into an
     * IllegalStateException that names the type, instead of a NullPointerException on the map
     * lookup.
     */
    private void checkChannel(LorreRelChannelType type) {
        if (mChannels.get(type) == null) {
            throw new IllegalStateException("Please check if you have set the '" + type.name() + "' channel before using it. Did you import or set '" + type.name() + "' information in gradle.build file?");
        }
    }

    /**
     * Registers at most one handler per type, and the first one wins: a later call with the same
     * type skips both doInit and put, so the second handler is neither initialised nor stored.
     * doInit runs before put, so if it throws, the type stays unregistered. The count is logged on
     * both paths.
     */
    public void addChannel(Activity activity, LorreRelChannelType type, LorreRelChannelInterface channel) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }
        if (!mChannels.containsKey(type)) {
            LorreRelLog.v("addChannel - " + type.name());
            channel.doInit(activity);
            mChannels.put(type, channel);
        }
        LorreRelLog.d("channel count - " + mChannels.size());
    }

    /**
     * Asks the handler whether the provider already holds a valid session. socialLogin and the
     * achievement and leaderboard screens use the answer to skip the provider's sign-in UI.
     */
    private boolean isValidLogin(Activity activity, LorreRelChannelType type) {
        checkChannel(type);
        return mChannels.get(type).doValidLogin(activity);
    }

    /**
     * Starts the provider's own sign-in with the given request code. Handlers can receive the
     * matching activity result through onActivityResult below.
     */
    private void doLogin(Activity activity, LorreRelChannelType type, int requestCode, final LorreRelChannelListener<String> listener) {
        checkChannel(type);
        mChannels.get(type).doLogin(activity, requestCode, listener);
    }

    /**
     * Fetches the provider's user data after sign-in. socialLogin treats error code 2007 from here
     * as a reason to log out of both provider and server.
     */
    private void localuser(final Activity activity, final LorreRelChannelType type, final LorreRelListener<LorreRelUserInfo> listener) {
        checkChannel(type);
        mChannels.get(type).doLocalUser(activity, listener);
    }

    /**
     * Logs out of the provider only. It differs from the public two-argument logout, which also
     * ends the server session. createLinking and deleteLinking call it with a null listener.
     */
    private void logout(final Activity activity, final LorreRelChannelType type, final LorreRelListener<String> listener) {
        checkChannel(type);
        mChannels.get(type).doLogout(activity, listener);
    }

    /**
     * Unregisters on the provider side. deleteMember uses it only when the last login was KAKAO.
     */
    private void unregister(final Activity activity, final LorreRelChannelType type, final LorreRelListener<String> listener) {
        checkChannel(type);
        mChannels.get(type).doUnregister(activity, listener);
    }

    /**
     * Clears every handler and the GPG flag but keeps the singleton. addChannel has to run again
     * before the next login, because any provider flow started after this throws from
     * checkChannel.
     */
    public void onDestroy() {
        LorreRelLog.d("onDestroy");
        enableGPG = false;
        mChannels.clear();
    }

    /**
     * Passes every activity result to every registered handler, whatever the request code, and
     * leaves it to the handlers to pick by code (REQUESTCODE_BASE plus their ordinal). An
     * exception from one handler is logged and the loop continues, so the remaining handlers still
     * see the result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LorreRelLog.v("onActivityResult - " + requestCode + ", " + resultCode);
        Iterator channels = mChannels.keySet().iterator();

        while (channels.hasNext()) {
            LorreRelChannelType type = (LorreRelChannelType)channels.next();
            try {
                mChannels.get(type).doActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                LorreRelLog.e("mChannels.get(" + type.name() + ") was wrong.", e);
            }
        }
    }

    /**
     * Asks LorreRel using the lowercased enum name, so GOOGLEPLAY is looked up as "googleplay". No
     * handler needs to be registered for this check.
     */
    public boolean isLinked(LorreRelChannelType type) {
        LorreRelLog.v("isLinked - " + type.name());
        return LorreRel.getInstance().doLinked(type.name().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Builds one object per linked type, in enum order and skipping NONE. If only GOOGLEPLAY were
     * linked, the result would be [{"provider":"googleplay"}]. With no links it is an empty array,
     * not null.
     */
    public JSONArray getLinkedList() {
        LorreRelLog.v("getLinkedList");
        JSONArray jsonArray = new JSONArray();
        for (LorreRelChannelType type : LorreRelChannelType.values()) {
            if (type != LorreRelChannelType.NONE) {
                if (isLinked(type)) {
                    try {
                        JSONObject linked = new JSONObject();
                        // Provider names go out lowercased, matching the form used by isLinked and
                        // stored as the last login type.
                        linked.put("provider", type.name().toLowerCase(Locale.ENGLISH));
                        jsonArray.put(linked);
                        LorreRelLog.w("Linked = " + linked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Returns null before the SDK has a context. Otherwise it reads the stored provider string
     * with "NONE" as the default and uppercases it for valueOf, so a stored "googleplay" gives
     * GOOGLEPLAY. A stored value that matches no constant makes valueOf throw
     * IllegalArgumentException.
     */
    public LorreRelChannelType getLastLoginType() {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return null;
        }
        String type = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", "key_lastlogintype", LorreRelChannelType.NONE.name());
        LorreRelLog.v("getLastLoginType - " + type);
        return LorreRelChannelType.valueOf(type.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Gets a provider user in one of two ways. With a valid provider session it goes straight to
     * localuser. Without one it first runs doLogin with REQUESTCODE_BASE plus the type's ordinal
     * (an ordinal of 3 gives 39723) and calls localuser only after that succeeds. The string
     * returned by doLogin is dropped, since the user data comes from localuser. Error 2007 from
     * localuser starts a full logout whose outcome is ignored, and the error still reaches the
     * listener.
     */
    private void socialLogin(final Activity activity, final LorreRelChannelType type, final LorreRelChannelListener<LorreRelUserInfo> listener) {
        LorreRelUtils.checkNotNull(listener);
        LorreRelUtils.runningOnUiThread();
        if (isValidLogin(activity, type)) {
            LorreRelLog.d("valid login");
            localuser(activity, type, new LorreRelListener<LorreRelUserInfo>() {
                @Override
                public void onSuccess(LorreRelUserInfo userinfo) {
                    listener.onSuccess(userinfo);
                }

                @Override
                public void onFailure(LorreRelError e) {
                    // This resolves to the public two-argument logout, so both the provider
                    // session and the server session are ended. The empty callbacks mean the
                    // caller learns nothing about how that logout went.
                    if (e.getCode() == 2007) {
                        logout(activity, new LorreRelCommonListener() {
                            @Override
                            public void onSuccess() {
                            }
                            @Override
                            public void onFailure(LorreRelError e) {

                            }
                        });
                    }
                    listener.onFailure(e);
                }
            });
        } else {
            LorreRelLog.d("do login");
            doLogin(activity, type, REQUESTCODE_BASE + type.ordinal(), new LorreRelChannelListener<String>() {
                @Override
                public void onSuccess(String AcsTokenOrCode) {
                    // Runs only after the provider sign-in succeeded, so localuser reads the
                    // session that doLogin just created. Failure and cancel of the sign-in itself
                    // skip it and go straight to the listener.
                    localuser(activity, type, new LorreRelListener<LorreRelUserInfo>() {
                        @Override
                        public void onSuccess(LorreRelUserInfo userinfo) {
                            listener.onSuccess(userinfo);
                        }

                        @Override
                        public void onFailure(LorreRelError e) {
                            if (e.getCode() == 2007) {
                                logout(activity, new LorreRelCommonListener() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onFailure(LorreRelError e) {
                                    }
                                });
                            }
                            listener.onFailure(e);
                        }
                    });
                }

                @Override
                public void onFailure(LorreRelError e) {
                    listener.onFailure(e);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        }
    }

    /**
     * Signs in with Google Play game services. The agreement step runs first, then a queued
     * runnable checks network and readiness, runs socialLogin on GOOGLEPLAY and hands the provider
     * user id and token to LorreRel.signInWithGameService. The enum name is passed unchanged
     * ("GOOGLEPLAY"), whereas login lowercases it. The server reply then goes through
     * checkAppStatus before the listener is answered.
     */
    public void signInWithGameService(final Activity activity, final LorreRelChannelListener<LorreRelUserInfo> listener) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            // This check runs before the agreement step and before anything is queued, so the
            // caller hears about a missing context at once.
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        agreeView(activity, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String result) {
                // Built only after the agreement step succeeds and run through executeRequest, so
                // the network and readiness checks below see the state when the queued work runs.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        final LorreRelChannelType type = LorreRelChannelType.GOOGLEPLAY;
                        LorreRelLog.v("login - " + type.name());
                        if (!LorreRelUtils.isConnectivity(LorreRel.getInstance().getApplicationContext())) {
                            listener.onFailure(new LorreRelError(LorreRelError.CODE_NETWORK_ERROR, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_check_network)));
                            return;
                        }
                        if (!LorreRel.getInstance().isReady()) {
                            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_fail_setup)));
                            return;
                        }
                        socialLogin(activity, type, new LorreRelChannelListener<LorreRelUserInfo>() {
                            @Override
                            public void onSuccess(LorreRelUserInfo userinfo) {
                                // A provider success with no user data becomes
                                // CODE_SOCIAL_INFO_NULL, so the server call is never made with a
                                // null user.
                                if (userinfo == null) {
                                    listener.onFailure(new LorreRelError(LorreRelError.CODE_SOCIAL_INFO_NULL, "userinfo was null"));
                                    return;
                                }
                                LorreRelLog.v(userinfo.toString());

                                // The provider's user id and token go to the server, with the
                                // unchanged enum name identifying the provider.
                                LorreRel.getInstance().signInWithGameService(activity, type.name(), userinfo.getUserId(), userinfo.getToken(), new LorreRelListener<Object>() {
                                    @Override
                                    public void onSuccess(Object result) {

                                        // The server reply fills a fresh user object with memberId
                                        // and token. If the reply is not a JSONObject, the
                                        // listener still receives an empty object. If "memberId"
                                        // is present but "token" is missing, getString throws
                                        // after memberId is set, so only the member id is filled.
                                        LorreRelUserInfo info = new LorreRelUserInfo();
                                        if (result instanceof JSONObject) {
                                            JSONObject jsonObject = (JSONObject) result;
                                            try {
                                                info.setMemberid(jsonObject.getString("memberId"));
                                                info.setToken(jsonObject.getString("token"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Every outcome of the status check ends in exactly one
                                        // callback. A passed check and a failed check both report
                                        // a normal success with the parsed user, so a failing
                                        // status service does not block sign-in.
                                        LorreRel.getInstance().checkAppStatus(new LorreRelAppStatusResultListener() {
                                            @Override
                                            public void onSuccess() {
                                                listener.onSuccess(info);
                                            }

                                            @Override
                                            public void onFailure(LorreRelError e) {
                                                listener.onSuccess(info);
                                            }

                                            @Override
                                            public void onNeedUpdate(LorreRelAppStatus status) {
                                                // Only LorreRelAppStatusChannelListener callers hear
                                                // about updates or maintenance. Plain listeners
                                                // receive a normal success.
                                                if (listener instanceof LorreRelAppStatusChannelListener) {
                                                    // The user is attached to the status, so an
                                                    // update-aware caller still receives the signed-in
                                                    // account together with the update notice.
                                                    status.setResultPayload(info);
                                                    ((LorreRelAppStatusChannelListener) listener).onNeedUpdate(status);
                                                } else {
                                                    listener.onSuccess(info);
                                                }
                                            }

                                            @Override
                                            public void onMainternance(LorreRelAppStatus status) {
                                                // The maintenance status is passed on as received,
                                                // without the user attached, unlike onNeedUpdate
                                                // above.
                                                if (listener instanceof LorreRelAppStatusChannelListener) {
                                                    ((LorreRelAppStatusChannelListener) listener).onMainternance(status);
                                                } else {
                                                    listener.onSuccess(info);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(LorreRelError e) {
                                        listener.onFailure(e);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(LorreRelError e) {
                                listener.onFailure(e);
                            }

                            @Override
                            public void onCancel() {
                                listener.onCancel();
                            }
                        });
                    }
                };
                // Everything from the network check onward runs inside this queued runnable, not
                // directly on the caller's stack.
                LorreRel.getInstance().executeRequest(runnable);
            }

            @Override
            public void onFailure(LorreRelError e) {
                // An error from the agreement step ends the flow here, and nothing is queued.
                listener.onFailure(e);
                LorreRelLog.e(e.getMessage());
            }
        });
    }

    /**
     * Asks the server to resolve a game-service account conflict. The context, network and
     * readiness checks run directly, and nothing is queued, unlike the sign-in flows. The reply is
     * mapped as in signInWithGameService (memberId and token from a JSONObject, otherwise an empty
     * user), and no app-status check follows.
     */
    public void signInResolverConflict(final LorreRelListener<LorreRelUserInfo> listener) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        if (!LorreRelUtils.isConnectivity(LorreRel.getInstance().getApplicationContext())) {
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NETWORK_ERROR, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_check_network)));
            return;
        }
        if (!LorreRel.getInstance().isReady()) {
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_fail_setup)));
            return;
        }
        LorreRel.getInstance().signInResolverConflict(new LorreRelListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                // A JSONException is only printed, so the listener still gets a success carrying
                // whatever fields were read before the missing key.
                LorreRelUserInfo info = new LorreRelUserInfo();
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject)result;
                    try {
                        info.setMemberid(jsonObject.getString("memberId"));
                        info.setToken(jsonObject.getString("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                listener.onSuccess(info);
            }
            @Override
            public void onFailure(LorreRelError e) {
                listener.onFailure(e);
            }
        });
    }

    /**
     * Runs LorreRel.signInSwitchAccount with the same three checks and the same reply mapping as
     * signInResolverConflict; only the server call differs.
     */
    public void signInSwitchAccount(final LorreRelListener<LorreRelUserInfo> listener) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        if (!LorreRelUtils.isConnectivity(LorreRel.getInstance().getApplicationContext())) {
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NETWORK_ERROR, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_check_network)));
            return;
        }
        if (!LorreRel.getInstance().isReady()) {
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_fail_setup)));
            return;
        }
        LorreRel.getInstance().signInSwitchAccount(new LorreRelListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                LorreRelUserInfo info = new LorreRelUserInfo();
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject)result;
                    try {
                        info.setMemberid(jsonObject.getString("memberId"));
                        info.setToken(jsonObject.getString("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                listener.onSuccess(info);
            }
            @Override
            public void onFailure(LorreRelError e) {
                listener.onFailure(e);
            }
        });
    }

    /**
     * Shows a non-cancelable dialog with two choices. The negative button calls
     * LorreRel.signInSwitchAccount and the positive button calls LorreRel.signInResolverConflict,
     * and each reply is mapped to memberId and token as in the other sign-in methods. These calls
     * go straight to LorreRel, skipping the context, network and readiness checks of the public
     * methods of the same names in this class.
     */
    public void showConflictAccountPopup(final Activity activity, final LorreRelListener<LorreRelUserInfo> listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // With cancel turned off, the dialog can only be left through one of its two buttons,
            // and each button leads to a server call whose result reaches the listener.
            builder.setCancelable(false);
            builder.setMessage(LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.playgames_conflict_message));

            builder.setNegativeButton(LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.playgames_conflict_positive),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LorreRel.getInstance().signInSwitchAccount(new LorreRelListener<Object>() {
                                @Override
                                public void onSuccess(Object result) {
                                    LorreRelUserInfo info = new LorreRelUserInfo();
                                    if (result instanceof JSONObject) {
                                        JSONObject jsonObject = (JSONObject)result;
                                        try {
                                            info.setMemberid(jsonObject.getString("memberId"));
                                            info.setToken(jsonObject.getString("token"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    listener.onSuccess(info);
                                }
                                @Override
                                public void onFailure(LorreRelError e) {
                                    listener.onFailure(e);
                                }
                            });
                        }
                    }
            );

            builder.setPositiveButton(LorreRelUtils.getStringByRes(io.lorrerel.common.R.string.playgames_conflict_negative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            LorreRel.getInstance().signInResolverConflict(new LorreRelListener<Object>() {
                                @Override
                                public void onSuccess(Object result) {
                                    LorreRelUserInfo info = new LorreRelUserInfo();
                                    if (result instanceof JSONObject) {
                                        JSONObject jsonObject = (JSONObject)result;
                                        try {
                                            info.setMemberid(jsonObject.getString("memberId"));
                                            info.setToken(jsonObject.getString("token"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    listener.onSuccess(info);
                                }
                                @Override
                                public void onFailure(LorreRelError e) {
                                    listener.onFailure(e);
                                }
                            });
                        }
                    }
            );
            // The builder is used inside the Runnable below, which compiles because it is never
            // reassigned after creation and so is effectively final.
            try {
                builder.create().show();
            } catch (Exception e) {
                // Not on the UI thread: show it from there instead
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.create().show();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Main login for every provider type except THIRDPARTYSDK. After the agreement step, a queued
     * runnable checks network and readiness. Social types then run socialLogin followed by a
     * server linking or plug-in call, while GUEST goes straight to doGuest. Every server path ends
     * in LoginCompleteListener, which fills member id and token, optionally adds a Google Play
     * sign-in, and runs the app-status check.
     */
    public void login(final Activity activity, final LorreRelChannelType type, final LorreRelChannelListener<LorreRelUserInfo> listener) {

        // 00. 예외처리
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }

        agreeView(activity, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String result) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        LorreRelLog.v("login - " + type.name());

                        // 01. 네트워크 예외처리
                        if (!LorreRelUtils.isConnectivity(LorreRel.getInstance().getApplicationContext())) {
                            listener.onFailure(new LorreRelError(LorreRelError.CODE_NETWORK_ERROR, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_check_network)));
                            return;
                        }

                        // 02. LorreRel setted
                        if (!LorreRel.getInstance().isReady()) {
                            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_fail_setup)));
                            return;
                        }

                        // This type is turned away with a toast. Its login goes through
                        // loginByThirdPartySDK, which takes a user id from the caller.
                        if (type == LorreRelChannelType.THIRDPARTYSDK) {
                            LorreRel.getInstance().safetyToast("If you want to use 'THIRDPARTYSDK' type, you must use loginByThirdPartySDK api.");
                            return;
                        }

                        // Every other type except GUEST, NONE included, goes through socialLogin,
                        // so it needs a registered handler or checkChannel throws.
                        if (type != LorreRelChannelType.GUEST) {

                            // 001. 소셜로그인을 시도하고, success 후 서버로 로그인 처리를 한다.
                            socialLogin(activity, type, new LorreRelChannelListener<LorreRelUserInfo>() {
                                @Override
                                public void onSuccess(LorreRelUserInfo userinfo) {
                                    if (userinfo == null) {
                                        listener.onFailure(new LorreRelError(LorreRelError.CODE_SOCIAL_INFO_NULL, "userinfo was null"));
                                        return;
                                    }
                                    LorreRelLog.v(userinfo.toString());

                                    // 002. userinfo.getUserId() returns null -> Guard code
                                    String username = userinfo.getUserId();
                                    // Fallback chain for the id sent to the server: the provider's
                                    // user id first, then LorreRel.getSocialId. When the fallback
                                    // is used, LorreRel's recorded provider is compared with this
                                    // type's lowercase name, and if it is non-empty and different,
                                    // the mismatch is reported along with the user's email.
                                    if (TextUtils.isEmpty(username)) {
                                        LorreRelSendLog.custom("socialLogin", "userInfo.getUserId() is empty! try to use getSocialId() api - " + LorreRel.getInstance().getSocialId() + " - " + LorreRel.getInstance().getSocialProvider());
                                        username = LorreRel.getInstance().getSocialId();
                                        String realProvider = LorreRel.getInstance().getSocialProvider();
                                        if (!TextUtils.isEmpty(realProvider) && !type.name().toLowerCase(Locale.ENGLISH).equals(realProvider)) {
                                            String email = "";
                                            try {
                                                email = userinfo.getEmail();
                                            } catch (Exception e) {
                                                LorreRelSendLog.custom("socialLogin", "getEmail exception 1 - " + e.getMessage());
                                            }
                                            LorreRelSendLog.custom("socialLogin", "provider is different with getSocialProvider api! - " + email);
                                        }
                                    }
                                    // If both sources are empty, the login still goes ahead with
                                    // an empty username. The only trace is a report through
                                    // LorreRelSendLog.
                                    if (TextUtils.isEmpty(username)) {
                                        String email = "";
                                        try {
                                            // An exception from getEmail is reported and the email
                                            // stays "", so the report is still sent and the login
                                            // carries on.
                                            email = userinfo.getEmail();
                                        } catch (Exception e) {
                                            LorreRelSendLog.custom("socialLogin", "getEmail exception 2 - " + e.getMessage());
                                        }
                                        LorreRelSendLog.custom("socialLogin", "username empty finally! - " + email);
                                    }

                                    // 003. 플러그 인일 경우
                                    if (!TextUtils.isEmpty(LorreRel.getInstance().getPlugInURL()) && LorreRel.getInstance().isPlugInMemberMigration()) {
                                        // The plug-in path is taken only when a plug-in URL is set
                                        // and member migration is on; otherwise doLinkingByUser
                                        // below is used. Both receive the same arguments:
                                        // username, provider token, lowercase provider name,
                                        // email, and a LoginCompleteListener holding this user.
                                        LorreRel.getInstance().doPlugInByUser(activity, username, userinfo.getToken(), type.name().toLowerCase(Locale.ENGLISH), userinfo.getEmail(), new LoginCompleteListener(activity, type, userinfo, listener));
                                    } else {
                                        // 004. 연동로그인
                                        LorreRel.getInstance().doLinkingByUser(activity, username, userinfo.getToken(), type.name().toLowerCase(Locale.ENGLISH), userinfo.getEmail(), new LoginCompleteListener(activity, type, userinfo, listener));
                                    }
                                }
                                @Override
                                public void onFailure(LorreRelError e) {
                                    listener.onFailure(e);
                                }

                                @Override
                                public void onCancel() {
                                    listener.onCancel();
                                }
                            });

                        } else {

                            // A guest has no provider user, so null is passed, and
                            // LoginCompleteListener creates an empty user that it fills with the
                            // member id and token.
                            LorreRel.getInstance().doGuest(activity, type.name().toLowerCase(Locale.ENGLISH), new LoginCompleteListener(activity, type, null, listener));
                        }
                    }
                };
                LorreRel.getInstance().executeRequest(runnable);
            }

            @Override
            public void onFailure(LorreRelError e) {
                LorreRelLog.e("agreeView onFailure: "+e.getMessage());
                listener.onFailure(e);
            }
        });
    }

    /**
     * Decides whether login may continue before the provider step. With auto-agree off it succeeds
     * at once. Otherwise it reads the device flag "name_gamepotdevice"/"key_agree_checked". A last
     * login type other than NONE counts as earlier consent: it stores the flag as true and
     * succeeds. The agreement dialog appears only when there is neither a stored flag nor a last
     * login. For a fresh install with auto-agree on, the flag is false and the last login is
     * "none", so the dialog is shown.
     */
    private void agreeView(Activity activity, @Nonnull LorreRelListener<String> listener) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        if (!LorreRel.getInstance().isAutoAgree()) {
            listener.onSuccess("");
            return;
        }
        final String fname = "name_gamepotdevice";
        final String fkey = "key_agree_checked";

        boolean agreeChecked = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), fname, fkey, false);

        if(!agreeChecked) {
            // The comparison with "none" works because NONE.name() lowercased is "none".
            // getLastLoginType cannot return null here, because the context was checked at the top
            // of this method.
            if(!TextUtils.equals(getLastLoginType().name().toLowerCase(Locale.ENGLISH), "none")) {
                LorreRelLog.d("showAgreeDialog is already checked. lastLoginType is exist.");
                // Persisting the flag means a later run still finds consent recorded, even if the
                // stored last login type is removed in between.
                LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), fname, fkey, true);
                agreeChecked = true;
            }
        }

        // The same condition is checked again. With a last login present, the method succeeds here
        // whatever the flag holds.
        if (!TextUtils.equals(getLastLoginType().name().toLowerCase(Locale.ENGLISH), "none")) {
            listener.onSuccess("");
            return;
        }

        if(agreeChecked) {
            listener.onSuccess("");
        } else {
            LorreRelAgreeBuilder builder = LorreRel.getInstance().getAutoAgreeBuilder();
            // Without a builder configured on LorreRel, a default one is created that shows the
            // push-status toast.
            if (builder == null) {
                builder = new LorreRelAgreeBuilder();
                builder.setShowToastPushStatus(true);
            }
            LorreRel.getInstance().showAgreeDialog(activity, builder, new LorreRelListener<LorreRelAgreeInfo>() {
                @Override
                public void onSuccess(LorreRelAgreeInfo result) {
                    // The agreement details are not passed on; the caller only learns that login
                    // may proceed.
                    listener.onSuccess("");
                }

                @Override
                public void onFailure(LorreRelError e) {
                    listener.onFailure(e);
                }
            });
        }
    }

    /**
     * Logs out in two steps inside a queued runnable: first a provider logout through the handler
     * of the stored last login type, then LorreRel.doLogout with the stored string. The raw
     * preference is read with "" as the default, whereas getLastLoginType defaults to "NONE".
     */
    public void logout(final Activity activity, final LorreRelCommonListener listener) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LorreRelLog.v("logout");

                if (!LorreRelUtils.isConnectivity(LorreRel.getInstance().getApplicationContext())) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_NETWORK_ERROR, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_check_network)));
                    return;
                }
                if (!LorreRel.getInstance().isReady()) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_fail_setup)));
                    return;
                }
                final String lastLoginType = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", "key_lastlogintype", "");
                // Empty, "guest" and "thirdpartysdk" have no provider handler to call, so they go
                // straight to the server logout. A stored "googleplay", for example, makes the
                // GOOGLEPLAY handler log out first.
                if (!"".equals(lastLoginType)
                        && !LorreRelChannelType.GUEST.name().toLowerCase(Locale.ENGLISH).equals(lastLoginType)
                        && !LorreRelChannelType.THIRDPARTYSDK.name().toLowerCase(Locale.ENGLISH).equals(lastLoginType)
                        ) {
                    // The server logout waits for the provider logout. If the provider logout
                    // fails, the error goes to the listener and doLogout is not called.
                    logout(activity, LorreRelChannelType.valueOf(lastLoginType.toUpperCase(Locale.ENGLISH)), new LorreRelListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LorreRel.getInstance().doLogout(lastLoginType, listener);
                        }

                        @Override
                        public void onFailure(LorreRelError e) {
                            listener.onFailure(e);
                        }
                    });
                } else {
                    // The server logout receives the stored string exactly as read, which may be
                    // "".
                    LorreRel.getInstance().doLogout(lastLoginType, listener);
                }
            }
        };
        LorreRel.getInstance().executeRequest(runnable);
    }
    /**
     * Login for accounts managed by another SDK. The caller's user id is sent with provider
     * "thirdpartysdk", with no agreement step, context, network or readiness check. The result
     * goes through LoginCompleteListener with an empty user, as in a guest login.
     */
    public void loginByThirdPartySDK(final Activity activity, final String userid, final LorreRelChannelListener<LorreRelUserInfo> listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LorreRelLog.v("loginByThirdPartySDK");
                LorreRel.getInstance().doLoginByThirdPartySDK(activity, userid, LorreRelChannelType.THIRDPARTYSDK.name().toLowerCase(Locale.ENGLISH), new LoginCompleteListener(activity, LorreRelChannelType.THIRDPARTYSDK, null, listener));
            }
        };
        LorreRel.getInstance().executeRequest(runnable);
    }
    /**
     * Deletes the member with the same structure as logout: checks inside a queued runnable, a
     * provider step for the stored last login type, then LorreRel.doDeleteMember with the stored
     * string. The provider step is unregister for KAKAO and logout for every other provider;
     * empty, guest and third-party types skip it.
     */
    public void deleteMember(final Activity activity, final LorreRelCommonListener listener) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LorreRelLog.v("deletemember");

                if (!LorreRelUtils.isConnectivity(LorreRel.getInstance().getApplicationContext())) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_NETWORK_ERROR, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_check_network)));
                    return;
                }
                if (!LorreRel.getInstance().isReady()) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_fail_setup)));
                    return;
                }
                final String lastLoginType = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", "key_lastlogintype", "");
                if (!"".equals(lastLoginType)
                        && !LorreRelChannelType.GUEST.name().toLowerCase(Locale.ENGLISH).equals(lastLoginType)
                        && !LorreRelChannelType.THIRDPARTYSDK.name().toLowerCase(Locale.ENGLISH).equals(lastLoginType)
                        ) {
                    if (LorreRelChannelType.KAKAO.name().toLowerCase(Locale.ENGLISH).equals(lastLoginType)) {
                        // Kakao accounts are unregistered instead of only logged out
                        LorreRelChannel.getInstance().unregister(activity,
                                LorreRelChannelType.valueOf(lastLoginType.toUpperCase(Locale.ENGLISH)),
                                new LorreRelListener<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // The member is deleted on the server only after the
                                        // provider step succeeds. A provider failure ends the flow
                                        // with the listener's onFailure.
                                        LorreRel.getInstance().doDeleteMember(lastLoginType, listener);
                                    }

                                    @Override
                                    public void onFailure(LorreRelError e) {
                                        listener.onFailure(e);
                                    }
                                });
                    } else {
                        logout(activity, LorreRelChannelType.valueOf(lastLoginType.toUpperCase(Locale.ENGLISH)), new LorreRelListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LorreRel.getInstance().doDeleteMember(lastLoginType, listener);
                            }

                            @Override
                            public void onFailure(LorreRelError e) {
                                listener.onFailure(e);
                            }
                        });
                    }
                } else {
                    // Empty, guest and third-party types go straight to the server deletion,
                    // passing the stored string unchanged.
                    LorreRel.getInstance().doDeleteMember(lastLoginType, listener);
                }
            }
        };
        LorreRel.getInstance().executeRequest(runnable);
    }
    /**
     * Final callback of login, guest login and third-party login. It receives the member id from
     * the server, fills the user object, and passes it through the optional Google Play step and
     * the app-status check before answering the caller. On failure it unpacks a maintenance error
     * 411.
     */
    private class LoginCompleteListener implements LorreRelListener<String> {

        Activity activity;
        LorreRelChannelType type;
        LorreRelUserInfo userinfo;
        /**
         * Stored without a type argument, so listener.onSuccess(userinfo) compiles as an unchecked
         * call. The instanceof checks below reach the extra callbacks of
         * LorreRelAppStatusChannelListener.
         */
        LorreRelListener listener;

        public LoginCompleteListener(Activity activity, LorreRelChannelType type, LorreRelUserInfo userinfo, LorreRelListener listener) {
            this.activity = activity;
            this.type = type;
            this.userinfo = userinfo;
            this.listener = listener;

            // After this point the user object is never null, so handleSuccess sets fields without
            // a check. Guest and third-party logins depend on this because they pass null.
            if (userinfo == null) {
                this.userinfo = new LorreRelUserInfo();
            } else {
                this.userinfo = userinfo;
            }
        }

        @Override
        public void onSuccess(final String memberid) {
            LorreRelLog.v("enableGPG - " + enableGPG);

            // 연동로그인
            if (enableGPG) {
                if (mChannels.get(LorreRelChannelType.GOOGLEPLAY) != null) {
                    socialLogin(activity, LorreRelChannelType.GOOGLEPLAY, new LorreRelChannelListener<LorreRelUserInfo>(){
                        @Override
                        public void onSuccess(LorreRelUserInfo lorreRelUserInfo) {
                            LorreRelLog.d("enableGPG - onSuccess : " + lorreRelUserInfo.toString());
                            handleSuccess(memberid, LorreRel.getInstance().getToken());
                        }

                        @Override
                        public void onFailure(LorreRelError e) {
                            // The Google Play error is only logged, because the server login it
                            // follows has already succeeded.
                            LorreRelLog.d("enableGPG - onFailure : " + e.getMessage());
                            handleSuccess(memberid, LorreRel.getInstance().getToken());
                        }

                        @Override
                        public void onCancel() {
                            LorreRelLog.d("enableGPG - onCancel");
                            handleSuccess(memberid, LorreRel.getInstance().getToken());
                        }
                    });
                } else {
                    // This happens when enableGPG is on but GOOGLEPLAY was never passed to
                    // addChannel, or when onDestroy cleared the map.
                    LorreRelLog.w("You was called enableGPG api but don't call addChannel api. You must call addChannel api before call login api.");
                    LorreRelLog.w("GPG login was ignored.");
                    handleSuccess(memberid, LorreRel.getInstance().getToken());
                }
            } else {
                handleSuccess(memberid, LorreRel.getInstance().getToken());
            }
        }

        /**
         * The token argument is not used. The token is read again from LorreRel, and at every call
         * site this is the same value.
         */
        private void handleSuccess(String memberid, String token) {
            // Member id and token are written here, after the server login, replacing any provider
            // token the user object carried, so the listener sees the values of this session.
            userinfo.setMemberid(memberid);
            userinfo.setToken(LorreRel.getInstance().getToken());

            // With no listener, the result is only logged and no status check runs.
            if(listener == null) {
                LorreRelLog.e("listener is null");

            } else {
                //게임앱버전 체크
                LorreRel.getInstance().checkAppStatus(new LorreRelAppStatusResultListener(){
                    // When the status check passes and a Google Play games id is present, the
                    // server is asked about a game-service conflict before the user is returned.
                    // With an empty id the user is returned directly.
                    @Override
                    public void onSuccess() {
                        if (!LorreRel.getInstance().getGpgId().isEmpty()) {
                            // 게이머 연동로그인 이후 처리사항 for GPG
                            LorreRel.getInstance().checkGameServiceConflict(new LorreRelListener<Object>() {
                                @Override
                                public void onSuccess(Object result) {
                                    listener.onSuccess(userinfo);
                                }

                                @Override
                                public void onFailure(LorreRelError e) {
                                    // Error 308 is reported as a conflict only to
                                    // LorreRelAppStatusChannelListener callers. Other callers
                                    // receive it as a plain failure.
                                    if (e.getCode() == 308 && listener instanceof LorreRelAppStatusChannelListener) {
                                        ((LorreRelAppStatusChannelListener) listener).onGameServiceConflict(userinfo);
                                    } else {
                                        listener.onFailure(e);
                                    }
                                }
                            });
                        } else {
                            listener.onSuccess(userinfo);
                        }
                    }

                    // A failed status check is treated as success, so login does not depend on the
                    // status service answering.
                    @Override
                    public void onFailure(LorreRelError e) {
                        listener.onSuccess(userinfo);
                    }

                    @Override
                    public void onNeedUpdate(LorreRelAppStatus status) {
                        if(listener instanceof LorreRelAppStatusChannelListener) {
                            // Update-aware callers get the user attached to the status, while
                            // plain listeners receive the user as a normal success.
                            status.setResultPayload(userinfo);
                            ((LorreRelAppStatusChannelListener)listener).onNeedUpdate(status);
                        } else {
                            listener.onSuccess(userinfo);
                        }
                    }

                    @Override
                    public void onMainternance(LorreRelAppStatus status) {
                        // Maintenance reaches update-aware callers without the user attached;
                        // plain listeners get a normal success.
                        if(listener instanceof LorreRelAppStatusChannelListener) {
                            ((LorreRelAppStatusChannelListener)listener).onMainternance(status);
                        } else {
                            listener.onSuccess(userinfo);
                        }
                    }
                });
            }
        }

        /**
         * Error 411 sent to an update-aware listener is read as maintenance. The error message is
         * parsed as JSON, and its localeMessage, url, startedAt and endedAt fields (missing ones
         * become "") build the status. If the message is not valid JSON, the parse error is logged
         * and the plain error is passed on instead. Every other error, and a null error, goes to
         * onFailure unchanged.
         */
        @Override
        public void onFailure(LorreRelError e) {

            // 점검관련
            if (e != null) {
                if (e.getCode() == 411
                        && listener instanceof LorreRelAppStatusChannelListener) {
                    try {
                        JSONObject maintenanceObj = new JSONObject(e.getMessage());
                        LorreRelAppStatus status = new LorreRelAppStatus(
                                maintenanceObj.optString("localeMessage"),
                                maintenanceObj.optString("url"),
                                maintenanceObj.optString("startedAt"),
                                maintenanceObj.optString("endedAt")
                        );
                        ((LorreRelAppStatusChannelListener)listener).onMainternance(status);
                        return;
                    } catch (Exception e1) {
                        LorreRelLog.e("maintenanceObj = " + e.toString(), e1);
                    }
                }

                listener.onFailure(e);
            } else {
                listener.onFailure(e);
            }
        }
    }

    /**
     * Links another provider to the current member. A queued runnable runs only a readiness check
     * (no network check), then socialLogin on the type, then doCreateLinking with the provider
     * user id, an empty second argument, the lowercase provider name and the email.
     */
    public void createLinking(final Activity activity, final LorreRelChannelType type, final LorreRelChannelListener<LorreRelUserInfo> listener) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LorreRelLog.v("createLinking - " + type.name());
                LorreRelUtils.checkNotNull(listener);
                // 02. LorreRel setted
                if (!LorreRel.getInstance().isReady()) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_fail_setup)));
                    return;
                }
                socialLogin(activity, type, new LorreRelChannelListener<LorreRelUserInfo>(){

                    @Override
                    public void onSuccess(final LorreRelUserInfo userInfo) {
                        LorreRelLog.v(userInfo.toString());
                        LorreRel.getInstance().doCreateLinking(userInfo.getUserId(), "", type.name().toLowerCase(Locale.ENGLISH), userInfo.getEmail(), new LorreRelListener<String>() {
                            @Override
                            public void onSuccess(String result) {

                                // On success the new provider becomes the stored last login type
                                // and the guest id and password keys are removed, so later logout
                                // and deleteMember take the provider path for this type.
                                LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", "key_lastlogintype", type.name().toLowerCase(Locale.ENGLISH));
                                LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", "key_guestmemberid");
                                LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", "key_guestpassword");

                                // Member id and token come from LorreRel rather than from the
                                // provider reply, so the caller receives the current member's
                                // session values.
                                userInfo.setMemberid(LorreRel.getInstance().getMemberId());
                                userInfo.setToken(LorreRel.getInstance().getToken());

                                listener.onSuccess(userInfo);
                            }

                            @Override
                            public void onFailure(LorreRelError e) {
                                // A failed server link also ends the provider session before the
                                // error reaches the listener.
                                logout(activity, type, null);
                                listener.onFailure(e);
                            }
                        });
                    }

                    @Override
                    public void onFailure(LorreRelError e) {
                        listener.onFailure(e);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });


            }
        };
        LorreRel.getInstance().executeRequest(runnable);
    }

    /**
     * Removes a link. It refuses with 2005 when the last login or the requested type is GUEST, and
     * with 2006 when no linked id exists for the type. Otherwise it converts the linked id with
     * getGraphQLId and asks LorreRel to delete it. The reply is a list of edges: the first edge's
     * provider becomes the stored last login type and the listener succeeds, while a null or empty
     * list yields 4001.
     */
    public void deleteLinking(final Activity activity, final LorreRelChannelType type, final LorreRelCommonListener listener) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LorreRelLog.v("deleteLinking - " + type.name());
                LorreRelUtils.checkNotNull(listener);
                if (!LorreRel.getInstance().isReady()) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.common_fail_setup)));
                    return;
                }

                // getLastLoginType compares as an enum, so a stored "guest" blocks removal of any
                // link, not only the guest type.
                if (getLastLoginType() == LorreRelChannelType.GUEST
                        || type == LorreRelChannelType.GUEST
                        ) {
                    listener.onFailure(new LorreRelError(2005, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.deletelinking_guest)));
                    return;
                }

                // TextUtils.isEmpty covers both null and "", so either case is reported as 2006
                // before any server call.
                String linkedId = LorreRel.getInstance().doGetLinkedId(type.name().toLowerCase(Locale.ENGLISH));

                if (TextUtils.isEmpty(linkedId)) {
                    listener.onFailure(new LorreRelError(2006, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), io.lorrerel.common.R.string.deletelinking_not_linked)));
                    return;
                }

                String id = LorreRelUtils.getGraphQLId(linkedId);
                LorreRel.getInstance().doDeleteLinking(id, new LorreRelListener<List<LinkingsQuery.Edge>>() {
                    @Override
                    public void onSuccess(List<LinkingsQuery.Edge> edges) {

                        if (edges == null) {
                            listener.onFailure(new LorreRelError(4001, "something wrong. look at the logcat"));
                        } else {
                            if (!edges.isEmpty()) {
                                // The loop stops at the first edge, so only its provider is
                                // stored. It is stored as given, and getLastLoginType later
                                // uppercases it for valueOf.
                                for (LinkingsQuery.Edge edge : edges) {
                                    LorreRelLog.i("change last login type - " + edge.node().provider());
                                    LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", "key_lastlogintype", edge.node().provider());
                                    break;
                                }
                                listener.onSuccess();
                            } else {
                                LorreRelLog.e("something wrong!");
                                listener.onFailure(new LorreRelError(4001, "something wrong. look at the logcat"));
                            }
                            // The provider logout runs in both non-null cases, after the listener
                            // has already been answered. When edges is null it does not run.
                            logout(activity, type, null);
                        }
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        listener.onFailure(error);
                    }
                });
            }
        };
        LorreRel.getInstance().executeRequest(runnable);
    }

    /**
     * Opens the login dialog only when both builder and listener are given; otherwise a toast is
     * shown and nothing else happens. The UI-thread helper runs before either argument is checked.
     */
    public void showLoginWithUI(final Activity activity, final LorreRelChannelLoginBuilder builder, final LorreRelAppStatusChannelLoginDialogListener listener) {
        LorreRelUtils.runningOnUiThread();

        if (builder != null && listener != null) {
            LorreRelChannelLoginDialog dialog = new LorreRelChannelLoginDialog(activity, builder, listener);
            dialog.show();

        } else {
            LorreRel.getInstance().safetyToast("builder and listener are required.");
        }
    }

    /**
     * True only when a GOOGLEPLAY handler is registered and either enableGPG is on or the last
     * login was GOOGLEPLAY. Each game-feature method returns early, without any callback, when
     * this is false.
     */
    private boolean checkGPGFeatures() {
        boolean result = false;

        if (mChannels == null) {
            LorreRelLog.v("mChannels is null.");
            return false;
        } else {
            if (mChannels.containsKey(LorreRelChannelType.GOOGLEPLAY)) {
                // The stored last login type is read on every call, so a GOOGLEPLAY login unlocks
                // the features even with enableGPG off.
                if (enableGPG || getLastLoginType() == LorreRelChannelType.GOOGLEPLAY) {
                    result = true;
                } else {
                    LorreRelLog.d("current login type is not GOOGLEPLAY!");
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * If the gate fails the method returns silently and the listener is not called. Otherwise the
     * listener is handed to the handler's doLoadAchievements.
     */
    public void loadAchievements(final Activity activity, final LorreRelChannelListener listener) {
        LorreRelLog.v("loadAchievements");

        if (!checkGPGFeatures()) return;

        try {
            // The GOOGLEPLAY handler must also implement LorreRelChannelGPGInterface. A failed cast
            // is caught and logged.
            LorreRelChannelGPGInterface channel = (LorreRelChannelGPGInterface) mChannels.get(LorreRelChannelType.GOOGLEPLAY);
            channel.doLoadAchievements(activity, listener);
        } catch (Exception e) {
            LorreRelLog.e("loadAchievements exception", e);
        }
    }

    /**
     * Opens the achievements screen, signing in to Google Play first when the provider session is
     * not valid. A failed or cancelled sign-in is only logged, and the screen is then not opened.
     */
    public void showAchievement(final Activity activity) {
        LorreRelLog.v("showAchievement");

        LorreRelUtils.runningOnUiThread();
        if (!checkGPGFeatures()) return;

        try {
            if (isValidLogin(activity, LorreRelChannelType.GOOGLEPLAY)) {
                LorreRelChannelGPGInterface channel = (LorreRelChannelGPGInterface) mChannels.get(LorreRelChannelType.GOOGLEPLAY);
                channel.doAchievement(activity);
            } else {
                // Uses the same request code that socialLogin uses for GOOGLEPLAY, so the handler
                // gets the result through onActivityResult in the same way.
                doLogin(activity, LorreRelChannelType.GOOGLEPLAY, REQUESTCODE_BASE + LorreRelChannelType.GOOGLEPLAY.ordinal(), new LorreRelChannelListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LorreRelChannelGPGInterface channel = (LorreRelChannelGPGInterface) mChannels.get(LorreRelChannelType.GOOGLEPLAY);
                        channel.doAchievement(activity);
                    }

                    @Override
                    public void onFailure(LorreRelError e) {
                        LorreRelLog.w("showAchievement - onFailure - " + e.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        LorreRelLog.w("showAchievement - onCancel");
                    }
                });
            }
        } catch (Exception e) {
            LorreRelLog.e("showAchievement exception", e);
        }
    }

    /**
     * Unlocks by id through the handler without checking the provider session or attempting a
     * sign-in, unlike the screen-opening methods.
     */
    public void unlockAchievement(final Activity activity, final String AchievementId) {
        LorreRelLog.v("unlockAchievement - " + AchievementId);

        if (!checkGPGFeatures()) return;

        try {
            LorreRelChannelGPGInterface channel = (LorreRelChannelGPGInterface) mChannels.get(LorreRelChannelType.GOOGLEPLAY);
            channel.doAchievementUnlock(activity, AchievementId);
        } catch (Exception e) {
            LorreRelLog.e("unlockAchievement exception", e);
        }
    }

    public void incrementAchievement(final Activity activity, final String AchievementId, final int numsteps) {
        LorreRelLog.v("incrementAchievement - " + AchievementId + ", " + numsteps);

        if (!checkGPGFeatures()) return;
        // Negative step counts are dropped silently; zero is still passed on to the handler.
        if (numsteps  < 0) return;

        try {
            LorreRelChannelGPGInterface channel = (LorreRelChannelGPGInterface) mChannels.get(LorreRelChannelType.GOOGLEPLAY);
            channel.doAchievementIncrement(activity, AchievementId, numsteps);
        } catch (Exception e) {
            LorreRelLog.e("incrementAchievement exception", e);
        }
    }

    /**
     * Follows the same pattern as showAchievement: the gate, then either the leaderboard screen
     * directly or a Google Play sign-in first, with failure and cancel only logged.
     */
    public void showLeaderboard(final Activity activity) {
        LorreRelLog.v("showLeaderboard");

        LorreRelUtils.runningOnUiThread();
        if (!checkGPGFeatures()) return;

        try {
            if (isValidLogin(activity, LorreRelChannelType.GOOGLEPLAY)) {
                LorreRelChannelGPGInterface channel = (LorreRelChannelGPGInterface) mChannels.get(LorreRelChannelType.GOOGLEPLAY);
                channel.doLeaderboard(activity);
            } else {
                doLogin(activity, LorreRelChannelType.GOOGLEPLAY, REQUESTCODE_BASE + LorreRelChannelType.GOOGLEPLAY.ordinal(), new LorreRelChannelListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LorreRelChannelGPGInterface channel = (LorreRelChannelGPGInterface) mChannels.get(LorreRelChannelType.GOOGLEPLAY);
                        channel.doLeaderboard(activity);
                    }

                    @Override
                    public void onFailure(LorreRelError e) {
                        LorreRelLog.w("showLeaderboard - onFailure - " + e.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        LorreRelLog.w("showLeaderboard - onCancel");
                    }
                });
            }
        } catch (Exception e) {
            LorreRelLog.e("showLeaderboard exception", e);
        }
    }

    public void submitScoreLeaderboard(final Activity activity, final String LeaderboardId, final int score) {
        LorreRelLog.v("submitScoreLeaderboard - " + LeaderboardId + ", " + score);

        if (!checkGPGFeatures()) return;
        // Negative scores are dropped silently; zero is still submitted.
        if (score < 0) return;

        try {
            LorreRelChannelGPGInterface channel = (LorreRelChannelGPGInterface) mChannels.get(LorreRelChannelType.GOOGLEPLAY);
            channel.doLeaderboardSubmitScore(activity, LeaderboardId, score);
        } catch (Exception e) {
            LorreRelLog.e("submitScoreLeaderboard exception", e);
        }
    }

    /**
     * Only stores the flag. It takes effect at the next login completion and at each game-feature
     * call; it does not sign in by itself.
     */
    public void enableGPG(boolean enable) {
        enableGPG = enable;
    }
}
