/*
 * Wraps the Play Billing client for one Activity and reports results through one
 * BillingUpdatesListener: it builds the client, registers itself for purchase updates and connects
 * as soon as it is constructed. Purchase-flow results, purchase queries, consume and acknowledge
 * results and errors all reach that listener, while product details and the on-charge purchase
 * query answer to listeners passed in by the caller. Each request goes through
 * executeServiceRequest, which runs the work at once while mIsServiceConnected is set and
 * otherwise starts a new connection, running the work on OK or passing the failing result to an
 * optional error callback. The setup callback sets the connected flag and records the last setup
 * code, and a disconnect clears the flag. queryAllProductDetailsAsync merges INAPP and SUBS detail
 * queries under a lock with a ten-second timeout, and a token set stops a second consume of a
 * token whose first consume is still pending.
 */
package io.lorrerel.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as the client's PurchasesUpdatedListener through setListener, so every launched
 * purchase flow comes back through onPurchasesUpdated below.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    /**
     * Sentinel held in mBillingClientResponseCode until a setup callback or a failed
     * startConnection writes a real response code.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    /**
     * Static, so each new manager overwrites the value seen by every instance.
     */
    private static String BASE_64_ENCODED_PUBLIC_KEY = "";

    // The Billing Client, used to access Google Play Billing
    private BillingClient mBillingClient;

    // Listener to the updates that happen when purchases list was updated or consumption of the
    // item was finished
    private final BillingUpdatesListener mBillingUpdatesListener;

    /**
     * Serves both as the context the client is built with and as the Activity that
     * launchBillingFlow shows the purchase screen over.
     */
    private final Activity mActivity;

    // Flag to indicate if the service is connected
    private boolean mIsServiceConnected;

    /**
     * Created lazily in markConsumeScheduled and touched only through the two synchronized
     * helpers. It holds the tokens whose consume request is still in flight.
     */
    private Set<String> mTokensToBeConsumed;

    /**
     * Listener interface for initialization of billing process.
     */
    public interface ServiceConnectedListener {
        /**
         * Notifies about finished initialization for Google Play Billing.
         *
         * @param billingResult response code of the initialization.
         */
        void onServiceConnected(BillingResult billingResult);
    }

    /**
     * Listener for the merged result of INAPP and SUBS product details queries.
     */
    public interface MergedProductDetailsResponseListener {
        /**
         * The list is empty whenever the result code is not OK. On OK it is a fresh list with the
         * INAPP details first and then any SUBS details that arrived in time.
         */
        void onProductDetailsResponse(
            BillingResult billingResult,
            @NonNull List<ProductDetails> fetchedProductDetailsList
        );
    }


    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        /**
         * Called only when the constructor's first connection returns OK. That connection has no
         * failure callback, so a failed first setup calls nothing on this listener.
         */
        void onBillingClientSetupFinished();

        /**
         * Called when purchases are updated
         */
        void onPurchasesUpdated(List<Purchase> purchaseList);

        /**
         * Called when purchases are updated, with the product type they were queried for
         */
        default void onPurchasesUpdated(List<Purchase> purchaseList, String productType) {
            // The default drops the type and forwards to the one-argument form. The type is null
            // for purchase-flow updates and INAPP or SUBS for purchase queries.
            onPurchasesUpdated(purchaseList);
        }

        /**
         * Called when BillingClient is unable to complete a purchase flow and give a response.
         */
        void onBillingError(@NonNull BillingResult billingResult);

        /**
         * Called to notify that an consumeAsync operation finished.
         *
         * @param purchase              The purchase that was (or was to be) consumed.
         * @param billingResult         The result of the consume operation.
         */
        void onConsumeFinished(
                @NonNull Purchase purchase,
                @NonNull BillingResult billingResult
        );

        /**
         * Called to notify that an acknowledgeAsync operation finished.
         *
         * @param purchase              The purchase that was (or was to be) acknowledged.
         * @param billingResult         The result of the acknowledge operation.
         */
        void onAcknowledgeFinished(@NonNull Purchase purchase, @NonNull BillingResult billingResult);
    }

    /**
     * The client cannot serve requests until the asynchronous setup reports OK. Requests made
     * before then find the connected flag false and start their own connection attempt.
     */
    public BillingManager(Activity activity, String encodedPublicKey, final BillingUpdatesListener updatesListener) {
        Log.d(TAG, "Creating Billing client.");
        mActivity = activity;
        BASE_64_ENCODED_PUBLIC_KEY = encodedPublicKey;
        mBillingUpdatesListener = updatesListener;

        // Pending purchases are enabled for one-time products, so a purchase that is not yet paid
        // reaches onPurchasesUpdated like a completed one and must be told apart by its state.
        mBillingClient = BillingClient.newBuilder(mActivity)
            .enablePendingPurchases(
                PendingPurchasesParams
                    .newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .setListener(this)
            .build();

        Log.d(TAG, "Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        startServiceConnection(() -> {
            // Runs only when setup returns OK.
            mBillingUpdatesListener.onBillingClientSetupFinished();
            Log.d(TAG, "Setup successful.");
        });
    }


    /**
     * An OK result goes to processPurchases with a null product type, which lets the listener tell
     * flow updates from query results. Both USER_CANCELED and every other non-OK code end in
     * onBillingError and differ only in how they are logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if(purchases == null) {
                Log.d(TAG, "onPurchasesUpdated: null purchase list");
                // A null list is still forwarded as null, so the listener hears about the update
                // and must cope with a null list.
                processPurchases(null, null);

            } else {
                processPurchases(purchases, null);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            // Cancelling is reported as an error too, so a listener that wants to stay quiet on
            // cancel must check for USER_CANCELED itself.
            mBillingUpdatesListener.onBillingError(billingResult);
        } else {
            // Handle any other error codes.
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode() +  ", "  + billingResult.getDebugMessage());
            mBillingUpdatesListener.onBillingError(billingResult);
        }
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(BillingFlowParams params) {
        // When disconnected, the flow launches only after a reconnect returns OK. If the reconnect
        // fails, its setup result goes to onBillingError through the second listener.
        executeServiceRequest(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mBillingClient == null || !mBillingClient.isReady()) {
                            // Subsequent billing calls cannot be made unless BillingClient is ready.
                            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
                        }
                        BillingResult result = mBillingClient.launchBillingFlow(mActivity, params);
                        int responseCode = result.getResponseCode();
                        String debugMessage = result.getDebugMessage();
                        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
                        // An OK launch result only means the purchase screen was shown. The
                        // outcome of the purchase arrives later through onPurchasesUpdated, so
                        // only non-OK launch results are reported here.
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            mBillingUpdatesListener.onBillingError(result);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "launchBillingFlow failed", e);
                        // Any exception from the launch is turned into an ERROR result, so the
                        // listener sees a single error path.
                        mBillingUpdatesListener.onBillingError(createBillingResult(
                                BillingClient.BillingResponseCode.ERROR,
                                "launchBillingFlow failed: " + e.getMessage()
                        ));
                    }
                }
            },
            new ServiceConnectedListener() {
                @Override
                public void onServiceConnected(BillingResult billingResult) {
                    mBillingUpdatesListener.onBillingError(billingResult);
                }
            }
        );
    }

    /**
     * Execute activity-scoped operations from non activity contexts.
     *
     * @return the current activity
     */
    public Context getContext() {
        // Returns the Activity passed to the constructor.
        return mActivity;
    }

    /**
     * Clean up the billing process resources.
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        // The connection is ended and the field cleared only while the client reports ready.
        // Afterwards, code that checks for a null client treats the manager as disposed.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Queries both INAPP and SUBS product details and delivers the merged result in one callback.
     */
    public void queryAllProductDetailsAsync(final List<String> skuList,
                                          final MergedProductDetailsResponseListener listener) {
        // One lock guards every array and the list below, because the library callbacks, the
        // main-thread timeout and the request runnable can all touch them.
        final Object resultLock = new Object();
        final List<ProductDetails> mergedProductDetailsList = new ArrayList<>();
        // One-element arrays let the anonymous classes change captured state. The completed flags
        // make each side count once, and the delivered flag lets the caller's listener fire at
        // most once.
        final boolean[] inappCompleted = {false};
        final boolean[] subsCompleted = {false};
        final boolean[] delivered = {false};
        final BillingResult[] inappResult = {null};
        final BillingResult[] subsResult = {null};
        // Handler on the main looper, so the timeout runnable runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        // Does nothing until both sides are complete, and does nothing again once delivered. Only
        // the INAPP result decides the outcome. For example, INAPP OK with two products and SUBS
        // timed out delivers OK with those two products, while INAPP SERVICE_UNAVAILABLE and SUBS
        // OK with three products delivers SERVICE_UNAVAILABLE with an empty list.
        final Runnable deliverWhenComplete = new Runnable() {
            @Override
            public void run() {
                synchronized (resultLock) {
                    if (delivered[0] || !inappCompleted[0] || !subsCompleted[0]) {
                        return;
                    }
                    delivered[0] = true;

                    BillingResult result = inappResult[0];
                    // An INAPP side marked complete but holding a null result is reported as ERROR
                    // instead of being dereferenced.
                    if (result == null) {
                        result = createBillingResult(
                            BillingClient.BillingResponseCode.ERROR,
                            "INAPP product query returned no result"
                        );
                    }
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.w(TAG, "INAPP product query failed: " +
                            result.getResponseCode() + ", " + result.getDebugMessage());
                        listener.onProductDetailsResponse(
                            result,
                            Collections.emptyList()
                        );
                        return;
                    }
                    Log.d(TAG, "Product query completed: " + mergedProductDetailsList.size() + " product(s)");
                    // Hands over a copy, so the listener's list is separate from the shared one.
                    // The listener runs while resultLock is still held.
                    listener.onProductDetailsResponse(
                        result,
                        new ArrayList<>(mergedProductDetailsList)
                    );
                }
            }
        };

        // After ten seconds, any side still pending is marked SERVICE_UNAVAILABLE and delivery is
        // forced. Library answers arriving later find their completed flag set and are dropped.
        // The timer is never cancelled, so when both answers came in time it finds delivered set
        // and does nothing. It starts before any reconnect, so reconnect time counts toward the
        // ten seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (resultLock) {
                    if (!inappCompleted[0]) {
                        inappCompleted[0] = true;
                        inappResult[0] = createBillingResult(
                            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                            "INAPP product query timed out"
                        );
                    }
                    if (!subsCompleted[0]) {
                        subsCompleted[0] = true;
                        subsResult[0] = createBillingResult(
                            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                            "SUBS product query timed out"
                        );
                    }
                }
                // Called after the lock is released. deliverWhenComplete takes the lock again, and
                // the intrinsic lock would allow that even from inside it.
                deliverWhenComplete.run();
            }
        }, 10000L);

        // No failure callback is given, so if a reconnect fails this runnable never runs and only
        // the ten-second timeout completes the request.
        executeServiceRequest(
            new Runnable() {
                @Override
                public void run() {
                    // Both sides are completed at once with SERVICE_DISCONNECTED, so the listener
                    // hears back without waiting for the timeout.
                    if (mBillingClient == null || !mBillingClient.isReady()) {
                        synchronized (resultLock) {
                            BillingResult result = createBillingResult(
                                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                                "BillingClient is not ready"
                            );
                            inappResult[0] = result;
                            subsResult[0] = result;
                            inappCompleted[0] = true;
                            subsCompleted[0] = true;
                        }
                        deliverWhenComplete.run();
                        return;
                    }

                    try {
                        // The INAPP query is sent first. Its answer may arrive on another thread
                        // before or after the SUBS query is sent, which is why the shared state is
                        // touched only under resultLock.
                        queryProductDetailsAsync(skuList, BillingClient.ProductType.INAPP, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(
                                BillingResult inappBillingResult,
                                QueryProductDetailsResult inappQueryResult
                            ) {
                                synchronized (resultLock) {
                                    // Drops an answer that arrives after the timeout already
                                    // completed this side.
                                    if (inappCompleted[0]) {
                                        return;
                                    }
                                    inappCompleted[0] = true;
                                    inappResult[0] = inappBillingResult;
                                    logUnfetchedProducts("inapp", inappQueryResult);
                                    if (inappBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // Only an OK answer adds products. A failed INAPP answer
                                        // stays in inappResult and turns the whole delivery into
                                        // that failure.
                                        mergedProductDetailsList.addAll(inappQueryResult.getProductDetailsList());
                                    }
                                }
                                deliverWhenComplete.run();
                            }
                        });
                    } catch (Exception e) {
                        // If sending the INAPP query throws, that side completes as ERROR and the
                        // code still goes on to the SUBS query.
                        synchronized (resultLock) {
                            inappCompleted[0] = true;
                            inappResult[0] = createBillingResult(
                                BillingClient.BillingResponseCode.ERROR,
                                "INAPP product query failed: " + e.getMessage()
                            );
                        }
                        Log.e(TAG, "INAPP product query failed", e);
                        deliverWhenComplete.run();
                    }

                    // No subscription support counts as an OK SUBS completion with no products, so
                    // the INAPP answer alone decides the result.
                    if (!areSubscriptionsSupported()) {
                        synchronized (resultLock) {
                            subsCompleted[0] = true;
                            subsResult[0] = createBillingResult(
                                BillingClient.BillingResponseCode.OK,
                                "Subscriptions are not supported"
                            );
                        }
                        deliverWhenComplete.run();
                        return;
                    }

                    try {
                        queryProductDetailsAsync(skuList, BillingClient.ProductType.SUBS, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(
                                BillingResult subsBillingResult,
                                QueryProductDetailsResult subsQueryResult
                            ) {
                                synchronized (resultLock) {
                                    // Same late-answer guard as the INAPP side, for answers after
                                    // the timeout.
                                    if (subsCompleted[0]) {
                                        return;
                                    }
                                    subsCompleted[0] = true;
                                    subsResult[0] = subsBillingResult;
                                    logUnfetchedProducts("subs", subsQueryResult);
                                    if (subsBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        mergedProductDetailsList.addAll(subsQueryResult.getProductDetailsList());
                                    } else {
                                        // A SUBS failure is only logged. The merged list then
                                        // holds INAPP products alone, and the delivered code still
                                        // follows INAPP.
                                        Log.w(TAG, "SUBS product query failed without blocking INAPP: " +
                                            subsBillingResult.getResponseCode());
                                    }
                                }
                                deliverWhenComplete.run();
                            }
                        });
                    } catch (Exception e) {
                        // A throw while sending the SUBS query completes that side as ERROR, which
                        // also has no effect on the delivered code.
                        synchronized (resultLock) {
                            subsCompleted[0] = true;
                            subsResult[0] = createBillingResult(
                                BillingClient.BillingResponseCode.ERROR,
                                "SUBS product query failed: " + e.getMessage()
                            );
                        }
                        Log.e(TAG, "SUBS product query failed without blocking INAPP", e);
                        deliverWhenComplete.run();
                    }
                }
            }
        );
    }

    /**
     * Builds one product entry per id, all with the same type. It calls the client without a null
     * check, so callers check readiness first.
     */
    private void queryProductDetailsAsync(List<String> skuList,
                                      String productType,
                                      ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String sku : skuList) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(productType)
                    .build()
            );
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build();
        mBillingClient.queryProductDetailsAsync(params, listener);
    }

    private void logUnfetchedProducts(String productType, QueryProductDetailsResult result) {
        // A null or empty unfetched list logs nothing. Otherwise only the count of unfetched
        // products is logged.
        if (result.getUnfetchedProductList() == null || result.getUnfetchedProductList().isEmpty()) {
            return;
        }
        Log.w(TAG, productType + " query returned " +
            result.getUnfetchedProductList().size() + " unfetched product(s)");
    }

    /**
     * Builds results for local failures and timeouts, so listeners always receive the same
     * BillingResult type as the library gives.
     */
    private BillingResult createBillingResult(int responseCode, String debugMessage) {
        return BillingResult.newBuilder()
            .setResponseCode(responseCode)
            .setDebugMessage(debugMessage)
            .build();
    }

    /**
     * Starts consume a new purchase.
     *
     * @param purchase The purchase to consume
     */
    public void consumeAsync(final Purchase purchase) {
        // If we've already scheduled to consumeAsync this token - no action is needed
        if (!markConsumeScheduled(purchase.getPurchaseToken())) {
            // Set.add returned false, so this token is already pending. The call returns without
            // contacting the library or notifying the listener.
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }

        // The token is cleared on each of the three endings (library answer, exception and failed
        // reconnect), so the same token can be consumed again once a request has finished.
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult,
                                          @NonNull String purchaseToken) {
                // Clearing before notifying means a listener that calls consumeAsync again for
                // this token from inside onConsumeFinished is not skipped.
                clearConsumeScheduled(purchase.getPurchaseToken());
                mBillingUpdatesListener.onConsumeFinished(purchase, billingResult);
            }
        };

        // Run the consume request once the service is connected
        executeServiceRequest(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                        // The consume runs asynchronously, and its result comes back through
                        // onConsumeListener.
                        mBillingClient.consumeAsync(consumeParams, onConsumeListener);
                    } catch (Exception e) {
                        // A throw before the request is sent frees the token and reports ERROR
                        // through the same consume callback.
                        clearConsumeScheduled(purchase.getPurchaseToken());
                        Log.e(TAG, "consumeAsync failed", e);
                        mBillingUpdatesListener.onConsumeFinished(
                            purchase,
                            createBillingResult(
                                BillingClient.BillingResponseCode.ERROR,
                                "consumeAsync failed: " + e.getMessage()
                            )
                        );
                    }
                }
            },
            new ServiceConnectedListener() {
                @Override
                public void onServiceConnected(BillingResult billingResult) {
                    // A failed reconnect is reported as a finished consume carrying the setup
                    // result.
                    clearConsumeScheduled(purchase.getPurchaseToken());
                    mBillingUpdatesListener.onConsumeFinished(purchase, billingResult);
                }
            }
        );
    }

    /**
     * Synchronized on this manager. It returns true only the first time a token is added. For
     * example, marking T returns true, marking T again returns false, and after
     * clearConsumeScheduled(T) marking T returns true again.
     */
    private synchronized boolean markConsumeScheduled(String purchaseToken) {
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        }
        return mTokensToBeConsumed.add(purchaseToken);
    }

    private synchronized void clearConsumeScheduled(String purchaseToken) {
        // Does nothing when the set was never created or the token is absent.
        if (mTokensToBeConsumed != null) {
            mTokensToBeConsumed.remove(purchaseToken);
        }
    }


    /**
     * Starts acknowledging a new purchase.
     *
     * @param purchase The purchase to acknowledge
     */
    public void acknowledgePurchase(final Purchase purchase) {
        // Unlike consumeAsync, there is no token set here, so repeated calls each send their own
        // acknowledge request.
        final AcknowledgePurchaseResponseListener onAcknowledgeListener =
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        mBillingUpdatesListener.onAcknowledgeFinished(purchase, billingResult);
                    }
                };

        // Run the acknowledge request once the service is connected
        executeServiceRequest(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        final AcknowledgePurchaseParams params =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        // The acknowledge runs asynchronously, and its result comes back through
                        // onAcknowledgeListener.
                        mBillingClient.acknowledgePurchase(params, onAcknowledgeListener);
                    } catch (Exception e) {
                        Log.e(TAG, "acknowledgePurchase failed", e);
                        // A throw before the request is sent is reported as ERROR through the same
                        // acknowledge callback.
                        mBillingUpdatesListener.onAcknowledgeFinished(
                            purchase,
                            createBillingResult(
                                BillingClient.BillingResponseCode.ERROR,
                                "acknowledgePurchase failed: " + e.getMessage()
                            )
                        );
                    }
                }
            },
            new ServiceConnectedListener() {
                @Override
                public void onServiceConnected(BillingResult billingResult) {
                    // A failed reconnect is reported as a finished acknowledge carrying the setup
                    // result.
                    mBillingUpdatesListener.onAcknowledgeFinished(purchase, billingResult);
                }
            }
        );
    }

    /**
     * Returns -1 until the first setup callback or startConnection failure, and after that the
     * most recent setup code, including codes from later reconnects.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void onQueryPurchasesFinished(BillingResult billingResult, List<Purchase> purchases, String productType) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // A destroyed client, a null result or a non-OK code is only logged, so the listener
            // is not told that this query failed.
            Log.w(TAG, "Purchase query failed for " + productType + ": " + (billingResult != null ? billingResult.getResponseCode() : "null"));
            return;
        }

        // Report the purchases to the listener
        processPurchases(purchases, productType);
    }

    /**
     * The listener is told first, even when the list is null. The acknowledgement counts are
     * logged only for a non-null list.
     */
    private void processPurchases(List<Purchase> purchases, String productType) {
        if(purchases != null) {
            Log.d(TAG, "processPurchases(" + productType + "): " + purchases.size() + " purchase(s)");
        } else {
            Log.d(TAG, "processPurchases(" + productType + "): no purchases");
        }

        mBillingUpdatesListener.onPurchasesUpdated(purchases, productType);
        if (purchases == null) {
            return;
        }
        logAcknowledgementStatus(purchases);
    }

    private void logAcknowledgementStatus(List<Purchase> purchases) {
        // Counts only feed the log line and are not passed anywhere else.
        int acknowledged = 0;
        int unacknowledged = 0;
        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                acknowledged++;
            } else {
                unacknowledged++;
            }
        }
        Log.d(TAG, "Acknowledgement status: acknowledged=" + acknowledged +
            ", unacknowledged=" + unacknowledged);
    }

    /**
     * Checks if subscriptions are supported for current client
     * <p>Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     * </p>
     */
    public boolean areSubscriptionsSupported() {
        // A null or not-ready client counts as no subscription support.
        // queryAllProductDetailsAsync and queryPurchases then skip SUBS work without reconnecting.
        boolean succeeded = false;
        if (mBillingClient != null && mBillingClient.isReady()) {
            final BillingResult billingResult =
                mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "Subscriptions are not supported: " + billingResult.getResponseCode());
            }
            // True only when isFeatureSupported returned OK.
            succeeded = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        }
        return succeeded;
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchasesOnCharge(PurchasesResponseListener listener) {
        // Defaults to the INAPP product type.
        queryPurchasesOnCharge(BillingClient.ProductType.INAPP, listener);
    }
    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchasesOnCharge(String productType, PurchasesResponseListener listener) {
        // Unlike queryPurchases, this calls the client directly, with no reconnect and no null
        // check, so it needs a connected client. Results reach the caller unchanged, on the main
        // thread, and do not go to the BillingUpdatesListener.
        mBillingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build(),
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(
                    BillingResult billingResult,
                    List<Purchase> list
                ) {
                    // The library answers on its own thread; the caller may start the purchase
                    // flow from here, which must run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(() -> listener.onQueryPurchasesResponse(billingResult, list));
                }
            }
        );
    }

    /**
     * Restores purchases by querying INAPP and then, when supported, SUBS. Each type gives its own
     * onPurchasesUpdated call with its type. There is no failure callback, so a failed reconnect
     * drops the request without telling the listener.
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Covers a client that was destroyed or stopped being ready after the connected
                // flag was last set.
                if (mBillingClient == null || !mBillingClient.isReady()) {
                    Log.w(TAG, "BillingClient is not ready for purchase restoration");
                    return;
                }
                queryPurchasesByType(BillingClient.ProductType.INAPP);
                if (areSubscriptionsSupported()) {
                    // The two queries run in parallel, so the listener may receive the INAPP and
                    // SUBS updates in either order.
                    queryPurchasesByType(BillingClient.ProductType.SUBS);
                }
            }
        });
    }

    private void queryPurchasesByType(String productType) {
        // Start time is captured so the callback can log how long this query took.
        final long requestStartTime = System.currentTimeMillis();
        mBillingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build(),
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(
                    BillingResult billingResult,
                    @NonNull List<Purchase> purchases
                ) {
                    Log.i(TAG, "Purchase query for " + productType + " completed in " +
                        (System.currentTimeMillis() - requestStartTime) + "ms");
                    // Every answer, failed or not, goes through onQueryPurchasesFinished, which
                    // decides whether the listener hears of it.
                    onQueryPurchasesFinished(billingResult, purchases, productType);
                }
            }
        );
    }

    /**
     * Connects to the billing service and runs the given runnable once setup succeeds
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // Public form with no failure callback. The constructor uses it, so its setup failures
        // reach no listener.
        startServiceConnection(executeOnSuccess, null);
    }

    /**
     * The success runnable and the failure callback each run only from the setup result or a
     * startConnection exception, and at most one of them runs per attempt.
     */
    private void startServiceConnection(final Runnable executeOnSuccess,
                                           final ServiceConnectedListener executeOnFailure) {
        try {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    int billingResponseCode = billingResult.getResponseCode();
                    Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);

                    if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                        // The flag is set before the success runnable runs, so any request issued
                        // from inside it runs directly instead of starting another connection.
                        mIsServiceConnected = true;
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {
                        if (executeOnFailure != null) {
                            executeOnFailure.onServiceConnected(billingResult);
                        }
                    }
                    // The code is stored after the callbacks have run, so a callback that reads
                    // getBillingClientResponseCode still sees the previous value.
                    mBillingClientResponseCode = billingResponseCode;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Clearing the flag makes the next executeServiceRequest reconnect before
                    // running its work.
                    mIsServiceConnected = false;
                }
            });
        } catch (Exception e) {
            // A throw from startConnection becomes an ERROR result that is recorded and passed to
            // the failure callback if there is one. The success runnable does not run.
            Log.e(TAG, "startConnection failed", e);
            BillingResult result = createBillingResult(
                BillingClient.BillingResponseCode.ERROR,
                "startConnection failed: " + e.getMessage()
            );
            mBillingClientResponseCode = result.getResponseCode();
            if (executeOnFailure != null) {
                executeOnFailure.onServiceConnected(result);
            }
        }
    }

    private void executeServiceRequest(Runnable runnable) {
        // Form used by requests that have no failure callback. If their reconnect fails, those
        // requests are simply not run.
        executeServiceRequest(runnable, null);
    }

    private void executeServiceRequest(Runnable runnable,
                                       ServiceConnectedListener executeOnFailure) {
        // Nothing is queued: each request made while the flag is false starts its own connection
        // attempt, so two requests in a row call startConnection twice and each runs on its own OK
        // result.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable, executeOnFailure);
        }
    }
}
