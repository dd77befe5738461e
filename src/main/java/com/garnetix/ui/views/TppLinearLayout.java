package com.garnetix.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.manager.impl.TppManagerImpl;

import util.ResourceUtil;

/**
 * One selectable payment-option row: a frame whose click checks its checkbox and reports the bound
 * ButtonInfo to a listener. After inflation, bindViews finds the child views and stores the
 * listener. bindItem then fills them for one option and product, using the TPP manager for product
 * and discount data.
 */
public class TppLinearLayout extends FrameLayout {

    public TppManagerImpl manager;

    public CheckBox checkBox;
    public TextView nameView;
    public View recommendLayout;
    public TextView discountView;
    public ItemSelectListener listener;

    public TppManagerImpl.ButtonInfo item;

    public TppLinearLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        manager = GarnetixPlatform.getInstance(context).GetTPPManager();
        // Clicks before bindViews do nothing, because the checkbox is still null. This handler
        // only ever checks the box and never unchecks anything.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox != null) {
                    checkBox.setChecked(true);
                    if (listener != null) {
                        listener.onSelected(item);
                    }
                }
            }
        });
    }

    public void bindViews(Context context, ItemSelectListener listener) {
        this.listener = listener;
        this.checkBox = (CheckBox) findViewById(ResourceUtil.getViewId(context, "garnetix_tpp_item_checkBox"));
        // Each binding starts unchecked.
        this.checkBox.setChecked(false);
        this.nameView = (TextView) findViewById(ResourceUtil.getViewId(context, "garnetix_tpp_item_name"));
        this.recommendLayout = findViewById(ResourceUtil.getViewId(context, "garnetix_tpp_item_rec_layout"));
        this.discountView = (TextView) findViewById(ResourceUtil.getViewId(context, "garnetix_tpp_item_discount"));
    }

    /**
     * Requires bindViews to have run first.
     */
    public Boolean getCheckBoxState() {
        return checkBox.isChecked();
    }

    public TppManagerImpl.ButtonInfo getItem() {
        return this.item;
    }

    /**
     * Needs existing layout params, so call it only after the row has been added to a parent.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = height;
        this.setLayoutParams(lp);
    }

    public void bindItem(TppManagerImpl.ButtonInfo buttonInfo, String productId) {
        this.item = buttonInfo;
        if (nameView != null) {
            this.nameView.setText(buttonInfo.name);
        }
        // For rows that are not third-party, INVISIBLE hides the recommend area while keeping its
        // space.
        int visibility = buttonInfo.isThirdParty ? View.VISIBLE : View.INVISIBLE;
        recommendLayout.setVisibility(visibility);

        TppManagerImpl.ProductInfo productInfo = manager.GetProductInfo(productId);
        // Discount text is set only when the product has a discount; otherwise the view keeps
        // whatever text it already had.
        if (productInfo != null && productInfo.discount != null) {
            discountView.setText(manager.getDes(productInfo.discount.doubleValue()));
        }
    }

    public void setChecked(Boolean value) {
        checkBox.setChecked(value);
    }

    public static interface ItemSelectListener {
        public void onSelected(TppManagerImpl.ButtonInfo item);
    }

}
