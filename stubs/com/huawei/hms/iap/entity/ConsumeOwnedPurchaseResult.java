/* Stand-in for Huawei IAP (com.huawei.hms.iap, not served): the consumed purchase. */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
