/* Stand-in for Samsung IAP: only what the project calls. */
package com.samsung.android.sdk.iap.lib.vo;

import standin.Store;

/** Made from a catalogue row of the stand-in store: id, title, price, currency. */
public class ProductVo {
    protected final String[] row;

    public ProductVo(String[] row) {
        this.row = row;
    }

    public String getItemId() {
        return row[0];
    }

    public String getItemName() {
        return row[1];
    }

    public Double getItemPrice() {
        return Double.valueOf(row[2]);
    }

    public String getItemPriceString() {
        return Store.price(row);
    }

    public String getCurrencyCode() {
        return row[3];
    }
}
