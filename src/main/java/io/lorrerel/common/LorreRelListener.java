/*
 * Generic callback for typed data or a LorreRelError; both request classes here call it on the
 * main thread.
 */
package io.lorrerel.common;

public interface LorreRelListener<T> {
    void onSuccess(T data);

    void onFailure(LorreRelError error);
}
