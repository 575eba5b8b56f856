/* Stand-in for the ONE store SDK (com.gaa.sdk, not served): a product as the ONE store console lists it. */
package com.gaa.sdk.iap;

import org.json.JSONObject;

public class ProductDetail {
    private final String productId, type;
    private final JSONObject product;

    ProductDetail(String productId, String type, JSONObject product) {
        this.productId = productId;
        this.type = type;
        this.product = product;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    /** The price as a plain number, e.g. "1100". */
    public String getPrice() {
        return product.optString("price");
    }

    public String getTitle() {
        return product.optString("title");
    }

    public String getPriceCurrencyCode() {
        return product.optString("currency");
    }

    @Override
    public String toString() {
        return "ProductDetail: " + productId + " " + product;
    }
}
