/*
 * Contract that each store billing backend implements, so the SDK can start purchases, read
 * product details, pass activity results and release resources without knowing which store is
 * used.
 */
package io.lorrerel.common;

import android.content.Intent;

public interface LorreRelBillingInterface {
    boolean isBilling();

    void setBilling(boolean isBilling);

    LorreRelPurchaseDetailList getDetails();

    // 상품구매 세팅이 끝났는지 여부를 콜백받는다
    void getDetailsAsync(LorreRelListener listener);

    void purchase(String productId, String uniqueId, String serverId, String playerId, String etc);

    // offerId 없이 기본 purchase로 넘긴다
    default void purchase(String productId, String uniqueId, String serverId, String playerId, String etc, String offerId) {
        // Backends that do not override this overload drop offerId.
        purchase(productId, uniqueId, serverId, playerId, etc);
    }

    void queryPurchases();

    void setAuthCode(String authCode);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void setPurchaseVoidedListener(LorreRelPurchaseListener listener);

    void purchaseVoided(String voidedId, String productId);
}
