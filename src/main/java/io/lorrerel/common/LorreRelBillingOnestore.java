/*
 * Connects an Android activity to the One Store in-app purchase client and carries each purchase
 * from the store through server validation and consumption to a LorreRelPurchaseListener. The
 * constructor builds the client and connects; it then loads product details for the store item IDs
 * in the SDK's initialization data and queries purchases already owned. A purchase goes from
 * purchase() through launchPurchaseFlow to the store, and results come back in onPurchasesUpdated.
 * Purchases whose signatures verify move on to doPurchase, then consumeAsync, then sendChargeInfo,
 * which reports to the listener. The methods share isServiceConnected (executeServiceRequest
 * reconnects when it is false), mInventory (used for price lookups), mTokensToBeConsumed and a
 * pending 405 error.
 */
package io.lorrerel.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.gaa.sdk.auth.OnAuthListener;
import com.gaa.sdk.auth.SignInResult;
import com.gaa.sdk.base.Logger;
import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;

import io.lorrerel.billing.onestore.AuthManager;
import io.lorrerel.billing.onestore.Security;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LorreRel SDK - Onestore Android In App Purchase Helper
 *
 */
public class LorreRelBillingOnestore implements LorreRelBillingInterface, PurchasesUpdatedListener {
    /**
     * Tag for the android.util.Log calls; the other messages go through LorreRelLog.
     */
    private final String TAG = "LorreRelBillingOnestore";
    private final static int LOGIN_REQUEST_CODE = 1001;
    private final static int PURCHASE_REQUEST_CODE = 2001;
    /**
     * Passed to LorreRel.doPurchase as its version argument for every purchase sent to the server.
     */
    private static final int INAPP_VERSION = 6;

    /**
     * Set when the server answers 405 in doPurchase and kept until the next sendChargeInfo, which
     * reports it through onFailure instead of onSuccess and then clears it.
     */
    private LorreRelError createPurchase405Error;
    /**
     * Null until the constructor builds it, and null for good if the store library was not found;
     * onDestroy sets it back to null.
     */
    private PurchaseClient mPurchaseClient;

    private Activity mActivity;
    private LorreRelPurchaseListener mListener;
    private AuthManager mAuthManager;
    /**
     * Replaced as a whole by each successful, non-empty product details response, and null before
     * the first one; doPurchase and sendChargeInfo look up prices and titles here.
     */
    private List<ProductDetail> mInventory;
    /**
     * Cache of NChargeItem entries built from mInventory by getDetails; it is rebuilt only when
     * its size differs from the inventory's.
     */
    private LorreRelPurchaseDetailList mDetailList;
    /**
     * True after a successful setup and false after onServiceDisconnected; executeServiceRequest
     * reads it to decide whether to reconnect first.
     */
    private boolean isServiceConnected;
    /**
     * Purchase tokens whose consume has been requested; a token leaves the set only when a
     * successful consume response with the same token arrives.
     */
    private Set<String> mTokensToBeConsumed;

    /**
     * Unless both the Security and PurchaseClient classes are present, the constructor returns
     * before assigning any field, so later calls find mPurchaseClient null. The same publicKey
     * goes to the client builder and to Security, which verifies purchase signatures in
     * doPurchaseUpdated.
     */
    public LorreRelBillingOnestore(Activity activity, String publicKey, LorreRelPurchaseListener listener) {

        if (!(LorreRelUtils.hasClass("io.lorrerel.billing.onestore.Security")
                && LorreRelUtils.hasClass("com.gaa.sdk.iap.PurchaseClient"))) {
            LorreRelLog.w("Not found Onestore library. Did you import AAR? or using external payment?");
            LorreRel.getInstance().safetyToast("Not found Onestore library. Did you import a billing-onestore.arr file?");
            return;
        }

        // Sets the store SDK's own Logger to verbose output.
        Logger.setLogLevel(Log.VERBOSE);
        mActivity = activity;
        mListener = listener;

        // Set up the One Store purchase client
        mAuthManager = new AuthManager(mActivity);
        // Registering this object as the listener makes the client deliver purchase flow results
        // to onPurchasesUpdated.
        mPurchaseClient = PurchaseClient.newBuilder(mActivity)
                .setListener(this)
                .setBase64PublicKey(publicKey)
                .build();
        // Get detail list
        mDetailList = new LorreRelPurchaseDetailList();
        // Security onstore
        Security.setPublicKey(publicKey);

        // Start setup, this is asynchronous and it will notify in
        // onSetupFinished() callback when the purchase client is ready
        LorreRelLog.d("startConnection");
        // The runnable runs only after a successful setup; a failed setup goes to handleErrorCode
        // instead, and this initial inventory load does not run.
        startConnection(new Runnable() {
            @Override
            public void run() {
                onPurchaseClientSetupFinished();
                LorreRelLog.d("Setup successful. Querying inventory.");
                List<String> productLists = new ArrayList<>();
                // Each item's store_item_id becomes one product ID to query; for example, items
                // with IDs a and b give the list [a, b].
                for (InitializeV2Query.One item : LorreRel.getInstance().initializeData.initializeV2().itemlist().one()) {
                    productLists.add(item.store_item_id());
                }

                LorreRelLog.d("productsList - " + productLists.toString());
                queryProductDetailAsync(productLists, PurchaseClient.ProductType.INAPP, new ProductDetailsListener() {
                    @Override
                    public void onProductDetailsResponse(IapResult result, List<ProductDetail> productDetails) {
                        // A failed result is neither logged nor reported here. An empty list is
                        // reported as a failure, and only a non-empty list stores the inventory
                        // and starts the purchase query, so prices are known before any owned
                        // purchase reaches doPurchase.
                        if (result.isSuccess()) {
                            if (productDetails.isEmpty()) {
                                if (mListener != null) {
                                    mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, "PurchaseClient is not initialized"));
                                }
                            } else {
                                // The details go into a fresh ArrayList that this class owns.
                                mInventory = new ArrayList<>(productDetails);
                                queryPurchasesAsync();
                                LorreRelLog.d(mInventory.toString());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Clean resources. Call it in your Activity onDestroy
     */
    @Override
    public void onDestroy() {
        LorreRelLog.d("onDestroy");
        // After this, purchase and getDetailsAsync report that the client is not initialized, and
        // startConnection must not be called.
        if (mPurchaseClient != null) {
            mPurchaseClient.endConnection();
            mPurchaseClient = null;
        }
    }

    /**
     * Start a setup for the One Store purchase client communication. It will verify
     * the compatibility of the device and initialize the communication
     *
     */
    public void startConnection(final Runnable executeOnSuccess) {
        // Each call registers a new state listener. On success it sets isServiceConnected and runs
        // executeOnSuccess if one was given; on failure the runnable is never run.
        mPurchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(final IapResult iapResult) {
                if (iapResult.isSuccess()) {
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    // handleErrorCode runs 300 ms later on the Looper of the thread that delivers
                    // this callback, because new Handler() binds to the current thread's Looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleErrorCode(iapResult);
                        }
                    }, 300);
                }
            }

            @Override
            public void onServiceDisconnected() {
                // After a disconnection, requests made through executeServiceRequest reconnect
                // before they run.
                isServiceConnected = false;
            }
        });
    }

    /**
     * Async call itempurchase
     * @param productId - Get Android's product ID from the itemId of the item
     * @param uniqueId - Order number
     * @param serverId - Game server id
     * @param playerId - Player id
     * @param etc - Extra information to send with result data
     *
     */
    @Override
    public void purchase(String productId, String uniqueId, String serverId, String playerId, String etc) {
        // The checks come in this order: SDK context, client, connection; the first failing one
        // ends the call, and only the last two notify mListener.
        Log.d(TAG, "purchase() - productId:" + productId + " uniqueId: " + uniqueId);

        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        if(mPurchaseClient == null) {
            LorreRelLog.d("PurchaseClient is not initialized");
            if (mListener != null) {
                mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, "PurchaseClient is not initialized"));
            }
            return;
        }

        // No reconnection is tried here, unlike in executeServiceRequest; the caller gets
        // CODE_PURCHASE_NOT_READY and has to retry.
        if (!isServiceConnected) {
            if (mListener != null) {
                mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_NOT_READY,
                        LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_get_billinginfo)));
            }

            LorreRelLog.w("one store is not standby yet. ignore");
            return;
        }

        // The order and server data travel as the developer payload and come back in PurchaseData.
        // doPurchase and sendChargeInfo rebuild them with LorreRelPurchaseExtraBuilder.
        LorreRelPurchaseExtraBuilder extraBuilder = new LorreRelPurchaseExtraBuilder(uniqueId, serverId, playerId, etc);
        // The built payload string is what doPurchase and sendChargeInfo later parse back into
        // unique, server, player and etc values.
        String developerPayload = extraBuilder.build();

        LorreRelLog.d("LorreRelPurchaseExtraBuilder built value - " + developerPayload);

        Security.generatePayload();
        // The game user ID is the player ID, the product name is left empty, and promotions are
        // turned off for every purchase.
        PurchaseFlowParams purchaseParams = PurchaseFlowParams.newBuilder()
                .setProductId(productId)
                .setProductType(PurchaseClient.ProductType.INAPP)
                .setDeveloperPayload(developerPayload)
                .setProductName("")
                .setGameUserId(playerId)
                .setPromotionApplicable(false)
                .build();

        // The store's answer arrives asynchronously in onPurchasesUpdated, not as a return value.
        launchPurchaseFlow(purchaseParams);
    }

    @Override
    public void purchaseVoided(String voidedId, String productId) {
    }

    @Override
    public void setPurchaseVoidedListener(LorreRelPurchaseListener listener) {
    }

    /**
     * Async query for purchase and subscribe items that have been purchased
     *
     */
    @Override
    public void queryPurchases() {
        // Runs the same INAPP-then-AUTO query used after setup; any owned purchases found go
        // through the full validation and consume path.
        queryPurchasesAsync();
    }

    /**
     * When the service is disconnected, the runnable is handed to startConnection, so it runs only
     * after a successful reconnection; if that fails, the request is dropped and the error goes to
     * handleErrorCode.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, try to reconnect before running the request.
            startConnection(runnable);
        }
    }

    /**
     * Maps store response codes: 10 (need login) shows the login prompt, 11 (need update) starts
     * the update flow, 1 (user canceled) calls onCancel, and any other code becomes
     * CODE_PURCHASE_UNKNOWN_ERROR with the message and code joined; for example, message X with
     * code 3 gives the text X(3).
     */
    private void handleErrorCode(IapResult iapResult) {
        if (iapResult.getResponseCode() == 10) { // need login
            Log.w(TAG, "handleErrorCode() RESULT_NEED_LOGIN");
            // No follow-up action is passed, so after a successful login nothing is retried
            // automatically.
            loadLoginFlow(null);
        } else if (iapResult.getResponseCode() == 11) { // need update
            Log.w(TAG, "handleErrorCode() RESULT_NEED_UPDATE");
            // After a successful update or install, the client reconnects and queries owned
            // purchases again, so pending purchases are picked up.
            launchUpdateOrInstall(new IapResultListener() {
                @Override
                public void onResponse(IapResult iapResult) {
                    if (iapResult.isSuccess()) {
                        startConnection(new Runnable() {
                            @Override
                            public void run() {
                                onPurchaseClientSetupFinished();
                                queryPurchasesAsync();
                            }
                        });
                    } else {
                        Log.w(TAG, "launchUpdateOrInstall() got an error response code: " + iapResult.getResponseCode());
                    }
                }
            });
        } else if (iapResult.getResponseCode() == 1) { // user canceled
            if (mListener != null) {
                mListener.onCancel();
            }
        } else {
            // The message and the response code are joined so the listener receives both in one
            // string.
            String error = iapResult.getMessage() + "(" + iapResult.getResponseCode() + ")";
            LorreRelLog.e("handleErrorCode() error: " + error);
            if (mListener != null) {
                mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, error));
            }
        }
    }

    /**
     * Only logs; called after setup succeeds in the constructor and after a reconnection that
     * follows an update.
     */
    public void onPurchaseClientSetupFinished() {
        LorreRelLog.d("onPurchaseClientSetupFinished");
    }

    /**
     * Asks the user first; only the Yes button starts the sign-in flow, and executeOnSuccess runs
     * only when sign-in succeeds.
     */
    private void loadLoginFlow(final Runnable executeOnSuccess) {
        LorreRelLog.d("loadLoginFlow()");

        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        if(mPurchaseClient == null) {
            LorreRelLog.d("PurchaseClient is not initialized");
            return;
        }

        alertDecision(LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_one_login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchLoginFlow(new OnAuthListener() {
                    @Override
                    public void onResponse(SignInResult signInResult) {
                        if (signInResult.isSuccessful()) {
                            if (executeOnSuccess != null) {
                                executeOnSuccess.run();
                            }
                        } else {
                            Log.w(TAG, "launchLoginFlow() got an error response code: " + signInResult.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * The dialog is built and shown on the UI thread through runOnUiThread; the No button has no
     * listener and only dismisses it.
     */
    public void alertDecision(final String message, final DialogInterface.OnClickListener posListener){

        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mActivity).setMessage(message).setPositiveButton(LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.common_yes), posListener)
                        .setNegativeButton(LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.common_no), null).create().show();
            }
        });

    }

    /**
     * Called by the client after a purchase flow and directly by queryPurchasesAsync with the
     * combined INAPP and AUTO list.
     */
    @Override
    public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchaseDataList) {
        if (iapResult.isSuccess()) {
            doPurchaseUpdated(purchaseDataList);
        } else {
            // Handle any other error codes.
            handleErrorCode(iapResult);
        }
    }

    /**
     * Verifies the signature of each purchase and processes the valid ones.
     *
     * @param purchaseDataList purchases to process
     */
    public void doPurchaseUpdated(List<PurchaseData> purchaseDataList) {

        // Returns without processing when the SDK has no application context.
        if (LorreRel.getInstance().getApplicationContext() == null) {
            LorreRelLog.e("LorreRel SDK not initialized");
            return;
        }

        // Each purchase is handled on its own: one that fails signature verification reports error
        // 5000 and the loop continues, and an empty list does nothing.
        for (PurchaseData data : purchaseDataList) {
            if (Security.verifyPurchase(data.getOriginalJson(), data.getSignature())) {
                if (data.getProductId().equals(data.getProductId())) {
                    Log.d(TAG, "doPurchaseUpdated() - doPurchase: " + data.toString());
                    doPurchase(data);
                }
            } else {
                if (mListener != null) {
                    mListener.onFailure(new LorreRelError(5000, LorreRelUtils.getStringByRes(LorreRel.getInstance().getApplicationContext(), R.string.purchase_one_invalid_signature)));
                }
            }
        }
    }

    /**
     * Processing order: the server validates the purchase through LorreRel.doPurchase, then the
     * purchase is consumed, and only after the consume succeeds does sendChargeInfo notify
     * mListener.
     */
    private void doPurchase(final PurchaseData purchaseData) {
        // Price lookup comes first so that the server request carries the currency and price from
        // the product details.
        LorreRelLog.d("getDeveloperPayload : " + purchaseData.getDeveloperPayload());
        // These defaults, an empty currency and 0.0, are sent when the product is missing from the
        // inventory or its price cannot be read.
        String currencyUnit = "";
        double price = 0.0;

        try {
            boolean found = false;
            // getDetails() is called for its side effect of refreshing mDetailList; the search
            // itself runs over mInventory.
            if(getDetails() != null && mInventory != null) {
                for (ProductDetail productDetail :  mInventory) {
                    if (productDetail.getProductId().equals(purchaseData.getProductId())) {
                        currencyUnit = productDetail.getPriceCurrencyCode();
                        // The price string is parsed as a double; for example, "1100" gives
                        // 1100.0. A non-numeric string throws into the outer catch, which keeps
                        // the currency already set and leaves the price at 0.0.
                        price = Double.parseDouble(productDetail.getPrice());
                        found = true;
                        break;
                    }
                }
            }

            // The remote log call has its own try so that a failure while logging does not stop
            // the purchase from reaching the server.
            if (!found) {
                try {
                    LorreRelLog.e("[doPurchase] Not found in inventory");
                    LorreRelSendLog.custom("billing-onestore", "[doPurchase] Not found in inventory");
                } catch (Exception e) {
                    LorreRelLog.e("[doPurchase] Not found in inventory");
                }
            }
        } catch (Exception e) {
            LorreRelLog.e("doPurchase error", e);
            try {
                LorreRelSendLog.custom("billing-onestore", "[doPurchase] error - " + e.getMessage());
            } catch (Exception exception) {
                LorreRelLog.e("[doPurchase] error - " + exception.getMessage());
            }
        }

        // Store fields the server needs to validate the purchase; a JSONException is ignored, so
        // the object may carry only the fields put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signature", purchaseData.getSignature());
            jsonObject.put("purchaseToken", purchaseData.getPurchaseToken());
            jsonObject.put("originPurchaseData", purchaseData.getOriginalJson());
            jsonObject.put("recurringState", purchaseData.getRecurringState());
            jsonObject.put("purchaseState", purchaseData.getPurchaseState());
        } catch (JSONException e) {
        }

        // Rebuilds the order data from the developer payload set in purchase(), so the server gets
        // the original unique, server and player IDs.
        final LorreRelPurchaseExtraBuilder extraArgs = new LorreRelPurchaseExtraBuilder(purchaseData.getDeveloperPayload());
        JSONObject extras = extraArgs.appendData(jsonObject);

        LorreRelLog.d("getUniqueId : " + extraArgs.getUniqueId());
        LorreRelLog.d("getServerId : " + extraArgs.getServerId());
        LorreRelLog.d("getPlayerId : " + extraArgs.getPlayerId());
        LorreRelLog.d("getEtc: " + extraArgs.getEtc());

        // The result decides whether the purchase is consumed: success consumes it, a 405 consumes
        // it but reports failure afterwards, and any other error leaves it unconsumed.
        LorreRel.getInstance().doPurchase(LorreRelPaymentType.ONE, extraArgs.getUniqueId(), purchaseData.getPackageName(), purchaseData.getProductId(), purchaseData.getOriginalJson(), "", currencyUnit, price, INAPP_VERSION, extras.toString(), new LorreRelListener<String>() {
            @Override
            public void onSuccess(String s) {
                consumeAsync(purchaseData);
            }

            @Override
            public void onFailure(LorreRelError lorreRelError) {
                // A 405 is treated as already processed on the server, so the purchase is consumed
                // and the saved error replaces the success report in sendChargeInfo.
                if (lorreRelError.getCode() == 405) {
                    LorreRelLog.i("provide item was failed in server. Consume the purchase in client because of processing it in server.");
                    createPurchase405Error = new LorreRelError(lorreRelError.getCode(), lorreRelError.getMessage());
                    consumeAsync(purchaseData);
                } else {
                    // Without a consume, the purchase stays owned, and a later queryPurchases
                    // sends it through doPurchase again.
                    if (mListener != null) {
                        mListener.onFailure(lorreRelError);
                    }
                }
            }
        });
    }


    /**
     * Launch the login flow for One Store.
     *
     * @param listener Listener which will be notified what happened
     */
    public void launchLoginFlow(OnAuthListener listener) {
        // Sign-in is handled by AuthManager, which was built with the same activity.
        mAuthManager.launchSignInFlow(listener);
    }

    /**
     * Launch the update or install flow for One Store.
     *
     * @param listener Listener which will be notified what happened
     */
    public void launchUpdateOrInstall(IapResultListener listener) {
        // Needs mPurchaseClient to be non-null; handleErrorCode only reaches this after the client
        // has been built.
        mPurchaseClient.launchUpdateOrInstallFlow(mActivity, listener);
    }

    /**
     * Launch the purchase flow
     *
     * @param purchaseParams See {@link PurchaseFlowParams} for more information.
     */
    public void launchPurchaseFlow(final PurchaseFlowParams purchaseParams) {
        // Only an error-level log entry; the actual launch waits for the connection through
        // executeServiceRequest.
        LorreRelLog.e("launchPurchaseFlow");
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mPurchaseClient.launchPurchaseFlow(mActivity, purchaseParams);
            }
        });
    }

    /**
     * product detail async task
     * @param productIdList - ProductIds
     * @param productType - ProductType
     * @param listener - onProductDetailsResponse
     */
    public void queryProductDetailAsync(final List<String> productIdList, final String productType, final ProductDetailsListener listener) {
        // Parameters are built inside the runnable, so they are created only once the service is
        // connected.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ProductDetailsParams params = ProductDetailsParams.newBuilder()
                        .setProductIdList(productIdList)
                        .setProductType(productType).build();
                mPurchaseClient.queryProductDetailsAsync(params, listener);
            }
        });
    }

    /**
     * Shows a plain dialog with a single OK button and no callback.
     */
    private void showDialog(CharSequence err) {
        new AlertDialog.Builder(mActivity).setMessage(err)
                .setPositiveButton(android.R.string.ok, null).create().show();
    }

    /**
     * Only a successful consume leads to sendChargeInfo; otherwise the listener receives error
     * -90.
     */
    public void onConsumeFinished(PurchaseData data, IapResult iapResult) {
        if (iapResult.isSuccess()) {
            sendChargeInfo(data);
        } else if (mListener != null) {
            mListener.onFailure(new LorreRelError(-90, "consume is failed"));
        }
    }

    /**
     * Shows the message to the user only; mListener is not notified.
     */
    public void onError(final String err) {
        showDialog(err);
    }

    /**
     * async purchase consume
     * @param data - PurchaseData
     */
    public void consumeAsync(final PurchaseData data) {
        // mTokensToBeConsumed prevents consuming the same token twice while a consume is in flight, for
        // example from a queryPurchases that overlaps a purchase flow. The set is created lazily
        // on first use.
        if(mTokensToBeConsumed == null) {
            // The first call creates the set, so no token can be found there yet; for example, a
            // second call with token T made before T's consume succeeds returns at the next check.
            mTokensToBeConsumed = new HashSet<String>();
        } else if (mTokensToBeConsumed.contains(data.getPurchaseToken())) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // The token is recorded before the request is queued, so a second call made while
        // reconnecting is also skipped.
        mTokensToBeConsumed.add(data.getPurchaseToken());

        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                LorreRelLog.d("consumeAsync");
                final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseData(data)
                        .build();

                mPurchaseClient.consumeAsync(consumeParams, new ConsumeListener() {
                    @Override
                    public void onConsumeResponse(final IapResult iapResult, final PurchaseData purchaseData) {
                        if (iapResult.isSuccess()) {
                            // The token is removed and the charge reported only when the response
                            // names the same token; a mismatch shows a dialog and keeps the token
                            // in the set.
                            if (purchaseData.getPurchaseToken().equals(data.getPurchaseToken())) {
                                mTokensToBeConsumed.remove(data.getPurchaseToken());
                                onConsumeFinished(purchaseData, iapResult);
                            } else {
                                onError("purchaseToken not equal");
                            }
                        } else {
                            // A failed consume goes to handleErrorCode and leaves the token in the
                            // set, so later consumeAsync calls for it return early.
                            handleErrorCode(iapResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Queries INAPP purchases first, then AUTO, collecting both into one list, and passes that
     * list with the AUTO result to onPurchasesUpdated. For example, two INAPP purchases and a
     * successful AUTO query send both purchases to doPurchaseUpdated, while a failed AUTO query
     * sends them to handleErrorCode and they are not processed.
     */
    public void queryPurchasesAsync() {
        final List<PurchaseData> result = new ArrayList<>();
        // Start time shared by both callbacks, so each elapsed-time log is measured from the start
        // of the whole query.
        final long time = System.currentTimeMillis();
        // Runs from inside the INAPP callback and calls the client directly, without another
        // connection check.
        final Runnable auto = new Runnable() {
            @Override
            public void run() {
                mPurchaseClient.queryPurchasesAsync(PurchaseClient.ProductType.AUTO, new QueryPurchasesListener() {
                    @Override
                    public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchaseDataList) {
                        Log.i(TAG, "AUTO - Querying purchases elapsed time: "
                                + (System.currentTimeMillis() - time) + "ms");
                        if (iapResult.isSuccess()) {
                            result.addAll(purchaseDataList);
                        } else {
                            Log.w(TAG, "AUTO - queryPurchasesAsync() got an error response code: " + iapResult.getResponseCode());
                        }
                        onPurchasesUpdated(iapResult, result);
                    }
                });
            }
        };
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mPurchaseClient.queryPurchasesAsync(PurchaseClient.ProductType.INAPP, new QueryPurchasesListener() {
                    @Override
                    public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchaseDataList) {
                        Log.i(TAG, "INAPP - Querying purchases elapsed time: "
                                + (System.currentTimeMillis() - time) + "ms");
                        // An INAPP failure is only logged; the AUTO query runs anyway and decides
                        // the result passed on.
                        if (iapResult.isSuccess()) {
                            result.addAll(purchaseDataList);
                        } else {
                            Log.w(TAG, "INAPP - queryPurchasesAsync() got an error response code: " + iapResult.getResponseCode());
                        }
                        auto.run();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results come through PurchasesUpdatedListener, so this callback only logs the
        // result code.
        LorreRelLog.d("onActivityResult resultCode " + resultCode);
    }

    /**
     * Each missing prerequisite has its own error code, from -90 to -96, and an exception thrown
     * while starting the query gives -99; the listener is required, and without it the call only
     * logs.
     */
    @Override
    public void getDetailsAsync(final LorreRelListener getDetailsListener) {

        if(getDetailsListener == null) {
            LorreRelLog.e("listener is required.");
            return;
        }

        if(mPurchaseClient == null) {
            getDetailsListener.onFailure(new LorreRelError(-90, "mPurchaseClient is null"));
            return;
        }

        try {
            // The initialization data chain is checked one link at a time so that the error code
            // names the link that is null.
            if(LorreRel.getInstance().isReady() == false) {
                getDetailsListener.onFailure(new LorreRelError(-91, "LorreRel is not ready."));
                return;
            }

            if (LorreRel.getInstance().initializeData == null) {
                getDetailsListener.onFailure(new LorreRelError(-92, "initializeData is null."));
                return;
            }

            if (LorreRel.getInstance().initializeData.initializeV2() == null) {
                getDetailsListener.onFailure(new LorreRelError(-93, "initializeData.initializeV2() is null."));
                return;
            }

            if (LorreRel.getInstance().initializeData.initializeV2().itemlist() == null) {
                getDetailsListener.onFailure(new LorreRelError(-94, "initializeData.initializeV2().itemlist() is null."));
                return;
            }

            if (LorreRel.getInstance().initializeData.initializeV2().itemlist().one() == null) {
                getDetailsListener.onFailure(new LorreRelError(-95, "initializeData.initializeV2().itemlist().one() is null."));
                return;
            }

            List<String> productLists = new ArrayList<>();
            for (InitializeV2Query.One one : LorreRel.getInstance().initializeData.initializeV2().itemlist().one()) {
                productLists.add(one.store_item_id());
            }

            LorreRelLog.d("productLists - " + productLists.toString());
            // An empty item list is rejected before any store query is made.
            if(productLists.isEmpty()) {
                getDetailsListener.onFailure(new LorreRelError(-96, "productLists is empty."));
                return;
            }

            // A failed response calls neither listener, and an empty detail list is reported to
            // mListener instead of getDetailsListener.
            queryProductDetailAsync(productLists, PurchaseClient.ProductType.INAPP, new ProductDetailsListener() {
                @Override
                public void onProductDetailsResponse(IapResult result, List<ProductDetail> productDetails) {
                    if (result.isSuccess()) {
                        if (productDetails.isEmpty()) {
                            if (mListener != null) {
                                mListener.onFailure(new LorreRelError(LorreRelError.CODE_PURCHASE_UNKNOWN_ERROR, "PurchaseClient is not initialized"));
                            }
                        } else {
                            mInventory = new ArrayList<>(productDetails);
                            LorreRelLog.d(mInventory.toString());
                            // Passes the cache that getDetails rebuilds from the inventory stored
                            // just before.
                            getDetailsListener.onSuccess(getDetails());
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Covers exceptions raised while building the list and starting the query, not those
            // raised later inside the response callback.
            LorreRelLog.e("query productLists error!", e);
            getDetailsListener.onFailure(new LorreRelError(-99, "query error. please check the log. " + e.getMessage()));
        }
    }

    /**
     * Rebuilds mDetailList from mInventory only when the two sizes differ; for example, an
     * inventory of 3 and a cache of 3 return the old cache even if the products changed. Without
     * inventory the cache is returned unchanged, and it is empty if nothing has been loaded.
     */
    @Override
    public LorreRelPurchaseDetailList getDetails() {
        if(isServiceConnected == false) {
            LorreRelLog.w("one store is not standby yet. return will null");
        }

        if (mInventory != null) {
            LorreRelLog.i("inventory - " + mInventory.toString());
            if (mInventory.size() == mDetailList.size()) {
                LorreRelLog.i("old detailList - " + mDetailList.toString());
            } else {
                mDetailList.clear();
                for (ProductDetail productDetail : mInventory) {
                    mDetailList.add(new LorreRelPurchaseDetailList.NChargeItem(
                            productDetail.getProductId(), productDetail.getType(), productDetail.getPrice(), productDetail.getTitle(), productDetail.getPriceCurrencyCode()));
                }
                LorreRelLog.i("new detailList - " + mDetailList.toString());
            }
            return mDetailList;
        }
        return mDetailList;
    }

    private void sendChargeInfo(final PurchaseData purchaseData) {
        // Nothing is reported without purchase data or a listener, and the pending 405 error is
        // then left in place.
        if (purchaseData == null || mListener == null) {
            return;
        }

        String productName = "";
        String price = "";
        String currencyUnit = "";

        try {
            if (getDetails() != null && mInventory != null) {
                for (ProductDetail productDetail :  mInventory) {
                    if (productDetail.getProductId().equals(purchaseData.getProductId())) {
                        currencyUnit = productDetail.getPriceCurrencyCode();
                        productName = productDetail.getTitle();
                        // The price stays a string here, unlike in doPurchase, and is empty when
                        // the product is not in the inventory.
                        price = productDetail.getPrice();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LorreRelLog.e("sendChargeInfo error", e);
        }

        // Order fields come from the developer payload stored with the purchase, not from the
        // caller's current values.
        LorreRelPurchaseExtraBuilder extraArgs = new LorreRelPurchaseExtraBuilder(purchaseData.getDeveloperPayload());
        LorreRelPurchaseInfo info = new LorreRelPurchaseInfo(extraArgs.getUniqueId(), purchaseData.getSignature(), purchaseData.getOriginalJson());
        info.setOrderId(purchaseData.getOrderId());
        info.setCurrency(currencyUnit);
        info.setProductName(productName);
        info.setPrice(price);
        info.setProductId(purchaseData.getProductId());
        info.setServerId(extraArgs.getServerId());
        info.setPlayerId(extraArgs.getPlayerId());
        info.setEtc(extraArgs.getEtc());

        // A saved 405 error replaces this one success report and is then cleared, so the next
        // charge reports normally.
        if (createPurchase405Error != null) {
            mListener.onFailure(createPurchase405Error);
            createPurchase405Error = null;
        } else {
            mListener.onSuccess(info);
        }
    }

    @Override
    public void setAuthCode(String authCode) {

    }

    @Override
    public void setBilling(boolean billing) {
    }

    @Override
    public boolean isBilling() {
        // This store always answers false.
        return false;
    }
}
