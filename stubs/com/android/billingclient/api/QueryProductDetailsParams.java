/* Stand-in for Google Play Billing: only what the project calls. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only product ids: each Product's type is ignored here, while the real library requires it.
 */
public final class QueryProductDetailsParams {
    final List<String> productIds = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            for (Product product : productList) {
                params.productIds.add(product.productId);
            }
            return this;
        }

        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static final class Product {
        private String productId;

        public static Product.Builder newBuilder() {
            return new Product.Builder();
        }

        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return product;
            }
        }
    }
}
