/* Stand-in for Huawei IAP: only what the project calls. */
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private List<String> inAppPurchaseDataList;
    private List<String> inAppSignature;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, List<String> inAppSignature) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
