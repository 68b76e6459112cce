/* Stand-in for Huawei IAP: only what the project calls. */
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    private int returnCode;
    private String errMsg;
    private String inAppPurchaseData;

    public PurchaseResultInfo(int returnCode, String errMsg, String inAppPurchaseData) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }
}
