package com.garnetix.ui.payment;

import core.MovgaSdk;
import core.SdkConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnetix.event.PaymentEvent;
import com.garnetix.manager.PaymentManager;

import util.Logger;
import util.ResourceUtil;

public class PaymentActivity extends Activity {

    public WebView webView;
    public String orderId;
    public String productId;
    
    /**
     * Set by the caller before the screen starts. initView reads the product id from it, and every
     * exit path resets it to null.
     */
    public static PaymentManager.PaymentRequest currentRequest;  
    
    /**
     * Makes sure only the first exit path dispatches an event. onCreate sets it to true.
     */
    public boolean resultPending = false;

    
    //调整WebView的InitialScale属性
    public final void updateInitialScale() {
        // Picks a zoom by screen density: 320 dpi or more gives 150, 240 to 319 gives 100, and
        // anything lower gives 75. For example, a 480 dpi phone uses 150.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            webView.setInitialScale(150);
        } else if (densityDpi >= DisplayMetrics.DENSITY_HIGH) {
            webView.setInitialScale(100);
        } else {
            webView.setInitialScale(75);
        }
    }
    
    public final String getBaseUrl(){
        // The testing flag sends payments to the test host instead of the pay host, both under the
        // same API domain.
        if(MovgaSdk.testing){
            return "https://test."+SdkConfig.apiDomain;
        }else {
            return "https://pay."+SdkConfig.apiDomain;
        }
    }
   

    @SuppressLint("ResourceAsColor")
    @SuppressWarnings("deprecation")
    public final void initView() {
        // Resource ids are looked up by name through the SDK context, so the layout must contain
        // views with exactly these names.
        Context context = MovgaSdk.getInstance().getContext();

        final int garnetix_payment_view = ResourceUtil.getLayoutId(context,
                "garnetix_payment_view");
        final int garnetix_payment_webview = ResourceUtil.getViewId(context,
                "garnetix_payment_webview");
        final int garnetix_payment_closebtn = ResourceUtil.getViewId(context,
                "garnetix_payment_closebtn");

        this.setContentView(garnetix_payment_view);

        this.webView = (WebView) this.findViewById(garnetix_payment_webview);

        View closeBtn = findViewById(garnetix_payment_closebtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelPayment();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);

        this.updateInitialScale();

        webView.setFocusable(true);
        webView.requestFocus();

        webView.setWebViewClient(new WebViewClient() {

            // Returns true only for the three callback schemes, each of which ends the screen.
            // Empty and other URLs return false and are loaded normally.
            public final boolean handleCallbackUrl(String url) {

                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                if (url.startsWith("movgasdk://back_to_app")) {
                    cancelPayment();
                    return true;
                } else if (url.startsWith("movgasdk://pay_success")) {
                    completePayment();
                    return true;
                } else if (url.startsWith("movgasdk://pay_fail")) {
                    failPayment();
                    return true;
                } else {
                    return false;
                }
            }

            // Any load error counts as a failed payment: after logging the details, the screen
            // closes with a failure event.
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                Logger.error("onReceivedError");
                Logger.error("errorCode = " + errorCode);
                Logger.error("description = " + description);
                Logger.error("failingUrl = " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
                failPayment();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (handleCallbackUrl(url)) {
                    return true;
                }

                // Other links open inside this same WebView, and returning true skips the default
                // handling.
                view.loadUrl(url);

                return true;
            }
        });

        this.orderId = this.getIntent().getStringExtra("order_id");
        // Throws a NullPointerException if currentRequest was not set before launch.
        this.productId = currentRequest.getProductId();

        webView.setVisibility(View.VISIBLE);

        String url = this.getBaseUrl()
                + "/mobile/pay/select?sid=" + this.orderId;
        this.webView.loadUrl(url);
    }

    public final void cancelPayment() {
        // Sends a code 1 event with no order data. The flag is cleared first, so a later callback
        // cannot send a second event.
        if(this.resultPending){
            this.resultPending = false;
            MovgaSdk.getInstance().getEventBus()
                .dispatchEvent(new PaymentEvent(1, null, null));
        }
        
        PaymentActivity.currentRequest = null;
        this.finish();
    }

    public final void failPayment() {
        if(this.resultPending){
            this.resultPending = false;
            MovgaSdk.getInstance().getEventBus()
                .dispatchEvent(new PaymentEvent(3, null, null));
        }
        
        PaymentActivity.currentRequest = null;
        this.finish();
    }

    /**
     * The only exit path that reports the order and product ids, using code 0.
     */
    public final void completePayment() {
        if(this.resultPending){
            this.resultPending = false;
            MovgaSdk.getInstance().getEventBus()
                .dispatchEvent(new PaymentEvent(0, orderId, productId));
        }
        PaymentActivity.currentRequest = null;
        this.finish();
    }

    @Override
    public void onBackPressed() {
        this.cancelPayment();
    }

    @SuppressLint({ "ResourceAsColor", "NewApi" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must be set before initView, because its WebView callbacks can end the screen.
        this.resultPending = true;
        this.initView();
    }
}
