package io.lorrerel.unity.plugin;

import static io.lorrerel.LorreRelTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;

import io.lorrerel.common.LorreRel;
import io.lorrerel.common.LorreRelStagePayActivity;
import io.lorrerel.common.R;
import io.lorrerel.unity.plugin.LorreRelUnityPlugin.SDK;

/** Purchases, as Unity calls them. */
public class BridgeBillingTest extends BridgeTestBase {
    private static final String GEM = "{\"productId\":\"gem_100\",\"type\":\"inapp\",\"title\":\"100 gems\",\"name\":\"100 gems\",\"description\":\"gems\","
            + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$1.99\",\"offerIdToken\":\"t\"}}";

    /** The Play Store's billing service answers the library's binding (as in LorreRelBillingTest): it lists gem_100 and owns nothing. */
    @Override
    protected void beforeStart() {
        ComponentName component = new ComponentName("com.android.vending", "BillingService");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(component, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        Binder binder = new Binder();
        try {
            Class<?> service = Class.forName("com.google.android.gms.internal.play_billing.zzap");
            binder.attachInterface((android.os.IInterface) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                    (proxy, method, args) -> method.getName().equals("asBinder") ? binder : method.getReturnType() == int.class ? 0
                            : method.getReturnType() == Bundle.class ? playReply(args) : null), "com.android.vending.billing.IInAppBillingService");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(component, binder);
    }

    private static Bundle playReply(Object[] args) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        ArrayList<String> details = new ArrayList<>();
        for (Object arg : args) if (arg instanceof Bundle && ((Bundle) arg).containsKey("ITEM_ID_LIST") && "inapp".equals(args[2])) details.add(GEM);
        reply.putStringArrayList("DETAILS_LIST", details);
        for (String key : new String[]{"INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST"}) reply.putStringArrayList(key, new ArrayList<>());
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    private void awaitProducts() {
        waitFor(() -> LorreRel.getInstance().getPurchaseDetailList() != null && LorreRel.getInstance().getPurchaseDetailList().size() == 1);
    }

    @Test
    public void paidPurchaseReachesUnity() throws Exception {
        awaitProducts();
        SDK.purchase("gem_100", "order-1", "server-1", "player-1", "");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PurchasesUpdatedListener play = ReflectionHelpers.getField(ReflectionHelpers.getField(LorreRel.getInstance(), "billing"), "billingManager");
        play.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(
                new Purchase("{\"orderId\":\"GPA.9\",\"productId\":\"gem_100\",\"purchaseState\":0,\"purchaseToken\":\"token-9\"}", "signature")));
        JSONObject info = new JSONObject(await("onPurchaseSuccess"));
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
    public void voidedPurchaseDialogLeadsToTheHelpAddress() {
        try {
            SDK.setVoidBuilder("{\"title\":\"Refunds\"}");
            SDK.setVoidDialogHelpURL("http://127.0.0.1:18080/help");
            SDK.showVoidDialogDebug();
            click(activity.getString(R.string.voided_purchase_footer_cs));
            assertEquals("http://127.0.0.1:18080/help", shadowOf(activity).getNextStartedActivity().getDataString());
            shownDialog().onBackPressed();
        } finally {
            SDK.setVoidBuilder("{}");
        }
    }

    @Test
    public void stagePayResultReachesUnity() throws Exception {
        SDK.showStagePay("app-1", "", "gem_100");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<LorreRelStagePayActivity> payScreen = Robolectric.buildActivity(LorreRelStagePayActivity.class, started.intent).setup();
        LorreRelStagePayActivity pay = payScreen.get();
        try {
            WebView page = pay.findViewById(R.id.webview);
            shadowOf(page).getWebViewClient().onPageFinished(page, "https://pay.stagepay.io/return.php?status=success&orderid=o-1");
            shadowOf(activity).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            assertEquals("{\"status\":\"success\",\"orderid\":\"o-1\"}", new JSONObject(await("onStagePayClose")).getString("result"));
        } finally {
            payScreen.pause().stop().destroy();
        }
    }

    @Test
    public void thirdPartyPaymentsAreListedAndRecorded() throws Exception {
        waitFor(() -> SDK.getPurchaseThirdPaymentsItems().contains("web_gem_1000"));
        SDK.purchaseThirdPayments("web_gem_1000", "order-6", "server-6", "player-6", "");
        assertEquals("web_gem_1000", new JSONObject(await("onPurchaseSuccess")).getString("productId"));
        SDK.sendPurchaseByThirdPartySDK("gem_100", "tx-" + System.nanoTime(), "USD", 1.99, "google", "card", "u-1");
        assertTrue(new JSONObject(await("onPurchaseSuccess")).getString("id").startsWith("purchase-"));
    }
}
