/* Stand-in for the ONE store SDK (com.gaa.sdk, not served): a listener of the purchase client. */
package com.gaa.sdk.iap;

public interface IapResultListener {
    void onResponse(IapResult iapResult);
}
