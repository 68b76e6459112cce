/* Stand-in for Samsung IAP: only what the project calls. */
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo extends PurchaseVo {
    public OwnedProductVo(String[] purchase) {
        super(purchase);
    }
}
