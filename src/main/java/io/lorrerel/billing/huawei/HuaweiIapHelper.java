/*
 * Wraps the Huawei IAP client for consumable products and reports each outcome to the one
 * IapHelperListener given at construction. The constructor checks environment readiness and calls
 * onInitialized on success. The caller then loads product info and starts a purchase. That
 * purchase's pay screen returns through the host activity, which passes its Intent to
 * handlePurchaseResult to be mapped to success, cancel or failure. The purchasing flag links
 * purchase and handlePurchaseResult: it is set just before the pay screen opens and cleared on the
 * next result or by destroy. Owned purchases are read separately, and each is consumed by its
 * token.
 */
package io.lorrerel.billing.huawei;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import io.lorrerel.common.LorreRelError;
import io.lorrerel.common.LorreRelLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Huawei IAP for consumable products: readiness, product info, the pay screen, owned purchases and consume. A user
 * cancel reaches the listener as code 5000.
 */
public class HuaweiIapHelper {
    /**
     * Only the host activity sees this request code; handlePurchaseResult takes just the Intent
     * and tells its own result apart by the purchasing flag instead.
     */
    private static final int REQ_CODE_BUY = 4002;
    /** The code the purchase listener takes for a user cancel. */
    private static final int USER_CANCEL = 5000;

    /**
     * onPurchaseFail receives a LorreRelError code from purchase, the cancel code, or the store's
     * own return code passed through unchanged.
     */
    public interface IapHelperListener {
        void onInitialized();

        void onProductsLoaded(List<ProductInfo> products);

        void onPurchaseSuccess(String purchaseData, String signature, String orderId);

        void onPurchaseFail(int returnCode, String errMsg);
    }

    public interface QueryPurchasesListener {
        void onQueryPurchases(List<PurchaseInfo> purchases);
    }

    public static class PurchaseInfo {
        private final String purchaseData, signature, orderId;

        PurchaseInfo(String purchaseData, String signature) {
            this.purchaseData = purchaseData;
            this.signature = signature;
            this.orderId = orderId(purchaseData);
        }

        public String getPurchaseData() { return purchaseData; }

        public String getSignature() { return signature; }

        public String getOrderId() { return orderId; }
    }

    private final Activity activity;
    private final IapHelperListener listener;
    private final IapClient client;
    /**
     * True from the moment the pay screen is started until handlePurchaseResult takes the next
     * result or destroy runs; this keeps unrelated activity results from being parsed as
     * purchases.
     */
    private boolean purchasing;

    public HuaweiIapHelper(Activity activity, IapHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
        // A failed readiness check is only logged, and onInitialized is then not called at all.
        client = Iap.getIapClient(activity);
        client.isEnvReady()
                .addOnSuccessListener(result -> listener.onInitialized())
                .addOnFailureListener(e -> LorreRelLog.e("Huawei IAP is not ready", e));
    }

    public void initializeProducts(List<String> productIds) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setProductIds(productIds);
        client.obtainProductInfo(req)
                .addOnSuccessListener(result -> listener.onProductsLoaded(result.getProductInfoList()))
                .addOnFailureListener(e -> {
                    // A failed query reports null rather than an empty list, so the listener can
                    // tell a failure apart from no products.
                    LorreRelLog.e("obtainProductInfo fail", e);
                    listener.onProductsLoaded(null);
                });
    }

    /** The owned purchases that are not consumed yet; null when they can't be read. */
    public void queryPurchases(QueryPurchasesListener queryListener) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // A successful read always yields a list, possibly empty; only a failure yields null.
        client.obtainOwnedPurchases(req).addOnSuccessListener(result -> {
            List<PurchaseInfo> purchases = new ArrayList<>();
            // Data and signatures are paired by index: signature i belongs to purchase data i. Two
            // owned purchases give two PurchaseInfo objects, each with its orderId parsed from its
            // own data.
            for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                purchases.add(new PurchaseInfo(result.getInAppPurchaseDataList().get(i), result.getInAppSignature().get(i)));
            }
            queryListener.onQueryPurchases(purchases);
        }).addOnFailureListener(e -> {
            LorreRelLog.e("obtainOwnedPurchases fail", e);
            queryListener.onQueryPurchases(null);
        });
    }

    /** Shows Huawei's pay screen; its result comes back through handlePurchaseResult. */
    public void purchase(String productId, String developerPayload) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setDeveloperPayload(developerPayload);
        // A failed intent request is reported as CODE_PURCHASE_PRODUCTID_WRONG with the
        // exception's message.
        client.createPurchaseIntent(req).addOnSuccessListener(result -> {
            Status status = result.getStatus();
            try {
                // Without a resolution there is no pay screen to start; the thrown exception lands
                // in the catch below and is reported as CODE_PURCHASE_NOT_AVAILABLE.
                if (!status.hasResolution()) throw new IllegalStateException("no pay screen");
                // The flag is set before the screen starts, so the result it sends back is
                // accepted by handlePurchaseResult.
                purchasing = true;
                status.startResolutionForResult(activity, REQ_CODE_BUY);
            } catch (Exception e) {
                listener.onPurchaseFail(LorreRelError.CODE_PURCHASE_NOT_AVAILABLE, e.getMessage());
            }
        }).addOnFailureListener(e -> listener.onPurchaseFail(LorreRelError.CODE_PURCHASE_PRODUCTID_WRONG, e.getMessage()));
    }

    /** Every activity result comes here; only the one of a pay screen that is open counts. */
    public void handlePurchaseResult(Intent data) {
        // The flag is cleared before parsing, so a second result arriving for the same screen is
        // dropped.
        if (!purchasing) return;
        purchasing = false;
        PurchaseResultInfo result = client.parsePurchaseResultInfoFromIntent(data);
        // A cancel is reported as USER_CANCEL rather than the store's code. Any other non-success
        // code passes through with the store's message. On success the order id is read from the
        // purchase JSON, or is "" when that JSON can't be parsed.
        switch (result.getReturnCode()) {
            case OrderStatusCode.ORDER_STATE_SUCCESS:
                listener.onPurchaseSuccess(result.getInAppPurchaseData(), result.getInAppDataSignature(), orderId(result.getInAppPurchaseData()));
                break;
            case OrderStatusCode.ORDER_STATE_CANCEL:
                listener.onPurchaseFail(USER_CANCEL, "user cancel");
                break;
            default:
                listener.onPurchaseFail(result.getReturnCode(), result.getErrMsg());
        }
    }

    /**
     * The outcome is only logged; no listener is told whether the consume succeeded.
     */
    public void consumePurchase(String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        client.consumeOwnedPurchase(req)
                .addOnSuccessListener(result -> LorreRelLog.d("consumed - " + purchaseToken))
                .addOnFailureListener(e -> LorreRelLog.e("consumeOwnedPurchase fail", e));
    }

    /**
     * Only clears the pending-purchase flag, so a result arriving after destroy is ignored; the
     * client itself is kept.
     */
    public void destroy() {
        purchasing = false;
    }

    /** The detail-list type of a Huawei price type. */
    public String getPriceTypeString(int priceType) {
        // Only IN_APP_SUBSCRIPTION maps to "subs"; consumables and every other value give "inapp".
        return priceType == IapClient.PriceType.IN_APP_SUBSCRIPTION ? "subs" : "inapp";
    }

    /**
     * A missing orderId field gives "" through optString, and malformed or null JSON gives ""
     * through the catch.
     */
    private static String orderId(String purchaseData) {
        try {
            return new JSONObject(purchaseData).optString("orderId");
        } catch (Exception e) {
            return "";
        }
    }
}
