/* Stand-in for the ONE store SDK (com.gaa.sdk, not served): a purchase, its JSON as ONE store signed it and the signature. */
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the given JSON once; a missing field reads as an empty string or 0, except
 * recurringState, which reads as -1.
 */
public class PurchaseData {
    private final String originalJson, signature;
    private final JSONObject json;

    public PurchaseData(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public int getRecurringState() {
        return json.optInt("recurringState", -1);
    }

    @Override
    public String toString() {
        return "PurchaseData: " + originalJson;
    }
}
