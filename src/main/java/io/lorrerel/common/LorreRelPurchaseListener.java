package io.lorrerel.common;

/** The outcome of a purchase: success with the purchase, failure with an error, or the user's cancel. */
public interface LorreRelPurchaseListener<T> extends LorreRelListener<T> {
    /**
     * Kept apart from onFailure, so a user's cancel is not reported as an error.
     */
    void onCancel();
}
