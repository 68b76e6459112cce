/* Stand-in for Huawei IAP: only what the project calls. */
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    private List<String> productIds;

    /** The stand-in sells consumables alone. */
    public void setPriceType(int priceType) {
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }

    public List<String> getProductIds() {
        return productIds;
    }
}
