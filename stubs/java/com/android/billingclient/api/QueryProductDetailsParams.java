// Stand-in for Google Play Billing's QueryProductDetailsParams (see BillingClient); it is its own builder.
package com.android.billingclient.api;

import java.util.List;

/**
 * Its own builder, and build checks nothing here; Play Billing's builders throw when a product id,
 * product type or product list is missing.
 */
public class QueryProductDetailsParams {
    public static class Product {
        String productId;
        String productType;

        public static Product newBuilder() {
            return new Product();
        }

        public Product setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Product setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Product build() {
            return this;
        }
    }

    List<Product> products;

    public static QueryProductDetailsParams newBuilder() {
        return new QueryProductDetailsParams();
    }

    public QueryProductDetailsParams setProductList(List<Product> products) {
        this.products = products;
        return this;
    }

    public QueryProductDetailsParams build() {
        return this;
    }
}
