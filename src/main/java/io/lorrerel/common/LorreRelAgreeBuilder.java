package io.lorrerel.common;

/** Minimal form for the login area (issue 4); the agree area (issue 7) holds the full builder. */
public class LorreRelAgreeBuilder {
    private boolean showToastPushStatus = false;

    public LorreRelAgreeBuilder() {
    }

    public void setShowToastPushStatus(boolean showToastPushStatus) {
        this.showToastPushStatus = showToastPushStatus;
    }
}
