/* Stand-in for Google Play Billing: only what the project calls. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Store;

/** Made from a stand-in store purchase: id, title, price, currency, order id, token. */
public final class Purchase {
    private final String[] purchase;

    Purchase(String[] purchase) {
        this.purchase = purchase;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(List.of(purchase[0]));
    }

    public List<String> getProducts() {
        return getSkus();
    }

    public String getOrderId() {
        return purchase[4];
    }

    public String getPurchaseToken() {
        return purchase[5];
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", getOrderId()).put("productId", purchase[0])
                    .put("purchaseToken", getPurchaseToken()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSignature() {
        return Store.sign(getOriginalJson());
    }
}
