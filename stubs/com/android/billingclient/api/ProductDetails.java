/* Stand-in for Google Play Billing: only what the project calls. */
package com.android.billingclient.api;

import java.math.BigDecimal;

import standin.Store;

/**
 * The one-time offer is never null here, while the real method gives null for products without
 * one.
 */
public final class ProductDetails {
    private final String[] row;

    ProductDetails(String[] row) {
        this.row = row;
    }

    public String getProductId() {
        return row[0];
    }

    public String getTitle() {
        return row[1];
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return Store.price(row);
        }

        public long getPriceAmountMicros() {
            return new BigDecimal(row[2]).movePointRight(6).longValueExact();
        }

        public String getPriceCurrencyCode() {
            return row[3];
        }
    }
}
