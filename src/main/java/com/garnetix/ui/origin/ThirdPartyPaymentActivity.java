/*
 * Lets the user choose how to pay for the product in the payment request held by the SDK's payment
 * manager. onCreate picks a landscape or portrait layout from the display rotation. initViews then
 * builds one list item per payment option, and setupItem wires selection, which tracks
 * selectedButton and refreshes the price labels. confirmOnclick either sends the request to Google
 * Pay or, for a third-party option, creates a web order and opens its URL in TPPWebview under
 * request code 2. That result, a close tap or a payment-success event from the event bus ends the
 * activity.
 */
package com.garnetix.ui.origin;

import core.MovgaSdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.manager.impl.TppManagerImpl;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.PaymentTPPEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;
import com.garnetix.network.CreateWebOrderRequest;
import com.garnetix.ui.views.TppLinearLayout;
import com.garnetix.ui.web.TPPWebview;

import java.util.ArrayList;

import util.Logger;
import util.ResourceUtil;

public class ThirdPartyPaymentActivity extends Activity {

    public TppManagerImpl tppManager;
    public TppManagerImpl.ButtonInfo selectedButton;
    public ArrayList<TppManagerImpl.ButtonInfo> tppButtons;
    public TppManagerImpl.ProductInfo productInfo;
    public PaymentManager.PaymentRequest paymentRequest;
    public String productId;
    public int rotation;

    public LinearLayout buttonListLayout;
    public TextView discountAmountView;
    public TextView amountView;

    /**
     * 52 dp in landscape and 80 dp in portrait. Each row's height and the whole list's height are
     * sized from it.
     */
    public int itemHeightDp;

    /**
     * Created with the activity on the main thread, so it is bound to the main looper. The
     * order-failure callback posts through it to show its toast.
     */
    public Handler handler = new Handler();

    /**
     * Only a payment success acts, by closing the activity; the other callbacks only log. The
     * handler is registered on the SDK event bus at the end of onCreate.
     */
    public PaymentHandler paymentHandler = new PaymentHandler() {

        @Override
        public void onUserCancel() {
            Logger.info(" test pay  TPPActivity ==>  onUserCancel");
        }

        @Override
        public void onUserTokenUnavailable() {
            Logger.info(" test pay  TPPActivity ==>  onUserTokenUnavailable");
        }

        @Override
        public void onServerError() {
            Logger.info(" test pay  TPPActivity ==>  onServerError");
        }

        @Override
        public void onPaymentFailed() {
            Logger.info(" test pay  TPPActivity ==>  onPaymentFailed");
        }

        @Override
        public void onPaymentSuccess(PaymentEvent event) {
            finish();
            Logger.info(" test pay  TPPActivity ==>  onPaymentSuccess");
        }

        @Override
        public void onTPPFinish() {
            Logger.info(" test pay  TPPActivity ==>  onTPPFinish");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Any rotation other than ROTATION_0, including ROTATION_180, selects the landscape layout
        // and the shorter rows.
        if(rotation!= Surface.ROTATION_0){
            setContentView(ResourceUtil.getLayoutId(this,"garnetix_third_party_payment_land"));
            itemHeightDp = 52;
        } else {
            setContentView(ResourceUtil.getLayoutId(this, "garnetix_third_party_payment"));
            itemHeightDp = 80;
        }


        GarnetixPlatform platform = GarnetixPlatform.getInstance(this);
        tppManager = (TppManagerImpl) platform.getPaymentManager();
        paymentRequest = tppManager.getPaymentRequest();
        productId = paymentRequest.getProductId();
        initViews();

        MovgaSdk.getInstance().getUiManager().attach(this);
        GarnetixApplication.GetApplication().addActivity(this);

        MovgaSdk.getInstance().getEventBus().addEventHandler(paymentHandler);
    }

    public int dpToPx(float dp) {
        float density = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: density 2.0 and 52 dp give 104.5, stored
        // as 104, and density 1.5 and 80 dp give 120.5, stored as 120.
        return (int)(density * dp + 0.5F);
    }

    public final void initViews() {
        // Both lookups use the third-party product id mapped from the request's product id, not
        // the request's id itself.
        tppButtons = tppManager.GetButtonList(tppManager.getTppProductID(productId));
        productInfo = tppManager.GetProductInfo(tppManager.getTppProductID(productId));

        buttonListLayout = (LinearLayout) findViewById(ResourceUtil.getViewId(this,"garnetix_tpp_buttonList_linear"));
        buttonListLayout.removeAllViews();

        discountAmountView = (TextView) findViewById(ResourceUtil.getViewId(this,"garnetix_tpp_discount_amount_textView"));

        amountView = (TextView) findViewById(ResourceUtil.getViewId(this,"garnetix_tpp_amount_textView"));
        amountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // With no options the list stays empty and selectedButton stays null, so confirmOnclick
        // falls through to Google Pay.
        if (tppButtons == null || tppButtons.size() == 0) {
            return;
        }

        for (int i = 0; i < tppButtons.size(); i++) {
            TppLinearLayout item = (TppLinearLayout)this.getLayoutInflater().inflate(
                    ResourceUtil.getLayoutId(this,"garnetix_third_party_item"), null);
            buttonListLayout.addView(item);
            setupItem(item, i);
        }
        // A lone option is marked checked here, but selectedButton itself is assigned only by the
        // select listener or the index-1 case in setupItem.
        if(tppButtons.size()==1){
            TppLinearLayout onlyItem = (TppLinearLayout) buttonListLayout.getChildAt(0);
            onlyItem.setChecked(true);
        }

    }

    public final void setupItem(TppLinearLayout item, int index) {
        item.bindViews(this, new TppLinearLayout.ItemSelectListener() {
            @Override
            public void onSelected(TppManagerImpl.ButtonInfo buttonInfo) {
                // Each row is compared by reference with the chosen ButtonInfo, so only that row
                // stays checked. The assignment and the price refresh repeat once per row with the
                // same value.
                if(tppButtons==null||tppButtons.size()==0){
                    return;
                }
                for( int j=0;j<buttonListLayout.getChildCount();j++){

                    TppLinearLayout child = (TppLinearLayout) buttonListLayout.getChildAt(j);
                    child.setChecked(child.getItem() == buttonInfo);
                    selectedButton = buttonInfo;
                    updatePriceView(buttonInfo);
                }
            }
        });
        item.bindItem(tppButtons.get(index), tppManager.getTppProductID(paymentRequest.getProductId()));
        // The item at index 1 starts out selected
        item.setChecked(index == 1);
        // Mirrors the checked state in selectedButton and the price labels, so the default choice
        // is in effect before any tap.
        if(index==1){
            selectedButton = tppButtons.get(index);
            updatePriceView(selectedButton);
        }
        // The list height is the number of rows times the row height, recomputed for each item.
        // With 3 options at 80 dp and density 2.0, each row is 160 px and the list is 480 px.
        ViewGroup.LayoutParams listParams = buttonListLayout.getLayoutParams();
        listParams.height = dpToPx(itemHeightDp) * tppButtons.size();
        item.setHeight(dpToPx(itemHeightDp));
        buttonListLayout.setLayoutParams(listParams);
    }

    public void confirmOnclick(View view){
        if(selectedButton==null || !selectedButton.isThirdParty ) {
            payWithGooglePay();
        } else {
            // Overwrites the shared request's product id with the third-party product's id.
            // payWithGooglePay sets the original id back before any Google Pay attempt.
            paymentRequest.setProductId(productInfo.productId);
            CreateWebOrderRequest orderRequest = new CreateWebOrderRequest("sdkpay",
                    paymentRequest, selectedButton.url) {

                @Override
                public void onPaymentUrl(String url) {
                    Intent intent = new Intent(ThirdPartyPaymentActivity.this, TPPWebview.class);
                    intent.putExtra("url", url);
                    // onActivityResult matches request code 2 to end the payment when the web view
                    // returns.
                    startActivityForResult(intent, 2);
                }

                @Override
                public void onCreateOrderFailed(final int ret, final String msg) {
                    // Moves the failure handling onto the handler's thread. The event tells
                    // listeners the third-party flow finished while this activity stays open, and
                    // with ret 3 the toast reads the client-error text followed by " -->3".
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MovgaSdk.getInstance().getEventBus().dispatchEvent(
                                    new PaymentTPPEvent(PaymentTPPEvent.TPP_FINISH));
                            String clientError = getString(ResourceUtil.getStringId(ThirdPartyPaymentActivity.this,
                                    "garnetix_client_error"));
                            Toast.makeText(ThirdPartyPaymentActivity.this, clientError + " -->" + ret, Toast.LENGTH_LONG).show();
                        }
                    });

                }
            };
            orderRequest.connect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GarnetixPlatform garnetixPlatform = GarnetixPlatform.getInstance(this);
        // Every result is forwarded to the platform first. The web view's code 2 then ends the
        // payment whatever its result code.
        garnetixPlatform.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            cancelPayment();
        }
    }

    public void updatePriceView(TppManagerImpl.ButtonInfo buttonInfo){
        // For productInfo with symbol "$", amount "10" and discountAmount "8", a third-party
        // option shows "$8" above a struck "$10". Any other option shows "$10", with the struck
        // label hidden.
        if (productInfo != null) {
            if (buttonInfo.isThirdParty) {
                discountAmountView.setText(productInfo.currencySymbol + productInfo.discountAmount);
            } else {
                discountAmountView.setText(productInfo.currencySymbol + productInfo.amount);
            }
            amountView.setText(productInfo.currencySymbol + productInfo.amount);
        } else {
            // Without product info only the main label changes; the struck label keeps its text
            // and still follows the option's visibility rule.
            discountAmountView.setText("--");
        }
        int priceVisibility = buttonInfo.isThirdParty ? View.VISIBLE : View.GONE;
        amountView.setVisibility(priceVisibility);
    }

    public void payWithGooglePay(){
        paymentRequest.setProductId(productId);
        tppManager.requestGooglePay(ThirdPartyPaymentActivity.this);
    }

    public void cancelPayment() {
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new PaymentTPPEvent(PaymentTPPEvent.TPP_FINISH));
        finish();
    }

    /**
     * Takes the clicked View, the signature an android:onClick layout attribute requires; this
     * class sets no listener for it.
     */
    public void closeActivityOnclick(View view) {
        cancelPayment();
    }



}
