/*
 * Stand-in for the ONE store SDK (com.gaa.sdk, not served): the purchase client. Its products are the "one" part of
 * stubs/store-products.json (the ONE store console). A purchase flow ends "user canceled" unless a test paid it first
 * (payNextPurchase); a paid purchase is signed the way ONE store signs it (SHA512withRSA with the store's key; the
 * console gives the developer its public half, which the platform project keeps as public_key.one) and stays owned by
 * this client until it is consumed. Answers come on the main thread.
 */
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Imitates the ONE store purchase client from local data. Product details come from the "one"
 * object of stubs/store-products.json, a purchase flow succeeds only after payNextPurchase, and
 * paid purchases stay in an in-memory list until consumed. Every listener answer is posted to the
 * main looper rather than coming from the store's service, so a caller sees results only after
 * that looper runs.
 */
public class PurchaseClient {
    public static class ProductType {
        public static final String INAPP = "inapp";
        public static final String AUTO = "auto";
    }

    private static final String STORE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgWYDoRCCP0WiwAtkDWQ2dpOcNDYDPdv+ZMuHFUeQ2W2KZONDFbnTiRWgfJUvRcWgOBpCdb87fsdhd5W4d28SdxCU4F2XhSU7lVuX/35Y2q4fIpq+FjH2THtEGe3nuIfc83U/LtpmQmL3uPFPQhBlREPE3PNjc9xz3pEpOGQvn9lA7mllaLBFqOTIGXYwRXiAyEQTtyk+0Ae95DoacP1oT4BQFVjuCmOSweETAa2RtHsFBgl79Bf1QUTzZS7XXTLwAIbKzGAkzfODg0aXJ+IKEkWesUzxmQKqCq7em0RsS4Hx2YNSGn01gafOlaT6Nku/9XkwzoH+3bGqa0NlBSvBbGAetVe/4YOXMhB1c56WNBJGCiaKqatcvo7BKvCG1m0NSPxLXkaRoIRyD9qWB4uXcGWRuiBGKkmszkLKLYUIjWnHIR1O1Zy+PZHilCs44u8qz7ZFRRSloN47JmWS/rrEz5d/y76h7rn3xMPGv/kkND44WnQb4uPbRV8dCKaTrjmq5S5kSnXhhuTRDp6dlMcDdMVgCPJWyYYeiU+fHNwFg+Uk1coU6mtr++QEcV3qSpJRa0oLCc5af0CD8PrpVQoIj5gYdbByb5thAdcjlE2voTQDO8Y5So6IOLFBJwJJ0x22nH+s9dMf25kFDov42oMMUD+3LXH9IAoCA4IInT7nCuX2ijA5BlCl7u1/V2VnC+F947d/JUgew6OBYOXTU9SjxlIdhCrRKa6fhSlRUoZ0JaCR8+OljdOttN8e8ulzYJ/1nN0XqGxIBxPOYS+KfofwAItjVmMAUHQivBD0QI=";
    private static boolean payNext;

    private final Context context;
    private PurchasesUpdatedListener listener;
    private String base64PublicKey;
    private final List<PurchaseData> owned = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PurchaseClient(Context context) {
        this.context = context;
    }

    /** Test hook standing for the user: the next purchase flow is paid. */
    public static void payNextPurchase() {
        payNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(new PurchaseClient(context));
    }

    public static class Builder {
        private final PurchaseClient client;

        Builder(PurchaseClient client) {
            this.client = client;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        public Builder setBase64PublicKey(String base64PublicKey) {
            client.base64PublicKey = base64PublicKey;
            return this;
        }

        public PurchaseClient build() {
            return client;
        }
    }

    public void startConnection(PurchaseClientStateListener stateListener) {
        handler.post(() -> stateListener.onSetupFinished(new IapResult(0, "ok")));
    }

    public void endConnection() {
        // Only drops answers not yet delivered; nothing is unbound, and onServiceDisconnected is
        // never called in this stub.
        handler.removeCallbacksAndMessages(null);
    }

    /** The ONE store services here are up to date. */
    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener resultListener) {
        handler.post(() -> resultListener.onResponse(new IapResult(0, "ok")));
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        JSONObject products = products();
        List<ProductDetail> details = new ArrayList<>();
        for (String id : params.productIdList) {
            if (products.has(id)) details.add(new ProductDetail(id, params.productType, products.optJSONObject(id)));
        }
        handler.post(() -> detailsListener.onProductDetailsResponse(new IapResult(0, "ok"), details));
    }

    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        // The flag is read and cleared at call time, so one payNextPurchase pays one flow, even
        // one that ends "item unavailable".
        final boolean paid = payNext;
        payNext = false;
        handler.post(() -> {
            if (!products().has(params.productId)) {
                listener.onPurchasesUpdated(new IapResult(4, "item unavailable"), null);
            } else if (!paid) {
                listener.onPurchasesUpdated(new IapResult(1, "user canceled"), null);
            } else {
                try {
                    PurchaseData purchase = sign(new JSONObject().put("orderId", "ONE-" + UUID.randomUUID())
                            .put("packageName", context.getPackageName()).put("productId", params.productId)
                            .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", UUID.randomUUID().toString())
                            .put("developerPayload", params.developerPayload).put("purchaseState", 0).put("recurringState", -1));
                    owned.add(purchase);
                    listener.onPurchasesUpdated(new IapResult(0, "ok"), Collections.singletonList(purchase));
                } catch (Exception e) {
                    listener.onPurchasesUpdated(new IapResult(6, String.valueOf(e)), null);
                }
            }
        });
        return new IapResult(0, "ok");
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        handler.post(() -> {
            for (PurchaseData purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseData.getPurchaseToken())) {
                    owned.remove(purchase);
                    consumeListener.onConsumeResponse(new IapResult(0, "ok"), purchase);
                    return;
                }
            }
            consumeListener.onConsumeResponse(new IapResult(8, "item not owned"), params.purchaseData);
        });
    }

    /** Every paid purchase is in-app; there are no subscriptions (auto) here. */
    public void queryPurchasesAsync(String productType, QueryPurchasesListener queryListener) {
        List<PurchaseData> purchases = ProductType.INAPP.equals(productType) ? new ArrayList<>(owned) : new ArrayList<>();
        handler.post(() -> queryListener.onPurchasesResponse(new IapResult(0, "ok"), purchases));
    }

    private static PurchaseData sign(JSONObject purchase) throws Exception {
        Signature signature = Signature.getInstance("SHA512withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(STORE_KEY))));
        String json = purchase.toString();
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        return new PurchaseData(json, Base64.getEncoder().encodeToString(signature.sign()));
    }

    private static JSONObject products() {
        try {
            // Read from the working directory on each call; a missing or malformed file gives no
            // products instead of an error.
            return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/store-products.json")), StandardCharsets.UTF_8)).getJSONObject("one");
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
