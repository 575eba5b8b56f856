/*
 * Adds a cancel callback to LorreRelListener for flows the user can abandon.
 */
package io.lorrerel.channel;

import io.lorrerel.common.LorreRelListener;

public interface LorreRelChannelListener<T> extends LorreRelListener<T> {
    void onCancel();
}
