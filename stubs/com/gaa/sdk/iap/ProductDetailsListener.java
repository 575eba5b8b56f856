/* Stand-in for the ONE store SDK (com.gaa.sdk, not served): a listener of the purchase client. */
package com.gaa.sdk.iap;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> productDetails);
}
