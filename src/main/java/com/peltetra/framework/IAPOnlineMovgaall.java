/*
 * Runs an in-app purchase by chaining asynchronous steps on the main thread. At construction it
 * starts SDK init, then payForProduct checks init and login and calls getPayOrderId, which
 * validates and normalises the purchase table and asks the server for an order id. The server
 * response may replace the product id, and payInSDK then builds a Garnetix PaymentRequest and
 * reports the outcome. The steps share mOrderId, productId and price as fields, so each purchase
 * overwrites the previous one's values. Every outcome reaches IAPWrapper.onPayResult through
 * payResult as a numeric code plus message.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;
import com.peltetra.Util.SdkHttpListener;

import java.text.DecimalFormat;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Runs a purchase in stages. It checks init and login, requests a server order id, maps the
 * product id, and then calls the Garnetix payment manager, reporting each outcome through payResult.
 */
public class IAPOnlineMovgaall implements InterfaceIAP {
    /**
     * Also passed to initSDK as an identifying string, besides tagging log output.
     */
    private static final String LOG_TAG = "IAPOnlineMovgaall";
    private InterfaceIAP mAdapter;
    /**
     * Set from the server's order response and reused as the Garnetix game extra and in the
     * success JSON, so payInSDK must run after it is assigned.
     */
    private String mOrderId;
    private Context mContext;
    /**
     * Rewritten up to three times per purchase: the caller's Product_Id, then the server's
     * platform_product_id, then the configured mapping in payInSDK.
     */
    private String productId;

    private String googleProductId;

    /**
     * Holds the order total (unit price times count), computed in getPayOrderId and read later by
     * payInSDK as the payment amount.
     */
    private float price;

    /**
     * Construction immediately starts SDK initialisation with the developer info, so the login
     * callback results (codes 5 and 6) can arrive before any purchase.
     */
    public IAPOnlineMovgaall(Context context) {
        mContext = context;
        // The adapter identifies this instance both to initSDK and to IAPWrapper.onPayResult.
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return MovgaallWrapper.getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return MovgaallWrapper.getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return MovgaallWrapper.getSDKVersion();
    }

    @Override
    public void payForProduct(final Hashtable<String, String> curCPInfo) {
        LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                if (!MovgaallWrapper.isInited()) {
                    payResult(1, "init fail");
                    return;
                }
                // Already logged in goes straight to ordering; otherwise a login is started and
                // ordering resumes only on its success callback.
                if (MovgaallWrapper.getInstance().isLogined()) {
                    getPayOrderId(curCPInfo);
                } else {

                    MovgaallWrapper.getInstance().userLogin(new ILoginCallback() {

                        @Override
                        public void onFailed(int code, String msg) {
                            payResult(1, "login fail,msg:" + msg);

                        }

                        @Override
                        public void onSuccessed(int code, String msg) {
                            getPayOrderId(curCPInfo);
                        }
                    });

                }
            }
        });
    }

    @Override
    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }

    /**
     * Login outcomes from the SDK are reported as pay results: 5 on success, 6 on failure, and 6
     * also if initSDK itself returns false.
     */
    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {


                ILoginCallback loginCallback = new ILoginCallback() {

                    @Override
                    public void onFailed(int code, String msg) {

                        payResult(6, msg);

                    }

                    @Override
                    public void onSuccessed(int code, String msg) {

                        payResult(5, msg);

                    }
                };

                boolean result = MovgaallWrapper.getInstance().initSDK(mContext, LOG_TAG, curCPInfo, mAdapter, loginCallback);

                if (!result) {
                    payResult(6, "initSDK false");
                }

            }
        });


    }

    /**
     * The seven keys checked below are required; Product_Type, Coin_Num and EXT may be absent,
     * with EXT defaulting to an empty string.
     */
    private void getPayOrderId(final Hashtable<String, String> curCPInfo) {


        String product_id = curCPInfo.get("Product_Id");
        productId = product_id;
        String product_name = curCPInfo.get("Product_Name");
        String product_price = curCPInfo.get("Product_Price");
        String product_count = curCPInfo.get("Product_Count");
        String role_id = curCPInfo.get("Role_Id");
        String role_name = curCPInfo.get("Role_Name");
        String server_id = curCPInfo.get("Server_Id");
        String product_type = curCPInfo.get("Product_Type");
        String coin_num = curCPInfo.get("Coin_Num");
        String ext = curCPInfo.get("EXT");

        if ((product_id == null) || (product_name == null) || (product_price == null) || (product_count == null) ||
                (role_id == null) || (role_name == null) || (server_id == null)) {

            LogD("something is null");
            payResult(4, "something is null");
        } else {
            if (ext == null) {
                ext = "";
            }


            // Count is clamped to at least 1 and unit price to at least 0.01 before multiplying,
            // e.g. count "0" and price "0.005" give a total of 0.01, while count "3" and price
            // "1.5" give 4.5, formatted as "4.50".
            int product_count_int = Integer.parseInt(product_count);
            if (product_count_int < 1) {
                product_count_int = 1;
            }
            price = Float.parseFloat(product_price);
            if (price < 0.01f) {
                price = 0.01f;
            }
            price = price * product_count_int;
            DecimalFormat priceFormat = new DecimalFormat("0.00");
            String orderTotal = priceFormat.format(price);
            product_count = product_count_int + "";

            // Writes the normalised total, count and EXT back into the caller's table, so payInSDK
            // reads the total rather than the original unit price.
            curCPInfo.put("Product_Price", orderTotal);
            curCPInfo.put("Product_Count", product_count);
            curCPInfo.put("EXT", ext);

            Hashtable<String, String> params = IAPWrapper.formatPayRequestData(orderTotal, role_id, server_id, MovgaallWrapper.getInstance().getUserID(), product_id, product_name, coin_num, product_type, product_count, ext);


            // Adds the order URL configured for this plugin name to the request parameters.
            params.put("r_order_url", Wrapper.getSDKParm_r_order_url(MovgaallWrapper.getInstance().getPluginName()));



            // The response is handled asynchronously; a network error or an unparseable order
            // response ends the purchase with code 1.
            IAPWrapper.getPayOrderId(mContext, params, new SdkHttpListener() {
                @Override
                public void onResponse(String response) {
                    LogD("getPayOrderId onResponse:" + response);

                    GetOrderIdCallbackDataInfo orderInfo = IAPWrapper.handlerGetOrderIdDataFromServer(response);
                    if (orderInfo != null) {
                        mOrderId = orderInfo.orderId;
                        // If the JSON parse fails here, the error is only logged and payment still
                        // proceeds with Product_Id left as the caller gave it.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            JSONObject dataMode = jsonObject.getJSONObject("data");
                            // With status "ok", a non-empty platform_product_id replaces
                            // Product_Id; otherwise the id saved earlier is restored.
                            if ("ok".equals(status) && dataMode != null) {
                                googleProductId = dataMode.optString("platform_product_id");
                                if (!TextUtils.isEmpty(googleProductId)) {
                                    Log.d("PayDebug", "productId: "+googleProductId);
                                    curCPInfo.put( "Product_Id",googleProductId);
                                } else {
                                    Log.d("PayDebug", "googleProductId is empty!");
                                    curCPInfo.put( "Product_Id",productId);
                                }
                            }
                        } catch (Exception e) {
                            LogE("Error during create order", e);
                            e.printStackTrace();
                        }

                        payInSDK(curCPInfo);
                    } else {
                        payResult(1, "status error");
                    }
                }

                @Override
                public void onError() {
                    payResult(1, "getPayOrderId onError");
                }
            });
        }

    }


    /**
     * Reads the updated table, then posts the Garnetix request to the main thread; the catch
     * covers only setup before posting, not failures inside the posted Runnable.
     */
    private void payInSDK(final Hashtable<String, String> curCPInfo) {
        try {
            Wrapper.getSDKParm_r_nofify_url(MovgaallWrapper.getInstance().getPluginName());
            this.LogD("pay params:");
            String product_name = curCPInfo.get("Product_Name");
            String product_price = curCPInfo.get("Product_Price");
            String product_count = curCPInfo.get("Product_Count");
            String role_id = curCPInfo.get("Role_Id");
            String role_name = curCPInfo.get("Role_Name");
            String server_id = curCPInfo.get("Server_Id");
            productId = curCPInfo.get("Product_Id");
            String product_type = curCPInfo.get("Product_Type");
            String coin_num = curCPInfo.get("Coin_Num");
            String ext = curCPInfo.get("EXT");

            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // optString yields an empty string for a missing key, so an unmapped id keeps
                    // its current value and a mapped one is replaced by the configured id.
                    if (MovgaallWrapper.projuctIDs!=null) {
                        productId = MovgaallWrapper.projuctIDs.optString(productId) != null && !TextUtils.isEmpty(MovgaallWrapper.projuctIDs.optString(productId))
                                ? MovgaallWrapper.projuctIDs.optString(productId) : productId;
                        LogD("cfg_productId-->" + productId);
                    }

                    PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
                    LogD("final_productId-->" + productId);
// for debug
                    request.setProductId(productId);
                    Log.i("canshu1:",productId);//product ID 商品ID
                    request.setProductName(product_name);
                    Log.i("canshu2:",product_name);//product name 商品名称
                    // The amount is the total from getPayOrderId, e.g. 4.50 for three units at
                    // 1.50, not the unit price.
                    request.setAmount(price);
                    Log.i("canshu3:",""+price);//product price 商品价格
                    request.setCurrency(UserMovgaall.getCurrency());
                    Log.i("canshu4:",UserMovgaall.getCurrency());//product currency 币种
                    request.setGameUsername(role_name);
                    Log.i("canshu5:",role_name);//IGN 游戏角色名称
                    request.setGameUserId(role_id);
                    Log.i("canshu6:",role_id);//User Id 用户ID
                    request.setServerId(server_id);
                    Log.i("canshu7:",server_id);//server id 服务器ID
                    // Passing the server order id as game extra lets the payment be tied back to
                    // the order created in getPayOrderId.
                    request.setGameExtra(mOrderId);
                    Log.i("canshu8:",mOrderId);//Game extra 游戏扩展参数 字符串

                    // mContext must be an Activity, since it is cast both here and in the success
                    // handler.
                    GarnetixPlatform.getInstance(mContext).getPaymentManager().requestPay((Activity) mContext, request, new PaymentHandler() {

                        @Override
                        public void onPaymentSuccess(PaymentEvent paymentEvent) {

                            // Success reports code 0 with a JSON message pairing the server order
                            // id and the platform's order id.
                            payResult(0, "{\"game_order_id\":\"" + mOrderId + "\",\"platform_order_id\":\"" + paymentEvent.getOrderId() + "\"}");
                            //关闭软键盘
                            InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                            //隐藏键盘
                            View focus = ((Activity) mContext).getCurrentFocus();
                            // The keyboard is hidden only when some view holds focus; without one
                            // there is no window token to pass.
                            if (focus != null) {
                                imm.hideSoftInputFromWindow(focus.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }


                        }

                        // This callback reports no pay result.
                        @Override
                        public void onTPPFinish() {

                        }

                        // Cancellation and each failure callback below all report code 1,
                        // differing only in message.
                        @Override
                        public void onUserCancel() {
                            payResult(1, "用户取消");
                        }

                        @Override
                        public void onPaymentFailed() {
                            payResult(1, "支付失败");
                        }

                        @Override
                        public void onUserTokenUnavailable() {
                            payResult(1, "用户token验证失败");
                        }

                        @Override
                        public void onServerError() {
                            payResult(1, "服务器出错");
                        }
                    });


                }
            });

        } catch (Exception e) {
            this.LogE("payInSDK error", e);
            this.payResult(1, "payInSDK error");
        }

    }

    /**
     * A null exception logs the message alone.
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * Logging failures are caught and routed to LogE so a debug log never interrupts a purchase
     * step.
     */
    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    /**
     * Codes used in this class: 0 success, 1 failure or cancel, 4 missing parameters, 5 and 6
     * login success and failure during init.
     */
    public void payResult(int ret, String msg) {
        LogD("payResult( " + ret + ", " + msg + ") invoked!");
        IAPWrapper.onPayResult(mAdapter, ret, msg);
    }
}
