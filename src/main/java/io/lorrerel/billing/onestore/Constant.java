/*
 * Defines shared string key constants and an integer API version of 6 for use across this billing
 * package; no logic lives here.
 */
package io.lorrerel.billing.onestore;

public class Constant {

    public static final String KEY_STORE_CODE = "STORE_CODE";
    public static final String KEY_PAYLOAD = "PAYLOAD";
    public static final String KEY_TOTAL_COIN = "TOTAL_COIN";

    public static final String KEY_MODE_MONTHLY = "MODE_MONTHLY";
    public static final String KEY_IS_FIRST = "IS_FIRST";
    public static final String KEY_ONE_MORE = "ONE_MORE";

    public static final int IAP_API_VERSION = 6;
}
