/* Stand-in for the ONE store SDK (com.gaa.sdk, not served): the answer of the ONE store sign-in. */
package com.gaa.sdk.auth;

public interface OnAuthListener {
    void onResponse(SignInResult signInResult);
}
