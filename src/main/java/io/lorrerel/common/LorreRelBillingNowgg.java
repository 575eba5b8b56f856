/*
 * Connects the NowGG in-app billing helper to LorreRel's purchase verification and reports each
 * outcome to one LorreRelPurchaseListener. The helper's callbacks drive the flow. On
 * initialization it requests details for the NowGG ids in the LorreRel initialize data. Loaded
 * products fill mDetailList and mark the service ready, and purchase() refuses to start before
 * then. A purchase result goes to LorreRel.doPurchase with the extras that purchase() saved; when
 * that call succeeds or fails with code 405, sendChargeInfo reports to the listener and the token
 * is consumed. queryPurchases replays owned purchases through the same call, and the callbacks
 * share isBilling and the stored 405 error.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import io.lorrerel.billing.nowgg.NowGGIapHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * LorreRelBillingNowgg - NowGG platform purchase handler.
 */
public class LorreRelBillingNowgg implements LorreRelBillingInterface {

    /**
     * Bridges NowGG in-app billing to the LorreRel purchase flow. Purchase extras
     * are saved per product id before checkout and read back when the purchase result arrives, so
     * only the most recent purchase attempt per product keeps its extras.
     */
    private static final String TAG = "LorreRelBillingNowgg";
    /**
     * Passed to doPurchase as its version argument, both for a live purchase and for a purchase
     * replayed by queryPurchases.
     */
    private static final int INAPP_VERSION = 1;
    /**
     * Prefix of the shared-preference key that holds a product's purchase extras; product
     * "gem_100" is kept under "iap_gem_100" in the "name_gamepotcommon" store.
     */
    private final String SHARED_PREFIX = "iap_";

    /**
     * Created in the constructor and set to null by onDestroy; queryPurchases returns early once
     * it is null.
     */
    private NowGGIapHelper mIapHelper;
    private Activity m_activity;
    private LorreRelPurchaseListener mListener;
    /**
     * Product details built from the helper's product list; every price and currency lookup below
     * reads it.
     */
    private LorreRelPurchaseDetailList mDetailList;
    private List<NowGGIapHelper.ProductInfo> mInventory;

    /**
     * Set only by onProductsLoaded, even when the product list is null, and cleared by onDestroy;
     * purchase() refuses to start while it is false.
     */
    private boolean isServiceConnected;
    /**
     * True from the moment a purchase result arrives until it is reported as success, failure or
     * cancel; callers can read or override it through isBilling and setBilling.
     */
    private boolean isBilling;
    /**
     * Error kept from a 405 answer of doPurchase. sendChargeInfo reports it in place of the
     * purchase and clears it, while the replay path in queryPurchases only stores it, so the next
     * sendChargeInfo call reports it.
     */
    private LorreRelError createPurchase405Error;

    public LorreRelBillingNowgg(Activity activity, String licenseKey, final LorreRelPurchaseListener listener) {
        m_activity = activity;
        mListener = listener;
        mDetailList = new LorreRelPurchaseDetailList();

        // Captured here so the initialization callback can read the item list later.
        LorreRel appOrigin = LorreRel.getInstance();

        // The helper reports initialization, loaded products, purchase success and purchase
        // failure through this listener, and all later purchase handling starts from these
        // callbacks.
        mIapHelper = new NowGGIapHelper(activity, licenseKey, new NowGGIapHelper.IapHelperListener() {
            @Override
            public void onInitialized() {
                // Product ids come from the NowGG item list in the LorreRel initialize data. That
                // data must already be loaded when the helper finishes initializing, or this loop
                // throws.
                ArrayList<String> skuList = new ArrayList<>();

                // Add NowGG items
                for (InitializeV2Query.Nowgg nowggItem : appOrigin.initializeData.initializeV2().itemlist().nowgg()) {
                    skuList.add(nowggItem.store_item_id());
                    Log.d(TAG, "Adding NowGG product: " + nowggItem.store_item_id());
                }

                Log.d(TAG, "Total NowGG products: " + skuList.size());
                mIapHelper.initializeProducts(skuList);
            }

            @Override
            public void onProductsLoaded(List<NowGGIapHelper.ProductInfo> products) {
                mInventory = products;
                if (products != null) {
                    // A null list keeps the previous details; a non-null one replaces them
                    // entirely, so ids the helper no longer returns drop out of every later
                    // lookup.
                    mDetailList.clear();
                    for (NowGGIapHelper.ProductInfo product : products) {
                        // Prices are kept in micros; each lookup below divides by 1,000,000.0, so
                        // 1,990,000 micros becomes 1.99.
                        mDetailList.add(new LorreRelPurchaseDetailList.NChargeItem(
                                product.getProductId(),
                                "inapp",
                                product.getPrice(),
                                product.getPriceAmountMicros().doubleValue(),
                                product.getCurrencyCode(),
                                product.getTitle(),
                                product.getProductId(),
                                null
                        ));
                    }
                }
                isServiceConnected = true;
                LorreRelLog.d("Products loaded: " + (products != null ? products.size() : 0));
            }

            @Override
            public void onPurchaseSuccess(String purchaseData, String signature, String productId) {
                LorreRel lorreRel = LorreRel.getInstance();
                // Without an application context the saved extras cannot be read, so the purchase
                // is reported as a not-initialized failure and is neither sent to doPurchase nor
                // consumed.
                if (lorreRel.getApplicationContext() == null) {
                    LorreRelLog.e("LorreRel SDK not initialized");
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
                    return;
                }

                LorreRelLog.d("Purchase success - data: " + purchaseData);
                isBilling = true;

                try {
                    JSONObject json = new JSONObject(purchaseData);
                    // The product id comes from the purchase data, not from the callback's
                    // productId argument, and it selects both the saved extras and the price.
                    String pItemId = json.optString("productId");
                    // Fallback values when the product is not in mDetailList: currency "USD" and
                    // price 0.
                    String currency = "USD";
                    double price = 0;

                    if (mDetailList != null) {
                        for (LorreRelPurchaseDetailList.NChargeItem item : mDetailList) {
                            if (item.getProductId().equals(pItemId)) {
                                currency = item.getPrice_currency_code();
                                price = item.getPrice_amount_micros() / 1000000.0;
                                break;
                            }
                        }
                    }

                    // Reads back the extras that purchase() saved for this product, with an empty
                    // string when nothing was saved.
                    String extraValue = LorreRelSharedPref.get(lorreRel.getApplicationContext(),
                            "name_gamepotcommon", SHARED_PREFIX + pItemId, "");

                    // The builder's unique id is used as the order id in the extras and as the id
                    // passed to doPurchase.
                    final LorreRelPurchaseExtraBuilder extraBuilder = new LorreRelPurchaseExtraBuilder(extraValue);
                    JSONObject purchaseExtra = new JSONObject();
                    purchaseExtra.put("signature", signature);
                    purchaseExtra.put("orderId", extraBuilder.getUniqueId());
                    purchaseExtra.put("purchaseData", purchaseData);

                    // The JSON from appendData, built from purchaseExtra and the saved extras, is
                    // what doPurchase receives as its extra string.
                    JSONObject extra = extraBuilder.appendData(purchaseExtra);

                    // Country is fixed to "US", while currency and price come from the lookup
                    // above.
                    lorreRel.doPurchase(LorreRelPaymentType.NOWGG,
                            extraBuilder.getUniqueId(),
                            signature,
                            pItemId,
                            purchaseData,
                            "US", // countryCode
                            currency,
                            price,
                            INAPP_VERSION,
                            extra.toString(),
                            new LorreRelListener<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    try {
                                        // The listener is told before consumption, so a failed
                                        // consume does not change what it heard; consume errors
                                        // are only logged.
                                        sendChargeInfo(purchaseData, signature,
                                                extraBuilder.getUniqueId(), extraBuilder);
                                        // Consume the purchase
                                        JSONObject purchaseJson = new JSONObject(purchaseData);
                                        String purchaseToken = purchaseJson.optString("purchaseToken");
                                        // Consumption needs the purchaseToken field of the
                                        // purchase data; without one the purchase stays
                                        // unconsumed.
                                        if (!purchaseToken.isEmpty()) {
                                            mIapHelper.consumePurchase(purchaseToken);
                                        }
                                    } catch (Exception e) {
                                        LorreRelLog.e("Failed to consume purchase", e);
                                    }
                                }

                                @Override
                                public void onFailure(LorreRelError e) {
                                    // Code 405 takes the same steps as success. The error is
                                    // stored first, so sendChargeInfo reports it as a failure
                                    // instead of the purchase, and the purchase is still consumed.
                                    if (e.getCode() == 405) {
                                        try {
                                            // Store error for later handling
                                            createPurchase405Error = e;
                                            sendChargeInfo(purchaseData, signature,
                                                    extraBuilder.getUniqueId(), extraBuilder);
                                            // Consume the purchase
                                            JSONObject purchaseJson = new JSONObject(purchaseData);
                                            String purchaseToken = purchaseJson.optString("purchaseToken");
                                            if (!purchaseToken.isEmpty()) {
                                                mIapHelper.consumePurchase(purchaseToken);
                                            }
                                        } catch (Exception ex) {
                                            LorreRelLog.e("Failed to consume purchase on 405 error", ex);
                                        }
                                    } else {
                                        // Any other code leaves the purchase unconsumed and passes
                                        // the error straight to the listener.
                                        isBilling = false;
                                        if (listener != null)
                                            listener.onFailure(e);
                                    }
                                }
                            });

                } catch (Exception e) {
                    // Reached when the purchase data is not valid JSON or any step above throws;
                    // reported as CODE_PURCHASE_UNKNOWN_ERROR with the exception message.
                    LorreRelLog.e("Purchase process error", e);
                    isBilling = false;
                    if (listener != null)
                        listener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, e.getMessage()));
                }
            }

            @Override
            public void onPurchaseFail(int errorCode, String message) {
                isBilling = false;

                // Helper error code 5000 becomes a cancel; every other code becomes a
                // LorreRelError carrying the helper's code and message.
                if (errorCode == 5000) {
                    if (listener != null)
                        listener.onCancel();
                } else {
                    if (listener != null)
                        listener.onFailure(new LorreRelError(errorCode, message));
                }
            }
        });
    }

    /**
     * Builds the LorreRelPurchaseInfo from the purchase data, the product details and the saved
     * extras. It then clears isBilling and reports either the stored 405 error or the purchase.
     */
    private void sendChargeInfo(final String purchaseData, final String signature,
                                final String orderId, final LorreRelPurchaseExtraBuilder extraBuilder) {
        try {
            JSONObject purchaseJson = new JSONObject(purchaseData);
            // getString throws when productId is missing, which lands in the catch below as an
            // unknown-error failure.
            String productId = purchaseJson.getString("productId");
            String currency = "USD";
            double price = 0;
            String productName = "";

            if (getDetails() != null) {
                for (LorreRelPurchaseDetailList.NChargeItem item : mDetailList) {
                    if (item.getProductId().equals(productId)) {
                        currency = item.getPrice_currency_code();
                        productName = item.getTitle();
                        price = item.getPrice_amount_micros() / 1000000.0;
                        break;
                    }
                }
            }

            LorreRelPurchaseInfo purchase = new LorreRelPurchaseInfo(
                    extraBuilder.getUniqueId(), // extraUniqueId
                    signature, // signature
                    purchaseData //receipt
            );
            purchase.setOrderId(orderId);
            purchase.setCurrency(currency);
            purchase.setProductName(productName);
            // Price is stored as the text of the double, so 1,990,000 micros gives "1.99" and a
            // product without details gives "0.0".
            purchase.setPrice(String.valueOf(price));
            purchase.setProductId(productId);
            purchase.setServerId(extraBuilder.getServerId());
            purchase.setPlayerId(extraBuilder.getPlayerId());
            purchase.setEtc(extraBuilder.getEtc());

            // Cleared before the listener runs, so a listener that starts another purchase already
            // sees isBilling as false.
            isBilling = false;

            // A stored error wins over the purchase once, then is reset to null so the next report
            // can be a success.
            if (createPurchase405Error != null) {
                mListener.onFailure(createPurchase405Error);
                createPurchase405Error = null;
            } else {
                mListener.onSuccess(purchase);
            }

        } catch (Exception e) {
            LorreRelLog.e("sendChargeInfo error", e);
            isBilling = false;
            if (mListener != null)
                mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, e.getMessage()));
        }
    }

    @Override
    public void purchase(String productId, String uniqueId, String serverId, String playerId, String etc) {
        LorreRel lorreRel = LorreRel.getInstance();
        // Returns without telling the listener.
        if (lorreRel.getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        // Until onProductsLoaded has run, the listener gets CODE_PURCHASE_NOT_READY with a message
        // taken from string resources.
        if (!isServiceConnected) {
            if (mListener != null)
                mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_NOT_READY,
                        LorreRelUtils.getStringByRes(lorreRel.getApplicationContext(),
                                R.string.purchase_get_billinginfo)));
            return;
        }

        // Extras must be saved before checkout starts, since onPurchaseSuccess and queryPurchases
        // read them back by product id.
        LorreRelPurchaseExtraBuilder builder = new LorreRelPurchaseExtraBuilder(uniqueId, serverId, playerId, etc);
        String purchaseExtra = builder.build();

        LorreRelLog.d("LorreRelPurchaseExtraBuilder built value - " + purchaseExtra);

        LorreRelSharedPref.set(lorreRel.getApplicationContext(),
                "name_gamepotcommon", SHARED_PREFIX + productId, purchaseExtra);

        mIapHelper.purchase(productId);
    }

    @Override
    public void onDestroy() {
        // A second call finds the helper already null and only clears the ready flag.
        if (mIapHelper != null) {
            mIapHelper.destroy();
            mIapHelper = null;
        }
        isServiceConnected = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean isBilling() {
        return isBilling;
    }

    @Override
    public void setBilling(boolean flag) {
        isBilling = flag;
    }

    @Override
    public void purchaseVoided(String voidedId, String productId) {
    }

    @Override
    public void setPurchaseVoidedListener(LorreRelPurchaseListener listener) {
    }

    @Override
    public void setAuthCode(String authCode) {
    }

    @Override
    public LorreRelPurchaseDetailList getDetails() {
        // Never returns null; an empty list stands in when no details exist.
        return mDetailList != null ? mDetailList : new LorreRelPurchaseDetailList();
    }

    @Override
    public void getDetailsAsync(final LorreRelListener listener) {
        // With no details yet, product loading is requested again and the listener receives an
        // empty list at once; loaded products show up only on a later call.
        if (mDetailList == null || mDetailList.isEmpty()) {
            // Re-initialize to load products
            ArrayList<String> skuList = new ArrayList<>();
            LorreRel lorreRel = LorreRel.getInstance();

            for (InitializeV2Query.Nowgg nowggItem : lorreRel.initializeData.initializeV2().itemlist().nowgg()) {
                skuList.add(nowggItem.store_item_id());
            }
            mIapHelper.initializeProducts(skuList);

            listener.onSuccess(new LorreRelPurchaseDetailList());
        } else {
            listener.onSuccess(mDetailList);
        }
    }

    @Override
    public void queryPurchases() {
        // Nothing to query once onDestroy has released the helper.
        if (mIapHelper == null) {
            return;
        }

        final LorreRel lorreRel = LorreRel.getInstance();
        if (lorreRel.getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        mIapHelper.queryPurchases(new NowGGIapHelper.QueryPurchasesListener() {
            @Override
            public void onQueryPurchasesSuccess(List<JSONObject> purchaseJsonList) {
                // Each owned purchase is handled on its own, and an exception in one is logged
                // without stopping the loop.
                if (purchaseJsonList != null && !purchaseJsonList.isEmpty()) {
                    for (final JSONObject json : purchaseJsonList) {
                        try {
                            final String localPurchaseToken = json.optString("purchaseToken");
                            String localPayItemId = json.optString("productId");
                            String localOrderId = json.optString("orderId");
                            Log.e(TAG, "json?? " + json);
                            // Entries without a purchase token are skipped and never sent to
                            // doPurchase.
                            if (localPurchaseToken.isEmpty()) {
                                continue;
                            }

                            // Extras are looked up by product id, so they are whatever the last
                            // purchase() call for that product saved.
                            String extraValue = LorreRelSharedPref.get(lorreRel.getApplicationContext(),
                                    "name_gamepotcommon", SHARED_PREFIX + localPayItemId, "");

                            LorreRelPurchaseExtraBuilder extraBuilder = new LorreRelPurchaseExtraBuilder(extraValue);

                            // Get currency and price from product detail
                            String currency = "USD";
                            double price = 0;
                            if (mDetailList != null) {
                                for (LorreRelPurchaseDetailList.NChargeItem item : mDetailList) {
                                    if (item.getProductId().equals(localPayItemId)) {
                                        currency = item.getPrice_currency_code();
                                        price = item.getPrice_amount_micros() / 1000000.0;
                                        break;
                                    }
                                }
                            }

                            // Unlike a live purchase, the signature is empty, the whole purchase
                            // JSON is the receipt and the builder's JSON string is the extra. The
                            // purchase listener is not called on either outcome.
                            lorreRel.doPurchase(LorreRelPaymentType.NOWGG,
                                    extraBuilder.getUniqueId(),
                                    "",
                                    localPayItemId,
                                    json.toString(),
                                    "US",
                                    currency,
                                    price,
                                    INAPP_VERSION,
                                    extraBuilder.toJSONString(),
                                    new LorreRelListener<String>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            // Here only doPurchase's result decides whether the
                                            // token is consumed.
                                            mIapHelper.consumePurchase(localPurchaseToken);
                                        }

                                        @Override
                                        public void onFailure(LorreRelError e) {
                                            // A 405 stores the error without reporting it and
                                            // consumes the purchase; any other failure leaves the
                                            // purchase unconsumed.
                                            if (e.getCode() == 405) {
                                                // Store error, then consume
                                                createPurchase405Error = e;
                                                mIapHelper.consumePurchase(localPurchaseToken);
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            LorreRelLog.e("Failed to process purchase", e);
                        }
                    }
                }
            }

            @Override
            public void onQueryPurchasesFailed(String errorMessage) {
                LorreRelLog.e("Failed to query purchases: " + errorMessage);
            }
        });
    }
}
