/* Stand-in for Samsung IAP: only what the project calls. */
package com.samsung.android.sdk.iap.lib.vo;

/** Made from a purchase of the stand-in store: a catalogue row, then order id and token. */
public class PurchaseVo extends ProductVo {
    public PurchaseVo(String[] purchase) {
        super(purchase);
    }

    public String getPaymentId() {
        return row[4];
    }

    public String getPurchaseId() {
        return row[5];
    }
}
