/*
 * Callback with two outcomes: onClose with no data, or onNext carrying an opaque result payload.
 */
package io.lorrerel.common;

public interface LorreRelAppCloseListener {
    void onClose();

    void onNext(Object resultPayload);
}
