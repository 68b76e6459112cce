/* Stand-in for Huawei IAP: only what the project calls. */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String purchaseData) throws JSONException {
        json = new JSONObject(purchaseData);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getProductName() {
        return json.optString("productName");
    }

    public String getOrderID() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /** In hundredths of the currency unit. */
    public long getPrice() {
        return json.optLong("price");
    }

    public String getCurrency() {
        return json.optString("currency");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public int getAccountFlag() {
        return json.optInt("accountFlag");
    }
}
