/* Stand-in for Huawei IAP (com.huawei.hms.iap, not served): the result codes of a purchase. */
package com.huawei.hms.iap.entity;

public class OrderStatusCode {
    public static final int ORDER_STATE_SUCCESS = 0;
    public static final int ORDER_STATE_CANCEL = 60000;
}
