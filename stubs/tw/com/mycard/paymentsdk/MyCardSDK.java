/*
 * Stand-in for the MyCard payment SDK (tw.com.mycard.paymentsdk, not served), with the members the MyCard manager
 * calls. StartPayActivityForResult opens MyCard's pay screen (a started activity) for an auth code. The screen's
 * result carries no payment (the user left it) unless a test paid it first (payNextPurchase); then it carries the
 * payment result as JSON under PAYMENT_RESULT (returnCode "1", payResult "3", the auth code, MyCard's trade number,
 * amount and currency).
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.UUID;

public class MyCardSDK {
    public static final int PAYMENT_REQUEST_CODE = 9999;
    public static final String PAYMENT_RESULT = "PaymentResult";

    private static String paidAmount, paidCurrency;
    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    /** Test hook standing for the user: the next pay screen is paid, with the amount and currency MyCard shows. */
    public static void payNextPurchase(String amount, String currency) {
        paidAmount = amount;
        paidCurrency = currency;
    }

    public void StartPayActivityForResult(boolean isSandbox, String authCode) {
        Intent payScreen = new Intent("tw.com.mycard.paymentsdk.PAY").putExtra("authCode", authCode).putExtra("sandbox", isSandbox);
        if (paidAmount != null) {
            try {
                payScreen.putExtra(PAYMENT_RESULT, new JSONObject().put("returnCode", "1").put("payResult", "3").put("facTradeSeq", authCode)
                        .put("myCardTradeNO", "MC" + UUID.randomUUID().toString().replace("-", "").substring(0, 16))
                        .put("amount", paidAmount).put("currency", paidCurrency).toString());
            } catch (Exception e) {
                payScreen.putExtra(PAYMENT_RESULT, "{\"returnCode\":\"0\",\"returnMsg\":\"" + e + "\"}");
            }
            paidAmount = paidCurrency = null;
        }
        activity.startActivityForResult(payScreen, PAYMENT_REQUEST_CODE);
    }
}
