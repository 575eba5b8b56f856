/*
 * Runs a purchase through the MyCard payment library and reports the result to a
 * LorreRelPurchaseListener. setAuthCode must be called before purchase. purchase stores the
 * product id and a payload builder, then starts the manager with that auth code. The result comes
 * back through onActivityResult: a receipt goes to doPurchase for server verification with
 * LorreRel.doPurchase, and on success sendChargeInfo builds the LorreRelPurchaseInfo for the
 * listener. isBilling is set when purchase starts and cleared by the result callbacks, by failures
 * and by onDestroy.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import io.lorrerel.billing.mycard.LorreRelMycardManager;

import org.json.JSONObject;

public class LorreRelBillingMycard implements LorreRelBillingInterface {
    /**
     * Passed as the version argument of the verification call in doPurchase.
     */
    private static final int INAPP_VERSION = 1;
    private LorreRelGraphQLRequest request;
    private LorreRelMycardManager manager;
    private Activity activity;
    private String projectid;
    private String productId;
    /**
     * Set through setAuthCode. purchase refuses to start without it. It is also sent as the
     * signature to LorreRel.doPurchase and used as the fallback order id in sendChargeInfo.
     */
    private String authCode;
    private LorreRelPurchaseListener listener;
    // 과금진행을 했는지 안했는지의 flag값
    private boolean isBilling = false;
    /**
     * Replaced on each purchase call with that call's uniqueId, serverId, playerId and etc. It is
     * null until the first purchase.
     */
    private LorreRelPurchaseExtraBuilder builder;

    /**
     * If either library class is missing, or the SDK has no application context, the constructor
     * returns with every field unset. Only the context case notifies the listener.
     */
    public LorreRelBillingMycard(LorreRelGraphQLRequest request, Activity activity, String projectid, LorreRelPurchaseListener listener) {
        if (!LorreRelUtils.hasClass("tw.com.mycard.paymentsdk.MyCardSDK")
            || !LorreRelUtils.hasClass("io.lorrerel.billing.mycard.LorreRelMycardManager")) {
            LorreRelLog.w("Not found Mycard library. Did you import AAR?");
            LorreRel.getInstance().safetyToast("Not found Mycard library. Did you import a billing-mycard.arr file?");
            return;
        }
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            listener.onFailure(new LorreRelError(LorreRelError.CODE_NOT_INITALIZE, "LorreRel SDK not initialized"));
            return;
        }
        // Logs the version string stored in the MyCard module's resources.
        Log.i("version", "LorreRelMycard : " + LorreRel.getInstance().getApplicationContext().getResources().getString(io.lorrerel.billing.mycard.R.string.lorrerel_mycard_version));
        this.request = request;
        this.projectid = projectid;
        this.activity = activity;
        this.listener = listener;
        this.manager = new LorreRelMycardManager();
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
    public LorreRelPurchaseDetailList getDetails() {
        LorreRelLog.i("Mycard is not support");
        return null;
    }

    @Override
    public void getDetailsAsync(LorreRelListener listener) {
        LorreRelLog.d("queryDetails");
        if (listener == null) {
            LorreRelLog.e("listener is required.");
            return;
        }
        // For any non-null listener this answers with failure code -90.
        listener.onFailure(new LorreRelError(-90, "Mycard is not support"));
    }

    @Override
    public void queryPurchases() {
        LorreRelLog.i("Mycard is not support");
    }


    @Override
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public void purchase(String productId, String uniqueId, String serverId, String playerId, String etc) {
        // A null request, as left by a constructor that returned early, fails the purchase before
        // any state changes.
        if (request == null) {
            if (listener != null) {
                listener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, "request is null."));
            }
            return;
        }
        this.productId = productId;
        // isBilling is set before the auth code check, so a missing auth code fails the purchase
        // while isBilling is still true.
        isBilling = true;

        builder = new LorreRelPurchaseExtraBuilder(uniqueId, serverId, playerId, etc);

        if (TextUtils.isEmpty(authCode)) {
            if (listener != null) {
                listener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_AUTHCODE_REQUIRED, "AuthCode is required."));
            }
            return;
        }
        // The sandbox flag is taken from the LorreRel instance for each purchase.
        manager.start(activity, LorreRel.getInstance().isSandbox(), authCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        if (manager == null) {
            LorreRelLog.e("onActivityResult - managet is null.");
            return;
        }
        // The manager decides what the result means. onNothing only clears isBilling, and the
        // listener hears nothing in that case.
        manager.isPurchaseSuccessfully(requestCode, resultcode, data, new LorreRelMycardManager.PurchaseResultListener() {
            @Override
            public void onSuccess(JSONObject receipt) {
                doPurchase(receipt);
            }

            @Override
            public void onFail(String errMsg) {
                isBilling = false;
                if (listener != null) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, errMsg));
                }
            }

            @Override
            public void onCancel() {
                isBilling = false;
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onNothing() {
                isBilling = false;
            }
        });
    }

    @Override
    public void onDestroy() {
        isBilling = false;
    }

    /**
     * Checks the receipt and sends it for verification. Both authCode and productId must be
     * non-empty, otherwise the listener gets "data insufficient!".
     */
    private void doPurchase(JSONObject receipt) {
        LorreRelLog.d("purchase - " + receipt);
        if (receipt == null) {
            isBilling = false;
            if (listener != null) {
                listener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, "receipt is empty. something wrong!"));
            }
        } else {
            if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(productId)) {
                // A receipt without amount sends price 0, and one without currency sends an empty
                // string. For example, a receipt holding only an amount goes out with currency "".
                final double price = receipt.has("amount") ? receipt.optDouble("amount") : 0;
                final String currency = receipt.has("currency") ? receipt.optString("currency") : "";

                String _uniqueId = "";
                String _extra = "";
                // Without a builder, uniqueId and extra stay empty and a custom log is sent, but
                // verification still goes ahead.
                if (builder != null) {
                    _uniqueId = builder.getUniqueId();
                    _extra = builder.toJSONString();
                } else {
                    try {
                        LorreRelSendLog.custom("LorreRelBillingMycard", "builder is null! something wrong. 1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String uniqueId = _uniqueId;
                // The verification call puts uniqueId in the order id position, authCode in the
                // signature position, the receipt JSON in the purchase data position, and an empty
                // country.
                final String extra = _extra;

                // doPurchase
                LorreRel.getInstance().doPurchase(LorreRelPaymentType.MYCARD, uniqueId, authCode, productId, receipt.toString(), "", currency, price, INAPP_VERSION, extra, new LorreRelListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The same receipt that was verified is turned into the purchase info for
                        // the listener.
                        sendChargeInfo(receipt);
                    }

                    @Override
                    public void onFailure(LorreRelError error) {
                        isBilling = false;
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                });
            } else {
                isBilling = false;
                if (listener != null) {
                    listener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, "data insufficient!"));
                }
            }
        }
    }

    private void sendChargeInfo(JSONObject receipt) {
        // isBilling is cleared first, so even a null receipt or a null listener leaves no purchase
        // marked as in progress.
        isBilling = false;
        if (receipt == null) {
            LorreRelLog.e("sendChargeInfo - receipt is null.");
        } else {
            if (listener != null) {
                LorreRelPurchaseInfo purchase = new LorreRelPurchaseInfo(builder != null ? builder.getUniqueId() : "", authCode, receipt.toString());
                // The order id is the receipt's myCardTradeNO, or authCode when that key is
                // missing.
                purchase.setOrderId(receipt.optString("myCardTradeNO", authCode));
                purchase.setProductId(productId);

                // The price is the receipt's amount as text. Unlike doPurchase, a missing amount
                // leaves the price unset instead of 0.
                if (receipt.has("amount")) purchase.setPrice(receipt.optString("amount"));
                if (receipt.has("currency")) purchase.setCurrency(receipt.optString("currency"));

                if (builder != null) {
                    purchase.setServerId(builder.getServerId());
                    purchase.setPlayerId(builder.getPlayerId());
                    purchase.setEtc(builder.getEtc());
                } else {
                    try {
                        LorreRelSendLog.custom("LorreRelBillingMycard", "builder is null! something wrong. 2");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                listener.onSuccess(purchase);
            }
        }
    }

    @Override
    public void purchaseVoided(String voidedId, String productId) {

    }

    @Override
    public void setPurchaseVoidedListener(LorreRelPurchaseListener listener) {

    }
}
