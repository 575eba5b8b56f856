/*
 * Connects the SDK's purchase interface to Google Play Billing through a BillingManager, and keeps
 * one merged list of subscription and one-time product details. When the billing client finishes
 * setup, it reads product ids from the SDK's initialize data, queries their details, marks itself
 * ready and replays purchases that were never finished. A purchase call saves the caller's extra
 * data in shared preferences under the product id, checks for an unfinished purchase of the same
 * product, and then launches the Play flow. Purchase updates go to doPurchase, which reports to
 * the SDK server and on success consumes one-time products or acknowledges subscriptions. The
 * consume or acknowledge callback builds purchase info for the listener and removes the saved
 * extra data. A non-empty voidedId sends results to the voided listener instead of the normal one,
 * and isBilling and mOfferID are reset at the end of each flow.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import io.lorrerel.billing.BillingManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each flow runs in this order: purchase or purchaseVoided, then purchaseInternal, then the Play
 * UI, then onPurchasesUpdated, then doPurchase and the server call, then consume or acknowledge,
 * then handlePurchaseProcessingFinished and sendChargeInfo. The per-flow fields below are shared
 * by all of these steps.
 */
public class LorreRelBillingGoogle implements LorreRelBillingInterface {

    /**
     * Receives every BillingManager callback and works directly on the outer instance's fields
     * (inventory, standby, isBilling, mOfferID, listeners), so it has no state of its own.
     */
    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
            LorreRelLog.d("onBillingClientSetupFinished");
            try {
                // Product ids come from the SDK's initialize data. If any part of that chain is
                // null, the exception is caught below and standby stays false.
                List<String> skuList = new ArrayList<>();
                for (InitializeV2Query.Google google : LorreRel.getInstance().initializeData.initializeV2().itemlist().google()) {
                    skuList.add(google.store_item_id());
                }

                // BillingManager로 위임하여 구독과 인앱 상품 정보를 병합 조회
                LorreRelLog.d("skuList - " + skuList.toString());
                // A single merged query returns both subscription and one-time products, so the
                // inventory below holds both kinds in one list.
                billingManager.queryAllProductDetailsAsync(skuList,
                    new BillingManager.MergedProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            LorreRelLog.i("queryAllProductDetailsAsync response: " + responseCode + ", " + debugMessage + ", product count: " + (productDetailsList != null ? productDetailsList.size() : 0));

                            // The inventory is replaced only on OK with a non-null list. On
                            // failure it keeps its previous value (null at first), and standby
                            // stays false, so purchaseInternal rejects purchases with
                            // CODE_PURCHASE_NOT_READY.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                                // inapp, subs 구분 없이 하나의 inventory 리스트로 저장
                                inventory = new ArrayList<>(productDetailsList);

                                LorreRelLog.d("Merged inventory: " + inventory.toString());

                                // 상품 정보 쿼리 성공 시에만 standby = true
                                standby = true;

                                // 미처리 구매를 확인하여 처리
                                billingManager.queryPurchases();
                            } else {
                                LorreRelLog.e("상품 쿼리 실패: " + responseCode + ", " + debugMessage);
                                // standby를 false로 유지 (초기값)
                            }
                        }
                    });


            } catch (Exception e) {
                // Exceptions from building the id list or starting the query are only logged. No
                // listener is told, and the instance stays not ready.
                LorreRelLog.e("query sku error!", e);
            }


        }

        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            // Consume is used only for one-time products, so the finishing step is told the type
            // is INAPP.
            LorreRelLog.d("Consumption finished. Purchase: " + purchase + ", result: " + result.getResponseCode());
            handlePurchaseProcessingFinished(purchase, result, "consume", BillingClient.ProductType.INAPP);
        }

        @Override
        public void onAcknowledgeFinished(Purchase purchase, BillingResult result) {
            // Acknowledge is used only for subscriptions, so the finishing step is told the type
            // is SUBS. That choice drives which price sendChargeInfo reads.
            LorreRelLog.d("Acknowledge finished. Purchase: " + purchase + ", result: " + result.getResponseCode());
            handlePurchaseProcessingFinished(purchase, result, "acknowledge", BillingClient.ProductType.SUBS);
        }

        /**
         * Shared last step of every purchase flow. On OK it reports the purchase and removes its
         * saved extra data. Otherwise it reports a consume error to the listener chosen by
         * voidedId. In both cases it resets isBilling and mOfferID so the next purchase starts
         * clean.
         */
        private void handlePurchaseProcessingFinished(Purchase purchase, BillingResult result, String stage, String expectedProductType) {
            if (LorreRel.getInstance().getApplicationContext() == null) {
                LorreRelLog.e("LorreRel SDK not initialized");
                isBilling = false;
                mOfferID = EMPTY;
                return;
            }

            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LorreRelLog.d(stage + " successful. Provisioning.");
                // With no purchase listener to report to, a dialog with the purchase_reconsume
                // message and an OK button is shown on the activity instead. Dialogs must be
                // created on the UI thread, hence runOnUiThread.
                if (listener == null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                AlertDialog dialog = builder.setMessage(LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_reconsume))
                                        .setPositiveButton(LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.common_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).create();
                                dialog.show();
                            } catch (Exception e) {
                                LorreRelLog.e(EMPTY, e);
                            }
                        }
                    });
                }
                // Must run before the removal below, because sendChargeInfo reads the saved extra
                // JSON (unique id, server, player, etc, voided id) from the same key.
                sendChargeInfo(purchase, expectedProductType);

                // Shared Preference에서 구매 정보 제거
                LorreRelSharedPref.remove(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", SHARED_PREFIX + purchase.getProducts().get(0));
            } else {
                String errorMsg = stage + " error. code(" + result.getResponseCode() + ")";
                // The routing uses the voidedId field, not the voided id stored in the extra JSON
                // that doPurchase and sendChargeInfo use.
                if (!TextUtils.isEmpty(voidedId)) {
                    if (listenerVoided != null) {
                        listenerVoided.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_CONSUME_ERROR, errorMsg));
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_CONSUME_ERROR, errorMsg));
                    }
                }
            }
            // Runs for both success and failure, so a failed consume or acknowledge still frees
            // the billing flag for the next purchase.
            isBilling = false;
            mOfferID = EMPTY;
            LorreRelLog.d("End " + stage + " flow.");
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchaseList) {
            // The overload without a type passes null, and the type is then looked up from the
            // inventory for each purchase.
            handlePurchasesUpdated(purchaseList, null);
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchaseList, String productType) {
            handlePurchasesUpdated(purchaseList, productType);
        }

        /**
         * Handles a batch of purchases one by one. A null entry is skipped, a pending one is
         * reported and not processed, and a purchased one is sent to doPurchase unless its type is
         * unknown or it is an already acknowledged subscription.
         */
        private void handlePurchasesUpdated(List<Purchase> purchaseList, String productType) {
            // productType이 전달되지 않으면 인벤토리에서 결정
            LorreRelLog.d("onPurchasesUpdated - type: " + productType);
            // Without an application context, neither shared preferences nor string resources can
            // be read, so the batch is dropped and the billing flag cleared.
            if (LorreRel.getInstance().getApplicationContext() == null) {
                LorreRelLog.e("LorreRel SDK not initialized");
                setBilling(false);
                return;
            }

            if (purchaseList == null) {
                LorreRelLog.e("purchaseList is null.");
                setBilling(false);
                return;
            }

            for (Purchase purchase : purchaseList) {
                if (purchase == null) {
                    LorreRelLog.e("purchase in purchaseList was empty. continue...");
                    continue;
                }

                LorreRelLog.d("try consume - " + purchase);
                // A pending purchase is not sent to the server or consumed. The listener gets
                // CODE_PURCHASE_PENDING_STATUS, and the loop continues with the remaining
                // purchases.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    LorreRelLog.w("Pending...");
                    setBilling(false);

                    if (listener != null) {
                        listener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_PENDING_STATUS,  LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(),R.string.purchase_penging_status)));
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // An explicit type from the caller wins. Otherwise the type comes from the
                    // inventory entry for the purchase's first product id.
                    String resolvedProductType = !TextUtils.isEmpty(productType)
                            ? productType
                            : getProductTypeFromPurchase(purchase);

                    // Without a type there is no way to choose between consume and acknowledge, so
                    // the purchase is left untouched and reported as an unknown error.
                    if (TextUtils.isEmpty(resolvedProductType)) {
                        LorreRelLog.e("Unable to determine product type. Purchase will not be consumed: " + purchase.getProducts());
                        notifyPurchaseFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR,
                                "Unable to determine the Google Play product type."));
                        setBilling(false);
                        continue;
                    }

                    // An acknowledged subscription needs no further processing. Skipping it keeps
                    // an active subscription from being sent to the server again on every purchase
                    // query.
                    if (BillingClient.ProductType.SUBS.equals(resolvedProductType) && purchase.isAcknowledged()) {
                        LorreRelLog.d("Subscription already acknowledged in onPurchasesUpdated, skipping: " + purchase.getProducts().get(0));
                        continue;
                    }

                    // Set for each purchase that reaches doPurchase. The flag is cleared again by
                    // the finishing step or by a server failure.
                    isBilling = true;
                    doPurchase(purchase, resolvedProductType);
                } else {
                    LorreRelLog.w("purchase in purchaseList was not PURCHASED. continue...");
                }
            }
        }

        @Override
        public void onBillingError(BillingResult result) {
            // Maps a failed purchase flow to a message and reports it. USER_CANCELED goes to
            // onCancel, and every other code goes to onFailure with CODE_PURCHASE_UNKNOWN_ERROR.
            LorreRelLog.d("onBillingError - " + result.getResponseCode());
            if (LorreRel.getInstance().getApplicationContext() == null) {
                LorreRelLog.e("LorreRel SDK not initialized");
                isBilling = false;
                mOfferID = EMPTY;
                return;
            }
            // Both routing branches sit inside this check, so with no purchase listener set
            // nothing is reported, including in a voided flow.
            if (listener != null) {
                String errMsg;
                switch (result.getResponseCode()) {
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        errMsg = LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_google_usercancel);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        errMsg = LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_google_item_alreay_owned);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        errMsg = LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_google_item_not_owned);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        errMsg = LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_google_itam_unavailable);
                        break;
                    default:
                        // For unmapped codes, the generic message gets the numeric code and the
                        // library's debug message appended, for example "... code(6), msg(...)".
                        errMsg = LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_google_etc) + " code(" + result.getResponseCode() + "), msg(" + result.getDebugMessage() + ")";
                        break;
                }
                if (!TextUtils.isEmpty(voidedId)) {
                    if (listenerVoided != null) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            listenerVoided.onCancel();
                        } else {
                            listenerVoided.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, errMsg));
                        }
                    }
                } else {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        listener.onCancel();
                    } else {
                        listener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, errMsg));
                    }
                }
            }
            isBilling = false;
            mOfferID = EMPTY;
        }
    }
    /**
     * Default for the offer id, the voided id and missing prices. An empty offer id means "first
     * offer" in findSubscriptionOffer.
     */
    private static final String EMPTY = "";
    private Activity activity;
    private final UpdateListener updateListener;
    private LorreRelPurchaseListener listener;
    /**
     * True only after a successful product query; purchaseInternal requires it.
     */
    private boolean standby = false;
    /**
     * Marks a flow in progress. Set before launching or resuming a purchase, and cleared by the
     * finishing step and each failure path.
     */
    private boolean isBilling = false;
    /**
     * Prefix of the shared-preference keys that hold each product's extra purchase data.
     */
    private final String SHARED_PREFIX = "iap_";
    private BillingManager billingManager;
    // 인벤토리는 모든 구독/인앱 상품 정보를 담는 단일 리스트입니다.
    private List<ProductDetails> inventory;
    /**
     * Passed unchanged as the version argument of both server purchase calls in doPurchase.
     */
    private static final int INAPP_VERSION = 5;
    /**
     * When non-empty, purchaseInternal, notifyPurchaseFailure and the failure callbacks route to
     * listenerVoided. purchase clears it, and purchaseVoided sets it.
     */
    private String voidedId;
    private LorreRelPurchaseListener listenerVoided;
    /**
     * Offer id or offer token for a subscription purchase. It picks the offer in purchaseInternal
     * and the price in doPurchase and sendChargeInfo, and is cleared at the end of each flow.
     */
    private String mOfferID = EMPTY;
    /**
     * Holds a server error with code 405 between doPurchase and sendChargeInfo, so the purchase is
     * still finished on the client but reported as a failure. It is cleared once reported.
     */
    private LorreRelError createPurchase405Error;

    /**
     * The update listener must exist before the BillingManager, because the manager gets it here
     * and sends all setup and purchase callbacks to it.
     */
    public LorreRelBillingGoogle(Activity activity, String base64PublicKey, LorreRelPurchaseListener purchaseListener) {
        this.activity = activity;
        listener = purchaseListener;
        updateListener = new UpdateListener();
        billingManager = new BillingManager(activity, base64PublicKey, updateListener);

    }

    @Override
    public boolean isBilling() {
        return isBilling;
    }

    @Override
    public void setBilling(boolean isBilling) {
        this.isBilling = isBilling;
    }

    @Override
    public void onDestroy() {
        LorreRelLog.d("onDestroy");
        billingManager.destroy();
    }

    @Override
    public LorreRelPurchaseDetailList getDetails() {
        // Only a warning. The method still builds a list, which is empty while the inventory is
        // null.
        if (!standby) {
            LorreRelLog.w("google store is not standby yet. return will null");
        }
        LorreRelPurchaseDetailList result = new LorreRelPurchaseDetailList();
        // Subscriptions have no single price, so they get zero and empty strings and carry their
        // offers as JSON instead.
        double dEMPTY = 0.0;
        try {
            if (inventory != null) {
                LorreRelLog.i("inventory - " + inventory.toString());

                for (ProductDetails productDetails : inventory) {
                    // Any type other than "inapp" is treated as a subscription.
                    if (!productDetails.getProductType().equals("inapp")) {
                        // 구독 상품의 가격 정보를 JSON으로 변환
                        JSONArray sub_detail = convertSubscriptionOffersToJson(productDetails.getSubscriptionOfferDetails());
                        result.add(new LorreRelPurchaseDetailList.NChargeItem(
                                productDetails.getProductId(),
                                productDetails.getProductType(),
                                EMPTY,
                                dEMPTY,
                                EMPTY,
                                productDetails.getTitle(),
                                productDetails.getDescription(),
                                sub_detail
                        ));

                    } else {
                        // A one-time product's price comes from its one-time offer.
                        // getPriceAmountMicros is the price times one million, for example
                        // 1,990,000 for 1.99.
                        result.add(new LorreRelPurchaseDetailList.NChargeItem(
                                productDetails.getProductId(),
                                productDetails.getProductType(),
                                productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(),
                                productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros(),
                                productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(),
                                productDetails.getTitle(),
                                productDetails.getDescription(),
                                null));
                    }
                }
                LorreRelLog.i("new detailList - " + result.toString());
            }
        } catch (Exception e) {
            // An exception, such as a one-time product with no offer details, stops the loop. The
            // items added so far are still returned.
            LorreRelLog.e("getDetails error occurs", e);
        }

        return result;
    }

    /**
     * 구독 상품의 가격 정보를 JSON 배열로 변환합니다.
     * @param subscriptionOffers 구독 상품 오퍼 리스트
     * @return JSON 배열 형태의 구독 가격 정보
     */
    private JSONArray convertSubscriptionOffersToJson(List<ProductDetails.SubscriptionOfferDetails> subscriptionOffers) {
        // Turns each subscription offer into a JSON object with its ids, token, pricing phases and
        // tags. It returns an empty array for no offers or on a JSON error, never null.
        if (subscriptionOffers == null || subscriptionOffers.isEmpty()) {
            return new JSONArray();
        }
        
        try {
            JSONArray offersArray = new JSONArray();
            
            for (ProductDetails.SubscriptionOfferDetails offer : subscriptionOffers) {
                JSONObject offerObject = new JSONObject();
                offerObject.put("basePlanId", offer.getBasePlanId());
                // The library gives a null offer id for a plain base plan, so the key is written
                // only when an id exists.
                if (offer.getOfferId() != null) {
                    offerObject.put("offerId", offer.getOfferId());
                }
                offerObject.put("offerToken", offer.getOfferToken());
                
                // Pricing phases 정보
                JSONArray pricingPhasesArray = new JSONArray();
                // Phases keep the library's order, for example a trial phase followed by the
                // recurring phase.
                for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                    JSONObject phaseObject = new JSONObject();
                    phaseObject.put("formattedPrice", phase.getFormattedPrice());
                    phaseObject.put("priceAmountMicros", phase.getPriceAmountMicros());
                    phaseObject.put("priceCurrencyCode", phase.getPriceCurrencyCode());
                    phaseObject.put("billingPeriod", phase.getBillingPeriod());
                    phaseObject.put("billingCycleCount", phase.getBillingCycleCount());
                    phaseObject.put("recurrenceMode", phase.getRecurrenceMode());
                    pricingPhasesArray.put(phaseObject);
                }
                offerObject.put("pricingPhases", pricingPhasesArray);
                
                // Offer tags
                if (offer.getOfferTags() != null && !offer.getOfferTags().isEmpty()) {
                    // The tag list is wrapped as a JSON array; the key is left out when there are
                    // no tags.
                    JSONArray tagsArray = new JSONArray(offer.getOfferTags());
                    offerObject.put("offerTags", tagsArray);
                }
                
                offersArray.put(offerObject);
            }
            
            return offersArray;
        } catch (JSONException e) {
            LorreRelLog.e("Subscription offer JSON conversion error", e);
            return new JSONArray();
        }
    }

    @Override
    public void setPurchaseVoidedListener(LorreRelPurchaseListener listener) {
        listenerVoided = listener;
    }

    /**
     * Starts a purchase tied to a voided id, with empty client, server, player and etc tokens.
     * Results then go to the voided listener, and a subscription uses its first offer because
     * mOfferID is cleared.
     */
    @Override
    public void purchaseVoided(String voidedId, String productID) {

        String sClientToken = EMPTY;
        String sServerToken = EMPTY;
        String sPlayerToken = EMPTY;
        String sEtc = EMPTY;
        this.voidedId = voidedId;
        mOfferID = EMPTY;
        purchaseInternal(productID, sClientToken, sServerToken, sPlayerToken, sEtc);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setAuthCode(String authCode) {

    }

    @Override
    public void purchase(String sProductID, String sClientToken, String sServerToken, String sPlayerToken, String sEtc) {
        purchase(sProductID, sClientToken, sServerToken, sPlayerToken, sEtc, EMPTY);
    }

    @Override
    public void purchase(String sProductID, String sClientToken, String sServerToken, String sPlayerToken, String sEtc, String sOfferId) {
        // Clearing the voided id routes every result of this flow to the normal purchase listener.
        voidedId = EMPTY;
        // A null offer id becomes empty, which selects the first subscription offer later.
        mOfferID = sOfferId == null ? EMPTY : sOfferId;
        purchaseInternal(sProductID, sClientToken, sServerToken, sPlayerToken, sEtc);
    }

    /**
     * Checks readiness, then asynchronously looks for an unfinished purchase of the same product.
     * If one exists it is resumed; if not, the extra data is saved and the Play purchase UI is
     * launched. Each failure path reports through notifyPurchaseFailure and clears the billing
     * flag.
     */
    private void purchaseInternal(String sProductID, String sClientToken, String sServerToken, String sPlayerToken, String sEtc) {
        LorreRelLog.d("purchaseInternal - " + sProductID + ", " + sClientToken + ", isBilling = " + isBilling + ", voidedId = " + voidedId);
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            setBilling(false);
            return;
        }
        // Purchases are refused until a product query has succeeded and returned at least one
        // product.
        if (standby && inventory != null && !inventory.isEmpty()) {
            ProductDetails purchaseItem = findProductDetails(sProductID);

            if (purchaseItem == null) {
                notifyPurchaseFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_NOT_READY, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_get_billinginfo)));
                LorreRelLog.w("ProductDetails not found: " + sProductID);
                setBilling(false);
                return;
            }

            String productType = purchaseItem.getProductType();

            try {
                // Only purchases of the product's own type are queried, so a one-time product
                // never matches a subscription and the reverse.
                billingManager.queryPurchasesOnCharge(productType, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            notifyPurchaseFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR,
                                "Failed to query existing purchases. code(" + billingResult.getResponseCode() + ")"));
                            setBilling(false);
                            return;
                        }

                        // Matches on the first product id of each purchase. The first unfinished
                        // match is resumed in place of a new flow.
                        for (Purchase purchase : purchases) {
                            if (purchase == null || purchase.getProducts() == null || purchase.getProducts().isEmpty()) continue;
                            if (!sProductID.equals(purchase.getProducts().get(0))) continue;

                            // An acknowledged subscription is already done, so it is passed over
                            // and a new purchase flow can start.
                            if (BillingClient.ProductType.SUBS.equals(productType) && purchase.isAcknowledged()) {
                                LorreRelLog.d("Subscription is already acknowledged: " + sProductID);
                                continue;
                            }

                            LorreRelLog.d("Found an unprocessed purchase: " + sProductID);
                            setBilling(true);
                            // Resumes the unfinished purchase through the same server step as a
                            // new purchase. The return below skips launching a second flow.
                            doPurchase(purchase, productType);
                            return;
                        }

                        setBilling(true);

                        final String sUniqueId = sClientToken;

                        // Saved before the flow starts because the purchase comes back later
                        // through onPurchasesUpdated. doPurchase and sendChargeInfo read it back
                        // under the same key, and a later purchase of the same product overwrites
                        // it.
                        String extraJSON = new LorreRelPurchaseExtraBuilder(sUniqueId, sServerToken, sPlayerToken, sEtc).setVoidedId(voidedId).build();
                        LorreRelSharedPref.set(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", SHARED_PREFIX + sProductID, extraJSON);

                        try {
                            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(purchaseItem);

                            if (BillingClient.ProductType.SUBS.equals(productType)) {
                                // An empty mOfferID picks the first offer. Otherwise it must equal
                                // an offer id or an offer token.
                                ProductDetails.SubscriptionOfferDetails targetOffer = findSubscriptionOffer(purchaseItem, mOfferID);
                                if (targetOffer == null) {
                                    notifyPurchaseFailure(new LorreRelError(5002,
                                        TextUtils.isEmpty(mOfferID) ?
                                            "No eligible subscription offer was found." :
                                            "Subscription offer was not found: " + mOfferID));
                                    setBilling(false);
                                    return;
                                }
                                // Play needs an offer token to buy a subscription; one-time
                                // products are bought without one.
                                productDetailsParamsBuilder.setOfferToken(targetOffer.getOfferToken());
                            }

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(productDetailsParamsBuilder.build()))
                                .build();

                            // The outcome arrives later through onPurchasesUpdated or
                            // onBillingError, not through a return value.
                            billingManager.initiatePurchaseFlow(flowParams);
                        } catch (Exception e) {
                            notifyPurchaseFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR,
                                "Failed to create billing params: " + e.getMessage()));
                            setBilling(false);
                            return;
                        }
                    }
                });
            } catch (Exception e) {
                // Catches exceptions thrown while starting the query; errors inside the async
                // callback are handled there.
                LorreRelLog.e("purchase error", e);
                notifyPurchaseFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_unknown_error)));
                setBilling(false);
                return;
            }

        } else {
            notifyPurchaseFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_NOT_READY, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_get_billinginfo)));
            LorreRelLog.w("Google Play Billing is not ready");
            setBilling(false);
            return;
        }
    }

    /**
     * Linear search that returns the first inventory entry whose id equals productId, or null when
     * there is none or no inventory.
     */
    private ProductDetails findProductDetails(String productId) {
        if (inventory == null) return null;
        for (ProductDetails productDetails : inventory) {
            if (productId.equals(productDetails.getProductId())) {
                return productDetails;
            }
        }
        return null;
    }

    /**
     * Picks a subscription offer. An empty key returns the first offer; otherwise the first offer
     * whose id or token equals the key. For offers [base plan: id null, token T1; promo: id
     * "intro", token T2], "intro" or "T2" gives the promo, "T1" gives the base plan, and "x" gives
     * null.
     */
    private ProductDetails.SubscriptionOfferDetails findSubscriptionOffer(ProductDetails productDetails, String offerIdOrToken) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return null;
        }

        if (TextUtils.isEmpty(offerIdOrToken)) {
            return offers.get(0);
        }

        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
            if (offerIdOrToken.equals(offer.getOfferId()) || offerIdOrToken.equals(offer.getOfferToken())) {
                return offer;
            }
        }

        return null;
    }

    /**
     * Sends an error to the voided listener when voidedId is set and to the purchase listener
     * otherwise. It is silent when the chosen listener is null.
     */
    private void notifyPurchaseFailure(LorreRelError error) {
        if (!TextUtils.isEmpty(voidedId)) {
            if (listenerVoided != null) {
                listenerVoided.onFailure(error);
            }
        } else {
            if (listener != null) {
                listener.onFailure(error);
            }
        }
    }

    @Override
    public void queryPurchases() {
        // BillingManager로 위임
        if (billingManager != null && billingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingManager.queryPurchases();
        }
    }

    @Override
    public void getDetailsAsync(final LorreRelListener listener) {
        LorreRelLog.d( "getDetailsAsync");

        if (listener == null) {
            LorreRelLog.e("listener is required.");
            return;
        }

        if (billingManager == null) {
            listener.onFailure(new LorreRelError(-90, "billingManager is null"));
            return;
        }

        try {
            // The parameter listener shadows the purchase listener field, so every result here
            // goes to this caller only.
            if (!LorreRel.getInstance().isReady()) {
                listener.onFailure(new LorreRelError(-91, "LorreRel is not ready."));
                return;
            }
            if (LorreRel.getInstance().initializeData == null) {
                listener.onFailure(new LorreRelError(-92, "initializeData is null."));
                return;
            }
            if (LorreRel.getInstance().initializeData.initializeV2() == null) {
                listener.onFailure(new LorreRelError(-93, "initializeData.initializeV2() is null."));
                return;
            }
            if (LorreRel.getInstance().initializeData.initializeV2().itemlist() == null) {
                listener.onFailure(new LorreRelError(-94, "initializeData.initializeV2().itemlist() is null."));
                return;
            }
            if (LorreRel.getInstance().initializeData.initializeV2().itemlist().google() == null) {
                listener.onFailure(new LorreRelError(-95, "initializeData.initializeV2().itemlist().google() is null."));
                return;
            }

            List<String> skuList = new ArrayList<>();
            for (InitializeV2Query.Google google : LorreRel.getInstance().initializeData.initializeV2().itemlist().google()) {
                skuList.add(google.store_item_id());
            }

            LorreRelLog.d("skuList - " + skuList.toString());
            if (skuList.isEmpty()) {
                listener.onFailure(new LorreRelError(-96, "skuList is empty."));
                return;
            }

            // BillingManager의 유틸리티 메서드를 사용하여 구독과 인앱 상품 정보를 병합 조회
            billingManager.queryAllProductDetailsAsync(skuList,
                new BillingManager.MergedProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                            // inapp, subs 구분 없이 하나의 inventory 리스트로 저장
                            inventory = new ArrayList<>(productDetailsList);

                            LorreRelLog.d("병합된 inventory: " + inventory.toString());

                            // 상품 정보 쿼리 성공 시에만 standby = true
                            standby = true;
                            // getDetails runs after the inventory and standby are updated, so the
                            // caller gets the freshly merged list.
                            listener.onSuccess(getDetails());
                        } else {
                            listener.onFailure(new LorreRelError(-97, "query error. code: " + billingResult.getResponseCode()));
                        }
                    }
                });

        } catch (Exception e) {
            LorreRelLog.e("query sku error!", e);
            // Synchronous exceptions become code -99 with the exception message attached.
            listener.onFailure(new LorreRelError(-99, "query error. please check the log. " + e.getMessage()));
        }
    }

    /**
     * Reads the saved extra data and the product's price, then sends the purchase to the SDK
     * server. On success, or on a 405 reply, it consumes a one-time product or acknowledges a
     * subscription; other errors are reported and the flow is reset.
     */
    private void doPurchase(final Purchase purchase, String productType) {
        LorreRelLog.d("purchase - " + purchase.getOriginalJson());
        LorreRelLog.d("signature - " + purchase.getSignature());
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            isBilling = false;
            mOfferID = EMPTY;
            return;
        }

        // Falls back to an empty string when no entry exists under the product's key.
        String extraJSON = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", SHARED_PREFIX + purchase.getProducts().get(0), EMPTY);
        LorreRelPurchaseExtraBuilder extraBuilder = new LorreRelPurchaseExtraBuilder(extraJSON);
        LorreRelLog.d("getUniqueId : " + extraBuilder.getUniqueId());
        LorreRelLog.d("getServerId : " + extraBuilder.getServerId());
        LorreRelLog.d("getPlayerId : " + extraBuilder.getPlayerId());
        LorreRelLog.d("getEtc: " + extraBuilder.getEtc());
        LorreRelLog.d("getVoidedId : " + extraBuilder.getVoidedId());

        String sCurrency = EMPTY;
        double dPrice = 0.0;

        try {
            boolean bFind = false;
            if (inventory != null) {
                for (ProductDetails productDetails : inventory) {
                    if (productDetails.getProductId().equals(purchase.getProducts().get(0))) {
                        if (BillingClient.ProductType.SUBS.equals(productType)) {
                            // A subscription's price is the first pricing phase of the offer
                            // chosen by mOfferID, or of the first offer when it is empty, as it is
                            // for purchases replayed at startup.
                            ProductDetails.PricingPhase pricingPhase = getFirstPricingPhase(findSubscriptionOffer(productDetails, mOfferID));
                            if (pricingPhase != null) {
                                sCurrency = pricingPhase.getPriceCurrencyCode();
                                // The price stays in micros here, for example 4,990,000 for 4.99,
                                // and is passed as is to the server call.
                                dPrice = pricingPhase.getPriceAmountMicros();
                            } else {
                                LorreRelLog.w("No subscription pricing phase found: " + productDetails.getProductId());
                            }
                        } else {
                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                            if (offerDetails != null) {
                                sCurrency = offerDetails.getPriceCurrencyCode();
                                dPrice = offerDetails.getPriceAmountMicros();
                            } else {
                                LorreRelLog.w("No one-time purchase offer found: " + productDetails.getProductId());
                            }
                        }
                        bFind = true;
                        break;
                    }
                }
            }

            // A product missing from the inventory is logged locally and remotely, and the
            // purchase is still sent with an empty currency and a price of 0.
            if (!bFind) {
                try {
                    LorreRelLog.e("[doPurchase] Not found in inventory");
                    LorreRelSendLog.custom("billing-google", "[doPurchase] Not found in inventory");
                } catch (Exception e) {
                    LorreRelLog.e("[doPurchase] Not found in inventory");
                }
            }

        } catch (Exception e) {
            LorreRelLog.e("doPurchase error", e);
            try {
                LorreRelSendLog.custom("billing-google", "[doPurchase] error - " + e.getMessage());
            } catch (Exception e2) {
                LorreRelLog.e("[doPurchase] error - " + e2.getMessage());
            }
        }

        // Decides how the purchase ends after the server replies. The chosen BillingManager call
        // later reaches onConsumeFinished or onAcknowledgeFinished.
        LorreRelListener callback = new LorreRelListener<String>() {
            @Override
            public void onSuccess(String body) {
                // 파라미터로 받은 productType을 사용
                if (BillingClient.ProductType.SUBS.equals(productType)) {
                    // 구독 상품은 Acknowledge 처리
                    billingManager.acknowledgePurchase(purchase);
                } else {
                    // 일반 인앱 상품은 Consume 처리
                    billingManager.consumeAsync(purchase);
                }
            }

            @Override
            public void onFailure(LorreRelError e) {
                // 405 에러가 발생했을 때에도 consume 또는 acknowledge을 한다.
                if (e.getCode() == 405) {
                    LorreRelLog.w("provide item was failed in server. Process the purchase in client because of processing it in server.");
                    // The stored error makes sendChargeInfo report failure instead of success once
                    // consume or acknowledge finishes.
                    createPurchase405Error = new LorreRelError(e.getCode(), e.getMessage());

                    // 파라미터로 받은 productType을 사용
                    if (BillingClient.ProductType.SUBS.equals(productType)) {
                        // 구독 상품은 Acknowledge 처리
                        billingManager.acknowledgePurchase(purchase);
                    } else {
                        // 일반 인앱 상품은 Consume 처리
                        billingManager.consumeAsync(purchase);
                    }
                    return;
                }

                // Routing uses the voided id saved with the purchase, so a resumed purchase goes
                // to the listener of the flow that started it.
                if (!TextUtils.isEmpty(extraBuilder.getVoidedId())) {
                    if (listenerVoided != null) {
                        listenerVoided.onFailure(e);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
                isBilling = false;
                mOfferID = EMPTY;
            }
        };

        // A saved voided id selects the voided server call, which takes that id as an extra
        // leading argument; all other arguments match the normal call.
        if (!TextUtils.isEmpty(extraBuilder.getVoidedId())) {
            LorreRel.getInstance().doPurchaseVoided(
                    LorreRelPaymentType.GOOGLE
                    , extraBuilder.getVoidedId()
                    , extraBuilder.getUniqueId()
                    , purchase.getSignature()
                    , purchase.getProducts().get(0)
                    , purchase.getOriginalJson()
                    , EMPTY
                    , sCurrency
                    , dPrice
                    , INAPP_VERSION
                    , extraBuilder.toJSONString()
                    , callback);
        } else {
            LorreRel.getInstance().doPurchase(
                    LorreRelPaymentType.GOOGLE
                    , extraBuilder.getUniqueId()
                    , purchase.getSignature()
                    , purchase.getProducts().get(0)
                    , purchase.getOriginalJson()
                    , EMPTY
                    , sCurrency
                    , dPrice
                    , INAPP_VERSION
                    , extraBuilder.toJSONString()
                    , callback);
        }
    }

    /**
     * Returns the inventory type of the purchase's first product, or null when the purchase has no
     * products, the inventory is missing or no entry matches.
     */
    private String getProductTypeFromPurchase(Purchase purchase) {
        if (purchase == null || purchase.getProducts() == null || purchase.getProducts().isEmpty()) {
            return null;
        }
        String productId = purchase.getProducts().get(0);
        if (inventory == null) {
            return null;
        }
        for (ProductDetails productDetails : inventory) {
            if (productDetails.getProductId().equals(productId)) {
                return productDetails.getProductType();
            }
        }
        return null;
    }

    /**
     * Returns the first pricing phase of an offer, or null if the offer or its phase list is
     * missing or empty. For a free trial followed by 9,990,000 micros, the first phase is the
     * trial, whose price is 0.
     */
    private ProductDetails.PricingPhase getFirstPricingPhase(ProductDetails.SubscriptionOfferDetails offerDetails) {
        if (offerDetails == null || offerDetails.getPricingPhases() == null
                || offerDetails.getPricingPhases().getPricingPhaseList() == null
                || offerDetails.getPricingPhases().getPricingPhaseList().isEmpty()) {
            return null;
        }

        return offerDetails.getPricingPhases().getPricingPhaseList().get(0);
    }

    /**
     * Builds the purchase info sent to the listener after consume or acknowledge: title and price
     * from the inventory, and ids from the saved extra data. It reports a stored 405 error instead
     * of success when one is pending.
     */
    private void sendChargeInfo(Purchase purchase, String productType) {
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }
        String sDetailName = EMPTY;
        String sDetailCurrency = EMPTY;
        // Stays 0 when the product or its price is not found, which leaves the price unset below.
        double dDetailPrice = 0;

        try {
            if (inventory != null) {
                for (ProductDetails productDetails : inventory) {
                    if (productDetails.getProductId().equals(purchase.getProducts().get(0))) {
                        sDetailName = productDetails.getTitle();

                        if (BillingClient.ProductType.SUBS.equals(productType)) {
                            ProductDetails.PricingPhase pricingPhase = getFirstPricingPhase(findSubscriptionOffer(productDetails, mOfferID));
                            if (pricingPhase != null) {
                                sDetailCurrency = pricingPhase.getPriceCurrencyCode();
                                dDetailPrice = pricingPhase.getPriceAmountMicros();
                            }
                        } else {
                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                            if (offerDetails != null) {
                                sDetailCurrency = offerDetails.getPriceCurrencyCode();
                                dDetailPrice = offerDetails.getPriceAmountMicros();
                            }
                        }

                        break;
                    }
                }
            }
        } catch (Exception e) {
            LorreRelLog.e("sendChargeInfo error", e);
        }

        String extraJSON = LorreRelSharedPref.get(LorreRel.getInstance().getApplicationContext(), "name_gamepotcommon", SHARED_PREFIX + purchase.getProducts().get(0), EMPTY);
        LorreRelPurchaseExtraBuilder extraBuilder = new LorreRelPurchaseExtraBuilder(extraJSON);
        LorreRelPurchaseInfo data = new LorreRelPurchaseInfo(extraBuilder.getUniqueId(), purchase.getSignature(), purchase.getOriginalJson());
        data.setOrderId(purchase.getOrderId());
        data.setCurrency(sDetailCurrency);
        data.setProductName(sDetailName);
        // Converts micros to a decimal string with up to six fraction digits and no trailing
        // zeros. 1,990,000 gives 1.99, 1,000,000 gives "1", and a price of 0 is skipped.
        // DecimalFormat uses the default locale's decimal separator.
        if (dDetailPrice != 0) {
        	double dValue = dDetailPrice / 1000000d;
        	DecimalFormat dec = new DecimalFormat("#.######");
            data.setPrice(dec.format(dValue));
        }
        data.setProductId(purchase.getProducts().get(0));
        data.setServerId(extraBuilder.getServerId());
        data.setPlayerId(extraBuilder.getPlayerId());
        data.setEtc(extraBuilder.getEtc());

        // Routing follows the voided id saved with the purchase, matching doPurchase.
        if (!TextUtils.isEmpty(extraBuilder.getVoidedId())) {
            if (listenerVoided != null) {
                // Reports the pending 405 error once and clears it, so the next successful
                // purchase is not reported as failed.
                if (createPurchase405Error != null) {
                    listenerVoided.onFailure(createPurchase405Error);
                    createPurchase405Error = null;
                } else {
                    listenerVoided.onSuccess(data);
                }
            }
        } else {
            if (listener != null) {
                if (createPurchase405Error != null) {
                    listener.onFailure(createPurchase405Error);
                    createPurchase405Error = null;
                } else {
                    listener.onSuccess(data);
                }
            }
        }
    }

}
