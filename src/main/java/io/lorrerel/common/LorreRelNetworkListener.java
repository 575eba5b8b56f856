/*
 * Generic callback with the same success and failure shape as LorreRelListener.
 */
package io.lorrerel.common;

public interface LorreRelNetworkListener<T> {
    void onSuccess(T data);

    void onFailure(LorreRelError error);
}
