/*
 * Holds the SDK's single shared state and runs every call to the platform server: setup, sessions,
 * linkings, notices, push, billing and consent. setup keeps the application context and starts
 * initialize, which bumps a run counter, sends InitializeV2Query and ends in finishSetup.
 * finishSetup releases the listeners and requests that onInitialized and executeRequest held back,
 * and builds the billing backend. Each login path ends in signedIn, which stores memberId and
 * token and reloads linkings and userdata; memberPost adds that token to later member calls. The
 * activity callbacks keep the current activity and drive billing's resume, results and teardown.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apollographql.apollo.api.Input;
import com.google.firebase.messaging.FirebaseMessaging;

import io.lorrerel.common.type.GDPRInput;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;


/** The SDK core: setup, session state and the calls to the platform server. */
public class LorreRel {
    /**
     * The one shared instance, made when the class loads; every caller reaches it through
     * getInstance().
     */
    private static final LorreRel instance = new LorreRel();

    /**
     * The application context set by setup. It is null before setup, and several calls test it to
     * tell whether setup has run.
     */
    private Context context;
    /**
     * The activity last passed to onStart or onResume, cleared by onDestroy; the billing backend
     * is built with it.
     */
    private Activity activity;
    /**
     * The GraphQL client, replaced by each initialize run. It is null until the first run, and
     * several calls treat null as not initialized.
     */
    private LorreRelGraphQLRequest request;
    /**
     * projectId and region keep values given through changeProjectId before setup, because setup
     * reads the resources only for empty ones. store is assigned only in setup, so the resource
     * value always wins.
     */
    private String projectId = "", senderId = "", region = "", store = "";

    /** The initialize reply of the platform server; null until initialization has succeeded. */
    public InitializeV2Query.Data initializeData;
    /**
     * setupInProgress is true from the start of an initialize run until its finishSetup. ready is
     * true only after a run that ended without an error. Both change under the instance lock.
     */
    private boolean setupInProgress, ready;
    /**
     * The error of the last finished run; null while a run is going or after a success.
     */
    private LorreRelError setupError;
    /**
     * Counts initialize runs. Each reply compares the number it captured with this one, so only
     * the newest run can end setup.
     */
    private int initializeRun;
    /**
     * Listeners waiting for setup to end. finishSetup takes and clears them under the lock, so
     * each one is called once.
     */
    private final List<LorreRelCommonListener> initializedListeners = new ArrayList<>();
    /**
     * Requests held back while setup runs. They run in queue order, after the waiting listeners.
     */
    private final List<Runnable> pendingRequests = new ArrayList<>();

    public static LorreRel getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    // ---- setup and initialize ----

    /** Keeps the application context at once, reads the settings and initializes against the platform server. */
    public void setup(Context context) {
        // The application context outlives every activity, so holding it here keeps no activity
        // alive.
        this.context = context.getApplicationContext();
        Log.i("version", "LorreRel : " + getString(R.string.lorrerel_common_version));
        if (TextUtils.isEmpty(projectId)) projectId = getString(R.string.lorrerel_project_id);
        if (TextUtils.isEmpty(region)) region = getString(R.string.lorrerel_region);
        // The store is read on every setup; nothing else in the class assigns it.
        store = getString(R.string.lorrerel_store);
        // A language set earlier through setLanguage applies again.
        LorreRelLocale.getResource(this.context);
        initialize();
    }

    private void initialize() {
        final int run;
        synchronized (this) {
            // A new run number. Replies of earlier runs still in flight see a different number and
            // are dropped. Example: setup starts run 1 and changeProjectId starts run 2; when run
            // 1's reply arrives, 1 != 2, so it changes nothing.
            run = ++initializeRun;
            setupInProgress = true;
            // ready and setupError are reset so that onInitialized callers wait for this run
            // instead of seeing the previous result.
            ready = false;
            setupError = null;
        }
        String apiUrl = getString(R.string.lorrerel_api_url);
        LorreRelLog.d("initialize - " + projectId + " / " + store + " / " + region + " / " + senderId + " / " + apiUrl);
        // The REST channels (email, apple) take the API domain from here.
        LorreRelSharedPref.set(context, "name_gamepotdevice", "key_domain", apiUrl);
        // A new client for the API address read above; every later GraphQL call goes to it.
        request = new LorreRelGraphQLRequest(apiUrl);
        request.request(new InitializeV2Query(projectId, store), new LorreRelListener<InitializeV2Query.Data>() {
            @Override
            public void onSuccess(InitializeV2Query.Data data) {
                if (run != initializeRun) return;
                InitializeV2Query.InitializeV2 init = data.initializeV2();
                // A reply without initializeV2 ends setup with a server response error, and
                // initializeData keeps its old value.
                if (init == null) {
                    finishSetup(new LorreRelError(LorreRelError.CODE_SERVER_RESPONSE_ERROR, "initializeV2 is null"));
                    return;
                }
                // A project without a hash_key passes this check, because isValidHash accepts an
                // empty key.
                if (!isValidHash(init.project() == null ? null : init.project().hash_key())) {
                    String message = getString(R.string.initialize_invalid_hash);
                    safetyToast(message);
                    finishSetup(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, message));
                    return;
                }
                // sendbox true only shows a developer-mode toast; setup still succeeds.
                if (Boolean.TRUE.equals(init.sendbox())) safetyToast(getString(R.string.initialize_enable_developer));
                // initializeData is set before finishSetup, so billing and the released listeners
                // already see this reply.
                initializeData = data;
                finishSetup(null);
            }

            @Override
            public void onFailure(LorreRelError error) {
                // A failure from an older run is dropped, just as its success would be.
                if (run == initializeRun) finishSetup(error);
            }
        });
    }

    /** The dashboard's hash key names the signing certificate of the store build (base64 SHA-1); empty: no check. */
    private boolean isValidHash(String hashKey) {
        if (TextUtils.isEmpty(hashKey)) return true;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    // Each signing certificate is hashed with SHA-1 and base64-encoded without
                    // line breaks, then compared with the trimmed key. One match among the
                    // certificates is enough.
                    byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
                    if (hashKey.trim().equals(Base64.encodeToString(digest, Base64.NO_WRAP))) return true;
                }
            }
        } catch (Exception e) {
            // Any error while reading the package or hashing is logged and counts as no match, so
            // setup fails with the invalid-hash error.
            LorreRelLog.e("hash check fail", e);
        }
        LorreRelLog.e("invalid hash key");
        return false;
    }

    private void finishSetup(LorreRelError error) {
        List<LorreRelCommonListener> listeners;
        List<Runnable> requests;
        // Takes a copy of both waiting lists and clears them under the lock, then calls them
        // outside it. A listener that calls onInitialized again therefore sees the finished state
        // instead of joining a list that was already taken.
        synchronized (this) {
            setupInProgress = false;
            ready = error == null;
            setupError = error;
            listeners = new ArrayList<>(initializedListeners);
            initializedListeners.clear();
            requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
        }
        // When ready is false, error is non-null, because ready was just set from error == null.
        LorreRelLog.d("setup end - " + (ready ? "ready" : error.toString()));
        // Billing is built before the listeners run, so they can use it when an activity is
        // already known.
        if (error == null) initializeBilling();
        for (LorreRelCommonListener listener : listeners) {
            if (error == null) listener.onSuccess();
            else listener.onFailure(error);
        }
        // Held requests run after the listeners, in queue order, on the thread running
        // finishSetup.
        for (Runnable request : requests) request.run();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isSetupInProgress() {
        return setupInProgress;
    }

    /** Success once ready, failure once setup has failed; while setup runs, the listener waits for its end. */
    public void onInitialized(LorreRelCommonListener listener) {
        LorreRelError error;
        synchronized (this) {
            // Waits while a run is going, and also before any run has started (not ready and no
            // error); otherwise it reports at once. Example: before setup, ready=false,
            // setupInProgress=false and setupError=null, so the listener is queued. After a failed
            // run setupError is set, so the listener fails at once.
            if (!ready && (setupInProgress || setupError == null)) {
                initializedListeners.add(listener);
                return;
            }
            error = setupError;
        }
        if (error == null) listener.onSuccess();
        else listener.onFailure(error);
    }

    /** Runs the request on the UI thread once setup has ended. */
    public void executeRequest(Runnable request) {
        synchronized (this) {
            // Only a running setup holds a request back. Before setup, or after a failed one, the
            // request runs at once.
            if (setupInProgress) {
                pendingRequests.add(request);
                return;
            }
        }
        runOnUiThread(request);
    }

    public void onStart(Activity activity) {
        this.activity = activity;
    }

    public void onResume(Activity activity) {
        this.activity = activity;
        // Each resume tries to build billing again, because the try at setup may have found no
        // activity.
        resumeBilling();
    }

    public void onDestroy() {
        // The backend goes with the activity it was built with; the next onResume builds it again.
        destroyBilling();
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LorreRelLog.d("onActivityResult - " + requestCode + ", " + resultCode);
        // Results go to the web dialog only while it is shown, so a dialog that was closed gets
        // none.
        if (webViewDialog != null && webViewDialog.isVisible()) webViewDialog.onActivityResult(requestCode, resultCode, data);
        // Every result also reaches billing, which tells StagePay results from store results by
        // their request code.
        billingActivityResult(requestCode, resultCode, data);
    }

    /** Shows a toast from any thread. */
    public void safetyToast(final String message) {
        // Before setup there is no context for a Toast, so the message is only logged.
        if (context == null) {
            LorreRelLog.e("safetyToast - LorreRel SDK not initialized : " + message);
            return;
        }
        runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    private static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before the caller continues. From any
        // other thread it is posted to the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    private String getString(int resId) {
        return LorreRelUtils.getStringByRes(context, resId);
    }

    // ---- project and locale ----

    public String getProjectId() {
        return projectId;
    }

    public void changeProjectId(String projectId, String senderId) {
        // Keeps the current region.
        changeProjectId(projectId, senderId, region);
    }

    /** Switches to another project (push sender id and region with it) and initializes against it. */
    public void changeProjectId(String projectId, String senderId, String region) {
        this.projectId = projectId;
        this.senderId = senderId;
        this.region = region;
        // The backend was built for the old project's keys, so it is dropped; finishSetup of the
        // new run builds it again.
        destroyBilling();
        // Before setup the new values are only stored. Setup then uses them, because it fills only
        // empty fields from the resources.
        if (context != null) initialize();
    }

    public void setLanguage(Locale locale) {
        LorreRelLocale.setLocale(context, locale);
        LorreRelLocale.getResource(context);
    }

    public String getLanguage() {
        return LorreRelLocale.getServerLanguage(context);
    }

    private InitializeV2Query.InitializeV2 initialized() {
        // Null before the first successful initialize; the getters below then fall back to "" or
        // false.
        return initializeData == null ? null : initializeData.initializeV2();
    }

    public String getCountry() {
        return initialized() == null || initialized().country() == null ? "" : initialized().country();
    }

    public String getRemoteIP() {
        return initialized() == null || initialized().remote_ip() == null ? "" : initialized().remote_ip();
    }

    public boolean isSandbox() {
        return initialized() != null && Boolean.TRUE.equals(initialized().sendbox());
    }

    /** Opens this app's page in the store; the app id of the store comes from the project, else the package name. */
    public void openAppStore(Activity activity) {
        // Without a project in the reply, every id is null and storeAppId falls back to the
        // package name.
        InitializeV2Query.App_id ids = initialized() == null || initialized().project() == null ? null : initialized().project().app_id();
        String appId = ids == null ? storeAppId(null, null, null, null, null) : storeAppId(ids.google(), ids.one(), ids.galaxy(), ids.huawei(), ids.nowgg());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(appId))));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    private String storeAppId(String google, String one, String galaxy, String huawei, String nowgg) {
        // The store picks the id: "one", "galaxy", "huawei" and "nowgg" take their own, and any
        // other value takes the Google id. Example: store "one" with an empty one id gives the
        // package name.
        String appId = "one".equals(store) ? one : "galaxy".equals(store) ? galaxy : "huawei".equals(store) ? huawei : "nowgg".equals(store) ? nowgg : google;
        return TextUtils.isEmpty(appId) ? context.getPackageName() : appId;
    }

    private static String storeUrl(String appId) {
        return "market://details?id=" + appId;
    }

    // ---- configs ----

    /** The project's config key/values from the initialize reply; empty before it. */
    public JSONObject getConfigs() {
        // A new object on each call, so changes made by the caller never reach the kept reply.
        JSONObject json = new JSONObject();
        if (initialized() != null && initialized().config() != null) {
            try {
                // put replaces earlier values, so of duplicate keys the last one wins. A
                // JSONException, such as one for a null key, stops the loop and keeps the keys
                // added so far.
                for (InitializeV2Query.Config config : initialized().config()) json.put(config.key(), config.value());
            } catch (JSONException e) {
                LorreRelLog.e("getConfigs fail", e);
            }
        }
        return json;
    }

    public String getConfig(String key) {
        // optString gives "" for a missing key.
        return getConfigs().optString(key);
    }

    // ---- app status ----

    /** Maintenance of this store goes to onMainternance, a newer version code in the store to onNeedUpdate. */
    public void checkAppStatus(final LorreRelAppStatusResultListener listener) {
        // request is null only before the first initialize run.
        if (request == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, getString(R.string.common_fail_setup)));
            return;
        }
        request.request(new CheckAppStatusQuery(projectId, Input.fromNullable(store)), new LorreRelListener<CheckAppStatusQuery.Data>() {
            @Override
            public void onSuccess(CheckAppStatusQuery.Data data) {
                CheckAppStatusQuery.MaintenanceApp maintenance = data.maintenanceApp();
                // Maintenance applies to every store when store_id is empty, otherwise only to the
                // matching store. It is reported before any update check.
                if (maintenance != null && (TextUtils.isEmpty(maintenance.store_id()) || store.equals(maintenance.store_id()))) {
                    listener.onMainternance(new LorreRelAppStatus(maintenanceMessage(maintenance.message()), maintenance.url(), maintenance.startedAt(), maintenance.endedAt()));
                    return;
                }
                CheckAppStatusQuery.UpdateApp update = data.updateApp();
                PackageInfo info;
                try {
                    // The installed version code, compared with the store's code below.
                    info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_UNKNOWN_ERROR, e.toString()));
                    return;
                }
                int updateCode = 0;
                try {
                    // version_code arrives as a string; it is trimmed and parsed. A value that
                    // does not parse leaves updateCode at 0, so no update is reported.
                    if (update != null && update.version_code() != null) updateCode = Integer.parseInt(update.version_code().trim());
                } catch (NumberFormatException e) {
                    LorreRelLog.e("wrong version_code - " + update.version_code());
                }
                // Only a strictly higher code asks for an update. Example: version_code " 42 "
                // against installed 40 gives 42 > 40, so onNeedUpdate is called; 40 against 40
                // goes on to onSuccess. updateCode above 0 also means update is non-null here.
                if (updateCode > info.versionCode) {
                    LorreRelAppStatus status = new LorreRelAppStatus(getString(R.string.update_popup_message), info.versionName,
                            update.version(), info.versionCode, updateCode, Boolean.TRUE.equals(update.is_force()));
                    CheckAppStatusQuery.App_id ids = update.project_id().app_id();
                    // The store URL uses this reply's app ids, with the same fallback to the
                    // package name.
                    status.setUrl(storeUrl(ids == null ? storeAppId(null, null, null, null, null) : storeAppId(ids.google(), ids.one(), ids.galaxy(), ids.huawei(), ids.nowgg())));
                    listener.onNeedUpdate(status);
                    return;
                }
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /** The message in the SDK language, else the default one, else the SDK's own. */
    private String maintenanceMessage(List<CheckAppStatusQuery.Message> messages) {
        String byDefault = null;
        if (messages != null) {
            for (CheckAppStatusQuery.Message message : messages) {
                // The first message in the SDK language that has text returns at once. A matching
                // language with empty text is skipped.
                if (getLanguage().equals(message.lang()) && !TextUtils.isEmpty(message.value())) return message.value();
                // Each default message overwrites the one before, so the last default in the list
                // is used.
                if (Boolean.TRUE.equals(message.default_())) byDefault = message.value();
            }
        }
        return TextUtils.isEmpty(byDefault) ? getString(R.string.maintenance_default_msg) : byDefault;
    }

    /**
     * The maintenance popup (details, close) or the update popup (store, and next unless the update is forced).
     * Close and store end in onClose(), next in onNext(resultPayload).
     */
    public void showAppStatusPopup(final Activity activity, final LorreRelAppStatus status, final LorreRelAppCloseListener listener) {
        // Not cancelable, so back and outside taps leave it open; only its buttons end it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
        final boolean maintenance = LorreRelAppStatus.TYPE_MAINTENANCE.equals(status.type);
        if (maintenance) {
            builder.setMessage(TextUtils.isEmpty(status.message) ? getString(R.string.maintenance_default_msg) : status.message)
                    .setNegativeButton(getString(R.string.maintenance_close), (dialog, which) -> listener.onClose());
            // This button gets no click listener here; it is wired once the dialog shows.
            if (!TextUtils.isEmpty(status.url)) builder.setPositiveButton(getString(R.string.maintenance_detail), null);
        } else {
            builder.setMessage(TextUtils.isEmpty(status.message) ? getString(R.string.update_popup_message) : status.message)
                    .setPositiveButton(getString(R.string.maintenance_store), (dialog, which) -> {
                        openAppStore(activity);
                        listener.onClose();
                    });
            // A forced update gets no next button, which leaves the store button as the only way
            // out.
            if (!status.isForce) builder.setNegativeButton(getString(R.string.maintenance_next), (dialog, which) -> listener.onNext(status.getResultPayload()));
        }
        final AlertDialog dialog = builder.create();
        // An AlertDialog button dismisses its dialog on click. Replacing the button view's
        // listener after show keeps the maintenance popup open.
        if (maintenance && !TextUtils.isEmpty(status.url)) {
            // The details open in the browser and the popup stays.
            dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view ->
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(status.url)))));
        }
        dialog.show();
    }

    // ---- login ----

    private String memberId = "", token = "", channelId = "", socialId = "", socialProvider = "";
    /**
     * Read by loginFailure: a 409 reply shows the withdraw popup only while this is true.
     */
    private boolean showWithDrawPopup = false;
    /**
     * Replaced, never edited, by keepUserData; clearSession resets it to {}.
     */
    private JSONObject userData = new JSONObject();
    /**
     * The edges of the last LinkingsQuery. doLinked and doGetLinkedId read them without a server
     * call.
     */
    private List<LinkingsQuery.Edge> linkings = new ArrayList<>();

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialProvider() {
        return socialProvider;
    }

    public void setSocialProvider(String socialProvider) {
        this.socialProvider = socialProvider;
    }

    public String getPlugInURL() {
        InitializeV2Query.Plugin plugin = initialized() == null || initialized().project() == null ? null : initialized().project().plugin();
        // Empty when the reply has no plug-in; otherwise plugin.url() is passed on as it is.
        return plugin == null ? "" : plugin.url();
    }

    public boolean isPlugInMemberMigration() {
        InitializeV2Query.Plugin plugin = initialized() == null || initialized().project() == null ? null : initialized().project().plugin();
        return plugin != null && Boolean.TRUE.equals(plugin.member_migration());
    }

    public boolean getShowWithDrawPopup() {
        return showWithDrawPopup;
    }

    public void setShowWithDrawPopup(boolean showWithDrawPopup) {
        this.showWithDrawPopup = showWithDrawPopup;
    }

    /** The userdata the signed-in member holds on the server ({} when none). */
    public JSONObject getUserData() {
        return userData;
    }

    public void setUserData(JSONObject userData, final LorreRelCommonListener listener) {
        JSONObject body = new JSONObject();
        try {
            // The userdata goes as a JSON string inside the body, not as a nested object.
            body.put("userdata", userData.toString());
        } catch (JSONException e) {
            LorreRelLog.e("setUserData", e);
        }
        memberPost("/v1/member/userdata", body, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String reply) {
                // The server's reply is kept as the new userdata, so getUserData shows what the
                // server stored.
                keepUserData(reply);
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /**
     * Guest login: the guest kept on the device (key_guestmemberid / key_guestpassword), else the server's guest of this
     * device, else a new guest; then the server sign-in with the guest's user id and password.
     */
    public void doGuest(final Activity activity, final String provider, final LorreRelListener<String> listener) {
        // A guest kept on the device signs in again with its stored password, without asking the
        // server for this device's guest.
        String userId = LorreRelSharedPref.get(context, "name_gamepotcommon", "key_guestmemberid", "");
        if (!TextUtils.isEmpty(userId)) {
            signIn(activity, provider, userId, "", LorreRelSharedPref.get(context, "name_gamepotcommon", "key_guestpassword", ""), listener);
            return;
        }
        // The device id lets the server find a guest that was made earlier on this install.
        final String deviceId = getDeviceId();
        request.request(new GuestQuery(projectId, deviceId), new LorreRelListener<GuestQuery.Data>() {
            @Override
            public void onSuccess(GuestQuery.Data data) {
                if (data.guest() != null) {
                    guestSignIn(activity, provider, data.guest().user_id(), data.guest().password(), listener);
                    return;
                }
                // A new random password for the new guest; a second random UUID goes as the third
                // argument.
                String password = UUID.randomUUID().toString();
                request.request(new CreateGuestMutation(projectId, deviceId, UUID.randomUUID().toString(), Input.fromNullable(password), Input.<String>absent()),
                        new LorreRelListener<CreateGuestMutation.Data>() {
                            @Override
                            public void onSuccess(CreateGuestMutation.Data created) {
                                CreateGuestMutation.Guest guest = created.createGuest().guest();
                                // guestSignIn stores the reply's user id and password, so the next
                                // doGuest takes the first branch.
                                guestSignIn(activity, provider, guest.user_id(), guest.password(), listener);
                            }

                            @Override
                            public void onFailure(LorreRelError error) {
                                listener.onFailure(error);
                            }
                        });
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    private void guestSignIn(Activity activity, String provider, String userId, String password, LorreRelListener<String> listener) {
        // The credentials are stored before the sign-in, so they stay even when that sign-in
        // fails.
        LorreRelSharedPref.set(context, "name_gamepotcommon", "key_guestmemberid", userId);
        LorreRelSharedPref.set(context, "name_gamepotcommon", "key_guestpassword", password);
        signIn(activity, provider, userId, "", password, listener);
    }

    /** A stable id of this install. */
    private String getDeviceId() {
        String deviceId = LorreRelSharedPref.get(context, "name_gamepotdevice", "key_deviceid", "");
        // The first call makes and stores a random UUID; later calls return the stored one until
        // the preference is removed.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            LorreRelSharedPref.set(context, "name_gamepotdevice", "key_deviceid", deviceId);
        }
        return deviceId;
    }

    public void doLinkingByUser(Activity activity, String userId, String token, String provider, String email, LorreRelListener<String> listener) {
        // Signs in with token as the provider token; the arguments are reordered to fit signIn.
        signIn(activity, provider, userId, email, token, listener);
    }

    public void doLoginByThirdPartySDK(Activity activity, String userId, String provider, LorreRelListener<String> listener) {
        // Signs in with no email and an empty provider token.
        signIn(activity, provider, userId, "", "", listener);
    }

    /** Login through the member plug-in server (member migration), which answers as the sign-in does. */
    public void doPlugInByUser(final Activity activity, String userId, String token, final String provider, String email, final LorreRelListener<String> listener) {
        JSONObject body = new JSONObject();
        try {
            // A null email goes as ""; the other values go as given.
            body.put("projectId", projectId).put("storeId", store).put("provider", provider).put("providerId", userId)
                    .put("providerEmail", email == null ? "" : email).put("providerToken", token);
        } catch (JSONException e) {
            LorreRelLog.e("doPlugInByUser", e);
        }
        new LorreRelPlugInRestfulRequest(getPlugInURL(), projectId, isSandbox()).post("/v1/login/plugin", body.toString(), new LorreRelListener<String>() {
            @Override
            public void onSuccess(String reply) {
                try {
                    JSONObject member = new JSONObject(reply);
                    // id and token must be in the reply, or getString throws and the caller gets a
                    // parsing error. A missing providerId gives "", which becomes the channel id.
                    signedIn(provider, member.getString("id"), member.getString("token"), member.optString("providerId"), listener);
                } catch (JSONException e) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, e.getMessage()));
                }
            }

            @Override
            public void onFailure(LorreRelError error) {
                loginFailure(activity, error, listener);
            }
        });
    }

    private void signIn(final Activity activity, final String provider, String providerId, String email, String providerToken, final LorreRelListener<String> listener) {
        // A null providerId or email goes as "", and a null providerToken is sent as absent.
        request.request(new SignInV3Mutation(projectId, store, provider, providerId == null ? "" : providerId, email == null ? "" : email, Input.fromNullable(providerToken)),
                new LorreRelListener<SignInV3Mutation.Data>() {
                    @Override
                    public void onSuccess(SignInV3Mutation.Data data) {
                        SignInV3Mutation.SignInV3 member = data.signInV3();
                        signedIn(provider, member.id(), member.token(), member.providerId(), listener);
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        loginFailure(activity, error, listener);
                    }
                });
    }

    /** Keeps the session and the last login type, then loads the member's linkings and userdata before reporting. */
    private void signedIn(String provider, final String memberId, String token, String channelId, final LorreRelListener<String> listener) {
        // The session is set before linkings and userdata load. If either load fails, the listener
        // fails while memberId and token stay set.
        this.memberId = memberId;
        this.token = token;
        this.channelId = channelId == null ? "" : channelId;
        LorreRelSharedPref.set(context, "name_gamepotcommon", "key_lastlogintype", provider.toLowerCase(Locale.ENGLISH));
        // Runs before the linkings load, so push and chat start for the new member right away.
        onLoggedIn();
        loadLinkings(new LorreRelListener<List<LinkingsQuery.Edge>>() {
            @Override
            public void onSuccess(List<LinkingsQuery.Edge> edges) {
                // An empty body asks for the stored userdata; memberPost adds projectId and token.
                memberPost("/v1/member/userdata", new JSONObject(), new LorreRelListener<String>() {
                    @Override
                    public void onSuccess(String reply) {
                        keepUserData(reply);
                        // The caller gets the member id only after both loads have succeeded.
                        listener.onSuccess(memberId);
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        listener.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /** A withdrawn member (409) sees the withdraw popup when it is turned on; the caller hears the failure either way. */
    private void loginFailure(Activity activity, LorreRelError error, LorreRelListener<String> listener) {
        // The popup needs all three: error code 409, the popup turned on, and an activity to show
        // it in.
        if (error.getCode() == 409 && showWithDrawPopup && activity != null) {
            String time = "";
            try {
                // The error message is read as JSON to get deletedAt. A message that is not JSON
                // leaves the time empty, and the popup still shows.
                time = new JSONObject(error.getMessage()).optString("deletedAt");
            } catch (JSONException e) {
                LorreRelLog.e("withdraw message", e);
            }
            final String message = getString(R.string.withdraw_confirm) + "\n" + getString(R.string.withdraw_time) + " : " + time;
            // The dialog is built on the activity's UI thread, because the reply can arrive on
            // another thread.
            activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(getString(R.string.common_ok), null).show());
        }
        // The failure is reported whether or not the popup was shown.
        listener.onFailure(error);
    }

    private void keepUserData(String reply) {
        try {
            // A missing or empty "userdata" gives {}. A reply or userdata that is not JSON leaves
            // the old userdata in place and is only logged.
            String data = new JSONObject(reply).optString("userdata");
            userData = TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            LorreRelLog.e("userdata", e);
        }
    }

    /** Ends the session on the device: member, token, linkings, userdata and the last login type. */
    public void doLogout(String lastLoginType, LorreRelCommonListener listener) {
        // lastLoginType is only logged; no server call is made.
        LorreRelLog.d("doLogout - " + lastLoginType);
        clearSession();
        listener.onSuccess();
    }

    private void clearSession() {
        // gpgId is cleared too. The stored guest id and password stay, so doGuest finds the same
        // guest next time.
        memberId = token = channelId = socialId = socialProvider = gpgId = "";
        userData = new JSONObject();
        linkings = new ArrayList<>();
        LorreRelSharedPref.remove(context, "name_gamepotcommon", "key_lastlogintype");
    }

    /** Withdraws the member on the server, then ends the session and forgets the guest kept on the device. */
    public void doDeleteMember(String lastLoginType, final LorreRelCommonListener listener) {
        LorreRelLog.d("doDeleteMember - " + lastLoginType);
        // The session is cleared only after the server confirms the withdrawal; on failure it
        // stays.
        memberPost("/v1/member/delete", new JSONObject(), new LorreRelListener<String>() {
            @Override
            public void onSuccess(String reply) {
                clearSession();
                // Unlike logout, this forgets the guest credentials, because the member they name
                // is gone.
                LorreRelSharedPref.remove(context, "name_gamepotcommon", "key_guestmemberid");
                LorreRelSharedPref.remove(context, "name_gamepotcommon", "key_guestpassword");
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /** Links the provider account to the signed-in member; the session stays, the linkings are loaded again. */
    public void doCreateLinking(String userId, String token, String provider, String email, final LorreRelListener<String> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("provider", provider).put("providerId", userId).put("providerEmail", email == null ? "" : email).put("providerToken", token);
        } catch (JSONException e) {
            LorreRelLog.e("doCreateLinking", e);
        }
        memberPost("/v1/linking/create", body, new LorreRelListener<String>() {
            @Override
            public void onSuccess(final String reply) {
                // The create call's reply is passed on only after the linkings reload succeeds.
                loadLinkings(new LorreRelListener<List<LinkingsQuery.Edge>>() {
                    @Override
                    public void onSuccess(List<LinkingsQuery.Edge> edges) {
                        listener.onSuccess(reply);
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        listener.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /** Removes one linking (its GraphQL id) on the server and reports the linkings that remain. */
    public void doDeleteLinking(String graphQLId, final LorreRelListener<List<LinkingsQuery.Edge>> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", graphQLId);
        } catch (JSONException e) {
            LorreRelLog.e("doDeleteLinking", e);
        }
        memberPost("/v1/linking/delete", body, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String reply) {
                // The reload uses the caller's listener, so the caller receives the new list or
                // the reload's error.
                loadLinkings(listener);
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    private void loadLinkings(final LorreRelListener<List<LinkingsQuery.Edge>> listener) {
        request.request(new LinkingsQuery(), new LorreRelListener<LinkingsQuery.Data>() {
            @Override
            public void onSuccess(LinkingsQuery.Data data) {
                // A null linkings or null edges become an empty list, so doGetLinkedId always has
                // a list to loop over.
                linkings = data.linkings() == null || data.linkings().edges() == null ? new ArrayList<>() : data.linkings().edges();
                listener.onSuccess(linkings);
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    public boolean doLinked(String provider) {
        return !TextUtils.isEmpty(doGetLinkedId(provider));
    }

    /** The id of the signed-in member's linking with the provider, "" when it has none. */
    public String doGetLinkedId(String provider) {
        for (LinkingsQuery.Edge edge : linkings) {
            // A case-sensitive match on the provider; the first matching edge wins.
            if (edge.node().provider().equals(provider)) return edge.node().id();
        }
        return "";
    }

    /** POSTs to a member path of the platform server, for the signed-in member (its token). */
    private void memberPost(String path, JSONObject body, LorreRelListener<String> listener) {
        try {
            // projectId and token are added to the caller's own body object, overwriting any keys
            // with those names.
            body.put("projectId", projectId).put("token", token);
        } catch (JSONException e) {
            LorreRelLog.e("memberPost", e);
        }
        // The domain stored by initialize; before any initialize it is "".
        String domain = LorreRelSharedPref.get(context, "name_gamepotdevice", "key_domain", "");
        new LorreRelPlugInRestfulRequest(domain, projectId, isSandbox()).post(path, body.toString(), listener);
    }

    // ---- Play Games: the game-service members LorreRelChannel calls ----

    public String getGpgId() {
        return gpgId;
    }

    /** Server sign-in of the game-service player; the result is {memberId, token} and the member becomes the session. */
    public void signInWithGameService(Activity activity, String provider, String userId, String token, LorreRelListener<Object> listener) {
        // The player id is kept before the call, because gameService sends gpgId as the provider
        // id.
        gpgId = userId == null ? "" : userId;
        gameService("/v1/auth/gameservice/login", provider, token, true, listener);
    }

    /** Fails with 308 when the GPG player is bound to another member; a player bound to none is bound to this one. */
    public void checkGameServiceConflict(LorreRelListener<Object> listener) {
        // No provider token: the server gets the player from gpgId and the member from the token.
        gameService("/v1/gameservice/check", GAME_SERVICE, "", false, listener);
    }

    /** Keeps the current member: the GPG player is bound to it. */
    public void signInResolverConflict(LorreRelListener<Object> listener) {
        gameService("/v1/gameservice/resolve", GAME_SERVICE, "", false, listener);
    }

    /** Switches the session to the member the GPG player is bound to. */
    public void signInSwitchAccount(LorreRelListener<Object> listener) {
        // newSession true: the member in the reply becomes the session, with "googleplay" as the
        // last login type.
        gameService("/v1/gameservice/switch", GAME_SERVICE, "", true, listener);
    }

    // ---- Play Games ----

    private static final String GAME_SERVICE = "GOOGLEPLAY";
    /**
     * Cleared by clearSession, and set to "" by setGpgId(null).
     */
    private String gpgId = "";

    /** The Play Games channel keeps here the player signed in on the device ("" when none). */
    public void setGpgId(String gpgId) {
        this.gpgId = gpgId == null ? "" : gpgId;
    }

    /**
     * Posts the GPG player for the signed-in member and reports {memberId, token}. A new session (sign-in, switch) is
     * kept with the game service as last login type; otherwise the linkings, which the call may change, are loaded again.
     */
    private void gameService(String path, final String provider, String providerToken, final boolean newSession, final LorreRelListener<Object> listener) {
        JSONObject body = new JSONObject();
        try {
            // A null token goes as "".
            body.put("provider", provider).put("providerId", gpgId).put("providerToken", providerToken == null ? "" : providerToken);
        } catch (JSONException e) {
            LorreRelLog.e("gameService", e);
        }
        memberPost(path, body, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String reply) {
                final JSONObject result = new JSONObject();
                try {
                    JSONObject member = new JSONObject(reply);
                    // id and token are required in the reply. Without either, the call fails with
                    // a parsing error and nothing is stored.
                    result.put("memberId", member.getString("id")).put("token", member.getString("token"));
                } catch (JSONException e) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_PARSING_ERROR, e.getMessage()));
                    return;
                }
                // A raw listener: signedIn hands it a member id and loadLinkings a list, and both
                // are ignored. Only the {memberId, token} result is passed on.
                LorreRelListener done = new LorreRelListener() {
                    @Override
                    public void onSuccess(Object ignored) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        listener.onFailure(error);
                    }
                };
                // The game-service player id becomes the channel id of the new session.
                if (newSession) signedIn(provider, result.optString("memberId"), result.optString("token"), gpgId, done);
                else loadLinkings(done);
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    // ---- web ----
    private LorreRelWebViewDialog webViewDialog;

    private void showWebViewDialog(Activity activity, LorreRelWebViewDialog.TYPE type, String url, LorreRelWebViewDialog.onWebListener listener) {
        // Each call replaces the kept dialog, so only the newest one gets onActivityResult.
        webViewDialog = new LorreRelWebViewDialog(activity, projectId, store, type, url, listener);
        webViewDialog.show();
    }

    public void showWebView(Activity activity, String url, boolean hasBackButton, LorreRelWebViewDialog.onWebListener listener) {
        showWebViewDialog(activity, hasBackButton ? LorreRelWebViewDialog.TYPE.NORMALWITHBACK : LorreRelWebViewDialog.TYPE.NORMAL, url, listener);
    }

    /** True once "do not show today" was ticked today (the dialogs keep the day since the epoch, in UTC). */
    private boolean isCheckedToday() {
        // Whole days since the epoch in UTC, by integer division. Example: 86,400,000 ms gives 1.
        // The check therefore resets at 00:00 UTC, not at local midnight.
        long today = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        // The default -1 never equals a day count, so with no stored tick the day counts as not
        // checked.
        return LorreRelSharedPref.get(context, "name_gamepotdevice", "key_intro_check_oneday", -1L) == today;
    }

    /** The dashboard's notice page, with the "do not show today" box; skipped for the day once it was ticked. */
    public void showNoticeWebView(Activity activity) {
        if (isCheckedToday()) {
            LorreRelLog.i("showNoticeWebView - do not show today");
            return;
        }
        showWebViewDialog(activity, LorreRelWebViewDialog.TYPE.INTRO, getString(R.string.lorrerel_dash_url) + "/notice", null);
    }

    public void showCSWebView(Activity activity) {
        showWebViewDialog(activity, LorreRelWebViewDialog.TYPE.NORMALWITHBACK, getString(R.string.lorrerel_dash_url) + "/cs", null);
    }

    public void showFaq(Activity activity) {
        showWebViewDialog(activity, LorreRelWebViewDialog.TYPE.NORMALWITHBACK, getString(R.string.lorrerel_dash_url) + "/faq", null);
    }

    public void showCouponWebView(Activity activity) {
        showWebViewDialog(activity, LorreRelWebViewDialog.TYPE.NORMAL, getString(R.string.lorrerel_dash_url) + "/coupon", null);
    }

    public void showTerms(Activity activity) {
        showCSUrl(activity, "cs_term");
    }

    public void showPrivacy(Activity activity) {
        showCSUrl(activity, "cs_privacy");
    }

    public void showRefund(Activity activity) {
        showCSUrl(activity, "cs_refund");
    }

    /** Opens the project's terms, privacy or refund address (InitializeUrls) in the web dialog. */
    private void showCSUrl(final Activity activity, final String name) {
        // Before the first initialize, nothing opens and the caller is told nothing.
        if (request == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }
        request.request(new InitializeUrlsQuery(projectId), new LorreRelListener<InitializeUrlsQuery.Data>() {
            @Override
            public void onSuccess(InitializeUrlsQuery.Data data) {
                InitializeUrlsQuery.InitializeUrls urls = data.initializeUrls();
                // Any name other than cs_term or cs_privacy reads the refund address.
                String url = urls == null ? null : "cs_term".equals(name) ? urls.cs_term() : "cs_privacy".equals(name) ? urls.cs_privacy() : urls.cs_refund();
                if (TextUtils.isEmpty(url)) {
                    LorreRelLog.w(name + " is empty");
                    return;
                }
                showWebViewDialog(activity, LorreRelWebViewDialog.TYPE.NORMALWITHBACK, url, null);
            }

            @Override
            public void onFailure(LorreRelError error) {
                // Failures are only logged; the caller is not told.
                LorreRelLog.e(name + " fail - " + error.toJSONString());
            }
        });
    }

    public void showNotice(Activity activity, LorreRelNoticeDialog.onSchemeListener listener) {
        showNotice(activity, true, listener);
    }

    /** The image notices of the project; with the "do not show today" box they are skipped for the day once it was ticked. */
    public void showNotice(final Activity activity, final boolean showTodayButton, final LorreRelNoticeDialog.onSchemeListener listener) {
        // Without the today box, a tick made today is ignored and the notices are fetched.
        if (request == null || (showTodayButton && isCheckedToday())) {
            LorreRelLog.i("showNotice - " + (request == null ? "LorreRel SDK not initialized" : "do not show today"));
            return;
        }
        request.request(new NoticeCountQuery(projectId, store), new LorreRelListener<NoticeCountQuery.Data>() {
            @Override
            public void onSuccess(NoticeCountQuery.Data data) {
                if (data.noticeApp() == null || data.noticeApp().edges().isEmpty()) {
                    LorreRelLog.i("showNotice - no notice");
                    return;
                }
                new LorreRelNoticeDialog(activity, data.noticeApp(), showTodayButton, listener).show();
            }

            @Override
            public void onFailure(LorreRelError error) {
                LorreRelLog.e("showNotice fail - " + error.toJSONString());
            }
        });
    }

    /** The image notices of one type (an event category). */
    public void showEvent(final Activity activity, String type, final LorreRelNoticeDialog.onSchemeListener listener) {
        if (request == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }
        request.request(new NoticeTypeQuery(projectId, store, type), new LorreRelListener<NoticeTypeQuery.Data>() {
            @Override
            public void onSuccess(NoticeTypeQuery.Data data) {
                if (data.noticeApp() == null || data.noticeApp().edges().isEmpty()) {
                    LorreRelLog.i("showEvent - no notice");
                    return;
                }
                // Event dialogs never show the today box.
                new LorreRelNoticeDialog(activity, data.noticeApp(), false, listener).show();
            }

            @Override
            public void onFailure(LorreRelError error) {
                LorreRelLog.e("showEvent fail - " + error.toJSONString());
            }
        });
    }

    /** Redeems a coupon for the logged-in member; success hands back the user data given with it. */
    public void coupon(String coupon, final String userData, final LorreRelListener<String> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("coupon", coupon).put("userData", userData);
        } catch (JSONException e) {
            LorreRelLog.e("coupon", e);
        }
        memberPost("/v1/coupon", body, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String reply) {
                // Success shows the toast and passes back the caller's userData, not the server's
                // reply.
                safetyToast(getString(R.string.coupon_success));
                listener.onSuccess(userData);
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    // ---- push ----
    /** The member's push flags as the server last answered; all on until then (the FCM service reads it cold). */
    private JSONObject pushStatus = newPushStatus();
    /**
     * Filled only by getFCMToken's success callback.
     */
    private String fcmToken = "";

    private static JSONObject newPushStatus() {
        try {
            // All three flags start on; the empty object is the fallback only if put throws.
            return new JSONObject().put("push", true).put("night", true).put("ad", true);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Checks the builder (build() gives null when it refused) and returns its id, -1 for none. */
    public int sendLocalPush(LorreRelLocalPushBuilder builder) {
        LorreRelLocalAlarm alarm = new LorreRelLocalAlarm();
        alarm.registerRelativeTime(builder);
        return alarm.getId();
    }

    public void cancelLocalPush(Activity activity, int id) {
        new LorreRelLocalAlarm().cancel(activity, id, null);
    }

    /** Pushes are shown unless the member turned push off. */
    public boolean getForegroundPush() {
        // A missing push flag reads as on.
        return pushStatus.optBoolean("push", true);
    }

    /** The FCM token once Firebase gave one, "" before (asking Firebase for it when it has none yet). */
    public String getFCMToken() {
        if (TextUtils.isEmpty(fcmToken)) {
            try {
                // The token arrives later through the callback. This call returns the token held
                // now, "" until the callback has run, and each call made while it is empty asks
                // Firebase again.
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(newToken -> {
                    fcmToken = newToken;
                    // A member who signed in before the token came gets it sent now with
                    // savePush(null), which also reloads all flags.
                    if (!TextUtils.isEmpty(getMemberId())) savePush(null);
                });
            } catch (Exception e) {
                // Failures, such as Firebase not being set up, are only logged, and the token
                // stays "".
                LorreRelLog.w("FCM token not available - " + e.getMessage());
            }
        }
        return fcmToken;
    }

    public void setPushEnable(boolean enable, LorreRelCommonListener listener) {
        savePush(listener, "push", enable);
    }

    public void setNightPushEnable(boolean enable, LorreRelCommonListener listener) {
        savePush(listener, "night", enable);
    }

    public void setAdPushEnable(boolean enable, LorreRelCommonListener listener) {
        savePush(listener, "ad", enable);
    }

    public void setPushEnable(boolean push, boolean night, boolean ad, LorreRelCommonListener listener) {
        savePush(listener, "push", push, "night", night, "ad", ad);
    }

    public JSONObject getPushStatus() {
        return pushStatus;
    }

    /** Saves the given flags (name, value pairs) and the FCM token for the member; the server answers with all flags. */
    private void savePush(final LorreRelCommonListener listener, Object... flags) {
        LorreRelError error = null;
        // Push settings belong to a member, so this needs both setup and a signed-in member.
        if (context == null) error = new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized");
        else if (TextUtils.isEmpty(getMemberId())) error = new LorreRelError(LorreRelError.CODE_NOT_SIGNIN, getString(R.string.common_not_login));
        if (error != null) {
            LorreRelLog.e("savePush - " + error);
            if (listener != null) listener.onFailure(error);
            return;
        }
        try {
            // Each call sends the current token, which is "" while Firebase has given none.
            JSONObject body = new JSONObject().put("fcmToken", fcmToken);
            // flags come in name, value pairs. Example: setNightPushEnable(false) gives ["night",
            // false], so the body holds fcmToken and night, plus the projectId and token that
            // memberPost adds.
            for (int i = 0; i < flags.length; i += 2) body.put((String) flags[i], flags[i + 1]);
            memberPost("/v1/push", body, new LorreRelListener<String>() {
                @Override
                public void onSuccess(String reply) {
                    // A reading takes all flags; a change takes only its own, as replies of calls in a row may cross.
                    try {
                        JSONObject saved = new JSONObject(reply);
                        // With no flags the call is a reading, and the reply replaces the whole
                        // status.
                        if (flags.length == 0) pushStatus = saved;
                        // Only the flags that changed are copied from the reply. A flag missing
                        // from the reply throws, which is logged and stops the copy, yet the
                        // listener still hears success.
                        for (int i = 0; i < flags.length; i += 2) pushStatus.put((String) flags[i], saved.get((String) flags[i]));
                    } catch (JSONException e) {
                        LorreRelLog.e("push status", e);
                    }
                    if (listener != null) listener.onSuccess();
                }

                @Override
                public void onFailure(LorreRelError error) {
                    if (listener != null) listener.onFailure(error);
                }
            });
        } catch (JSONException e) {
            if (listener != null) listener.onFailure(new LorreRelError(LorreRelError.CODE_JSON_EXCEPTION, e.getMessage()));
        }
    }

    /** Sends a log record to the server (LorreRelSendLog); a failure is only logged. */
    void postLog(final String path, JSONObject body) {
        // There is no caller to tell: success is dropped and a failure is only logged.
        memberPost(path, body, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String reply) {
            }

            @Override
            public void onFailure(LorreRelError error) {
                LorreRelLog.w(path + " fail - " + error);
            }
        });
    }

    /** The login code calls this after each successful login: registers the FCM token, reads the member's push flags and sets the chat up for the member. */
    private void onLoggedIn() {
        // Starts the token fetch when no token is held yet. The savePush below sends the token
        // held now, and the fetch callback sends it again once it arrives.
        getFCMToken();
        // No flags, so this is a reading that loads the member's push flags.
        savePush(null);
        LorreRelChat.getInstance().setup(projectId, store, getLanguage());
        // Saves the push choices of an agreement made before this login.
        saveAgreedPush();
    }

    // ---- billing ----

    private LorreRelBillingInterface billing;
    /**
     * Handed to each backend when it is built; see setPurchaseListener.
     */
    private LorreRelPurchaseListener<LorreRelPurchaseInfo> purchaseListener;
    /**
     * Set by showStagePay and cleared when its result arrives.
     */
    private LorreRelWebViewDialog.onWebListener stagePayListener;
    /**
     * The texts for the voided-purchase dialog that resumeBilling shows.
     */
    private LorreRelVoidBuilder voidBuilder = new LorreRelVoidBuilder();
    private String voidHelpUrl = "";
    private Dialog voidDialog;
    /**
     * The items from the last thirdpayments load. It is empty until a load succeeds, and a failed
     * load leaves the old list.
     */
    private JSONArray thirdPayments = new JSONArray();

    /** The store's billing backend, made once an activity is known and initialize has loaded the item lists. */
    private void createBilling() {
        // Built at most once until destroyBilling. It needs both an activity and an initialize
        // reply, so a call before both does nothing.
        if (billing != null || activity == null || initialized() == null) return;
        InitializeV2Query.Public_key keys = initialized().project() == null ? null : initialized().project().public_key();
        LorreRelStoreType storeType = LorreRelStoreType.NONE;
        try {
            // An unknown store name leaves NONE, which gets no backend.
            storeType = LorreRelStoreType.findByName(store);
        } catch (Exception e) {
            LorreRelLog.e("unknown store - " + store);
        }
        // The MyCard payment and the ONE, Huawei and now.gg stores are checked first; the Google
        // Play backend is built only when none of them applies.
        if ((billing = otherStoreBilling(storeType, keys)) != null) return;
        switch (storeType) {
            case GOOGLE:
                // When the reply has no keys, the Google key is empty.
                billing = new LorreRelBillingGoogle(activity, keys == null ? "" : keys.google(), purchaseListener);
                break;
            default:
                LorreRelLog.w("no billing for the store " + store);
        }
    }

    private void initializeBilling() {
        // Builds the backend only if an activity is known; the third-payment items load either
        // way.
        createBilling();
        loadThirdPayments();
    }

    /** On resume: the backend once it can be made, unfinished purchases delivered again, voided purchases checked. */
    private void resumeBilling() {
        createBilling();
        if (billing == null) return;
        // Unfinished store purchases are looked up again on each resume.
        billing.queryPurchases();
        // The voided check needs a member, and it is skipped while the dialog from an earlier
        // check is still showing.
        if (TextUtils.isEmpty(getMemberId()) || (voidDialog != null && voidDialog.isShowing())) return;
        // Uri.encode keeps ids with reserved characters inside their query parameters.
        restGet("/v1/purchase/voided?projectId=" + Uri.encode(projectId) + "&memberId=" + Uri.encode(getMemberId()), new LorreRelListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray voided) {
                // An empty array shows nothing, and neither does a missing activity.
                if (voided.length() > 0 && activity != null) showVoidDialog(activity, voided, voidBuilder, null);
            }

            @Override
            public void onFailure(LorreRelError error) {
                LorreRelLog.e("voided purchases fail - " + error);
            }
        });
    }

    private void billingActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code goes to the store backend, if there is one.
        if (requestCode != LorreRelStagePayActivity.REQCODE_STAGEPAY) {
            if (billing != null) billing.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A StagePay result with no waiting listener is dropped.
        if (stagePayListener == null) return;
        JSONObject json = new JSONObject();
        try {
            // Result codes other than success and cancel read as fail.
            json.put("status", resultCode == LorreRelStagePayActivity.RESCODE_SUCCESS ? "success"
                    : resultCode == LorreRelStagePayActivity.RESCODE_CANCEL ? "cancel" : "fail");
            // Every extra of the result intent is copied into the JSON next to status.
            if (data != null && data.getExtras() != null) for (String key : data.getExtras().keySet()) json.put(key, data.getExtras().get(key));
        } catch (JSONException e) {
            LorreRelLog.e("stagepay result fail", e);
        }
        LorreRelWebViewDialog.onWebListener listener = stagePayListener;
        // Cleared before the call, so each showStagePay gets at most one result, even if the
        // listener starts another.
        stagePayListener = null;
        listener.onWebviewClose(json);
    }

    private void destroyBilling() {
        if (billing != null) billing.onDestroy();
        billing = null;
    }

    public void setPurchaseListener(LorreRelPurchaseListener<LorreRelPurchaseInfo> listener) {
        purchaseListener = listener;
        // A backend made before keeps the listener it was given: it is made again with this one.
        if (billing != null) {
            // Rebuilt only when a backend already existed; otherwise the next createBilling picks
            // up the new listener.
            destroyBilling();
            createBilling();
        }
    }

    /** Starts a purchase; its result comes only through the purchase listener. */
    public void purchase(String productId, String uniqueId, String serverId, String playerId, String etc) {
        // canPurchase reports its own failure. A MyCard backend takes the purchase through its
        // auth code instead of this direct call.
        if (canPurchase() && !purchaseMycard(productId, uniqueId, serverId, playerId, etc)) billing.purchase(productId, uniqueId, serverId, playerId, etc);
    }

    public void purchase(String productId, String uniqueId, String serverId, String playerId, String etc, String offerId) {
        // Same as above with an offer id; the MyCard path does not pass offerId on.
        if (canPurchase() && !purchaseMycard(productId, uniqueId, serverId, playerId, etc)) billing.purchase(productId, uniqueId, serverId, playerId, etc, offerId);
    }

    private boolean canPurchase() {
        // Not ready is checked first, then a missing backend. Example: before initialize ends both
        // conditions hold, and the listener gets CODE_NOT_INITALIZE.
        LorreRelError error = !isReady() ? new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, getString(R.string.common_fail_setup))
                : billing == null ? new LorreRelError(LorreRelError.CODE_PURCHASE_NOT_AVAILABLE, getString(R.string.purchase_get_billinginfo)) : null;
        // Without a purchase listener the failure is not reported anywhere.
        if (error != null && purchaseListener != null) purchaseListener.onFailure(error);
        return error == null;
    }

    /** Has the server check the store's receipt and record the purchase; its code (405: provided before) is passed on. */
    public void doPurchase(LorreRelPaymentType type, String uniqueId, String signature, String productId, String receipt, String country,
                           String currency, double price, int iapVersion, String extras, final LorreRelListener<String> listener) {
        // The payment id is the enum name lower-cased under Locale.ROOT, the store is this SDK's
        // own store, and the extras go as userdata.
        createPurchase(uniqueId, receipt, signature, productId, store, country, type.name().toLowerCase(Locale.ROOT), currency, price,
                iapVersion, extras, listener);
    }

    /** A purchase that pays a voided one again: the voided id goes to the server with the purchase's data. */
    public void doPurchaseVoided(LorreRelPaymentType type, String voidedId, String uniqueId, String signature, String productId, String receipt,
                                 String country, String currency, double price, int iapVersion, String extras, LorreRelListener<String> listener) {
        try {
            // voidedId is added to the extras JSON, starting from {} when there are no extras.
            // Extras that are not JSON are logged and sent unchanged, without voidedId.
            extras = new JSONObject(TextUtils.isEmpty(extras) ? "{}" : extras).put("voidedId", voidedId).toString();
        } catch (JSONException e) {
            LorreRelLog.e("voided purchase extras fail", e);
        }
        doPurchase(type, uniqueId, signature, productId, receipt, country, currency, price, iapVersion, extras, listener);
    }

    private void createPurchase(String orderId, String receipt, String signature, String productId, String storeId, String country,
                                String paymentId, String currency, double price, Integer iapVersion, String userdata, final LorreRelListener<String> listener) {
        if (request == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, getString(R.string.common_fail_setup)));
            return;
        }
        request.request(new CreatePurchaseMutation(projectId, orderId, receipt, signature, productId, storeId, Input.fromNullable(country),
                paymentId, currency, price, Input.fromNullable(iapVersion), Input.fromNullable(userdata)), new LorreRelListener<CreatePurchaseMutation.Data>() {
            @Override
            public void onSuccess(CreatePurchaseMutation.Data data) {
                // The recorded purchase id, or "" when the reply has none.
                listener.onSuccess(data.createPurchase() == null || data.createPurchase().purchase() == null ? "" : data.createPurchase().purchase().id());
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /** The store's products; null without a billing backend. */
    public LorreRelPurchaseDetailList getPurchaseDetailList() {
        return billing == null ? null : billing.getDetails();
    }

    public void getPurchaseDetailListAsync(LorreRelListener<LorreRelPurchaseDetailList> listener) {
        if (billing == null) listener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_NOT_AVAILABLE, getString(R.string.purchase_get_billinginfo)));
        else billing.getDetailsAsync(listener);
    }

    public void setVoidBuilder(LorreRelVoidBuilder builder) {
        voidBuilder = builder;
    }

    public void setVoidDialogHelpURL(String helpUrl) {
        voidHelpUrl = helpUrl;
    }

    /** The voided-purchase dialog with one sample purchase, to see how it looks; back closes this one. */
    public void showVoidDialogDebug(Activity activity, LorreRelVoidBuilder builder, LorreRelCommonListener listener) {
        try {
            // One sample row with fixed values.
            showVoidDialog(activity, new JSONArray().put(new JSONObject().put("id", "voided-debug").put("productId", "debug_item")
                    .put("price", "1.00").put("currency", "USD")), builder, listener);
            // Set after showVoidDialog has made and stored the dialog, which opens back for this
            // preview.
            voidDialog.setCancelable(true);
        } catch (JSONException e) {
            listener.onFailure(new LorreRelError(LorreRelError.CODE_VOIDED_DATA_WRONG, e.getMessage()));
        }
    }

    /**
     * The member's voided (refunded) purchases: the member must buy each one again before going on. A row starts its
     * purchase; a paid one leaves the list, and the dialog closes when none is left.
     */
    private void showVoidDialog(final Activity activity, JSONArray voided, LorreRelVoidBuilder builder, LorreRelCommonListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.DialogFullScreenTheme);
        final LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(32, 32, 32, 32);
        // The three header texts come from the builder, with these SDK strings as fallbacks.
        for (String text : new String[]{builder.getText("title", R.string.voided_purchase_title), builder.getText("desc", R.string.voided_purchase_desc),
                builder.getText("list_title", R.string.voided_purchase_list_title)}) {
            TextView view = new TextView(activity);
            view.setText(text);
            content.addView(view);
        }
        try {
            for (int i = 0; i < voided.length(); i++) {
                final JSONObject item = voided.getJSONObject(i);
                // A row view from void_item. The dialog tracks the remaining rows through the
                // voideditem id.
                final TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.void_item, content, false);
                // productId is required (getString), while price and currency are optional. An
                // item without productId stops the whole dialog.
                row.setText(item.getString("productId") + "  " + item.optString("price") + " " + item.optString("currency"));
                row.setOnClickListener(view -> {
                    // billing is null after onDestroy or a project change; the row then only shows
                    // a toast.
                    if (billing == null) {
                        safetyToast(getString(R.string.purchase_get_billinginfo));
                        return;
                    }
                    // Each click sets a new voided listener, replacing the one from an earlier
                    // row.
                    billing.setPurchaseVoidedListener(new LorreRelPurchaseListener<LorreRelPurchaseInfo>() {
                        @Override
                        public void onSuccess(LorreRelPurchaseInfo info) {
                            // The backend may answer off the main thread, so the view change is
                            // moved onto it.
                            runOnUiThread(() -> {
                                content.removeView(row);
                                // The dialog closes once no view with the voideditem id is left in
                                // the layout.
                                if (content.findViewById(R.id.voideditem) == null) dialog.dismiss();
                            });
                        }

                        @Override
                        public void onFailure(LorreRelError error) {
                            safetyToast(error.getMessage());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    // Passes the voided purchase's id and its product to the backend.
                    billing.purchaseVoided(item.optString("id"), item.optString("productId"));
                });
                content.addView(row);
            }
        } catch (JSONException e) {
            // A malformed item stops before show: no dialog appears and voidDialog keeps its old
            // value.
            if (listener != null) listener.onFailure(new LorreRelError(LorreRelError.CODE_VOIDED_DATA_WRONG, e.getMessage()));
            return;
        }
        TextView footer = new TextView(activity);
        footer.setText(builder.getText("footer_cs", R.string.voided_purchase_footer_cs));
        footer.setOnClickListener(view -> {
            // With an empty help URL the footer does nothing.
            if (!TextUtils.isEmpty(voidHelpUrl)) activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(voidHelpUrl)));
        });
        content.addView(footer);
        dialog.setContentView(content);
        // Not cancelable, so the member must buy every listed item again; showVoidDialogDebug sets
        // it back to cancelable.
        dialog.setCancelable(false);
        dialog.show();
        // Kept so that resumeBilling skips its check while this dialog is showing.
        voidDialog = dialog;
        if (listener != null) listener.onSuccess();
    }

    public void showStagePay(Activity activity, String appId, String pg, String productId, LorreRelWebViewDialog.onWebListener listener) {
        // The short form sends empty strings for every optional field.
        showStagePay(activity, appId, pg, productId, "", "", "", "", "", "", listener);
    }

    /** Opens the StagePay checkout; its result reaches the listener through onActivityResult. */
    public void showStagePay(Activity activity, String appId, String pg, String productId, String uniqueId, String serverId, String playerId,
                             String etc, String options, String metadata, LorreRelWebViewDialog.onWebListener listener) {
        // Stored before the activity starts. billingActivityResult hands it the result that comes
        // back with REQCODE_STAGEPAY.
        stagePayListener = listener;
        // isSandbox follows the sendbox flag of the initialize reply.
        activity.startActivityForResult(new Intent(activity, LorreRelStagePayActivity.class).putExtra("appId", appId).putExtra("pg", pg)
                .putExtra("productId", productId).putExtra("uniqueId", uniqueId).putExtra("serverId", serverId).putExtra("playerId", playerId)
                .putExtra("etc", etc).putExtra("options", options).putExtra("metadata", metadata).putExtra("isSandbox", isSandbox()),
                LorreRelStagePayActivity.REQCODE_STAGEPAY);
    }

    /** The items the game sells through its own payments (not through the SDK), loaded at initialize; never null. */
    public LorreRelPurchaseDetailList getPurchaseThirdPaymentsDetailList() {
        LorreRelPurchaseDetailList list = new LorreRelPurchaseDetailList();
        for (int i = 0; i < thirdPayments.length(); i++) {
            JSONObject item = thirdPayments.optJSONObject(i);
            // price goes in twice: as the given string, and parsed as a number, which is 0 when it
            // does not parse.
            list.add(new LorreRelPurchaseDetailList.NChargeItem(item.optString("productId"), item.optString("type"), item.optString("price"),
                    item.optDouble("price", 0), item.optString("currency"), item.optString("title")));
        }
        return list;
    }

    private void loadThirdPayments() {
        restGet("/v1/purchase/thirdpayments?projectId=" + Uri.encode(projectId), new LorreRelListener<JSONArray>() {
            @Override
            public void onSuccess(JSONArray items) {
                thirdPayments = items;
            }

            @Override
            public void onFailure(LorreRelError error) {
                LorreRelLog.e("third payment items fail - " + error);
            }
        });
    }

    /** Adds the log of a purchase the game made itself of one of those items; the result comes through the purchase listener. */
    public void purchaseThirdPayments(Activity activity, final String productId, final String uniqueId, final String serverId, final String playerId, final String etc) {
        JSONObject item = null;
        // The scan does not stop at a match, so the last item with this productId wins.
        for (int i = 0; i < thirdPayments.length(); i++) if (productId.equals(thirdPayments.optJSONObject(i).optString("productId"))) item = thirdPayments.optJSONObject(i);
        if (item == null) {
            // An id that is not in the loaded list fails through the purchase listener; before the
            // list loads, every id fails.
            if (purchaseListener != null) purchaseListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_PRODUCTID_WRONG, "unknown item: " + productId));
            return;
        }
        final String title = item.optString("title"), currency = item.optString("currency"), price = item.optString("price");
        final String extras = new LorreRelPurchaseExtraBuilder(uniqueId, serverId, playerId, etc).toJSONString();
        // No receipt or signature: the purchase is recorded with payment id "thirdpayments" and
        // the extras as userdata.
        createPurchase(uniqueId, "", "", productId, store, null, "thirdpayments", currency, item.optDouble("price", 0), null, extras, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String id) {
                // The purchase info repeats the order data and carries the recorded id as the
                // LorreRel order id.
                LorreRelPurchaseInfo info = new LorreRelPurchaseInfo(uniqueId, "", extras).setProductId(productId).setProductName(title).setCurrency(currency).setPrice(price);
                info.setLorrerelOrderId(id);
                info.setServerId(serverId);
                info.setPlayerId(playerId);
                info.setEtc(etc);
                if (purchaseListener != null) purchaseListener.onSuccess(info);
            }

            @Override
            public void onFailure(LorreRelError error) {
                if (purchaseListener != null) purchaseListener.onFailure(error);
            }
        });
    }

    /** Records a purchase the game processed with another SDK; success gives the recorded history entry. */
    public void sendPurchaseByThirdPartySDK(String productId, String transactionId, String currency, double price, String store, String paymentId,
                                            String uniqueId, final LorreRelListener<String> listener) {
        final JSONObject history = new JSONObject();
        try {
            history.put("productId", productId).put("transactionId", transactionId).put("currency", currency).put("price", price)
                    .put("store", store).put("paymentId", paymentId).put("uniqueId", uniqueId);
        } catch (JSONException e) {
            listener.onFailure(new LorreRelError(LorreRelError.CODE_JSON_EXCEPTION, e.getMessage()));
            return;
        }
        // store here is the parameter, so the store the caller names is used, not the SDK's own;
        // transactionId serves as the order id.
        createPurchase(transactionId, "", "", productId, store, null, paymentId, currency, price, null, history.toString(), new LorreRelListener<String>() {
            @Override
            public void onSuccess(String id) {
                try {
                    // The history that was sent comes back with the recorded id added.
                    listener.onSuccess(history.put("id", id).toString());
                } catch (JSONException e) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_JSON_EXCEPTION, e.getMessage()));
                }
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /** A JSON array from a REST path of the platform server, on the main thread. */
    private void restGet(String path, final LorreRelListener<JSONArray> listener) {
        // Uses the API URL from the resources, not the domain stored at initialize.
        new LorreRelPlugInRestfulRequest(getString(R.string.lorrerel_api_url), projectId, isSandbox()).get(path, Collections.<String, String>emptyMap(), new LorreRelListener<String>() {
            @Override
            public void onSuccess(String reply) {
                try {
                    listener.onSuccess(new JSONArray(reply));
                } catch (JSONException e) {
                    // A reply that is not a JSON array fails with a server response error.
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_SERVER_RESPONSE_ERROR, e.getMessage()));
                }
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    // ---- other stores ----

    /** The lorrerel_payment setting, read once: "mycard" pays through MyCard instead of Google Play. */
    private String payment;

    /** The backend of MyCard (payment mycard), ONE store, Huawei or now.gg; null for the other stores. */
    private LorreRelBillingInterface otherStoreBilling(LorreRelStoreType storeType, InitializeV2Query.Public_key keys) {
        // Read on first use and kept for the life of the instance.
        if (payment == null) payment = getString(R.string.lorrerel_payment);
        // MyCard replaces only Google Play; every other store ignores this setting.
        if (storeType == LorreRelStoreType.GOOGLE && "mycard".equals(payment)) return new LorreRelBillingMycard(request, activity, projectId, purchaseListener);
        switch (storeType) {
            case ONE:
                // The key is empty when the reply has none.
                return new LorreRelBillingOnestore(activity, keys == null ? "" : keys.one(), purchaseListener);
            case HUAWEI:
                return new LorreRelBillingHuawei(activity, purchaseListener);
            case NOWGG:
                return new LorreRelBillingNowgg(activity, keys == null ? "" : keys.nowgg(), purchaseListener);
            default:
                return null;
        }
    }

    /**
     * MyCard pays with an auth code that the platform server gets from MyCard for the item, a new one for each
     * purchase; the backend gets it (setAuthCode) before its purchase starts. False when the backend is not MyCard's.
     */
    private boolean purchaseMycard(final String productId, final String uniqueId, final String serverId, final String playerId, final String etc) {
        // Any other backend returns false, so the caller purchases directly.
        if (!(billing instanceof LorreRelBillingMycard)) return false;
        final LorreRelBillingInterface mycard = billing;
        final LorreRelListener<String> authCode = new LorreRelListener<String>() {
            @Override
            public void onSuccess(String code) {
                mycard.setAuthCode(code);
                // The auth code is set before the purchase starts.
                mycard.purchase(productId, uniqueId, serverId, playerId, etc);
            }

            @Override
            public void onFailure(LorreRelError error) {
                LorreRelLog.e("mycard auth code fail - " + error);
                if (purchaseListener != null) purchaseListener.onFailure(error);
            }
        };
        String body;
        try {
            // The body names the project, the product and the order that the server asks MyCard
            // for a code for.
            body = new JSONObject().put("projectId", projectId).put("productId", productId).put("uniqueId", uniqueId).toString();
        } catch (JSONException e) {
            authCode.onFailure(new LorreRelError(LorreRelError.CODE_JSON_EXCEPTION, e.getMessage()));
            // Returns true even here: the purchase listener has already got the error, so the
            // caller does not purchase as well.
            return true;
        }
        new LorreRelPlugInRestfulRequest(getString(R.string.lorrerel_api_url), projectId, isSandbox()).post("/v1/purchase/mycard/authcode", body, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String reply) {
                try {
                    authCode.onSuccess(new JSONObject(reply).getString("authCode"));
                } catch (JSONException e) {
                    // A reply without authCode fails with CODE_PURCHASE_AUTHCODE_REQUIRED,
                    // carrying the reply as its message.
                    authCode.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_AUTHCODE_REQUIRED, reply));
                }
            }

            @Override
            public void onFailure(LorreRelError error) {
                // A network error keeps its code; any other failure becomes
                // CODE_PURCHASE_AUTHCODE_REQUIRED with the error's message.
                authCode.onFailure(error.getCode() == LorreRelError.CODE_SERVER_NETWORK_ERROR ? error
                        : new LorreRelError(LorreRelError.CODE_PURCHASE_AUTHCODE_REQUIRED, error.getMessage()));
            }
        });
        // True once the request is sent; the outcome reaches the purchase listener.
        return true;
    }

    // ---- agree ----
    private boolean autoAgree;
    private LorreRelAgreeBuilder autoAgreeBuilder;
    /**
     * The push choices of an agreement that are not yet saved, held until a member is signed in.
     */
    private LorreRelAgreeInfo agreedPush;

    /** With auto agree on, the channel shows the agree dialog before a first login. */
    public void setAutoAgree(boolean autoAgree) {
        this.autoAgree = autoAgree;
    }

    public boolean isAutoAgree() {
        return autoAgree;
    }

    public void setAutoAgreeBuilder(LorreRelAgreeBuilder builder) {
        autoAgreeBuilder = builder;
    }

    public LorreRelAgreeBuilder getAutoAgreeBuilder() {
        return autoAgreeBuilder;
    }

    public void showAgreeDialog(Activity activity, LorreRelListener<LorreRelAgreeInfo> listener) {
        showAgreeDialog(activity, new LorreRelAgreeBuilder(), listener);
    }

    /**
     * The native agree dialog, or in the GDPR region ("eu") the GDPR consent page of the dashboard. An acceptance is kept
     * on the device (auto agree skips the dialog after it), its push choices go to the push settings, and the push
     * status is toasted when the builder asks.
     */
    public void showAgreeDialog(Activity activity, final LorreRelAgreeBuilder builder, final LorreRelListener<LorreRelAgreeInfo> listener) {
        // The context is needed for strings, preferences and the dialogs.
        if (context == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, getString(R.string.common_fail_setup)));
            return;
        }
        final LorreRelListener<LorreRelAgreeInfo> agreed = new LorreRelListener<LorreRelAgreeInfo>() {
            @Override
            public void onSuccess(final LorreRelAgreeInfo info) {
                // The device remembers that an agreement was given.
                LorreRelSharedPref.set(context, "name_gamepotdevice", "key_agree_checked", true);
                if (builder.isShowToastPushStatus()) {
                    // Today's date in the device's time zone, followed by the push and night
                    // choices.
                    safetyToast(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date())
                            + "\n" + getString(R.string.agreeui_push) + " : " + getString(info.agreePush ? R.string.common_yes : R.string.common_no)
                            + "\n" + getString(R.string.agreeui_night) + " : " + getString(info.agreeNight ? R.string.common_yes : R.string.common_no));
                }
                agreedPush = info;
                // With no member signed in, the choices wait in agreedPush for onLoggedIn.
                if (!TextUtils.isEmpty(getMemberId())) saveAgreedPush();
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        };
        // Only region "eu", in any letter case, gets the GDPR page; every other region, empty
        // included, gets the native dialog.
        if (!"eu".equalsIgnoreCase(region)) {
            new LorreRelAgreeDialog(activity, builder, agreed).show();
            return;
        }
        new LorreRelGDPRDialog(activity, projectId, store, getString(R.string.lorrerel_dash_url) + "/gdpr/agree", new LorreRelGDPRDialog.onListener() {
            @Override
            public void onSuccess(JSONObject profile) {
                // A success goes through onClose, so both endings read the result the same way.
                onClose(profile);
            }

            @Override
            public void onClose(final JSONObject result) {
                // The result is handled on the main thread.
                runOnUiThread(() -> {
                    try {
                        LorreRelAgreeInfo info = new LorreRelAgreeInfo(result.toString());
                        // Only an agreeing result counts. A refusal, or a result that cannot be
                        // read, reports CODE_USER_CANCEL with the raw result.
                        if (info.agree) {
                            agreed.onSuccess(info);
                            return;
                        }
                    } catch (JSONException e) {
                        LorreRelLog.e("gdpr result fail", e);
                    }
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_USER_CANCEL, result.toString()));
                });
            }
        }).show();
    }

    /** The push choices of the last agreement go to the member's push settings: at once, or at the login that follows. */
    private void saveAgreedPush() {
        if (agreedPush == null) return;
        final LorreRelAgreeInfo info = agreedPush;
        // Cleared before the call, so the same choices are saved once, even if the save fails.
        agreedPush = null;
        // ad keeps the value held in pushStatus, which is false when the flag is missing.
        setPushEnable(info.agreePush, info.agreeNight, getPushStatus().optBoolean("ad"), new LorreRelCommonListener() {
            @Override
            public void onSuccess() {
                LorreRelLog.d("agree push status saved");
            }

            @Override
            public void onFailure(LorreRelError error) {
                LorreRelLog.e("agree push status not saved - " + error);
            }
        });
    }

    /** Sends the verification code to the "email" of the JSON; a malformed address is refused before sending. */
    public void sendAgreeEmail(String jsonObjectStringify, LorreRelNetworkListener<String> listener) {
        String email = "";
        try {
            // Text that is not a JSON object leaves email empty, and the format check below then
            // fails.
            email = new JSONObject(jsonObjectStringify).optString("email");
        } catch (JSONException e) {
            LorreRelLog.e("sendAgreeEmail - not a JSON object", e);
        }
        // Uses Android's standard address pattern. The whole JSON string is sent on, not only the
        // email.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            listener.onFailure(new LorreRelError(LorreRelError.CODE_INVALID_PARAM, getString(R.string.agree_email_format_validate_error)));
            return;
        }
        agreeEmail("/v1/agree/email/send", jsonObjectStringify, listener);
    }

    public void checkAgreeEmail(String email, String authenticationNumber, LorreRelNetworkListener<String> listener) {
        JSONObject body = new JSONObject();
        try {
            // The verification number goes under "code".
            body.put("email", email).put("code", authenticationNumber);
        } catch (JSONException e) {
            LorreRelLog.e("checkAgreeEmail fail", e);
        }
        agreeEmail("/v1/agree/email/check", body.toString(), listener);
    }

    private void agreeEmail(String path, String body, final LorreRelNetworkListener<String> listener) {
        if (context == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        // Sent to the dashboard API, not the platform API, with the sandbox flag always false.
        new LorreRelPlugInRestfulRequest(getString(R.string.lorrerel_dashapi_url), projectId, false).post(path, body, new LorreRelListener<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /** Saves the member's consent on the server (GDPRInput) and keeps its checked list on the device. */
    public void setAgreeInfo(final LorreRelAgreeInfo agreeInfo, final LorreRelCommonListener listener) {
        if (request == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, getString(R.string.common_fail_setup)));
            return;
        }
        // The agreement's status, email check and checked list go into the GDPR input.
        GDPRInput gdpr = GDPRInput.builder().status(agreeInfo.status).email_verified(agreeInfo.emailVerified)
                .checked_story_category_ids(agreeInfo.checkedList).build();
        request.request(new SetGDPRMutation(projectId, getMemberId(), gdpr), new LorreRelListener<SetGDPRMutation.Data>() {
            @Override
            public void onSuccess(SetGDPRMutation.Data data) {
                // Stored as a JSON array string, and only after the server has accepted the
                // consent.
                LorreRelSharedPref.set(context, "name_gamepotdevice", "key_gdpr_checked", new JSONArray(agreeInfo.checkedList).toString());
                listener.onSuccess();
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        });
    }

    /** The checked items of the consent kept on the device, in their order; empty when there is none. */
    public Set<String> getGDPRCheckedList() {
        // A LinkedHashSet keeps the stored order and drops repeated items. Malformed stored text
        // gives the items read before the error.
        Set<String> checked = new LinkedHashSet<>();
        try {
            JSONArray list = new JSONArray(LorreRelSharedPref.get(context, "name_gamepotdevice", "key_gdpr_checked", "[]"));
            for (int i = 0; i < list.length(); i++) checked.add(list.getString(i));
        } catch (JSONException e) {
            LorreRelLog.e("getGDPRCheckedList fail", e);
        }
        return checked;
    }
}
