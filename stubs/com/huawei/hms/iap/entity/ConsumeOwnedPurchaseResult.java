/* Stand-in for Huawei IAP: only what the project calls. */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
