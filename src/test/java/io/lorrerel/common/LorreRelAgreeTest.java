/*
 * Checks the agreement dialog, auto-agree before the first login, the guardian-email path for
 * under-age players, the GDPR consent page and the agree-email code calls. Each test starts signed
 * in as a guest whose member id is kept, and signs out afterwards. All four listeners append to
 * one results list, and awaitResult() waits for it to be non-empty, then removes the head, so
 * callbacks are taken first in, first out. Dialog controls are found by their displayed text. Push
 * choices and emailed codes are read straight from server.data.
 */
package io.lorrerel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.lorrerel.LorreRelTestBase;
import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;

/** Each test starts logged in as a guest (memberId), so the push choices of an agreement reach that member. */
public class LorreRelAgreeTest extends LorreRelTestBase {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    private String memberId;

    private final LorreRelListener<LorreRelAgreeInfo> agree = new LorreRelListener<LorreRelAgreeInfo>() {
        @Override public void onSuccess(LorreRelAgreeInfo info) { results.add(info.toJSONString()); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode()); }
    };

    private final LorreRelNetworkListener<String> network = new LorreRelNetworkListener<String>() {
        @Override public void onSuccess(String result) { results.add("success " + result); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode() + " " + error.getMessage()); }
    };

    private final LorreRelCommonListener common = new LorreRelCommonListener() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode()); }
    };

    private final LorreRelChannelListener<LorreRelUserInfo> login = new LorreRelChannelListener<LorreRelUserInfo>() {
        @Override public void onSuccess(LorreRelUserInfo info) { results.add(info.getMemberid()); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode()); }
        @Override public void onCancel() { results.add("cancel"); }
    };

    @Before
    public void logIn() {
        LorreRelChannel.getInstance().login(activity, LorreRelChannelType.GUEST, login);
        // The guest login's callback is the member id itself.
        memberId = awaitResult();
    }

    @After
    public void logOut() {
        // Its "success" line is left in results and never read.
        LorreRel.getInstance().doLogout("guest", common);
    }

    private String awaitResult() {
        waitFor(() -> !results.isEmpty());
        // Removing the head keeps later waits from seeing an old result.
        return results.remove(0);
    }

    /** The flag of the member's push settings on the server (on by default). */
    private boolean pushFlag(String flag) {
        JSONObject member = server.data.optJSONObject("members").optJSONObject(memberId);
        // A member with no stored entry counts as having every flag on, because optBoolean
        // defaults to true.
        return member == null || member.optBoolean(flag, true);
    }

    /** The view of the dialog that shows this text. */
    private static View find(View view, String text) {
        // Depth-first search that returns the first TextView whose whole text matches, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(Dialog dialog, int textResId) {
        // Resolves the string resource and searches the whole decor view of the dialog.
        return find(dialog.getWindow().getDecorView(), LorreRelUtils.getStringByRes(textResId));
    }

    @Test
    public void agreeDialogAcceptedWithPushChoices() throws Exception {
        LorreRelAgreeBuilder builder = new LorreRelAgreeBuilder("{\"title\":\"Our terms\"}");
        builder.setShowToastPushStatus(true);
        LorreRel.getInstance().showAgreeDialog(activity, builder, agree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View start = find(dialog, R.string.agreeui_start);
        assertTrue(find(dialog.getWindow().getDecorView(), "Our terms") != null);
        find(dialog, R.string.agreeui_agree_1).performClick();
        find(dialog, R.string.agreeui_push).performClick();
        // With terms and push checked but privacy not yet checked, the start button stays
        // disabled.
        assertFalse(start.isEnabled());
        find(dialog, R.string.agreeui_privacy).performClick();
        start.performClick();

        JSONObject info = new JSONObject(awaitResult());
        assertTrue(info.getBoolean("agree") && info.getBoolean("agreePush"));
        // Lists the checked items in the order terms, privacy, push, not in click order.
        assertEquals("[\"terms\",\"privacy\",\"push\"]", info.getJSONArray("checkedList").toString());
        assertFalse(dialog.isShowing());
        // Night was never checked, so the server's night flag turns false while push stays true.
        waitFor(() -> !pushFlag("night"));
        assertTrue(pushFlag("push"));
        // setShowToastPushStatus makes the toast list each choice, here "night : no".
        assertTrue(ShadowToast.getTextOfLatestToast().contains(LorreRelUtils.getStringByRes(R.string.agreeui_night) + " : " + LorreRelUtils.getStringByRes(R.string.common_no)));
    }

    @Test
    public void autoAgreeShowsTheDialogOnceBeforeTheFirstLogin() {
        LorreRel.getInstance().doLogout("guest", common);
        // The logout result is consumed so the next awaitResult sees the login.
        assertEquals("success", awaitResult());
        LorreRel.getInstance().setAutoAgree(true);
        try {
            LorreRelChannel.getInstance().login(activity, LorreRelChannelType.GUEST, login);
            // With auto-agree on, the dialog appears before the sign-in can finish.
            Dialog dialog = ShadowDialog.getLatestDialog();
            find(dialog, R.string.agreeui_all).performClick();
            // After "all", clicking push unchecks it again, so the server's push flag turns off.
            find(dialog, R.string.agreeui_push).performClick();
            find(dialog, R.string.agreeui_start).performClick();
            // The guest signs back in as the same member.
            assertEquals(memberId, awaitResult());
            waitFor(() -> !pushFlag("push"));

            LorreRel.getInstance().doLogout("guest", common);
            assertEquals("success", awaitResult());
            LorreRelChannel.getInstance().login(activity, LorreRelChannelType.GUEST, login);
            assertEquals(memberId, awaitResult());
            // The second login shows no new dialog. The newest dialog is still the first one.
            assertSame(dialog, ShadowDialog.getLatestDialog());
        } finally {
            LorreRel.getInstance().setAutoAgree(false);
        }
    }

    @Test
    public void underAgePlayerAgreesThroughTheGuardianEmail() throws Exception {
        // Shows the age question and hides the push choice.
        LorreRel.getInstance().showAgreeDialog(activity, new LorreRelAgreeBuilder("{\"showAge\":true,\"showPush\":false}"), agree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog, R.string.agreeui_all).performClick();
        find(dialog, R.string.agreeui_start).performClick();
        find(dialog, R.string.agree_age_under_msg).performClick();
        ViewGroup panel = (ViewGroup) find(dialog, R.string.agree_email_title).getParent();
        ((TextView) panel.getChildAt(2)).setText("parent@example.com");
        find(dialog, R.string.agree_email_send).performClick();
        // Waits until the server has stored a code for that address, then types it into the code
        // field.
        waitFor(() -> server.data.has("agreeEmailCodes") && server.data.optJSONObject("agreeEmailCodes").has("parent@example.com"));
        ((TextView) panel.getChildAt(5)).setText(server.data.getJSONObject("agreeEmailCodes").getString("parent@example.com"));
        find(dialog, R.string.agree_email_confirm).performClick();

        JSONObject info = new JSONObject(awaitResult());
        assertEquals(LorreRelAgreeInfo.STATUS_GUARDIAN_AGREED, info.getInt("status"));
        assertEquals("parent@example.com", info.getString("emailVerified"));
        // Night comes from "all". Push is absent because it was hidden.
        assertEquals("[\"terms\",\"privacy\",\"night\"]", info.getJSONArray("checkedList").toString());
    }

    @Test
    public void gdprRegionAgreesThroughTheConsentPage() {
        String projectId = LorreRel.getInstance().getProjectId();
        // Switching the region to "eu" makes showAgreeDialog open the consent page instead of the
        // native dialog.
        LorreRel.getInstance().changeProjectId(projectId, "", "eu");
        try {
            LorreRel.getInstance().showAgreeDialog(activity, agree);
            // The page's WebView has id 100 and must refuse mixed content.
            WebView page = ShadowDialog.getLatestDialog().findViewById(100);
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
            ((LorreRelGDPRDialog) ShadowDialog.getLatestDialog()).Close("{\"status\":-999,\"message\":\"User cancelled\"}");
            assertEquals("failure " + LorreRelError.CODE_USER_CANCEL, awaitResult());
            LorreRel.getInstance().showAgreeDialog(activity, agree);
            ((LorreRelGDPRDialog) ShadowDialog.getLatestDialog()).Close("{\"agree\":true,\"checkedList\":[\"analytics\"]}");
            // An agreeing reply passes its checkedList through to the agree info.
            assertTrue(awaitResult().contains("\"checkedList\":[\"analytics\"]"));
        } finally {
            LorreRel.getInstance().changeProjectId(projectId, "", "kr");
        }
        // The region change back to "kr" runs asynchronously, so the test waits until LorreRel is
        // ready before ending.
        waitFor(() -> LorreRel.getInstance().isReady());
    }

    @Test
    public void agreeEmailCodeRightWrongAndMalformedAddress() throws Exception {
        LorreRel.getInstance().sendAgreeEmail("{\"email\":\"guardian@\"}", network);
        // An address with no domain fails with code 2 and the format message.
        assertEquals("failure 2 " + LorreRelUtils.getStringByRes(R.string.agree_email_format_validate_error), awaitResult());

        LorreRel.getInstance().sendAgreeEmail("{\"email\":\"guardian@example.com\"}", network);
        assertTrue(awaitResult().startsWith("success"));
        String code = server.data.getJSONObject("agreeEmailCodes").getString("guardian@example.com");
        // Picks whichever of "000000" and "111111" differs from the real code, so this check
        // always sends a wrong code.
        LorreRel.getInstance().checkAgreeEmail("guardian@example.com", code.equals("000000") ? "111111" : "000000", network);
        assertTrue(awaitResult().startsWith("failure"));
        LorreRel.getInstance().checkAgreeEmail("guardian@example.com", code, network);
        assertTrue(awaitResult().startsWith("success"));
    }
}
