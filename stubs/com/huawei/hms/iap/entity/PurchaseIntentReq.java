/* Stand-in for Huawei IAP: only what the project calls. */
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    /** The stand-in sells consumables alone. */
    public void setPriceType(int priceType) {
    }

    public void setDeveloperPayload(String developerPayload) {
    }
}
