/*
 * Callback for an app-status check: success, failure with an error, need-update or maintenance,
 * each with its status.
 */
package io.lorrerel.common;

public interface LorreRelAppStatusResultListener {
    void onSuccess();

    void onFailure(LorreRelError error);

    void onNeedUpdate(LorreRelAppStatus status);

    void onMainternance(LorreRelAppStatus status);
}
