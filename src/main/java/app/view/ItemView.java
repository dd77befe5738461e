/*
 * Declares what a list item widget must offer: setting its text, icon and click listener, building
 * its view, and returning that View so the caller can place it in a layout.
 */
package app.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ItemView{  
  
    /** 
     * 设置显示的字 
     * @param text 
     */  
    void setText(CharSequence text);  
  
  
    /** 
     * 设置显示的图像 
     */  
    void setImageIcon(Drawable drawable);  
  
  
    /** 
     * 设置点击事件 
     * @param listener 
     */  
    void setOnClickListener(View.OnClickListener listener);  
  
  
    /** 
     * 获取视图 
     */  
   View getView();  
  
      
    /** 
     * 创建视图 
     */  
    void creatView();  
  
}
