package io.lorrerel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.apollographql.apollo.api.Input;

import io.lorrerel.common.type.GDPRInput;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The SDK core: setup, session state and the calls to the platform server. */
public class LorreRel {
    private static final LorreRel instance = new LorreRel();

    private Context context;
    private Activity activity;
    private LorreRelGraphQLRequest request;
    private String projectId = "", senderId = "", region = "", store = "";

    /** The initialize reply of the platform server; null until initialization has succeeded. */
    public InitializeV2Query.Data initializeData;
    private boolean setupInProgress, ready;
    private LorreRelError setupError;
    private int initializeRun;
    private final List<LorreRelCommonListener> initializedListeners = new ArrayList<>();
    private final List<Runnable> pendingRequests = new ArrayList<>();

    public static LorreRel getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    // ---- setup and initialize (issue 3) ----

    /** Keeps the application context at once, reads the settings and initializes against the platform server. */
    public void setup(Context context) {
        this.context = context.getApplicationContext();
        Log.i("version", "LorreRel : " + getString(R.string.lorrerel_common_version));
        if (TextUtils.isEmpty(projectId)) projectId = getString(R.string.lorrerel_project_id);
        if (TextUtils.isEmpty(region)) region = getString(R.string.lorrerel_region);
        store = getString(R.string.lorrerel_store);
        // A language set earlier through setLanguage applies again.
        LorreRelLocale.getResource(this.context);
        initialize();
    }

    private void initialize() {
        final int run;
        synchronized (this) {
            run = ++initializeRun;
            setupInProgress = true;
            ready = false;
            setupError = null;
        }
        String apiUrl = getString(R.string.lorrerel_api_url);
        LorreRelLog.d("initialize - " + projectId + " / " + store + " / " + region + " / " + senderId + " / " + apiUrl);
        // The REST channels (email, apple) take the API domain from here.
        LorreRelSharedPref.set(context, "name_gamepotdevice", "key_domain", apiUrl);
        request = new LorreRelGraphQLRequest(apiUrl);
        request.request(new InitializeV2Query(projectId, store), new LorreRelListener<InitializeV2Query.Data>() {
            @Override
            public void onSuccess(InitializeV2Query.Data data) {
                if (run != initializeRun) return;
                InitializeV2Query.InitializeV2 init = data.initializeV2();
                if (init == null) {
                    finishSetup(new LorreRelError(LorreRelError.CODE_SERVER_RESPONSE_ERROR, "initializeV2 is null"));
                    return;
                }
                if (!isValidHash(init.project() == null ? null : init.project().hash_key())) {
                    String message = getString(R.string.initialize_invalid_hash);
                    safetyToast(message);
                    finishSetup(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, message));
                    return;
                }
                if (Boolean.TRUE.equals(init.sendbox())) safetyToast(getString(R.string.initialize_enable_developer));
                initializeData = data;
                finishSetup(null);
            }

            @Override
            public void onFailure(LorreRelError error) {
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
                    byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
                    if (hashKey.trim().equals(Base64.encodeToString(digest, Base64.NO_WRAP))) return true;
                }
            }
        } catch (Exception e) {
            LorreRelLog.e("hash check fail", e);
        }
        LorreRelLog.e("invalid hash key");
        return false;
    }

    private void finishSetup(LorreRelError error) {
        List<LorreRelCommonListener> listeners;
        List<Runnable> requests;
        synchronized (this) {
            setupInProgress = false;
            ready = error == null;
            setupError = error;
            listeners = new ArrayList<>(initializedListeners);
            initializedListeners.clear();
            requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
        }
        LorreRelLog.d("setup end - " + (ready ? "ready" : error.toString()));
        for (LorreRelCommonListener listener : listeners) {
            if (error == null) listener.onSuccess();
            else listener.onFailure(error);
        }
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
    }

    public void onDestroy() {
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LorreRelLog.d("onActivityResult - " + requestCode + ", " + resultCode);
    }

    /** Shows a toast from any thread. */
    public void safetyToast(final String message) {
        if (context == null) {
            LorreRelLog.e("safetyToast - LorreRel SDK not initialized : " + message);
            return;
        }
        runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    private static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    private String getString(int resId) {
        return LorreRelUtils.getStringByRes(context, resId);
    }

    // ---- project and locale (issue 3) ----

    public String getProjectId() {
        return projectId;
    }

    public void changeProjectId(String projectId, String senderId) {
        changeProjectId(projectId, senderId, region);
    }

    /** Switches to another project (push sender id and region with it) and initializes against it. */
    public void changeProjectId(String projectId, String senderId, String region) {
        this.projectId = projectId;
        this.senderId = senderId;
        this.region = region;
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
        InitializeV2Query.App_id ids = initialized() == null || initialized().project() == null ? null : initialized().project().app_id();
        String appId = ids == null ? storeAppId(null, null, null, null, null) : storeAppId(ids.google(), ids.one(), ids.galaxy(), ids.huawei(), ids.nowgg());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(appId))));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    private String storeAppId(String google, String one, String galaxy, String huawei, String nowgg) {
        String appId = "one".equals(store) ? one : "galaxy".equals(store) ? galaxy : "huawei".equals(store) ? huawei : "nowgg".equals(store) ? nowgg : google;
        return TextUtils.isEmpty(appId) ? context.getPackageName() : appId;
    }

    private static String storeUrl(String appId) {
        return "market://details?id=" + appId;
    }

    // ---- configs (issue 3) ----

    /** The project's config key/values from the initialize reply; empty before it. */
    public JSONObject getConfigs() {
        JSONObject json = new JSONObject();
        if (initialized() != null && initialized().config() != null) {
            try {
                for (InitializeV2Query.Config config : initialized().config()) json.put(config.key(), config.value());
            } catch (JSONException e) {
                LorreRelLog.e("getConfigs fail", e);
            }
        }
        return json;
    }

    public String getConfig(String key) {
        return getConfigs().optString(key);
    }

    // ---- app status (issue 3) ----

    /** Maintenance of this store goes to onMainternance, a newer version code in the store to onNeedUpdate. */
    public void checkAppStatus(final LorreRelAppStatusResultListener listener) {
        if (request == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, getString(R.string.common_fail_setup)));
            return;
        }
        request.request(new CheckAppStatusQuery(projectId, Input.fromNullable(store)), new LorreRelListener<CheckAppStatusQuery.Data>() {
            @Override
            public void onSuccess(CheckAppStatusQuery.Data data) {
                CheckAppStatusQuery.MaintenanceApp maintenance = data.maintenanceApp();
                if (maintenance != null && (TextUtils.isEmpty(maintenance.store_id()) || store.equals(maintenance.store_id()))) {
                    listener.onMainternance(new LorreRelAppStatus(maintenanceMessage(maintenance.message()), maintenance.url(), maintenance.startedAt(), maintenance.endedAt()));
                    return;
                }
                CheckAppStatusQuery.UpdateApp update = data.updateApp();
                PackageInfo info;
                try {
                    info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_UNKNOWN_ERROR, e.toString()));
                    return;
                }
                int updateCode = 0;
                try {
                    if (update != null && update.version_code() != null) updateCode = Integer.parseInt(update.version_code().trim());
                } catch (NumberFormatException e) {
                    LorreRelLog.e("wrong version_code - " + update.version_code());
                }
                if (updateCode > info.versionCode) {
                    LorreRelAppStatus status = new LorreRelAppStatus(getString(R.string.update_popup_message), info.versionName,
                            update.version(), info.versionCode, updateCode, Boolean.TRUE.equals(update.is_force()));
                    CheckAppStatusQuery.App_id ids = update.project_id().app_id();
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
                if (getLanguage().equals(message.lang()) && !TextUtils.isEmpty(message.value())) return message.value();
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
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
        final boolean maintenance = LorreRelAppStatus.TYPE_MAINTENANCE.equals(status.type);
        if (maintenance) {
            builder.setMessage(TextUtils.isEmpty(status.message) ? getString(R.string.maintenance_default_msg) : status.message)
                    .setNegativeButton(getString(R.string.maintenance_close), (dialog, which) -> listener.onClose());
            if (!TextUtils.isEmpty(status.url)) builder.setPositiveButton(getString(R.string.maintenance_detail), null);
        } else {
            builder.setMessage(TextUtils.isEmpty(status.message) ? getString(R.string.update_popup_message) : status.message)
                    .setPositiveButton(getString(R.string.maintenance_store), (dialog, which) -> {
                        openAppStore(activity);
                        listener.onClose();
                    });
            if (!status.isForce) builder.setNegativeButton(getString(R.string.maintenance_next), (dialog, which) -> listener.onNext(status.getResultPayload()));
        }
        final AlertDialog dialog = builder.create();
        if (maintenance && !TextUtils.isEmpty(status.url)) {
            // The details open in the browser and the popup stays.
            dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view ->
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(status.url)))));
        }
        dialog.show();
    }

    // ---- agree (issue 7) ----
    private boolean autoAgree;
    private LorreRelAgreeBuilder autoAgreeBuilder;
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
        if (context == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, getString(R.string.common_fail_setup)));
            return;
        }
        final LorreRelListener<LorreRelAgreeInfo> agreed = new LorreRelListener<LorreRelAgreeInfo>() {
            @Override
            public void onSuccess(final LorreRelAgreeInfo info) {
                LorreRelSharedPref.set(context, "name_gamepotdevice", "key_agree_checked", true);
                if (builder.isShowToastPushStatus()) {
                    safetyToast(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date())
                            + "\n" + getString(R.string.agreeui_push) + " : " + getString(info.agreePush ? R.string.common_yes : R.string.common_no)
                            + "\n" + getString(R.string.agreeui_night) + " : " + getString(info.agreeNight ? R.string.common_yes : R.string.common_no));
                }
                agreedPush = info;
                if (!TextUtils.isEmpty(getMemberId())) saveAgreedPush();
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(LorreRelError error) {
                listener.onFailure(error);
            }
        };
        if (!"eu".equalsIgnoreCase(region)) {
            new LorreRelAgreeDialog(activity, builder, agreed).show();
            return;
        }
        new LorreRelGDPRDialog(activity, projectId, store, getString(R.string.lorrerel_dash_url) + "/gdpr/agree", new LorreRelGDPRDialog.onListener() {
            @Override
            public void onSuccess(JSONObject profile) {
                onClose(profile);
            }

            @Override
            public void onClose(final JSONObject result) {
                runOnUiThread(() -> {
                    try {
                        LorreRelAgreeInfo info = new LorreRelAgreeInfo(result.toString());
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
    void saveAgreedPush() {
        if (agreedPush == null) return;
        final LorreRelAgreeInfo info = agreedPush;
        agreedPush = null;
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
            email = new JSONObject(jsonObjectStringify).optString("email");
        } catch (JSONException e) {
            LorreRelLog.e("sendAgreeEmail - not a JSON object", e);
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            listener.onFailure(new LorreRelError(LorreRelError.CODE_INVALID_PARAM, getString(R.string.agree_email_format_validate_error)));
            return;
        }
        agreeEmail("/v1/agree/email/send", jsonObjectStringify, listener);
    }

    public void checkAgreeEmail(String email, String authenticationNumber, LorreRelNetworkListener<String> listener) {
        JSONObject body = new JSONObject();
        try {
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
        GDPRInput gdpr = GDPRInput.builder().status(agreeInfo.status).email_verified(agreeInfo.emailVerified)
                .checked_story_category_ids(agreeInfo.checkedList).build();
        request.request(new SetGDPRMutation(projectId, getMemberId(), gdpr), new LorreRelListener<SetGDPRMutation.Data>() {
            @Override
            public void onSuccess(SetGDPRMutation.Data data) {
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
