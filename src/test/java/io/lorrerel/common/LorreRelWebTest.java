/*
 * Drives the shared LorreRel entry point over a Robolectric activity to check the web view dialog,
 * the notice dialog and coupon redemption. Each test starts a call, then uses awaitDialog or
 * waitFor until the asynchronous work is done, and inspects the result through Robolectric
 * shadows. Callback results are appended to the received list, so assertions compare its string
 * form in arrival order. The coupon test changes server data and empties the coupon's usedBy list
 * afterwards so later runs can redeem it again.
 */
package io.lorrerel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.lorrerel.LorreRelTestBase;
import io.lorrerel.channel.LorreRelChannel;
import io.lorrerel.channel.LorreRelChannelListener;
import io.lorrerel.channel.LorreRelChannelType;
import io.lorrerel.channel.LorreRelUserInfo;

public class LorreRelWebTest extends LorreRelTestBase {
    /**
     * Built and set up per test, since JUnit makes a fresh instance for each test method; every
     * dialog is shown over this activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> received = new ArrayList<>();

    private Dialog awaitDialog(Class<?> type) {
        // Checks the type and isShowing together, because the latest dialog may be left over from
        // an earlier call, of another class or already dismissed.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void webViewSendsTheHeaders() {
        LorreRel.getInstance().showWebView(activity, "http://127.0.0.1:18080/faq", false, json -> received.add(String.valueOf(json)));
        Dialog dialog = awaitDialog(LorreRelWebViewDialog.class);
        WebView page = dialog.findViewById(100);
        ShadowWebView web = shadowOf(page);
        assertEquals("http://127.0.0.1:18080/faq", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        // Joins the three header values with spaces so one assertion covers all of them; with a
        // project id p the string must read "p android google".
        assertEquals(LorreRel.getInstance().getProjectId() + " android google", headers.get("projectid") + " " + headers.get("device") + " " + headers.get("store"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        web.getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:18080/cs");
        assertEquals("android", web.getLastAdditionalHttpHeaders().get("device"));
        // a link on the page to another host: the page loads it without the headers
        web.getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/page");
        assertEquals("https://other.example/page", web.getLastLoadedUrl());
        // Accepts either no header map or an empty one, since both mean no extra headers went with
        // the load.
        assertTrue(web.getLastAdditionalHttpHeaders() == null || web.getLastAdditionalHttpHeaders().isEmpty());
    }

    @Test
    public void noticePageWithAUrlOpensItAndStaysOpen() {
        LorreRel.getInstance().showNotice(activity, false, received::add);
        Dialog dialog = awaitDialog(LorreRelNoticeDialog.class);
        ViewPager pager = dialog.findViewById(101);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 1 carries a link address: the click must start an activity for that address while
        // the dialog stays open.
        page(pager, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/notice", opened.getDataString());
        assertTrue(dialog.isShowing());
    }

    /** The page the adapter makes for a position, as the pager asks for it. */
    private static View page(ViewPager pager, int position) {
        // The cast relies on the adapter returning the page view itself as the key for each
        // position.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void doNotShowTodaySkipsTheNoticeForTheDay() {
        LorreRel.getInstance().showNotice(activity, true, received::add);
        Dialog dialog = awaitDialog(LorreRelNoticeDialog.class);
        dialog.findViewById(103).performClick();
        dialog.findViewById(104).performClick();
        waitFor(() -> !dialog.isShowing());
        LorreRel.getInstance().showNotice(activity, true, received::add);
        // Runs the pending main-looper work so any dialog the second call would post exists before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A second notice would be a new dialog; still finding the first, dismissed one shows the
        // notice was skipped.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    private void redeem(String code) {
        // The size before the call lets the wait end on exactly one new entry, whether success or
        // failure.
        int before = received.size();
        LorreRel.getInstance().coupon(code, "{\"server\":1}", new LorreRelListener<String>() {
            @Override public void onSuccess(String userData) { received.add("success " + userData); }
            @Override public void onFailure(LorreRelError error) { received.add("failure " + error.getCode() + " " + error.getMessage()); }
        });
        waitFor(() -> received.size() > before);
    }

    @Test
    public void couponIsRedeemedOncePerMemberAndUnknownOnesAreRefused() throws Exception {
        LorreRelChannel.getInstance().login(activity, LorreRelChannelType.GUEST, new LorreRelChannelListener<LorreRelUserInfo>() {
            @Override public void onSuccess(LorreRelUserInfo info) { received.add("login"); }
            @Override public void onFailure(LorreRelError error) { received.add("login failure " + error.getMessage()); }
            @Override public void onCancel() { }
        });
        waitFor(() -> !received.isEmpty());
        // Taken before the redemptions so the finally block empties this same server-side array.
        JSONArray usedBy = project().getJSONObject("coupons").getJSONObject("WELCOME").getJSONArray("usedBy");
        try {
            redeem("WELCOME");
            redeem("WELCOME");
            redeem("NO-SUCH-COUPON");
            // The first WELCOME succeeds and echoes the user data, the repeat fails with 409 and
            // the unknown code with 404.
            assertEquals("[login, success {\"server\":1}, failure 409 The coupon was already used., failure 404 The coupon does not exist.]", received.toString());
        } finally {
            while (usedBy.length() > 0) usedBy.remove(0);
        }
    }
}
