/*
 * Checks LorreRel's initialization and app-status answers against the test server's project data.
 * Each test edits that data through project() and puts the default back in a finally block, so
 * later tests see unchanged settings. Listener outcomes are appended to results as strings.
 */
package io.lorrerel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.lorrerel.LorreRelTestBase;
import platformserver.PlatformServer;

public class LorreRelCoreTest extends LorreRelTestBase {
    private final List<String> results = new ArrayList<>();

    private final LorreRelCommonListener initialized = new LorreRelCommonListener() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode() + " " + error.getMessage()); }
    };

    private final LorreRelAppStatusResultListener appStatus = new LorreRelAppStatusResultListener() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode()); }
        @Override public void onNeedUpdate(LorreRelAppStatus status) { results.add("update " + status.toJSONString()); }
        @Override public void onMainternance(LorreRelAppStatus status) { results.add("maintenance " + status.toJSONString()); }
    };

    private String awaitResult() {
        waitFor(() -> !results.isEmpty());
        // Reads without removing, so a test that checks twice must clear results between reads, as
        // newerStoreVersionReachesOnNeedUpdate does.
        return results.get(0);
    }

    @Test
    public void unreachableServerFailsInitialize() {
        // With the server stopped, initialize must fail with the network error code and leave
        // LorreRel not ready. The finally block restarts the server and stores the new instance in
        // server for later tests.
        PlatformServer.stop();
        try {
            LorreRel.getInstance().setup(RuntimeEnvironment.getApplication());
            LorreRel.getInstance().onInitialized(initialized);
            assertTrue(awaitResult().startsWith("failure " + LorreRelError.CODE_SERVER_NETWORK_ERROR));
            assertFalse(LorreRel.getInstance().isReady());
        } finally {
            server = PlatformServer.start();
        }
    }

    @Test
    public void wrongHashKeyFailsInitialize() throws Exception {
        JSONObject settings = project().getJSONObject("project");
        // A hash key that does not match the app must fail initialize with code 1 and the
        // localized initialize_invalid_hash text. The key is reset to "" afterwards.
        settings.put("hash_key", "c29tZSBvdGhlciBidWlsZA==");
        try {
            LorreRel.getInstance().setup(RuntimeEnvironment.getApplication());
            LorreRel.getInstance().onInitialized(initialized);
            assertEquals("failure 1 " + LorreRelUtils.getStringByRes(R.string.initialize_invalid_hash), awaitResult());
        } finally {
            settings.put("hash_key", "");
        }
    }

    @Test
    public void runningMaintenanceReachesOnMainternance() throws Exception {
        long now = System.currentTimeMillis();
        // The window started 1000 ms ago and ends 3600000 ms (one hour) from now, so it is
        // running; the times go in as strings but endedAt comes back as a long.
        project().put("maintenance", new JSONObject().put("store_id", "google").put("url", "http://127.0.0.1:18080/maintenance")
                .put("startedAt", String.valueOf(now - 1000)).put("endedAt", String.valueOf(now + 3600000))
                .put("message", new JSONArray().put(new JSONObject().put("default", true).put("lang", "ko").put("value", "closed for an update"))));
        try {
            LorreRel.getInstance().checkAppStatus(appStatus);
            JSONObject status = new JSONObject(awaitResult().substring("maintenance ".length()));
            assertEquals("closed for an update", status.getString("message"));
            assertEquals(now + 3600000, status.getLong("endedAt"));
        } finally {
            // JSONObject.NULL clears the maintenance entry again.
            project().put("maintenance", JSONObject.NULL);
        }
    }

    @Test
    public void newerStoreVersionReachesOnNeedUpdate() throws Exception {
        // With default data the check succeeds, so the later update answer comes only from the
        // version edit.
        LorreRel.getInstance().checkAppStatus(appStatus);
        assertEquals("success", awaitResult());
        results.clear();
        JSONObject google = project().getJSONObject("update").getJSONObject("google");
        String code = google.getString("version_code");
        // Version code 99 with is_force true must reach onNeedUpdate with updateAppVersionCode 99
        // and isForce true. The finally block restores the old code, version 1.0.0 and is_force
        // false.
        google.put("version_code", "99").put("version", "9.9.0").put("is_force", true);
        try {
            LorreRel.getInstance().checkAppStatus(appStatus);
            JSONObject status = new JSONObject(awaitResult().substring("update ".length()));
            assertEquals(99, status.getInt("updateAppVersionCode"));
            assertTrue(status.getBoolean("isForce"));
        } finally {
            google.put("version_code", code).put("version", "1.0.0").put("is_force", false);
        }
    }
}
