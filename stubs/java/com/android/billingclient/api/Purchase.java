// Stand-in for Google Play Billing's Purchase (see BillingClient): one bought product with the account and
// profile ids that its billing flow carried.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final String productId;
    final String productType;
    private final AccountIdentifiers accountIdentifiers;
    private final String purchaseToken = UUID.randomUUID().toString();
    boolean acknowledged;

    /** Public for tests, which may hold a purchase from an earlier session in BillingClient.owned. */
    public Purchase(String productId, String productType, String accountId, String profileId) {
        this.productId = productId;
        this.productType = productType;
        this.accountIdentifiers = new AccountIdentifiers(accountId, profileId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getOriginalJson() {
        return new JSONObject(Map.of("productId", productId, "purchaseToken", purchaseToken,
                "obfuscatedAccountId", String.valueOf(accountIdentifiers.getObfuscatedAccountId()),
                "obfuscatedProfileId", String.valueOf(accountIdentifiers.getObfuscatedProfileId()))).toString();
    }

    public String getSignature() {
        return "stand-in";
    }
}
