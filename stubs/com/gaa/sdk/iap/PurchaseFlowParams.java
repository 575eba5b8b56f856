/* Stand-in for the ONE store SDK (com.gaa.sdk, not served): what a purchase flow buys, with the developer payload. */
package com.gaa.sdk.iap;

/**
 * The builder sets package-private fields that PurchaseClient reads directly; nothing is checked,
 * so unset fields stay null or false.
 */
public class PurchaseFlowParams {
    String productId, productType, developerPayload, productName, gameUserId;
    boolean promotionApplicable;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PurchaseFlowParams params = new PurchaseFlowParams();

        public Builder setProductId(String productId) {
            params.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public Builder setProductName(String productName) {
            params.productName = productName;
            return this;
        }

        public Builder setGameUserId(String gameUserId) {
            params.gameUserId = gameUserId;
            return this;
        }

        public Builder setPromotionApplicable(boolean promotionApplicable) {
            params.promotionApplicable = promotionApplicable;
            return this;
        }

        public PurchaseFlowParams build() {
            return params;
        }
    }
}
