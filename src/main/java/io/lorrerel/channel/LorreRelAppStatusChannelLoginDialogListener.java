package io.lorrerel.channel;

/** The login dialog's listener: onExit when the dialog is closed without a login. */
public interface LorreRelAppStatusChannelLoginDialogListener<T> extends LorreRelAppStatusChannelListener<T> {
    /**
     * Called in place of a login result when the dialog closes with no login.
     */
    void onExit();
}
