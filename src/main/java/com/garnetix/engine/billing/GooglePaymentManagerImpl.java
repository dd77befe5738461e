/*
 * Runs in-app and subscription payments through the Play Billing library and checks each completed
 * purchase with the game server. A payment starts in doPay, which creates a server order, fetches
 * product details and launches the billing flow with the user id and server order id attached to
 * the purchase. Completed purchases arrive through onPurchasesUpdated or queryPurchases, and
 * processPurchases hands each to updateOrder for server verification. Only after the server
 * answers does consumePurchase consume or acknowledge the purchase. The connected flag and the
 * shared billingClient gate every entry point, and two static flags allow one verification request
 * per product type at a time.
 */
package com.garnetix.engine.billing;

import core.MovgaSdk;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garnetix.engine.manager.AbstractPaymentManager;
import com.garnetix.entity.User;
import com.garnetix.event.Handle;
import com.garnetix.event.PlatformReleaseEvent;
import com.garnetix.event.exevent.ActivityResultEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.manager.PaymentManager;
import com.garnetix.manager.TrackManager;
import com.garnetix.network.CreateOrderRequest;
import com.garnetix.network.UpdateOrderRequest;
import com.garnetix.utils.GarnetixString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.InputValidator;
import util.Logger;

import org.json.JSONObject;

/**
 * Acts as its own purchase listener and connection listener, so every billing callback for the
 * client built in connectionService lands in this instance.
 */
public class GooglePaymentManagerImpl extends AbstractPaymentManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Set true only by a successful onBillingSetupFinished and cleared on disconnect or platform
     * release; most public paths check it and reconnect when false.
     */
    private boolean mIsServiceConnected;
    /**
     * Static, so shared by all instances: while true, updateOrder drops further in-app
     * verification calls until the pending request's success or failure callback clears it.
     */
    private static boolean updateOrderInAppTag = false;
    private static boolean updateOrderSubTag = false;
    private SkuDetailsCallbackListener skuDetailsCallbackListener;
    public static final String GOOGLE_PLATFORM_NAME = "google";
    private BillingClient billingClient;
    private QueryProductDetailsParams.Product product;
    private String TAG = "GooglePaymentManagerImpl";
    /**
     * Reconnect attempts made by onBillingServiceDisconnected; starting at 0 with the limit of 5,
     * attempts are made at counts 0 through 5, six in all, before reconnects stop.
     */
    private int currentConnectCount = 0;
    private int retryMaxConnectCount = 5;
    private int sleepConnectRequestTime = 5000;

    /**
     * Connects before registering handlers, so a login or activity-result event can only query
     * purchases on a client that has already been built.
     */
    public GooglePaymentManagerImpl() {
        connectionService();
        registerEvent();
    }

    /**
     * Labels the request by product id prefix: "ss_month" becomes "subs", while "gem100" or a
     * blank id becomes "inapp".
     */
    private void checkRequestInappType(PaymentManager.PaymentRequest request) {
        String productId = request.getProductId();
        if (InputValidator.isNotBlank(productId)) {
            if (productId.startsWith("ss_")) {
                request.setSkuType("subs");
            } else {
                request.setSkuType("inapp");
            }
        } else {
            request.setSkuType("inapp");
        }
    }

    private void connectionService() {
        // Casts the SDK context to Activity, so the SDK must hold an Activity here. Each call
        // replaces billingClient with a new client, and pending purchases must be enabled for the
        // library to accept the build.
        billingClient = BillingClient.newBuilder((Activity) MovgaSdk.getInstance().getContext()).setListener(this).enablePendingPurchases().build();
        // The result arrives later in onBillingSetupFinished or onBillingServiceDisconnected; the
        // connected flag is not set by this call.
        billingClient.startConnection(this);
    }


    public void acknowledgeSUBS(Purchase purchases) {
        // Only a purchase in the PURCHASED state that has not been acknowledged is sent; pending
        // or already acknowledged purchases are skipped without a callback.
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchases.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchases.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Logger.info( " Consum SUBS sucess.");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Consuming lets the same in-app product be bought again; failures are not logged or retried
     * here.
     */
    public void consumINAPP(Purchase purchases) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchases.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Logger.info(" Consum inapp sucess.");
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * A null type maps to the default branch, which both consumes and acknowledges, because the
     * caller could not say which kind the purchase was.
     */
    private void consumePurchase(Purchase purchases, String skuType) {
        if (!mIsServiceConnected) {
            connectionService();
        }
        if (skuType == null) {
            skuType = "default";
        }
        switch (skuType) {
            case BillingClient.SkuType.INAPP:
                consumINAPP(purchases);
                break;
            case BillingClient.SkuType.SUBS:
                acknowledgeSUBS(purchases);
                break;
            default:
                consumINAPP(purchases);
                acknowledgeSUBS(purchases);
        }
    }

    /**
     * In-app purchases are always verified, while subscriptions are verified only while
     * unacknowledged, so an acknowledged subscription is not sent again on later queries.
     */
    private void processPurchases(List<Purchase> purchases, String skuType) {
        if (purchases != null) {
            Log.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
            for (Purchase item : purchases) {
                // When no type is given, it is taken from the first product of the first purchase,
                // and that value is then kept for every later item in the list.
                if (skuType == null || skuType.equals("")) {
                    skuType = getSkutypeFromProductId(item.getProducts().get(0));
                }
                if (BillingClient.SkuType.INAPP.equals(skuType)) {
                    updateOrder(item,true,0, skuType);
                } else if (BillingClient.SkuType.SUBS.equals(skuType)) {
                    if (!item.isAcknowledged()) {
                        updateOrder(item,true,0,skuType);
                    }
                }
            }
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
        }
    }

    /**
     * Same prefix rule as checkRequestInappType, applied to a purchase's product id: "ss_" means
     * subscription, anything else including blank means in-app.
     */
    private String getSkutypeFromProductId(String productId) {
        if (InputValidator.isBlank(productId)) {
            return BillingClient.SkuType.INAPP;
        } else if (productId.startsWith("ss_")) {
            return BillingClient.SkuType.SUBS;
        } else {
            return BillingClient.SkuType.INAPP;
        }
    }

    private void queryPurchases(final String skuType) {
        if (!mIsServiceConnected) {
            connectionService();
        }
        // Only logs; the query is still sent to the client even when it is not ready.
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        Log.d(TAG, "queryPurchases:inapp and  SUBS");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(skuType).build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Non-OK responses are dropped silently, so those purchases wait for the next
                // query trigger.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "queryPurchases:  purchase result");
                    // Passes the queried type through, so processPurchases does not guess the type
                    // from product ids for these results.
                    processPurchases(list, skuType);
                }
            }
        });

    }

    private void registerEvent() {

        // Any activity result queries both types again, so purchases finished while another screen
        // was shown are picked up and verified.
        MovgaSdk.getInstance().getEventBus().addEventHandler(new EventHandler() {
            @Handle(ActivityResultEvent.class)
            private void onActivityResult(ActivityResultEvent event) {
                queryPurchases(BillingClient.SkuType.INAPP);
                queryPurchases(BillingClient.SkuType.SUBS);
            }

            @Handle(PlatformReleaseEvent.class)
            private void onPlatformRelease(PlatformReleaseEvent event) {
                // Clears the flag before closing, so any later call sees a disconnected state and
                // builds a new client through connectionService.
                mIsServiceConnected = false;
                if (billingClient.isReady()) {
                    Log.d(TAG, "BillingClient can only be used once -- closing connection");
                    billingClient.endConnection();
                }
            }
        });

        MovgaSdk.getInstance().getEventBus().addEventHandler(new UserLoginHandler() {
            @Override
            public void onLoginSuccess(User user) {
                // Queries only when already connected; when not connected, onBillingSetupFinished
                // runs the same queries itself once setup succeeds.
                if (mIsServiceConnected) {
                    queryPurchases(BillingClient.SkuType.INAPP);
                    queryPurchases(BillingClient.SkuType.SUBS);
                }
            }

            @Override
            public void onLoginFailed() {

            }

            @Override
            public void onUserCancel() {

            }
        });
    }

    public void closeDialog() {
        MovgaSdk.getInstance().hideLoading();
    }

    @Override
    public void getSkuDetails(ArrayList<String> skuItems, final SkuDetailsCallbackListener skuDetailsCallbackListener, String skuType) {
        if (!mIsServiceConnected) {
            connectionService();
        }
        this.skuDetailsCallbackListener = skuDetailsCallbackListener;
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();

        for (String item : skuItems) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(item)
                    .setProductType(skuType)
                    .build()
            );
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();

        // Query product details
        ProductDetailsResponseListener queryCallback = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> list
            ) {
                // Forwards every result, including non-OK codes, to the listener's success method;
                // the caller checks the response code.
                skuDetailsCallbackListener.skuDetailsCallbackSucess(billingResult, list);
            }
        };
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, queryCallback);

    }

    @Override
    public void onBillingServiceDisconnected() {
        mIsServiceConnected = false;

        // Returns without reconnecting once six attempts have been made; the flag stays false
        // until something else calls connectionService.
        if (currentConnectCount > retryMaxConnectCount) {
            return;
        }
        currentConnectCount++;

        // Waits 5000 ms on a new thread so the wait does not block the thread that delivered the
        // disconnect.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepConnectRequestTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                connectionService();
            }
        }).start();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Querying both types right after setup picks up purchases bought earlier but never
            // verified, for example when the app closed before the server answered.
            mIsServiceConnected = true;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                queryPurchases(BillingClient.SkuType.SUBS);
                queryPurchases(BillingClient.SkuType.INAPP);
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (!mIsServiceConnected) {
            connectionService();
        }
        if (billingResult == null) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onPurchasesUpdated: $responseCode $debugMessage");
        // Response codes without a case here are only logged, and the payment listeners are not
        // notified for them.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // Passes a null type so processPurchases derives it from product ids, since one
                // update can come from either kind of billing flow.
                processPurchases(purchases, null);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                notifyCancelPay();
                break;
            // No pay notification is sent here; the purchase already owned is found by the next
            // queryPurchases and verified there.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                notifyCancelPay();
                break;
        }
    }

    /**
     * Records order creation with the request's amount, product, currency and coin amount, tagged
     * with this platform's name.
     */
    private void trackEvent(String orderId, PaymentManager.PaymentRequest paymentRequest) {
        MovgaSdk.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEventData("create_order_tag")
                .addParam("orderId", orderId)
                .addParam("amount", "" + paymentRequest.getAmount())
                .addParam("productId", paymentRequest.getProductId())
                .addParam("currency", paymentRequest.getCurrency())
                .addParam("gameCoinAmount", "" + paymentRequest.getGameCoinAmount())
                .addParam("paymentType", GooglePaymentManagerImpl.GOOGLE_PLATFORM_NAME)
        );
    }

    @Override
    public void doPay(final PaymentManager.PaymentRequest request) {
        // startConnection reports back asynchronously, so a connect started here does not set the
        // flag before the next check.
        if (!mIsServiceConnected) {
            connectionService();
        }

        if (!mIsServiceConnected) {
            Log.e(TAG, "doPay: available " + mIsServiceConnected);
            MovgaSdk.getInstance().showToast("Device not support Google play.");
            notifyPayFailed();
            return;
        }
        checkRequestInappType(request);
        showLoading();
        // Queries both types before creating a new order, so earlier purchases that are still
        // unverified are sent to the server first.
        queryPurchases(BillingClient.SkuType.SUBS);
        queryPurchases(BillingClient.SkuType.INAPP);
        new CreateOrderRequest(GOOGLE_PLATFORM_NAME, request) {
            @Override
            public void onCreateOrderSuccess(final String orderId, JSONObject data) {
                final Activity activity = (Activity) MovgaSdk.getInstance().getContext();
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(request.getProductId());
                // The product details lookup starts only after the server returns an order id,
                // because that id must be attached to the purchase.
                getSkuDetails(arrayList, new SkuDetailsCallbackListener() {
                    @Override
                    public void skuDetailsCallbackSucess(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        User user = MovgaSdk.getInstance().getAccountManager().getCurrentUser();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (ProductDetails sku : productDetailsList) {
                                String offerToken = null;
                                // Subscriptions need an offer token for the billing flow, and the
                                // first offer in the product's list is always used.
                                if (sku.getProductType().equals(BillingClient.SkuType.SUBS)) {
                                    if (sku.getSubscriptionOfferDetails().get(0) != null) {
                                        offerToken = sku.getSubscriptionOfferDetails().get(0).getOfferToken();
                                    }
                                }
                                List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
                                if (offerToken != null) {
                                    params.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(sku)
                                            .setOfferToken(sku.getSubscriptionOfferDetails().get(0).getOfferToken())
                                            .build());
                                } else {
                                    params.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(sku)
                                            .build());
                                }
                                BillingFlowParams billingFlowParams = BillingFlowParams
                                        .newBuilder()
                                        .setProductDetailsParamsList(params)
                                        .setObfuscatedAccountId(user.getUserId()) //设置accountId
                                        .setObfuscatedProfileId(orderId) //设置profileId
                                        .build();

                                // A flow is launched for each returned product; the result arrives
                                // later in onPurchasesUpdated.
                                billingClient.launchBillingFlow(activity, billingFlowParams);
                            }

                        } else {
                            notifyPayFailed();
                        }
                    }

                    @Override
                    public void skuDetailsCallbackFailure() {
                        notifyPayFailed();
                    }
                }, request.getInappType());
                trackEvent(orderId, request);
            }

            @Override
            public void onCreateOrderFailed(int code, String results) {
                // Code -16 is reported as an unavailable user token, and any other failure code as
                // a failed payment.
                if (code != -16) {
                    notifyPayFailed();
                } else {
                    notifyUserTokenUnavailable();
                }
            }
        }.connect();
    }

    private static final int UPDATEORDER_RETRY_COUNT = 5;

    /**
     * retryCount starts at 0 from processPurchases and grows by one with each delayed retry;
     * silent only switches the progress dialog off.
     */
    private void updateOrder(final Purchase purchase,final boolean silent,final int retryCount, final String skuType) {
        String orderId;
        String garnetixOrderId;
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // orderId receives the account id field, which doPay fills with the user id, and
        // garnetixOrderId receives the profile id field, which doPay fills with the server order
        // id.
        orderId = accountIdentifiers.getObfuscatedAccountId();
        garnetixOrderId = accountIdentifiers.getObfuscatedProfileId();
        // A purchase with no account id cannot be matched to a user, so it is neither verified nor
        // consumed here.
        if (InputValidator.isBlank(orderId)) {
            return;
        }

        if (InputValidator.isBlank(garnetixOrderId)) {
            garnetixOrderId = "garnetix_order_id_is_blank";
        }


        final String finalGarnetixOrderId = garnetixOrderId;
        Map<String, String> params = new HashMap<>();
        Logger.debug("purchase.getOriginalJson()==>"+purchase.getOriginalJson());
        // The raw purchase JSON and its signature go to the server for signature checking.
        params.put("platform_reciept", purchase.getOriginalJson());
        //验签的签名
        params.put("platform_signature", purchase.getSignature());

        final int nextRetryCount = retryCount + 1;
        final UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(orderId, garnetixOrderId, 3, params) {
            @Override
            public void onUpdateOrderSuccess(JSONObject data) {
                logUtil.writeLog( "verifyPurchase--UpdateOrderRequest-- onUpdateOrder----------Success----------------------- orderId : " + finalGarnetixOrderId);
                Logger.error("onUpdateOrderSuccess","Consume this purchase."+data);
                String payProductId = null;
                if (data != null) {
                    payProductId = data.optString("product_id");
                }
                notifyPaySuccess(finalGarnetixOrderId, payProductId);
                // Consuming or acknowledging happens only after the server confirms, so a purchase
                // is not lost when verification fails.
                consumePurchase(purchase,skuType);
                if (data != null) {
                    MovgaSdk.getInstance().getTrackManager().trackEvent(
                            new TrackManager.TrackEventData("VERIFIED_ORDER")
                                    .addParam("orderId", finalGarnetixOrderId)
                                    .addParam("data", data.toString()));
                }
                // The flag for this type is cleared so the next purchase of the same type can be
                // verified.
                if (BillingClient.SkuType.SUBS.equals(skuType)) {
                    updateOrderSubTag = false;
                } else {
                    updateOrderInAppTag = false;
                }
            }

            @Override
            public void onUpdateOrderFailed(int code, String results) {
                if (BillingClient.SkuType.SUBS.equals(skuType)) {
                    updateOrderSubTag = false;
                } else {
                    updateOrderInAppTag = false;
                }
                // Code 0 or a negative code other than -10 ends the purchase by consuming it; code
                // -10 or any positive code schedules another attempt in 5000 ms with the count
                // raised by one.
                if (code <= 0 && code != -10) {
                    Logger.error("GooglePayManager","Sign error , Consume this purchase.");
                    consumePurchase(purchase,skuType);
                } else {
                    // Server or network error: retry every 5 seconds
                    Logger.error("GooglePayManager", "Server or network error , Try to update it one minute later.");
                    MovgaSdk.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateOrder(purchase,true,nextRetryCount,skuType);
                        }
                    }, 5000);
                }
            }
        };

        // From the sixth retry the request uses GET; for example retryCount 5 gives nextRetryCount
        // 6, which is above 5. Retries do not stop at that point.
        if (nextRetryCount > UPDATEORDER_RETRY_COUNT) {
            updateOrderRequest.setRequestMethod("GET");
        }

        updateOrderRequest.enableProgressDialog(!silent);

        // The static flag is set before connect, so a second call of the same type returns without
        // sending until a callback clears the flag.
        if (BillingClient.SkuType.SUBS.equals(skuType)) {
            if (!updateOrderSubTag) {
                updateOrderSubTag = true;
                updateOrderRequest.connect();
            }
        } else {
            if (!updateOrderInAppTag) {
                updateOrderInAppTag = true;
                updateOrderRequest.connect();
            }
        }
    }



    /**
     * Passes a failure to the stored listener from getSkuDetails, and does nothing when no
     * listener has been stored yet.
     */
    private void skuDetailsCalbackFailure() {
        if (skuDetailsCallbackListener != null) {
            skuDetailsCallbackListener.skuDetailsCallbackFailure();
        }
    }

    public void showLoading() {
        MovgaSdk.getInstance().showLoading(GarnetixString.network_loading_loading);
    }

    /**
     * Callback for getSkuDetails: the success method receives the raw billing result and the
     * product list whatever the response code, so implementers must check the code themselves.
     */
    public interface SkuDetailsCallbackListener {
        public void skuDetailsCallbackFailure();

        public void skuDetailsCallbackSucess(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }
}
