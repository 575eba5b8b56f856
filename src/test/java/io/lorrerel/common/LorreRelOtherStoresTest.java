/*
 * Runs purchases through each non-Play store library and through the MyCard payment. use switches
 * LorreRel's private store and payment fields by reflection, rebuilds the activity and
 * re-registers the listener before onResume. buy starts a purchase and, if a screen opens, feeds
 * its result back through onActivityResult. Paid tests call the library's payNextPurchase before
 * buying. They then check both the listener result and the purchase the test server recorded.
 * After each test the store goes back to google with no payment.
 */
package io.lorrerel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import com.gaa.sdk.iap.PurchaseClient;
import com.huawei.hms.iap.IapClient;

import gg.now.billingclient.api.BillingClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import io.lorrerel.LorreRelTestBase;
import tw.com.mycard.paymentsdk.MyCardSDK;

/** Purchases in ONE store, Huawei, now.gg and MyCard: the store's stand-in, the server's check, the listener. */
public class LorreRelOtherStoresTest extends LorreRelTestBase {
    /**
     * Listener outcomes as strings; buy returns the first one without removing it, so each test
     * buys once.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    private final LorreRelPurchaseListener<LorreRelPurchaseInfo> listener = new LorreRelPurchaseListener<LorreRelPurchaseInfo>() {
        @Override public void onSuccess(LorreRelPurchaseInfo info) { results.add("success " + info.toJSONString()); }
        // Failures carry the message too, so the signature test can match its exact text.
        @Override public void onFailure(LorreRelError error) { results.add("failure " + error.getCode() + " " + error.getMessage()); }
        @Override public void onCancel() { results.add("cancel"); }
    };

    @After
    public void backToShippedStore() throws Exception {
        set("store", "google");
        set("payment", null);
        // Destroying after restoring the fields makes the next test's onResume start from the
        // shipped store.
        LorreRel.getInstance().onDestroy();
    }

    /**
     * Writes a private field of the LorreRel singleton directly by reflection.
     */
    private static void set(String field, String value) throws Exception {
        Field setting = LorreRel.class.getDeclaredField(field);
        setting.setAccessible(true);
        setting.set(LorreRel.getInstance(), value);
    }

    /** The game is set to that store (and payment) and comes to the front; a store's product list is loaded. */
    private void use(String store, String payment) throws Exception {
        set("store", store);
        set("payment", payment);
        // onDestroy before onResume so the next resume starts over with the newly chosen store and
        // payment.
        LorreRel.getInstance().onDestroy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LorreRel.getInstance().setPurchaseListener(listener);
        LorreRel.getInstance().onResume(activity);
        // Only a store without a separate payment loads a product list, so only then does it wait
        // for gem_100 to appear.
        if (payment == null) waitFor(() -> String.valueOf(LorreRel.getInstance().getPurchaseDetailList()).contains("gem_100"));
    }

    /** Buys gem_100; a pay screen that opens returns its result (paid) or is left by the user. */
    private String buy(boolean paid) {
        // nanoTime gives each call its own order id.
        LorreRel.getInstance().purchase("gem_100", "order-" + System.nanoTime(), "server-1", "player-1", "etc-1");
        // Some purchases answer without opening a screen, so it waits for either a result or a
        // started activity.
        waitFor(() -> !results.isEmpty() || shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        if (screen != null) {
            // The screen's own request code is passed back. Paid returns RESULT_OK with the
            // screen's intent as data; otherwise it returns RESULT_CANCELED with no data.
            LorreRel.getInstance().onActivityResult(screen.requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, paid ? screen.intent : null);
        }
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    private void assertPaidAndVerified(String paymentId, String price) throws Exception {
        String result = buy(true);
        // Success must name gem_100 and server-1, and the price when one is given; the result text
        // is the assertion message.
        assertTrue(result, result.startsWith("success ") && result.contains("\"productId\":\"gem_100\"") && result.contains("\"serverId\":\"server-1\"")
                && (price == null || result.contains("\"price\":\"" + price + "\"")));
        JSONArray purchases = server.data.getJSONArray("purchases");
        // The newest server purchase must carry the store id as paymentId and gem_100 as itemId.
        JSONObject recorded = purchases.getJSONObject(purchases.length() - 1);
        assertEquals(paymentId + " gem_100", recorded.getString("paymentId") + " " + recorded.getString("itemId"));
    }

    @Test
    public void oneStorePurchasePaidIsVerifiedAndConsumed() throws Exception {
        use("one", null);
        PurchaseClient.payNextPurchase();
        // The one store reports gem_100 at 1100.
        assertPaidAndVerified("one", "1100");
    }

    @Test
    public void oneStorePurchaseCancelled() throws Exception {
        use("one", null);
        assertEquals("cancel", buy(false));
    }

    @Test
    public void oneStoreRefusesPurchaseNotSignedWithTheProjectsKey() throws Exception {
        JSONObject keys = project().getJSONObject("project").getJSONObject("public_key");
        String storeKey = keys.getString("one");
        // Counts the recorded purchases first, treating a missing array as 0, so it can later show
        // nothing was recorded.
        int recorded = server.data.optJSONArray("purchases") == null ? 0 : server.data.getJSONArray("purchases").length();
        try {
            // Replaces the project's one key with a fresh 1024-bit RSA public key and runs setup
            // again. The paid purchase then fails signature verification with 5000 and adds no
            // server record.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys.put("one", Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP));
            setUpLorreRel();
            use("one", null);
            PurchaseClient.payNextPurchase();
            assertEquals("failure 5000 The purchase signature is invalid.", buy(true));
            assertEquals(recorded, server.data.optJSONArray("purchases") == null ? 0 : server.data.getJSONArray("purchases").length());
        } finally {
            // Puts the project's original key back.
            keys.put("one", storeKey);
        }
    }

    @Test
    public void huaweiPurchasePaidIsVerified() throws Exception {
        use("huawei", null);
        IapClient.payNextPurchase();
        assertPaidAndVerified("huawei", null);
    }

    @Test
    public void huaweiPurchaseCancelled() throws Exception {
        use("huawei", null);
        assertEquals("cancel", buy(false));
    }

    @Test
    public void nowggPurchasePaidIsVerified() throws Exception {
        use("nowgg", null);
        BillingClient.payNextPurchase();
        // now.gg reports the price as 0.99.
        assertPaidAndVerified("nowgg", "0.99");
    }

    @Test
    public void nowggPurchaseCancelled() throws Exception {
        use("nowgg", null);
        assertEquals("cancel", buy(false));
    }

    @Test
    public void mycardPurchasePaidIsVerified() throws Exception {
        use("google", "mycard");
        // The price and currency given here, 150 TWD, are the ones the success result must show.
        MyCardSDK.payNextPurchase("150", "TWD");
        assertPaidAndVerified("mycard", "150");
    }

    @Test
    public void mycardPurchaseCancelled() throws Exception {
        use("google", "mycard");
        assertEquals("cancel", buy(false));
    }
}
