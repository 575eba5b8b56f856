/* Stand-in for the ONE store SDK (com.gaa.sdk, not served): the outcome of a ONE store sign-in. */
package com.gaa.sdk.auth;

public class SignInResult {
    private final int code;
    private final String message;

    public SignInResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }
}
