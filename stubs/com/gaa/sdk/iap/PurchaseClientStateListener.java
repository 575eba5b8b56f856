/* Stand-in for the ONE store SDK (com.gaa.sdk, not served): the connection state of the purchase client. */
package com.gaa.sdk.iap;

public interface PurchaseClientStateListener {
    void onSetupFinished(IapResult iapResult);

    void onServiceDisconnected();
}
