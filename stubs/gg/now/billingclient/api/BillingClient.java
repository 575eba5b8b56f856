/*
 * Stand-in for the now.gg Payments billing client (gg.now.billingclient, not served), with the members the now.gg helper
 * calls. Its products are the "nowgg" part of stubs/store-products.json (the now.gg console). A billing flow ends
 * "user canceled" unless a test paid it first (payNextPurchase); a paid purchase stays owned by this client until it is
 * consumed. The stand-in does not sign purchases (empty signature). Answers come on the main thread.
 */
package gg.now.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface ResponseListener<T> {
        void onResponse(int responseCode, T result);
    }

    public static class Product {
        private final String productId;
        private final JSONObject product;

        Product(String productId, JSONObject product) {
            this.productId = productId;
            this.product = product;
        }

        public String getProductId() { return productId; }

        public String getTitle() { return product.optString("title"); }

        public String getCurrencyCode() { return product.optString("currency"); }

        public long getPriceAmountMicros() { return Math.round(product.optDouble("price") * 1000000); }

        /** The price with its currency, e.g. "USD 0.99". */
        public String getFormattedPrice() { return getCurrencyCode() + " " + product.optString("price"); }
    }

    public static class Purchase {
        private final JSONObject json;

        Purchase(JSONObject json) {
            this.json = json;
        }

        public String getOriginalJson() { return json.toString(); }

        public String getSignature() { return ""; }

        public String getProductId() { return json.optString("productId"); }

        public String getPurchaseToken() { return json.optString("purchaseToken"); }
    }

    private static boolean payNext;

    private final Activity activity;
    private final String appId;
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> owned = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingClient(Activity activity, String appId, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.listener = listener;
    }

    /** Test hook standing for the user: the next billing flow is paid. */
    public static void payNextPurchase() {
        payNext = true;
    }

    public void startConnection(ResponseListener<String> stateListener) {
        handler.post(() -> stateListener.onResponse(OK, appId));
    }

    public void queryProductDetails(List<String> productIds, ResponseListener<List<Product>> detailsListener) {
        JSONObject products = products();
        List<Product> list = new ArrayList<>();
        for (String id : productIds) if (products.has(id)) list.add(new Product(id, products.optJSONObject(id)));
        handler.post(() -> detailsListener.onResponse(OK, list));
    }

    public void launchBillingFlow(Activity activity, String productId) {
        final boolean paid = payNext;
        payNext = false;
        handler.post(() -> {
            if (!products().has(productId)) {
                listener.onPurchasesUpdated(ITEM_UNAVAILABLE, null);
            } else if (!paid) {
                listener.onPurchasesUpdated(USER_CANCELED, null);
            } else {
                try {
                    Purchase purchase = new Purchase(new JSONObject().put("orderId", "NGG-" + UUID.randomUUID())
                            .put("packageName", activity.getPackageName()).put("productId", productId)
                            .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", UUID.randomUUID().toString())
                            .put("purchaseState", 0));
                    owned.add(purchase);
                    listener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
                } catch (Exception e) {
                    listener.onPurchasesUpdated(ITEM_UNAVAILABLE, null);
                }
            }
        });
    }

    public void consume(String purchaseToken, ResponseListener<String> consumeListener) {
        int code = ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                owned.remove(purchase);
                code = OK;
                break;
            }
        }
        final int responseCode = code;
        handler.post(() -> consumeListener.onResponse(responseCode, purchaseToken));
    }

    public void queryPurchases(ResponseListener<List<Purchase>> purchasesListener) {
        // Lists only purchases paid through this client object since it was made, so a new client
        // lists none; a store keeps owned purchases beyond one client.
        List<Purchase> purchases = new ArrayList<>(owned);
        handler.post(() -> purchasesListener.onResponse(OK, purchases));
    }

    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    private static JSONObject products() {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/store-products.json")), StandardCharsets.UTF_8)).getJSONObject("nowgg");
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
