/*
 * Connects the game's purchase calls to the Huawei in-app purchase helper and reports each outcome
 * to a LorreRelPurchaseListener. The constructor builds the helper with a callback listener. Once
 * the helper is initialized, it loads the product ids from the SDK's initialize data, fills
 * mDetailList from the returned products, marks the service connected, and replays any purchases
 * the helper still reports through doPurchase. A new purchase arrives in onPurchaseSuccess and is
 * sent to LorreRel.doPurchase for server verification. sendChargeInfo then turns it into a
 * LorreRelPurchaseInfo for the listener. createPurchase405Error carries a 405 verification error
 * from a verification callback into sendChargeInfo, which reports it as a failure instead of a
 * success.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.entity.ProductInfo;

import io.lorrerel.billing.huawei.HuaweiIapHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Provides logic for Huawei Payment.
 */
public class LorreRelBillingHuawei implements LorreRelBillingInterface {
    /**
     * Huawei billing backend. Purchases are verified through LorreRel.doPurchase and the store
     * purchase is consumed only after that verification call has answered, either with success or
     * with a 405 error.
     */
    private static final String TAG = "LorreRelBillingHuawei";
    /**
     * Passed as the version argument of every LorreRel.doPurchase call made from this class.
     */
    private static final int INAPP_VERSION = 6;
    private Activity mActivity;
    private LorreRelPurchaseListener mListener;
    private LorreRelPurchaseDetailList mDetailList;
    private HuaweiIapHelper mIapHelper;
    /**
     * Products from the helper's last load. It is null until onProductsLoaded runs, and it can
     * stay null if that load returns null. getDetails and doPurchase read it to look up product
     * price and currency.
     */
    private List<ProductInfo> mInventory;
    /**
     * Becomes true only after a product load, even one that returned null, and becomes false in
     * onDestroy. purchase refuses to start while it is false.
     */
    private boolean isServiceConnected;
    /**
     * Holds a 405 verification error from a doPurchase callback until the next sendChargeInfo,
     * which reports it instead of success and then clears it.
     */
    private LorreRelError createPurchase405Error;
    /**
     * 과금처리를 했는지 안했는지 flag 처리.
     * 트랜잭션 ready과 같은
     */
    private boolean isBilling;

    /**
     * If the helper class cannot be found, the constructor only warns and shows a toast. Every
     * field keeps its default, so isServiceConnected stays false.
     */
    public LorreRelBillingHuawei(Activity activity, LorreRelPurchaseListener listener) {
        if (!LorreRelUtils.hasClass("io.lorrerel.billing.huawei.HuaweiIapHelper")) {
            LorreRelLog.w("Not found Huawei library. Did you import AAR?");
            LorreRel.getInstance().safetyToast("Not found Huawei library. Did you import a billing-huawei.arr file?");
            return;
        }
        mActivity = activity;
        mListener = listener;
        mDetailList = new LorreRelPurchaseDetailList();

        mIapHelper = new HuaweiIapHelper(activity, new HuaweiIapHelper.IapHelperListener() {
            @Override
            public void onInitialized() {
                // The ids come from the Huawei item list in the SDK's initialize data. If that
                // list has no entries, initializeProducts receives an empty list.
                List<String> productIds = new ArrayList<>();
                for (InitializeV2Query.Huawei huawei : LorreRel.getInstance().initializeData.initializeV2().itemlist().huawei()) {
                    productIds.add(huawei.store_item_id());
                    LorreRelLog.d("Adding Huawei product: " + huawei.store_item_id());
                }
                LorreRelLog.d("Total Huawei products: " + productIds.size());
                mIapHelper.initializeProducts(productIds);
            }

            @Override
            public void onProductsLoaded(List<ProductInfo> inventory) {
                // The inventory is stored even when it is null, so getDetails and doPurchase
                // always see the latest load.
                mInventory = inventory;
                if (inventory != null) {
                    // Clearing first keeps a repeated load from duplicating entries. Every item is
                    // recorded with the fixed type "inapp" here, while getDetails asks the helper
                    // for the type string when it rebuilds the list.
                    mDetailList.clear();
                    for (ProductInfo item : inventory) {
                        mDetailList.add(new LorreRelPurchaseDetailList.NChargeItem(
                                item.getProductId(),
                                "inapp",
                                item.getPrice(),
                                item.getProductName(),
                                item.getCurrency()
                        ));
                    }
                }
                // The service counts as connected even when inventory is null, so purchase can
                // start with an empty detail list.
                isServiceConnected = true;
                LorreRelLog.d("Products loaded: " + (inventory != null ? inventory.size() : 0));
                
                // Check for unconsumed purchases after initialization
                mIapHelper.queryPurchases(purchases -> {
                    // Each purchase returned by the helper's query goes through doPurchase.
                    // doPurchase verifies it with the server and consumes it when the answer is
                    // success or 405.
                    if (purchases != null && !purchases.isEmpty()) {
                        for (HuaweiIapHelper.PurchaseInfo purchase : purchases) {
                            doPurchase(purchase.getPurchaseData(), purchase.getSignature(), purchase.getOrderId());
                        }
                    }
                });
            }

            @Override
            public void onPurchaseSuccess(String purchaseData, String signature, String orderId) {
                LorreRelLog.d("Purchase success - data: " + purchaseData);
                // Marks a purchase as being verified. sendChargeInfo and every failure path below
                // reset it.
                isBilling = true;

                try {
                    // Collects the raw signature, order id and purchase data. These are handed to
                    // the extra builder and sent to the server with the order.
                    JSONObject extraObj = new JSONObject();
                    extraObj.put("signature", signature);
                    extraObj.put("orderId", orderId);
                    extraObj.put("purchaseData", purchaseData);

                    // If purchaseData is not valid JSON this throws. Control then drops to the
                    // outer catch, which reports CODE_PURCHASE_UNKNOWN_ERROR.
                    JSONObject jsonObject = new JSONObject(purchaseData);
                    // optString returns an empty string for a missing key instead of throwing, so
                    // a purchase without country or currency is still sent.
                    final String productId = jsonObject.optString("productId");
                    final String country = jsonObject.optString("country");
                    final String currency = jsonObject.optString("currency");
                    double price = 0.0;
                    try {
                        // The price field is divided by 100, so 199 becomes 1.99. optDouble does
                        // not throw: a missing or non-numeric price gives NaN, and NaN stays NaN
                        // after the division.
                        price = jsonObject.optDouble("price") / 100;
                    } catch (Exception e) {
                        LorreRelLog.e("Failed to parse price", e);
                    }

                    // build extra data
                    LorreRelPurchaseExtraBuilder extraBuilder = new LorreRelPurchaseExtraBuilder(jsonObject.optString("developerPayload"));
                    // The JSON returned by appendData for extraObj is what LorreRel.doPurchase
                    // receives as its extra string.
                    JSONObject jsonObj = extraBuilder.appendData(extraObj);

                    // Local copies let the anonymous verification listener below capture these
                    // values.
                    LorreRelPurchaseExtraBuilder finalExtraBuilder = extraBuilder;
                    
                    String finalCurrency = currency;
                    double finalPrice = price;
                    // Sends the order to the LorreRel server for verification. The answer decides
                    // whether the listener hears success or failure and whether the store purchase
                    // is consumed.
                    LorreRel.getInstance().doPurchase(LorreRelPaymentType.HUAWEI, orderId, signature, productId, purchaseData, country, finalCurrency, finalPrice, INAPP_VERSION, jsonObj.toString(), new LorreRelListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                // The listener is told before the token is consumed. A purchase
                                // whose data has no purchaseToken is reported but never consumed.
                                sendChargeInfo(purchaseData, signature, orderId, finalExtraBuilder);
                                String purchaseToken = new JSONObject(purchaseData).optString("purchaseToken");
                                if (!purchaseToken.isEmpty()) {
                                    mIapHelper.consumePurchase(purchaseToken);
                                }
                            } catch (Exception e) {
                                LorreRelLog.e("Failed to consume purchase", e);
                            }
                        }

                        @Override
                        public void onFailure(LorreRelError error) {
                            if (error.getCode() == 405) {
                                try {
                                    // 405 에러는 결과 전달 후 컨슘한다
                                    createPurchase405Error = error;
                                    sendChargeInfo(purchaseData, signature, orderId, finalExtraBuilder);
                                    String purchaseToken = new JSONObject(purchaseData).optString("purchaseToken");
                                    if (!purchaseToken.isEmpty()) {
                                        mIapHelper.consumePurchase(purchaseToken);
                                    }
                                } catch (Exception e) {
                                    LorreRelLog.e("Failed to consume purchase on 405 error", e);
                                }
                            } else {
                                // Any other verification error only reaches the listener; the
                                // store purchase is left unconsumed.
                                isBilling = false;
                                if (mListener != null) {
                                    mListener.onFailure(error);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Parsing or JSON building failed before verification started, so the listener
                    // gets CODE_PURCHASE_UNKNOWN_ERROR with the exception message.
                    LorreRelLog.e("Purchase process error", e);
                    isBilling = false;
                    if (mListener != null) {
                        mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, e.getMessage()));
                    }
                }
            }

            @Override
            public void onPurchaseFail(int returnCode, String errMsg) {
                isBilling = false;
                // Return code 5000 is passed on as a cancel. Every other code becomes a
                // LorreRelError carrying the helper's code and message.
                if (returnCode == 5000) {
                    if (mListener != null) mListener.onCancel();
                } else {
                    if (mListener != null) {
                        mListener.onFailure(new LorreRelError(returnCode, errMsg));
                    }
                }
            }
        });
    }

    @Override
    public void purchase(String productId, String uniqueId, String serverId, String playerId, String etc) {
        // Without an application context the call only logs, and the listener hears nothing.
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }
        // Before products have loaded, the listener gets CODE_PURCHASE_NOT_READY with a message
        // read from the string resources.
        if (!isServiceConnected) {
            if (mListener != null) {
                mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_NOT_READY, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_get_billinginfo)));
            }
            return;
        }
        final String developerPayload = new LorreRelPurchaseExtraBuilder(uniqueId, serverId, playerId, etc).build();
        // uniqueId, serverId, playerId and etc travel inside developerPayload. The success path
        // reads them back out of purchaseData with LorreRelPurchaseExtraBuilder.
        mIapHelper.purchase(productId, developerPayload);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are ignored. The helper reads the outcome from data and
        // answers through the callbacks set in the constructor.
        mIapHelper.handlePurchaseResult(data);
    }

    @Override
    public void onDestroy() {
        // Once the helper is released and isServiceConnected is cleared, a later purchase call
        // fails with not-ready.
        if (mIapHelper != null) {
            mIapHelper.destroy();
            mIapHelper = null;
        }
        isServiceConnected = false;
    }

    @Override
    public boolean isBilling() {
        return false;
    }

    @Override
    public void setBilling(boolean isBilling) {

    }

    @Override
    public LorreRelPurchaseDetailList getDetails() {
        // When the service is not connected this only logs; the method still goes on and returns
        // mDetailList.
        if (!isServiceConnected) {
            LorreRelLog.d("Huawei store is not ready yet. return null");
        }
        if (mInventory != null) {
            LorreRelLog.d("inventory - " + mInventory.toString());
            // The list is rebuilt only when its size differs from the inventory. With equal sizes
            // the existing entries stay, for example the ones onProductsLoaded built with the type
            // "inapp".
            if (mInventory.size() == mDetailList.size()) {
                LorreRelLog.d("old detailList - " + mDetailList.toString());
            } else {
                mDetailList.clear();
                for (ProductInfo info : mInventory) {
                    // Rebuilt entries take their type string from the helper's mapping of the
                    // product's price type.
                    mDetailList.add(new LorreRelPurchaseDetailList.NChargeItem(
                            info.getProductId(),
                            mIapHelper.getPriceTypeString(info.getPriceType()),
                            info.getPrice(),
                            info.getProductName(),
                            info.getCurrency()
                    ));
                }
                LorreRelLog.d("new detailList - " + mDetailList.toString());
            }
        }
        return mDetailList;
    }

    @Override
    public void getDetailsAsync(LorreRelListener listener) {
        // Answers at once, on the caller's thread, with the same list getDetails returns.
        listener.onSuccess(getDetails());
    }

    @Override
    public void queryPurchases() {

    }

    @Override
    public void setAuthCode(String authCode) {

    }

    @Override
    public void setPurchaseVoidedListener(LorreRelPurchaseListener listener) {

    }

    @Override
    public void purchaseVoided(String voidedId, String productId) {

    }

    /**
     * @param purchaseData json format strings. It is purchase data information.
     * @param signature    It is the signature for this purchase data
     * @param orderId      order id of this purchase
     */
    private void doPurchase(final String purchaseData, final String signature, String orderId) {
        // Replays a purchase found by the query after products load. It verifies the purchase with
        // the server, consumes it on success or on a 405, and otherwise reports the failure.
        try {
            final JSONObject orderObj = new JSONObject(purchaseData);
            final String productId = orderObj.optString("productId");
            final String country = orderObj.optString("country");
            String currency = orderObj.optString("currency");
            // As in onPurchaseSuccess, the raw price is divided by 100. A matching product in
            // mInventory can then override both currency and price.
            double price = orderObj.optDouble("price") / 100;

            // 상품 정보가 있으면 그 통화와 가격을 사용한다
            if (mInventory != null) {
                // Matching is by productId, and the first match wins. Currency is replaced before
                // the price is parsed, so if the price string is not a plain number the product's
                // currency is kept together with the divided purchase price.
                for (ProductInfo info : mInventory) {
                    if (info.getProductId().equals(productId)) {
                        currency = info.getCurrency();
                        try {
                            // Double.parseDouble accepts only a plain number. A price string
                            // carrying a symbol or grouping throws NumberFormatException, and the
                            // earlier value is kept.
                            price = Double.parseDouble(info.getPrice());
                        } catch (NumberFormatException e) {
                            LorreRelLog.e("Failed to parse price", e);
                        }
                        break;
                    }
                }
            }

            JSONObject extraObj = new JSONObject();
            extraObj.put("signature", signature);
            extraObj.put("orderId", orderId);
            extraObj.put("purchaseData", purchaseData);

            // build extra data
            final LorreRelPurchaseExtraBuilder finalExtraBuilder = new LorreRelPurchaseExtraBuilder(orderObj.optString("developerPayload"));
            // The JSON returned by appendData for extraObj becomes the extra string sent with the
            // verification call.
            JSONObject jsonObj = finalExtraBuilder.appendData(extraObj);

            String finalCurrency = currency;
            double finalPrice = price;
            LorreRel.getInstance().doPurchase(LorreRelPaymentType.HUAWEI, orderId, signature, productId, purchaseData, country, finalCurrency, finalPrice, INAPP_VERSION, jsonObj.toString(), new LorreRelListener<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        sendChargeInfo(purchaseData, signature, orderId, finalExtraBuilder);
                        // The token comes from orderObj, which was parsed once at the start,
                        // instead of from parsing purchaseData again.
                        final String purchaseToken = orderObj.optString("purchaseToken");
                        if (!purchaseToken.isEmpty()) {
                            // 이미 과금한 데이터는 다시 컨슘한다
                            mIapHelper.consumePurchase(purchaseToken);
                        }
                    } catch (Exception e) {
                        LorreRelLog.e("Failed to consume purchase", e);
                    }
                }

                @Override
                public void onFailure(LorreRelError error) {
                    if (error.getCode() == 405) {
                        try {
                            // 405 에러는 결과 전달 후 컨슘한다
                            createPurchase405Error = error;
                            sendChargeInfo(purchaseData, signature, orderId, finalExtraBuilder);
                            final String purchaseToken = orderObj.optString("purchaseToken");
                            if (!purchaseToken.isEmpty()) {
                                // 이미 과금한 데이터는 다시 컨슘한다
                                mIapHelper.consumePurchase(purchaseToken);
                            }
                            // The return skips the failure report below. If anything in this
                            // branch throws, control falls through, isBilling is cleared and the
                            // listener also receives the 405 error through onFailure.
                            return;
                        } catch (Exception e) {
                            LorreRelLog.e("Failed to consume purchase on 405 error", e);
                        }
                    }
                    
                    // Reached by any non-405 error, and by a 405 whose handling threw.
                    isBilling = false;
                    if (mListener != null) {
                        mListener.onFailure(error);
                    }
                }
            });
        } catch (Exception e) {
            // Unlike the catch in onPurchaseSuccess, this one leaves isBilling unchanged.
            LorreRelLog.e("doPurchase error", e);
            if (mListener != null) {
                mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Builds the LorreRelPurchaseInfo from purchaseData and the builder's uniqueId, serverId,
     * playerId and etc, clears isBilling, and reports one outcome: the stored 405 error if there
     * is one, otherwise success.
     */
    private void sendChargeInfo(String purchaseData, String signature, String orderId, LorreRelPurchaseExtraBuilder builder) {
        try {
            JSONObject jsonObject = new JSONObject(purchaseData);
            // getString throws when productId is missing, unlike the optString calls elsewhere.
            // The catch below then reports CODE_PURCHASE_UNKNOWN_ERROR.
            final String productId = jsonObject.getString("productId");
            
            String currency = "";
            String productName = "";
            double price = 0.0;
            // getDetails is called for its refresh of mDetailList and returns that list, which the
            // constructor created before the helper. With no matching item, currency and name stay
            // empty and the price stays 0.0.
            if (getDetails() != null) {
                for (LorreRelPurchaseDetailList.NChargeItem item : mDetailList) {
                    if (item.getProductId().equals(productId)) {
                        currency = item.getPrice_currency_code();
                        productName = item.getTitle();
                        // This is the catalogue price from the detail list, not the price sent for
                        // verification.
                        price = item.getPrice_amount();
                        break;
                    }
                }
            }
            LorreRelPurchaseInfo purchase = new LorreRelPurchaseInfo(builder.getUniqueId(), signature, purchaseData);
            purchase.setOrderId(orderId);
            purchase.setCurrency(currency);
            purchase.setProductName(productName);
            // String.valueOf turns an unmatched price into "0.0".
            purchase.setPrice(String.valueOf(price));
            purchase.setProductId(productId);
            purchase.setServerId(builder.getServerId());
            purchase.setPlayerId(builder.getPlayerId());
            purchase.setEtc(builder.getEtc());

            isBilling = false;
            // Reading and then clearing the stored 405 error means it is reported once, and the
            // next purchase reports normally.
            if (createPurchase405Error != null) {
                mListener.onFailure(createPurchase405Error);
                createPurchase405Error = null;
            } else {
                mListener.onSuccess(purchase);
            }
        } catch (Exception e) {
            LorreRelLog.e("sendChargeInfo error", e);
            isBilling = false;
            if (mListener != null) {
                mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, e.getMessage()));
            }
        }
    }
}
