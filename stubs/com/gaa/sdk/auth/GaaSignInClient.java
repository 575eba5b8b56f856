/*
 * Stand-in for the ONE store SDK (com.gaa.sdk, not served): the ONE store sign-in. There is no ONE store account here,
 * so the sign-in screen is left by the user: the answer is "user canceled" (code 1).
 */
package com.gaa.sdk.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GaaSignInClient {
    public static GaaSignInClient getClient(Activity activity) {
        return new GaaSignInClient();
    }

    public void launchSignInFlow(Activity activity, final OnAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(new SignInResult(1, "user canceled")));
    }
}
