/* Stand-in for Google Play Billing: only what the project calls. */
package com.android.billingclient.api;

import java.util.List;

/**
 * Keeps only the first entry's product details, where the real params carry the whole list given
 * to the builder.
 */
public final class BillingFlowParams {
    final ProductDetails productDetails;

    private BillingFlowParams(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> list;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.list = list;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(list.get(0).productDetails);
        }
    }

    public static final class ProductDetailsParams {
        private ProductDetails productDetails;

        public static ProductDetailsParams.Builder newBuilder() {
            return new ProductDetailsParams.Builder();
        }

        public static final class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
