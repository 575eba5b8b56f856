/*
 * Exercises the Unity-facing agreement calls: the agree dialog, automatic agreement before a first
 * login, the agreement email check and saved consent. Each call reports through a named Unity
 * callback that await collects as a JSON string.
 */
package io.lorrerel.unity.plugin;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import io.lorrerel.common.LorreRel;
import io.lorrerel.unity.plugin.LorreRelUnityPlugin.SDK;

/** The terms agreement, as Unity calls it. */
public class BridgeAgreeTest extends BridgeTestBase {
    @Test
    public void agreeDialogGivesTheChoices() throws Exception {
        SDK.showAgreeDialog("{\"showNightPush\":false}");
        click("Agree to all");
        click("Start");
        JSONObject info = new JSONObject(await("onAgreeDialogSuccess"));
        // Only the night option is hidden here, so agreeing to all yields three checked items,
        // push among them.
        assertEquals("true true [\"terms\",\"privacy\",\"push\"]", info.get("agree") + " " + info.get("agreePush") + " " + info.get("checkedList"));
    }

    @Test
    public void autoAgreeShowsTheDialogBeforeTheFirstLogin() {
        SDK.setAutoAgree(true);
        SDK.setAutoAgreeBuilder("{\"showPush\":false,\"showNightPush\":false}");
        try {
            SDK.login("GUEST");
            click("Agree to all");
            click("Start");
            await("onLoginSuccess");
        } finally {
            // Both auto-agree settings are reset even on failure, because the SDK instance is
            // shared and later logins would otherwise show the dialog first.
            SDK.setAutoAgree(false);
            LorreRel.getInstance().setAutoAgreeBuilder(null);
        }
    }

    @Test
    public void agreeEmailIsSentAndChecked() throws Exception {
        SDK.sendAgreeEmail("{\"email\":\"kid@example.com\"}");
        await("onSendAgreeEmailSuccess");
        // The code passed back is the one the test server recorded for that address when the email
        // was sent.
        SDK.checkAgreeEmail("kid@example.com", server.data.getJSONObject("agreeEmailCodes").getString("kid@example.com"));
        assertEquals(true, new JSONObject(await("onCheckAgreeEmailSuccess")).getBoolean("verified"));
    }

    @Test
    public void consentIsSavedAndListed() {
        loginAsGuest();
        SDK.setAgreeInfo("{\"agree\":true,\"checkedList\":[\"terms\",\"privacy\"]}");
        await("onSetAgreeInfoSuccess");
        assertEquals("[\"terms\",\"privacy\"]", SDK.getGDPRCheckedList());
    }
}
