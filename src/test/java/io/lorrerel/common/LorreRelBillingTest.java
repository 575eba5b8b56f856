/*
 * Tests LorreRel purchases against a fake billing service and the test server, checking only what
 * reaches the purchase listener. resume can first register a service that answers the billing
 * library's binding. It then builds an activity, registers the listener and calls onResume. Tests
 * then either call purchase directly or push a store answer into LorreRel's own billing listener
 * through playResult, which reaches it by reflection. Each callback becomes a string in results,
 * and awaitResult takes them in arrival order. onDestroy after each test resets the shared
 * singleton so the next resume starts again.
 */
package io.lorrerel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.lorrerel.LorreRelTestBase;

public class LorreRelBillingTest extends LorreRelTestBase {
    /**
     * Product details that playReply hands out for in-app queries; priceAmountMicros 1990000 is
     * 1.99 in millionths, matching the formatted $1.99.
     */
    private static final String GEM = "{\"productId\":\"gem_100\",\"type\":\"inapp\",\"title\":\"100 gems\",\"name\":\"100 gems\",\"description\":\"gems\","
            + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$1.99\",\"offerIdToken\":\"t\"}}";
    /**
     * Each listener callback appends one string here; awaitResult removes from the front, so
     * results are read in the order they arrived.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    /**
     * Encodes each outcome as "success " plus the purchase JSON, "failure " plus the error code,
     * or "cancel", which the assertions compare against.
     */
    private final LorreRelPurchaseListener<LorreRelPurchaseInfo> listener = new LorreRelPurchaseListener<LorreRelPurchaseInfo>() {
        @Override public void onSuccess(LorreRelPurchaseInfo info) { results.add("success " + info.toJSONString()); }
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode()); }
        @Override public void onCancel() { results.add("cancel"); }
    };

    /**
     * Blocks until at least one result exists, then removes it, so a second call waits for the
     * next callback; with ["success …", "failure 405"] queued the calls return them in that order.
     */
    private String awaitResult() {
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * The app comes to the front. With playStore, the test answers the billing library's binding to the Play Store's
     * billing service (library 8.3.0's service interface, named as the library names it): it lists gem_100, has no
     * purchases, opens an empty purchase screen and accepts consumes. Only playResult makes a purchase paid.
     */
    private void resume(boolean playStore) {
        if (playStore) bindPlayStore();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LorreRel.getInstance().setPurchaseListener(listener);
        LorreRel.getInstance().onResume(activity);
    }

    /** The Play Store's billing service answers the library's binding (see resume); BridgeBillingTest uses it too. */
    public static void bindPlayStore() {
        // Makes a service under the com.android.vending package resolvable for the billing bind
        // action; without it, as in purchaseFailsWhileThePlayStoreIsUnavailable, the test expects
        // purchases to fail with 5005.
        ComponentName component = new ComponentName("com.android.vending", "BillingService");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(component, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        Binder binder = new Binder();
        try {
            // A dynamic proxy implements the library's service interface: asBinder returns the
            // binder, int-returning calls return 0, Bundle-returning calls get playReply, and
            // every other call gets null.
            Class<?> service = Class.forName("com.google.android.gms.internal.play_billing.zzap");
            binder.attachInterface((android.os.IInterface) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                    (proxy, method, args) -> method.getName().equals("asBinder") ? binder : method.getReturnType() == int.class ? 0
                            : method.getReturnType() == Bundle.class ? playReply(args) : null), "com.android.vending.billing.IInAppBillingService");
        } catch (ClassNotFoundException e) {
            // A missing interface class fails the test outright rather than leaving the store
            // unbound.
            throw new AssertionError(e);
        }
        // Any bindService to this component now receives this binder, whose local interface for
        // the given descriptor is the proxy.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(component, binder);
    }

    /**
     * One reply serves every Bundle call: response code 0, product details, empty purchase lists
     * and a buy intent.
     */
    private static Bundle playReply(Object[] args) throws Exception {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", 0);
        ArrayList<String> details = new ArrayList<>();
        // gem_100 is added only for a Bundle argument holding ITEM_ID_LIST while the third
        // argument is "inapp"; every other call gets an empty details list.
        for (Object arg : args) if (arg instanceof Bundle && ((Bundle) arg).containsKey("ITEM_ID_LIST") && "inapp".equals(args[2])) details.add(GEM);
        reply.putStringArrayList("DETAILS_LIST", details);
        // Empty item, data and signature lists mean the store reports no owned purchases when
        // LorreRel queries them.
        for (String key : new String[]{"INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST"}) reply.putStringArrayList(key, new ArrayList<>());
        // Launching this empty intent is what the tests detect with peekNextStartedActivity to
        // know the purchase screen opened.
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    /** The Play Store's answer to the purchase screen, through the library's own listener. */
    private static void playResult(int code, String receipt) throws Exception {
        // Reads LorreRel's private billing object and its billingManager, the listener the library
        // would call. Invoking it directly stands in for the store finishing the purchase screen.
        // A null receipt gives a null purchase list, as for a cancel.
        Object billing = field(LorreRel.getInstance(), "billing");
        PurchasesUpdatedListener updates = (PurchasesUpdatedListener) field(billing, "billingManager");
        updates.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(),
                receipt == null ? null : Collections.singletonList(new Purchase(receipt, "signature")));
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a renamed or inherited field
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @After
    public void pause() {
        // Destroying the singleton after each test keeps one test's billing connection and
        // listener from answering in the next.
        LorreRel.getInstance().onDestroy();
    }

    @Test
    public void purchaseFailsWhileThePlayStoreIsUnavailable() {
        // No billing service is bound here, so the purchase has to fail with code 5005.
        resume(false);
        LorreRel.getInstance().purchase("gem_100", "order-1", "server-1", "player-1", "");
        assertEquals("failure 5005", awaitResult());
    }

    @Test
    public void receiptUsedBeforeIsConsumedAndReportedAs405() throws Exception {
        resume(true);
        // Waits for the product list to hold gem_100, so the store answer below meets a loaded
        // product.
        waitFor(() -> LorreRel.getInstance().getPurchaseDetailList().size() == 1);
        String receipt = "{\"orderId\":\"GPA.2\",\"productId\":\"gem_100\",\"purchaseState\":0,\"purchaseToken\":\"token-2\"}";
        // The first delivery of a receipt succeeds; the second delivery of the same order and
        // token must come back as failure 405.
        playResult(BillingClient.BillingResponseCode.OK, receipt);
        assertTrue(awaitResult().startsWith("success "));
        playResult(BillingClient.BillingResponseCode.OK, receipt);
        assertEquals("failure 405", awaitResult());
    }

    @Test
    public void cancelledPurchaseScreenEndsInCancel() throws Exception {
        resume(true);
        waitFor(() -> LorreRel.getInstance().getPurchaseDetailList().size() == 1);
        // The answer is sent only after the buy intent has started, so the cancel belongs to this
        // purchase.
        LorreRel.getInstance().purchase("gem_100", "order-3", "", "", "");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        playResult(BillingClient.BillingResponseCode.USER_CANCELED, null);
        assertEquals("cancel", awaitResult());
    }

    @Test
    public void unknownProductFails() {
        resume(true);
        waitFor(() -> LorreRel.getInstance().getPurchaseDetailList().size() == 1);
        // An id missing from the loaded list fails with the same 5005 code as an unavailable
        // store.
        LorreRel.getInstance().purchase("gem_999", "order-4", "", "", "");
        assertEquals("failure 5005", awaitResult());
    }

    @Test
    public void voidedPurchaseIsListedAndBoughtAgain() throws Exception {
        // Seeds one voided purchase for member-v on the server and sets LorreRel's private
        // memberId to that member, so resume shows the voided-purchase dialog.
        server.data.getJSONObject("voidedPurchases").put("member-v", new JSONArray("[{\"id\":\"voided-1\",\"productId\":\"gem_100\",\"price\":\"1.99\",\"currency\":\"USD\"}]"));
        Field memberId = LorreRel.class.getDeclaredField("memberId");
        memberId.setAccessible(true);
        memberId.set(LorreRel.getInstance(), "member-v");
        try {
            resume(true);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            TextView row = ShadowDialog.getLatestDialog().findViewById(R.id.voideditem);
            // A row shows the product id, two spaces, the price, a space and the currency.
            assertEquals("gem_100  1.99 USD", row.getText().toString());
            waitFor(() -> LorreRel.getInstance().getPurchaseDetailList().size() == 1);
            // Clicking the row starts a new gem_100 purchase; once it is paid, the dialog must
            // close and the server's voided list for the member must be empty.
            row.performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            playResult(BillingClient.BillingResponseCode.OK, "{\"orderId\":\"GPA.5\",\"productId\":\"gem_100\",\"purchaseState\":0,\"purchaseToken\":\"token-5\"}");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, server.data.getJSONObject("voidedPurchases").getJSONArray("member-v").length());
        } finally {
            // Restores the empty member id and drops the server entry so other tests see no
            // dialog.
            memberId.set(LorreRel.getInstance(), "");
            server.data.getJSONObject("voidedPurchases").remove("member-v");
        }
    }

    @Test
    public void thirdPartyPurchaseIsRecordedOnce() throws Exception {
        LorreRelListener<String> sent = new LorreRelListener<String>() {
            @Override public void onSuccess(String history) { results.add("success " + history); }
            @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode()); }
        };
        LorreRel.getInstance().sendPurchaseByThirdPartySDK("gem_100", "tx-1", "USD", 1.99, "google", "card", "u-1", sent);
        // substring(8) strips the eight characters of "success " to leave the history JSON.
        JSONObject history = new JSONObject(awaitResult().substring(8));
        assertEquals("tx-1 card", history.getString("transactionId") + " " + history.getString("paymentId"));
        assertTrue(history.getString("id").startsWith("purchase-"));
        // Sending the same transaction id tx-1 a second time must be refused with 405.
        LorreRel.getInstance().sendPurchaseByThirdPartySDK("gem_100", "tx-1", "USD", 1.99, "google", "card", "u-1", sent);
        assertEquals("failure 405", awaitResult());
    }
}
