/*
 * Wraps the now.gg BillingClient for consumable products and reports to one IapHelperListener. The
 * constructor creates the client with this object as its purchase listener and connects;
 * onInitialized follows a successful connection. purchase launches the billing flow, and its
 * outcome comes back through onPurchasesUpdated rather than through an activity result. Owned
 * purchases are returned as parsed JSON and consumed by token. destroy ends the connection and
 * nulls the client, after which initializeProducts and consumePurchase return at once.
 */
package io.lorrerel.billing.nowgg;

import android.app.Activity;

import gg.now.billingclient.api.BillingClient;

import io.lorrerel.common.LorreRelLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * now.gg Payments for consumable products: connection, product details, the billing flow, owned purchases and consume.
 * A user cancel reaches the listener as code 5000.
 */
public class NowGGIapHelper implements BillingClient.PurchasesUpdatedListener {
    /** The code the purchase listener takes for a user cancel. */
    private static final int USER_CANCEL = 5000;

    public interface IapHelperListener {
        void onInitialized();

        void onProductsLoaded(List<ProductInfo> products);

        void onPurchaseSuccess(String purchaseData, String signature, String productId);

        void onPurchaseFail(int errorCode, String message);
    }

    public interface QueryPurchasesListener {
        void onQueryPurchasesSuccess(List<JSONObject> purchases);

        void onQueryPurchasesFailed(String errorMessage);
    }

    public static class ProductInfo {
        private final BillingClient.Product product;

        ProductInfo(BillingClient.Product product) {
            this.product = product;
        }

        public String getProductId() { return product.getProductId(); }

        public String getPrice() { return product.getFormattedPrice(); }

        public Long getPriceAmountMicros() { return product.getPriceAmountMicros(); }

        public String getCurrencyCode() { return product.getCurrencyCode(); }

        public String getTitle() { return product.getTitle(); }
    }

    private final Activity activity;
    private final IapHelperListener listener;
    /**
     * Not final, because destroy sets it to null.
     */
    private BillingClient client;

    /** licenseKey: the project's now.gg key, the app's payment id at now.gg. */
    public NowGGIapHelper(Activity activity, String licenseKey, IapHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
        client = new BillingClient(activity, licenseKey, this);
        // A failed connection is only logged, and onInitialized is then not called.
        client.startConnection((code, appId) -> {
            if (code == BillingClient.OK) listener.onInitialized();
            else LorreRelLog.e("now.gg billing connection fail - " + code);
        });
    }

    public void initializeProducts(List<String> productIds) {
        if (client == null) return;
        client.queryProductDetails(productIds, (code, products) -> {
            List<ProductInfo> list = null;
            // A non-OK code reports null. An OK code reports a list with one ProductInfo per
            // returned product, which may be empty.
            if (code == BillingClient.OK) {
                list = new ArrayList<>();
                for (BillingClient.Product product : products) list.add(new ProductInfo(product));
            }
            listener.onProductsLoaded(list);
        });
    }

    public void purchase(String productId) {
        client.launchBillingFlow(activity, productId);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<BillingClient.Purchase> purchases) {
        // Each purchase in a successful update gets its own onPurchaseSuccess, so an update with
        // two purchases makes two calls. An OK code with a null list falls to the last branch and
        // is reported as a failure carrying the OK code.
        if (responseCode == BillingClient.OK && purchases != null) {
            for (BillingClient.Purchase purchase : purchases) {
                listener.onPurchaseSuccess(purchase.getOriginalJson(), purchase.getSignature(), purchase.getProductId());
            }
        } else if (responseCode == BillingClient.USER_CANCELED) {
            // Mapping the cancel to USER_CANCEL gives it the same code the Huawei helper uses.
            listener.onPurchaseFail(USER_CANCEL, "user canceled");
        } else {
            listener.onPurchaseFail(responseCode, "now.gg purchase fail (" + responseCode + ")");
        }
    }

    public void consumePurchase(String purchaseToken) {
        if (client == null) return;
        // Success is silent; only a non-OK code is logged, and no caller is told either way.
        client.consume(purchaseToken, (code, token) -> {
            if (code != BillingClient.OK) LorreRelLog.e("now.gg consume fail - " + code + " " + token);
        });
    }

    /** The owned purchases that are not consumed yet, as their JSON (purchaseToken, productId, orderId ...). */
    public void queryPurchases(QueryPurchasesListener queryListener) {
        client.queryPurchases((code, purchases) -> {
            if (code != BillingClient.OK) {
                queryListener.onQueryPurchasesFailed("now.gg query purchases fail (" + code + ")");
                return;
            }
            List<JSONObject> list = new ArrayList<>();
            // One unparsable purchase fails the whole query: the list built so far is discarded,
            // and onQueryPurchasesFailed gets the parse message.
            try {
                for (BillingClient.Purchase purchase : purchases) list.add(new JSONObject(purchase.getOriginalJson()));
            } catch (Exception e) {
                queryListener.onQueryPurchasesFailed(e.getMessage());
                return;
            }
            queryListener.onQueryPurchasesSuccess(list);
        });
    }

    public void destroy() {
        // Because of the null check, calling destroy twice ends the connection only once.
        if (client != null) client.endConnection();
        client = null;
    }
}
