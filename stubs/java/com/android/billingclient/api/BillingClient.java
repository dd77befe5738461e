// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, served only as an AAR).
// There is no store here: it answers unpaid, so every billing flow ends as a user cancel. Only tests set
// paid, and then a flow buys what it asks for; the purchases stay owned until consumed. Listeners are
// called on the main thread, as the library calls them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    /** Set by tests only: billing flows end paid. */
    public static boolean paid;
    /** The purchases of the device's account that are not consumed yet. */
    public static final List<Purchase> owned = new CopyOnWriteArrayList<Purchase>();

    private static final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    /**
     * Builds without checks, whereas the library's builder throws if no purchases listener was set
     * or pending purchases were not enabled.
     */
    public BillingClient build() {
        return this;
    }

    /**
     * Ready at once, before the posted setup callback runs, and no disconnect is ever reported;
     * the library's client becomes ready only after its service connects.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> details = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.OK);
        }
        // An owned product that was not consumed can be bought again here; Play Billing answers
        // ITEM_ALREADY_OWNED instead.
        final List<Purchase> bought = new ArrayList<Purchase>();
        for (BillingFlowParams.ProductDetailsParams p : params.products) {
            bought.add(new Purchase(p.productDetails.productId, p.productDetails.productType,
                    params.accountId, params.profileId));
        }
        owned.addAll(bought);
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<Purchase>();
        for (Purchase purchase : owned) {
            if (purchase.productType.equals(params.productType)) {
                list.add(purchase);
            }
        }
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        main.post(() -> l.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        main.post(() -> l.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }
}
