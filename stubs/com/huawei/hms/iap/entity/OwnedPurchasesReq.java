/* Stand-in for Huawei IAP: only what the project calls. */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /** The stand-in sells consumables alone. */
    public void setPriceType(int priceType) {
    }
}
