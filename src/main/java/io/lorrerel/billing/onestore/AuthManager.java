package io.lorrerel.billing.onestore;

import android.app.Activity;

import com.gaa.sdk.auth.GaaSignInClient;
import com.gaa.sdk.auth.OnAuthListener;

/** Runs the ONE store sign-in that the purchase client asks for (RESULT_NEED_LOGIN). */
public class AuthManager {
    private final Activity activity;

    public AuthManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity given at construction both gets the sign-in client and hosts the sign-in
     * screen.
     */
    public void launchSignInFlow(OnAuthListener listener) {
        GaaSignInClient.getClient(activity).launchSignInFlow(activity, listener);
    }
}
