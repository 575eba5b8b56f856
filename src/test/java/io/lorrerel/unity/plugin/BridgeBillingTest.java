/*
 * Drives the Unity bridge's purchase calls against a simulated Play billing service that
 * beforeStart binds. Tests wait until the product list has loaded, start a purchase or pay screen,
 * then feed the outcome back by hand: through the billing manager's PurchasesUpdatedListener, the
 * pay page's finish or an activity result. The JSON reaching the named Unity callback is then
 * checked. Settings changed on the shared SDK, such as the void builder and adjust data, are reset
 * in finally blocks.
 */
package io.lorrerel.unity.plugin;

import static io.lorrerel.LorreRelTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelBillingTest;
import io.lorrerel.common.LorreRelStagePayActivity;
import io.lorrerel.common.R;
import io.lorrerel.unity.plugin.LorreRelUnityPlugin.SDK;

/** Purchases, as Unity calls them. */
public class BridgeBillingTest extends BridgeTestBase {

    /** The Play Store's billing service answers the library's binding (as in LorreRelBillingTest): it lists gem_100 and owns nothing. */
    @Override
    protected void beforeStart() {
        LorreRelBillingTest.bindPlayStore();
    }

    private void awaitProducts() {
        // Null means the product query has not answered yet; a size of exactly 1 matches the one
        // listed product.
        waitFor(() -> LorreRel.getInstance().getPurchaseDetailList() != null && LorreRel.getInstance().getPurchaseDetailList().size() == 1);
    }

    @Test
    public void paidPurchaseReachesUnity() throws Exception {
        awaitProducts();
        SDK.purchase("gem_100", "order-1", "server-1", "player-1", "");
        // The billing flow shows up as a started activity, and only after that is the purchase
        // update fed in.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Reads the private billing field and then its billingManager by reflection; that object
        // is the listener purchases are reported to.
        PurchasesUpdatedListener play = ReflectionHelpers.getField(ReflectionHelpers.getField(LorreRel.getInstance(), "billing"), "billingManager");
        // One purchase of gem_100 with an OK response, as the billing library reports after
        // payment.
        play.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(
                new Purchase("{\"orderId\":\"GPA.9\",\"productId\":\"gem_100\",\"purchaseState\":0,\"purchaseToken\":\"token-9\"}", "signature")));
        JSONObject info = new JSONObject(await("onPurchaseSuccess"));
        // uniqueId echoes the order id given to purchase and playerId the player id, so the line
        // must read "gem_100 order-1 player-1".
        assertEquals("gem_100 order-1 player-1", info.getString("productId") + " " + info.getString("uniqueId") + " " + info.getString("playerId"));
    }

    @Test
    public void productListsSyncAndAsync() throws Exception {
        awaitProducts();
        assertEquals("gem_100", new JSONArray(SDK.getPurchaseItems()).getJSONObject(0).getString("productId"));
        SDK.getPurchaseDetailListAsync();
        assertEquals("gem_100", new JSONArray(await("onPurchaseDetailListSuccess")).getJSONObject(0).getString("productId"));
    }

    @Test
    public void huaweiListsItsLoadedProductsAsync() throws Exception {
        // Switches the private store field; the test relies on onDestroy then onResume starting
        // billing again for that store.
        ReflectionHelpers.setField(LorreRel.getInstance(), "store", "huawei");
        LorreRel.getInstance().onDestroy();
        LorreRel.getInstance().onResume(activity);
        // Polled through the bridge instead of awaitProducts, since that helper reads
        // getPurchaseDetailList.
        waitFor(() -> SDK.getPurchaseItems().contains("gem_100"));
        SDK.getPurchaseDetailListAsync();
        assertEquals("gem_100", new JSONArray(await("onPurchaseDetailListSuccess")).getJSONObject(0).getString("productId"));
    }

    @Test
    public void voidedPurchaseDialogLeadsToTheHelpAddress() {
        try {
            SDK.setVoidBuilder("{\"title\":\"Refunds\"}");
            SDK.setVoidDialogHelpURL("http://127.0.0.1:18080/help");
            SDK.showVoidDialogDebug();
            click(activity.getString(R.string.voided_purchase_footer_cs));
            assertEquals("http://127.0.0.1:18080/help", shadowOf(activity).getNextStartedActivity().getDataString());
            // Closes the void dialog so it is not the shown dialog in later tests.
            shownDialog().onBackPressed();
        } finally {
            SDK.setVoidBuilder("{}");
        }
    }

    @Test
    public void stagePayResultReachesUnity() throws Exception {
        SDK.showStagePay("app-1", "", "gem_100");
        // The pay screen is started for a result; its intent is replayed into a real
        // LorreRelStagePayActivity built by Robolectric.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<LorreRelStagePayActivity> payScreen = Robolectric.buildActivity(LorreRelStagePayActivity.class, started.intent).setup();
        LorreRelStagePayActivity pay = payScreen.get();
        try {
            WebView page = pay.findViewById(R.id.webview);
            // Finishing on a return page whose query holds status and orderid is what makes the
            // pay screen set its result.
            shadowOf(page).getWebViewClient().onPageFinished(page, "https://pay.stagepay.io/return.php?status=success&orderid=o-1");
            // Hands the pay screen's result back to the calling activity; the query parameters
            // then reach onStagePayClose as a JSON object under result.
            shadowOf(activity).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            assertEquals("{\"status\":\"success\",\"orderid\":\"o-1\"}", new JSONObject(await("onStagePayClose")).getString("result"));
        } finally {
            // Tears the pay activity down even when an assertion fails.
            payScreen.pause().stop().destroy();
        }
    }

    @Test
    public void thirdPartyPaymentsAreListedAndRecordedWithTheirAdjustKeys() throws Exception {
        waitFor(() -> SDK.getPurchaseThirdPaymentsItems().contains("web_gem_1000"));
        // Maps the product id to an adjust key, which the success info must echo back.
        SDK.setAdjustData("{\"web_gem_1000\":\"adj-1\"}");
        try {
            SDK.purchaseThirdPayments("web_gem_1000", "order-6", "server-6", "player-6", "");
            JSONObject info = new JSONObject(await("onPurchaseSuccess"));
            assertEquals("web_gem_1000 adj-1", info.getString("productId") + " " + info.getString("adjustKey"));
        } finally {
            SDK.setAdjustData("{}");
        }
        // nanoTime gives each run a new transaction id.
        SDK.sendPurchaseByThirdPartySDK("gem_100", "tx-" + System.nanoTime(), "USD", 1.99, "google", "card", "u-1");
        assertTrue(new JSONObject(await("onPurchaseSuccess")).getString("id").startsWith("purchase-"));
    }
}
