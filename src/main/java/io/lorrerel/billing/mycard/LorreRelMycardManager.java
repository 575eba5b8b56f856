/*
 * Starts MyCard's payment activity for an auth code. Later it turns the activity result into
 * exactly one listener callback (nothing, cancel, success or fail) plus a boolean. start and
 * isPurchaseSuccessfully share no state, so the host activity must forward its onActivityResult
 * arguments here.
 */
package io.lorrerel.billing.mycard;

import android.app.Activity;
import android.content.Intent;

import io.lorrerel.common.LorreRelLog;

import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;

/** Opens MyCard's pay screen for an auth code and reads its result. */
public class LorreRelMycardManager {
    public interface PurchaseResultListener {
        void onSuccess(JSONObject receipt);

        void onFail(String errMsg);

        void onCancel();

        /** The result is not MyCard's. */
        void onNothing();
    }

    public void start(Activity activity, boolean isSandbox, String authCode) {
        new MyCardSDK(activity).StartPayActivityForResult(isSandbox, authCode);
    }

    /** True when the result is a completed MyCard payment (returnCode "1", payResult "3"). */
    public boolean isPurchaseSuccessfully(int requestCode, int resultCode, Intent data, PurchaseResultListener listener) {
        // Other request codes belong to other flows; onNothing lets the caller pass them on.
        if (requestCode != MyCardSDK.PAYMENT_REQUEST_CODE) {
            listener.onNothing();
            return false;
        }
        String result = data == null ? null : data.getStringExtra(MyCardSDK.PAYMENT_RESULT);
        // A non-OK result code and a missing result extra both count as a cancel, not a failure.
        if (resultCode != Activity.RESULT_OK || result == null) {
            listener.onCancel();
            return false;
        }
        try {
            JSONObject receipt = new JSONObject(result);
            // Both fields must match. For example, returnCode "1" with payResult "0" goes to
            // onFail with returnMsg, or with the default text when returnMsg is absent.
            if ("1".equals(receipt.optString("returnCode")) && "3".equals(receipt.optString("payResult"))) {
                listener.onSuccess(receipt);
                return true;
            }
            listener.onFail(receipt.optString("returnMsg", "MyCard payment fail"));
        } catch (Exception e) {
            LorreRelLog.e("MyCard result error", e);
            listener.onFail(e.getMessage());
        }
        return false;
    }
}
