package io.lorrerel.channel;

import io.lorrerel.common.LorreRelAppStatus;

/** A login listener that also hears about updates, maintenance and game-service conflicts. */
public interface LorreRelAppStatusChannelListener<T> extends LorreRelChannelListener<T> {
    void onNeedUpdate(LorreRelAppStatus status);

    /**
     * Implementers must override this name with its spelling as it stands.
     */
    void onMainternance(LorreRelAppStatus status);

    void onGameServiceConflict(LorreRelUserInfo userinfo);
}
