package io.lorrerel.common;

/** Receives the chat messages that arrive on the chat socket (called on the socket's thread). */
public interface LorreRelChatListener {
    /**
     * This does not run on the main thread, so post to it before touching views.
     */
    void onMessage(LorreRelChatMessage message);
}
