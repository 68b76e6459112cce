/* Stand-in for Google Play Billing: only what the project calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

/** Answers at once, on the calling thread, from the stand-in store. */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, while the real builder turns on pending-purchase support.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK at once on the calling thread; the real client connects to the Play service
     * asynchronously.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (String[] row : Store.products(params.productIds)) {
            details.add(new ProductDetails(row));
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        for (String[] purchase : Store.owned("google")) {
            owned.add(new Purchase(purchase));
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        queryPurchasesAsync(params.productType, listener);
    }

    /**
     * Buys and reports to the purchases listener before returning, with no purchase screen; the
     * real client shows the Play purchase flow and reports afterwards.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String[] purchase = Store.buy("google", params.productDetails.getProductId());
        if (purchase == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR, "No payment was taken"), null);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), List.of(new Purchase(purchase)));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = Store.consume("google", params.purchaseToken);
        listener.onConsumeResponse(consumed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Not owned"), params.purchaseToken);
    }
}
