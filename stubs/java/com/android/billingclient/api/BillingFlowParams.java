// Stand-in for Google Play Billing's BillingFlowParams (see BillingClient); it is its own builder.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() {
            return new ProductDetailsParams();
        }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        /**
         * The offer token is dropped here, while Play Billing requires it for a subscription to
         * pick the offer that is bought.
         */
        public ProductDetailsParams setOfferToken(String offerToken) {
            return this;
        }

        public ProductDetailsParams build() {
            return this;
        }
    }

    List<ProductDetailsParams> products;
    String accountId;
    String profileId;

    public static BillingFlowParams newBuilder() {
        return new BillingFlowParams();
    }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> products) {
        this.products = products;
        return this;
    }

    public BillingFlowParams setObfuscatedAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public BillingFlowParams setObfuscatedProfileId(String profileId) {
        this.profileId = profileId;
        return this;
    }

    public BillingFlowParams build() {
        return this;
    }
}
