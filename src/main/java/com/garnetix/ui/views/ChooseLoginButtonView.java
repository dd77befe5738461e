/*
 * Builds a horizontal login-choice row in code, holding an icon and a label. Callers set the icon
 * and text first, then call creatView. creatView styles the container, sizes the row, and adds the
 * icon and then the text view, reading the stored icon and text only at that point.
 */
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
  
  /**
   * Row height equals the icon size, and the top and bottom margins are a third of it, truncated.
   * For example, a 40 px icon size gives 13 px above and below. Returns the size so addIconView
   * can make a square icon.
   */
  public final float applyLayoutParams(Resources resources) {
    float iconSize = resources.getDimension(ResourceUtil.getDimenId(this.context,
        "garnetix_layout_value_40"));
    float outterMargin = resources.getDimension(ResourceUtil.getDimenId(
        MovgaSdk.getInstance().getContext(),
        "garnetix_layout_value_45"));
    android.widget.LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) iconSize);
    layoutParams.topMargin = layoutParams.bottomMargin = (int) iconSize / 3;
    layoutParams.leftMargin = layoutParams.rightMargin = (int) (outterMargin);
    this.setLayoutParams(layoutParams);
    return iconSize;
  }
  
  public final void configureContainer() {
    this.setOrientation(LinearLayout.HORIZONTAL);
    // Clickable with the choose-login background drawable. Padding is zeroed so the margins alone
    // space the content.
    this.setBackgroundResource(ResourceUtil.getDrawableId(MovgaSdk.getInstance().getContext(), "garnetix_choose_login_bg_select"));
    this.setClickable(true);
    this.setPadding(0, 0, 0, 0);
    this.setGravity(Gravity.CENTER_VERTICAL);
  }
  
  /**
   * Calling setImageIcon or setText after this does not change views already built.
   */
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
    TextView textView = new TextView(this.context);
    textView.setText(this.text);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    textView.setTextColor(this.context.getResources().getColor(android.R.color.black));
    return textView;
  }

  /**
   * Adds a square icon as tall as the row, with side margins and inner padding taken from
   * dimension resources, scaled to fit inside.
   */
  public final void addIconView(Resources resources, float iconSize) {
    ImageView imageView = new ImageView(this.context);
    float outterMargin = resources.getDimension(ResourceUtil.getDimenId(this.context,
        "garnetix_layout_value_20"));
    LayoutParams imageLayout = new LayoutParams((int) iconSize,(int) iconSize);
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
