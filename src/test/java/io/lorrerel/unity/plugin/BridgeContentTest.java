/*
 * Checks the Unity bridge's content calls: web pages, notices and events, coupons, push settings,
 * the logger and character info. Most tests call an SDK method, then either read the shown dialog
 * through loadedUrl or page, or await a Unity callback; some check records the in-process test
 * server keeps in server.data. Tests that write server data remove it, or empty the coupon's
 * usedBy list, in finally so each run starts the same.
 */
package io.lorrerel.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import io.lorrerel.LorreRelTestBase;
import io.lorrerel.common.LorreRelNoticeDialog;
import io.lorrerel.common.LorreRelWebViewDialog;
import io.lorrerel.unity.plugin.LorreRelUnityPlugin.SDK;

/** Web pages, notices, coupons, push and logs, as Unity calls them. */
public class BridgeContentTest extends BridgeTestBase {
    private static String loadedUrl() {
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof LorreRelWebViewDialog);
        String url = shadowOf((WebView) dialog.findViewById(100)).getLastLoadedUrl();
        // Dismissed after reading so the next call's dialog becomes the shown one.
        dialog.dismiss();
        return url;
    }

    @Test
    public void webPagesOpenTheirAddresses() throws Exception {
        JSONObject urls = server.project("lorrerel-sample").getJSONObject("urls");
        SDK.showWebView("http://127.0.0.1:18080/faq", false);
        // Clicking view 102 must close the page with the status -999 and the user-cancel message.
        shownDialog().findViewById(102).performClick();
        assertEquals("{\"status\":-999,\"message\":\"User cancelled\"}", await("onWebviewClose"));
        SDK.showTerms();
        assertEquals(urls.getString("cs_term"), loadedUrl());
        SDK.showPrivacy();
        assertEquals(urls.getString("cs_privacy"), loadedUrl());
        SDK.showRefund();
        assertEquals(urls.getString("cs_refund"), loadedUrl());
        // These four pages are only checked to open somewhere on the local test server, not at a
        // fixed address.
        for (Runnable page : new Runnable[]{SDK::showFaq, SDK::showCSWebView, SDK::showNoticeWebView, SDK::showCouponWebView}) {
            page.run();
            assertTrue(loadedUrl().startsWith("http://127.0.0.1:18080/"));
        }
    }

    private static View page(ViewPager pager, int position) {
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void noticeHandsItsSchemeToUnity() {
        SDK.showNotice(false);
        LorreRelTestBase.waitFor(() -> shownDialog() instanceof LorreRelNoticeDialog);
        // Page 0 carries a scheme link, which the click hands to Unity through onReceiveScheme.
        page(shownDialog().findViewById(101), 0).performClick();
        assertEquals("lorrerel://notice/1", await("onReceiveScheme"));
    }

    @Test
    public void eventShowsTheNoticesOfItsType() {
        SDK.showEvent("event");
        LorreRelTestBase.waitFor(() -> shownDialog() instanceof LorreRelNoticeDialog);
        // Only notices of the given type are paged; the test expects one for the event type.
        assertEquals(1, ((ViewPager) shownDialog().findViewById(101)).getAdapter().getCount());
    }

    @Test
    public void couponIsRedeemed() throws Exception {
        loginAsGuest();
        JSONArray usedBy = server.project("lorrerel-sample").getJSONObject("coupons").getJSONObject("LORREREL2026").getJSONArray("usedBy");
        try {
            SDK.coupon("LORREREL2026", "{\"server\":1}");
            assertEquals("{\"server\":1}", await("onCouponSuccess"));
        } finally {
            while (usedBy.length() > 0) usedBy.remove(0);
        }
    }

    @Test
    public void localPushGivesItsIdOrRefuses() {
        // A well-formed time returns an id of zero or more, while a month of 13 cannot be parsed
        // and returns -1.
        assertTrue(SDK.sendLocalPush("2030-01-02 03:04:05", "T", "M") >= 0);
        assertEquals(-1, SDK.sendLocalPush("2030-13-02", "T", "M"));
        assertTrue(SDK.cancelLocalPush(7));
        assertEquals("", SDK.getFCMToken());
    }

    @Test
    public void pushSettingsAreSavedAndReadBack() {
        loginAsGuest();
        SDK.setPush(false);
        await("onPushSuccess");
        SDK.setPushNightStatus(false);
        await("onPushNightSuccess");
        SDK.setPushAdStatus(false);
        await("onPushAdSuccess");
        // Each setter changes one flag, and getPushStatus reads all three back as one JSON object.
        assertEquals("{\"push\":false,\"night\":false,\"ad\":false}", SDK.getPushStatus());
        // The three arguments are push, night and ad in that order, as the next read shows.
        SDK.setPushStatus(true, false, true);
        await("onPushStatusSuccess");
        assertEquals("{\"push\":true,\"night\":false,\"ad\":true}", SDK.getPushStatus());
    }

    private JSONObject awaitRecord(String list) {
        // Returns the first record once the server has created the list; the finally blocks remove
        // it so the next wait cannot see an old list.
        LorreRelTestBase.waitFor(() -> server.data.optJSONArray(list) != null);
        return server.data.optJSONArray(list).optJSONObject(0);
    }

    @Test
    public void loggerLineReachesTheServer() {
        try {
            SDK.setLoggerUserid("gamer-9");
            SDK.sendLog("w", "quest", "boss missing");
            JSONObject log = awaitRecord("logs");
            assertEquals("gamer-9 quest boss missing", log.optString("userId") + " " + log.optString("tag") + " " + log.optString("message"));
        } finally {
            server.data.remove("logs");
        }
    }

    @Test
    public void characterInfoIsStoredWithLowerCaseKeys() throws Exception {
        String member = new JSONObject(loginAsGuest()).getString("memberid");
        try {
            // Keys are sent in mixed case, while the stored record has lower-case keys such as
            // player_id and name, with userId set to the logged-in member.
            assertTrue(SDK.characterInfo("{\"Player_Id\":\"p1\",\"Server_Id\":\"s1\",\"Name\":\"Hero\"}"));
            JSONObject character = awaitRecord("characters");
            assertEquals(member + " p1 Hero", character.optString("userId") + " " + character.optString("player_id") + " " + character.optString("name"));
        } finally {
            server.data.remove("characters");
        }
    }
}
