package com.garnetix.engine.manager.impl;

import core.MovgaSdk;

import android.app.Activity;
import android.content.Intent;

import com.garnetix.event.Handle;
import com.garnetix.event.UserLoginEvent;
import com.garnetix.event.handler.EventHandler;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;
import com.garnetix.network.CheckPaymentRequest;
import com.garnetix.ui.origin.ThirdPartyPaymentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Third-party payment beside a store billing module. After each login the pay API tells
 * (/api/pay/check3zf) whether third-party channels are open for the user and for which products.
 * While they are open the platform hands out this manager: a product with channels opens
 * ThirdPartyPaymentActivity, any other goes to the store module.
 */
public class TppManagerImpl implements PaymentManager {

    /**
     * One channel of the list; url is the web order path on the pay host.
     */
    public static class ButtonInfo {
        public String name;
        public String url;
        public boolean isThirdParty;
    }

    /**
     * A product as the channels sell it, under its own product id.
     */
    public static class ProductInfo {
        public String productId;
        public String currencySymbol;
        public String amount;
        public String discountAmount;
        public Double discount;
        public ArrayList<ButtonInfo> buttons = new ArrayList<ButtonInfo>();
    }

    private PaymentManager googlePayment;
    private boolean openedTPP;
    private PaymentRequest paymentRequest;
    private PaymentHandler paymentHandler;
    private Map<String, String> tppProductIds = new HashMap<String, String>();
    private Map<String, ProductInfo> products = new HashMap<String, ProductInfo>();

    public TppManagerImpl() {
        MovgaSdk.getInstance().getEventBus().addEventHandler(new EventHandler() {
            @Handle(UserLoginEvent.class)
            private void onUserLogin(UserLoginEvent event) {
                if (event.getResult() == 0) {
                    checkTPP();
                }
            }
        });
    }

    private void checkTPP() {
        new CheckPaymentRequest(Collections.singletonMap("login_token",
                MovgaSdk.getInstance().getAccountManager().getLoginToken())) {
            @Override
            public void onCheckSuccess(JSONObject info) {
                Map<String, String> ids = new HashMap<String, String>();
                Map<String, ProductInfo> infos = new HashMap<String, ProductInfo>();
                JSONArray list = info.optJSONArray("products");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject p = list.optJSONObject(i);
                    ProductInfo product = new ProductInfo();
                    product.productId = p.optString("tpp_product_id");
                    product.currencySymbol = p.optString("currency_symbol");
                    product.amount = p.optString("amount");
                    product.discountAmount = p.optString("discount_amount");
                    product.discount = p.has("discount") ? p.optDouble("discount") : null;
                    JSONArray buttons = p.optJSONArray("buttons");
                    for (int j = 0; buttons != null && j < buttons.length(); j++) {
                        ButtonInfo button = new ButtonInfo();
                        button.name = buttons.optJSONObject(j).optString("name");
                        button.url = buttons.optJSONObject(j).optString("url");
                        button.isThirdParty = buttons.optJSONObject(j).optInt("third_party") == 1;
                        product.buttons.add(button);
                    }
                    ids.put(p.optString("product_id"), product.productId);
                    infos.put(product.productId, product);
                }
                tppProductIds = ids;
                products = infos;
                openedTPP = info.optInt("open") == 1;
            }
        }.connect();
    }

    public void setGooglePayment(PaymentManager paymentManager) {
        this.googlePayment = paymentManager;
    }

    public boolean GetOpenedTPP() {
        return openedTPP;
    }

    public PaymentRequest getPaymentRequest() {
        return paymentRequest;
    }

    /**
     * The channels' product id for the game's, or null when no channel sells it.
     */
    public String getTppProductID(String productId) {
        return tppProductIds.get(productId);
    }

    public ProductInfo GetProductInfo(String tppProductId) {
        return products.get(tppProductId);
    }

    public ArrayList<ButtonInfo> GetButtonList(String tppProductId) {
        ProductInfo product = products.get(tppProductId);
        return product == null ? null : product.buttons;
    }

    /**
     * The discount badge: 0.2 shows as "-20%".
     */
    public String getDes(double discount) {
        return "-" + Math.round(discount * 100) + "%";
    }

    @Override
    public void requestPay(Activity activity, PaymentRequest request, PaymentHandler paymentHandler) {
        if (GetProductInfo(getTppProductID(request.getProductId())) == null) {
            googlePayment.requestPay(activity, request, paymentHandler);
            return;
        }
        this.paymentRequest = request;
        this.paymentHandler = paymentHandler;
        MovgaSdk.getInstance().getEventBus().addEventHandler(paymentHandler);
        activity.startActivity(new Intent(activity, ThirdPartyPaymentActivity.class));
    }

    /**
     * The store channel of the list: the store module registers the game's handler itself.
     */
    public void requestGooglePay(Activity activity) {
        MovgaSdk.getInstance().getEventBus().removeEventHandler(paymentHandler);
        googlePayment.requestPay(activity, paymentRequest, paymentHandler);
    }
}
