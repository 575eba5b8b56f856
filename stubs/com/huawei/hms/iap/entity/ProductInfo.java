/* Stand-in for Huawei IAP (com.huawei.hms.iap, not served): a product as AppGallery Connect lists it. */
package com.huawei.hms.iap.entity;

import org.json.JSONObject;

public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final JSONObject product;

    public ProductInfo(String productId, int priceType, JSONObject product) {
        this.productId = productId;
        this.priceType = priceType;
        this.product = product;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    /**
     * The bare number from the list; Huawei IAP returns the displayed price with its currency
     * symbol.
     */
    public String getPrice() {
        return product.optString("price");
    }

    public String getProductName() {
        return product.optString("title");
    }

    public String getCurrency() {
        return product.optString("currency");
    }

    @Override
    public String toString() {
        return "ProductInfo: " + productId + " " + product;
    }
}
