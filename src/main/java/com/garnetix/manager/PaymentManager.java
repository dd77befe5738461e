/*
 * Declares the game's purchase entry point and the request object the game fills for it;
 * requestPay carries the request with a PaymentHandler, whose callbacks PaymentHandler picks from
 * the PaymentEvent result.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.utils.NotProguard;

import java.util.HashMap;

/**
 * The game's purchase call. The outcome reaches the PaymentHandler once.
 */
public interface PaymentManager extends NotProguard {
    /**
     * One purchase as the game describes it.
     */
    class PaymentRequest {
        private String productId;
        private String productName;
        /**
         * This has a getter only, so it stays null for any request built through this class.
         */
        private String productDescription;
        private String currency;
        private float amount;
        /**
         * This has a getter only, so it stays 0 for any request built through this class.
         */
        private float gameCoinAmount;
        /**
         * The count defaults to one unit; there is no setter, so every request built here reports
         * a count of 1.
         */
        private int count = 1;
        private String serverId;
        private String gameUserId;
        private String gameUsername;
        private String gameExtra;
        private String skuType;
        /**
         * Nothing in this class reads or writes this map.
         */
        private HashMap<String, String> extraMap;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductDescription() {
            return productDescription;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public float getGameCoinAmount() {
            return gameCoinAmount;
        }

        public int getCount() {
            return count;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getGameUserId() {
            return gameUserId;
        }

        public void setGameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
        }

        public String getGameUsername() {
            return gameUsername;
        }

        public void setGameUsername(String gameUsername) {
            this.gameUsername = gameUsername;
        }

        public String getGameExtra() {
            return gameExtra;
        }

        public void setGameExtra(String gameExtra) {
            this.gameExtra = gameExtra;
        }

        /**
         * This returns the value that setSkuType stored; the getter and setter use different names
         * for the same field.
         */
        public String getInappType() {
            return skuType;
        }

        public void setSkuType(String skuType) {
            this.skuType = skuType;
        }
    }

    /**
     * The activity is where the purchase starts; paymentHandler hears the outcome through
     * PaymentEvent or PaymentTPPEvent.
     */
    void requestPay(Activity activity, PaymentRequest request, PaymentHandler paymentHandler);
}
