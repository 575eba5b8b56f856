/* Stand-in for Huawei IAP (com.huawei.hms.iap, not served): the product to buy and the developer payload. */
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId, developerPayload;
    private int priceType;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
