/* Stand-in for Huawei IAP (com.huawei.hms.iap, not served): the answer that IAP can be used here. */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
