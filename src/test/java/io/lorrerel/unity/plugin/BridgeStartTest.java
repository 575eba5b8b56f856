/*
 * Checks the Unity bridge's start-up and small calls: initialization, project, language, country
 * and IP, configs, the app status check and popup, module presence, project id and beta,
 * re-initialization after a project change, and toasts. Calls that change shared SDK state restore
 * it in finally blocks.
 */
package io.lorrerel.unity.plugin;

import static io.lorrerel.LorreRelTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.lorrerel.common.LorreRel;
import io.lorrerel.unity.plugin.LorreRelUnityPlugin.SDK;

/** The start, project settings, app status and the small bridge calls, as Unity calls them. */
public class BridgeStartTest extends BridgeTestBase {
    @Test
    public void initializeReachesUnity() {
        SDK.onInitialized();
        await("onInitializedSuccess");
        // Once the success callback has arrived, setup must no longer be in progress.
        assertFalse(SDK.isSetupInProgress());
    }

    @Test
    public void projectLanguageCountryAndIp() {
        assertEquals("lorrerel-sample", SDK.getProjectId());
        try {
            SDK.setLanguage(Const.LOCALE_KOREAN);
            assertEquals("ko", SDK.getLanguage());
        } finally {
            SDK.setLanguage(Const.LOCALE_ENGLISH);
        }
        // Country and remote IP are joined so one assertion covers both.
        assertEquals("KR 127.0.0.1", SDK.getCountry() + " " + SDK.getRemoteIP());
    }

    @Test
    public void configsOfTheProject() throws Exception {
        assertEquals("50", new JSONObject(SDK.getConfigs()).getString("max_level"));
        // Config values come back as strings, from the whole object and by key alike.
        assertEquals("50", SDK.getConfig("max_level"));
    }

    @Test
    public void appStatusCheck() {
        SDK.checkAppStatus();
        await("onCheckAppStatusSuccess");
    }

    @Test
    public void appStatusPopupClosesOrGoesOnWithTheLogin() throws Exception {
        SDK.showAppStatusPopup("{\"type\":\"maintenance\",\"message\":\"closed\",\"startedAt\":1,\"endedAt\":2}");
        // On a maintenance popup the negative button closes the app through onAppClose.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("onAppClose");
        SDK.showAppStatusPopup("{\"type\":\"needupdate\",\"updateAppVersionCode\":2,\"resultPayload\":\"{\\\"memberid\\\":\\\"m-1\\\"}\"}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // On an update popup the same button goes on to onLoginSuccess, carrying the member from
        // the resultPayload JSON string.
        assertEquals("m-1", new JSONObject(await("onLoginSuccess")).getString("memberid"));
    }

    @Test
    public void isUseLibraryTellsWhichModulesArePresent() {
        assertTrue(SDK.isUseLibrary(Const.LIB_LORREREL_SIGN_EMAIL));
        assertFalse(SDK.isUseLibrary(Const.LIB_LORREREL_NAVERCAFE));
    }

    @Test
    public void sampleProjectIdAndBetaAreKept() {
        assertEquals("lorrerel-sample", SDK.getProjectID());
        try {
            SDK.setProjectID("other-project");
            SDK.setBeta(true);
            assertEquals("other-project true", SDK.getProjectID() + " " + SDK.getBeta());
        } finally {
            // Restored with an empty id and beta off so later tests see the starting state.
            SDK.setProjectID("");
            SDK.setBeta(false);
        }
    }

    @Test
    public void changedProjectIsInitializedAgain() throws Exception {
        try {
            SDK.changeProjectId("other-project", "sender-2");
            SDK.onInitialized();
            // The unknown project makes initialization fail with code 404.
            assertEquals(404, new JSONObject(await("onInitializedFailure")).getInt("code"));
        } finally {
            SDK.changeProjectId("lorrerel-sample", "");
        }
        // Waits until the SDK is ready again with the sample project before the next test.
        waitFor(() -> LorreRel.getInstance().isReady());
    }

    @Test
    public void safetyToastShowsTheMessage() {
        SDK.safetyToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
