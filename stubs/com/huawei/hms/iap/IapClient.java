/*
 * Stand-in for Huawei IAP (com.huawei.hms.iap, not served): the IAP client. Its products are the "huawei" part of
 * stubs/store-products.json (AppGallery Connect). The pay screen (a started activity) answers "cancelled" unless a test
 * paid the purchase first (payNextPurchase); then the screen's result carries the purchase, which this client owns
 * until it is consumed. The stand-in does not sign purchases (empty signature). Answers come on the main thread.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class IapClient {
    public static class PriceType {
        public static final int IN_APP_CONSUMABLE = 0;
        public static final int IN_APP_SUBSCRIPTION = 2;
    }

    private static final String PURCHASE_DATA = "inAppPurchaseData";
    private static boolean payNext;

    private final Activity activity;
    /**
     * Owned purchases live in this client object only, so a new client lists none; in Huawei IAP
     * they belong to the signed-in account.
     */
    private final List<JSONObject> owned = new ArrayList<>();

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /** Test hook standing for the user: the next pay screen is paid. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /**
     * Always ready here; Huawei IAP fails when, for example, no account is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return new Task<>(new IsEnvReadyResult(), null);
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        JSONObject products = products();
        List<ProductInfo> list = new ArrayList<>();
        for (String id : req.getProductIds()) {
            if (products.has(id)) list.add(new ProductInfo(id, req.getPriceType(), products.optJSONObject(id)));
        }
        return new Task<>(new ProductInfoResult(list), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        JSONObject product = products().optJSONObject(req.getProductId());
        if (product == null) return new Task<>(null, new IllegalArgumentException("product not found: " + req.getProductId()));
        Intent payScreen = new Intent("com.huawei.hms.iap.PAY").putExtra("productId", req.getProductId());
        if (payNext) {
            payNext = false;
            try {
                JSONObject purchase = new JSONObject().put("orderId", "HW-" + UUID.randomUUID()).put("packageName", activity.getPackageName())
                        .put("productId", req.getProductId()).put("productName", product.optString("title")).put("kind", req.getPriceType())
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", UUID.randomUUID().toString())
                        .put("purchaseState", 0).put("developerPayload", req.getDeveloperPayload())
                        .put("price", Math.round(product.optDouble("price") * 100)).put("currency", product.optString("currency"))
                        .put("country", product.optString("country"));
                // Owned before any screen is shown; in Huawei IAP a purchase exists only after the
                // pay screen completes the payment.
                owned.add(purchase);
                payScreen.putExtra(PURCHASE_DATA, purchase.toString());
            } catch (Exception e) {
                return new Task<>(null, e);
            }
        }
        return new Task<>(new PurchaseIntentResult(new Status(payScreen)), null);
    }

    /** The pay screen's result: the purchase when it was paid, otherwise cancelled. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null || !data.hasExtra(PURCHASE_DATA)) return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null, null, "user cancel");
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, data.getStringExtra(PURCHASE_DATA), "", "success");
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Ignores the request's price type and lists every owned purchase; Huawei IAP lists only
        // purchases of that type.
        List<String> purchases = new ArrayList<>();
        for (JSONObject purchase : owned) purchases.add(purchase.toString());
        return new Task<>(new OwnedPurchasesResult(purchases, new ArrayList<>(Collections.nCopies(owned.size(), ""))), null);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (JSONObject purchase : owned) {
            if (req.getPurchaseToken().equals(purchase.optString("purchaseToken"))) {
                owned.remove(purchase);
                return new Task<>(new ConsumeOwnedPurchaseResult(), null);
            }
        }
        return new Task<>(null, new IllegalStateException("not owned: " + req.getPurchaseToken()));
    }

    private static JSONObject products() {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/store-products.json")), StandardCharsets.UTF_8)).getJSONObject("huawei");
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
