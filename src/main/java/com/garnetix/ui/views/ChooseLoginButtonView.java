package com.garnetix.ui.views;

import core.MovgaSdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.view.ItemView;

import util.ResourceUtil;

public class ChooseLoginButtonView extends LinearLayout implements ItemView {
   
  public Context context;
  public Drawable imageIcon;
  public CharSequence text;
  
  public ChooseLoginButtonView(Context context) {
    super(context);
    this.context = context;
  }
  
  public final float applyLayoutParams(Resources resources) {
    float icon_size = resources.getDimension(ResourceUtil.getDimenId(this.context,
        "garnetix_layout_value_40"));
    float outterMargin = resources.getDimension(ResourceUtil.getDimenId(
        MovgaSdk.getInstance().getContext(),
        "garnetix_layout_value_45"));
    android.widget.LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) icon_size);
    layoutParams.topMargin = layoutParams.bottomMargin = (int) icon_size / 3;
    layoutParams.leftMargin = layoutParams.rightMargin = (int) (outterMargin);
    this.setLayoutParams(layoutParams);
    return icon_size;
  }
  
  public final void configureContainer() {
    this.setOrientation(LinearLayout.HORIZONTAL);
    this.setBackgroundResource(ResourceUtil.getDrawableId(MovgaSdk.getInstance().getContext(), "garnetix_choose_login_bg_select"));
    this.setClickable(true);
    this.setPadding(0, 0, 0, 0);
    this.setGravity(Gravity.CENTER_VERTICAL);
  }
  
  @Override
  public void creatView(){
    this.configureContainer();
    Resources resources = getResources();
    float iconSize = this.applyLayoutParams(resources);
    this.addIconView(resources, iconSize);
    this.addView(this.createTextView());
  }
  
  @Override
  public void setImageIcon(Drawable drawable){
    this.imageIcon = drawable;
  }
  
  @Override
  public void setText(CharSequence cs){
    this.text = cs;
  }

  public final TextView  createTextView(){
    TextView ret = new TextView(this.context);
    ret.setText(this.text);
    ret.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    ret.setTextColor(this.context.getResources().getColor(android.R.color.black));
    return ret;
  }

  public final void addIconView(Resources resources, float icon_size) {
    ImageView imageView = new ImageView(this.context);
    float outterMargin = resources.getDimension(ResourceUtil.getDimenId(this.context,
        "garnetix_layout_value_20"));
    LayoutParams imageLayout = new LayoutParams((int) icon_size,(int) icon_size);
    imageLayout.leftMargin = imageLayout.rightMargin = (int)outterMargin;
    imageView.setLayoutParams(imageLayout);  
    imageView.setImageDrawable(this.imageIcon);
    int padding = (int) resources.getDimension(ResourceUtil.getDimenId(this.context, "garnetix_layout_value_8"));
    imageView.setPadding(padding, padding, padding, padding);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    this.addView(imageView);
  }

  @Override
  public View getView() {
    return this;
  }

}
