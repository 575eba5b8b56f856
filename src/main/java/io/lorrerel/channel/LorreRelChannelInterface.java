/*
 * Contract of a login channel. It covers initialization and a sign-in started with a request code
 * and reported through a channel listener. It also covers reading and dropping the signed-in user
 * and a synchronous check of a kept login. doActivityResult returns whether the channel took the
 * result.
 */
package io.lorrerel.channel;

import android.app.Activity;
import android.content.Intent;

import io.lorrerel.common.LorreRelListener;

/** A login provider, registered per LorreRelChannelType through LorreRelChannel.addChannel. */
public interface LorreRelChannelInterface {
    void doInit(Activity activity);

    void doLogin(Activity activity, int requestCode, LorreRelChannelListener<String> listener);

    void doLocalUser(Activity activity, LorreRelListener<LorreRelUserInfo> listener);

    void doLogout(Activity activity, LorreRelListener<String> listener);

    void doUnregister(Activity activity, LorreRelListener<String> listener);

    boolean doValidLogin(Activity activity);

    boolean doActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
