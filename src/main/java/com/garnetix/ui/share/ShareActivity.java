/*
 * Lets the user review and edit a pending share before it is sent to a named third-party platform.
 * onCreate matches the SDK's screen orientation, takes the ShareRequest from the retained instance
 * or from the static pending holder, fills the text and image views from it, and wires the share
 * button. Sending copies the edited message into the request, hands the request to the platform
 * named by the platform_name extra, and closes the screen. The back key instead dispatches a
 * ThiredPlatFormEvent and closes. Start, stop and activity results are forwarded to
 * GarnetixPlatform.
 */
package com.garnetix.ui.share;

import core.MovgaSdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.thirdplatform.BaseThirdPlatform;
import com.garnetix.event.ThiredPlatFormEvent;
import com.garnetix.manager.ShareManager;

import util.ResourceUtil;

public class ShareActivity extends Activity {
    /**
     * Kept in a field so that onRetainNonConfigurationInstance can hand it to the recreated
     * screen.
     */
    private ShareManager.ShareRequest request;
    
    @Override
    public void onStart(){
        // Forwarded to GarnetixPlatform before the framework call; onStop does the same.
        GarnetixPlatform.getInstance().onActivityStart();
        super.onStart();
    }
    
    @Override
    public void onStop(){
        GarnetixPlatform.getInstance().onActivityStop();
        super.onStop();
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Every result delivered to this screen is passed on to GarnetixPlatform before the
      // framework handles it.
      GarnetixPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
      super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Follows the SDK's orientation and requests a change only when the current requested
        // orientation differs. Any other orientation value leaves it untouched.
        if (MovgaSdk.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            
        } else if (MovgaSdk.getInstance().getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        
        // 获取ResourceID
        Context context = MovgaSdk.getInstance().getContext();
      
        
        final int garnetix_share_view = ResourceUtil.getLayoutId(context,
                  "garnetix_origin_share_view");
        
        final int garnetix_share_edittext = ResourceUtil.getViewId(context, "garnetix_share_edittext");
        
        final int garnetix_share_appname = ResourceUtil.getViewId(context,
                  "garnetix_share_appname");
        final int garnetix_share_description = ResourceUtil.getViewId(context,
                  "garnetix_share_description");
        final int garnetix_share_caption = ResourceUtil.getViewId(context,
                  "garnetix_share_caption");
        final int garnetix_share_sharebtn= ResourceUtil.getViewId(context, "garnetix_share_sharebtn");        
        final int garnetix_share_image = ResourceUtil.getViewId(context,
                  "garnetix_share_image");
        
        this.setContentView(garnetix_share_view);
        
        //初始化分享所需的基本信息
        Intent intent = this.getIntent();
        // A request retained across a configuration change takes priority over the holder. The
        // holder is cleared right after, so only one screen takes a given pending request.
        request = getLastNonConfigurationInstance() != null
                ? (ShareManager.ShareRequest) getLastNonConfigurationInstance() : ShareManager.ShareRequest.PendingHolder.request;
        ShareManager.ShareRequest.PendingHolder.request = null;
        String platformName = intent.getStringExtra("platform_name");
        
        
        final EditText messageEdit = (EditText) this.findViewById(garnetix_share_edittext);
        // Throws if neither source supplied a request.
        messageEdit.setText(request.getMessage());
        
        
        ((TextView) this.findViewById(garnetix_share_appname)).setText(request
                  .getAppName());
        ((TextView) this.findViewById(garnetix_share_description)).setText(request
                  .getDescription());
        ((TextView) this.findViewById(garnetix_share_caption)).setText(request
                  .getCaption());
        
        (this.findViewById(garnetix_share_sharebtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.setMessage(messageEdit.getText().toString());
                BaseThirdPlatform sharePlatform;
                // The platform is looked up by the name from the launch intent and cast to
                // BaseThirdPlatform.
                sharePlatform = (BaseThirdPlatform) MovgaSdk.getInstance().getThirdPlatformManager().getThirdPlatformByName(platformName);
                sharePlatform.requestShare(request);
                finish();
            }
        });
       
        // Without a bitmap, the image view is set to GONE so it takes no layout space.
        if (request.getPictureSource() != null) {
            ((ImageView) this.findViewById(garnetix_share_image))
            .setImageBitmap(request.getPictureSource());
        } else {
          this.findViewById(garnetix_share_image).setVisibility(View.GONE);
        }

    }
    
    /**
     * A screen recreated after a configuration change takes the request back from here, as the
     * holder was cleared.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return request;
    }

    @Override
    public void onBackPressed(){
        // Sends a code 4 event with no data, telling listeners the share screen was left with the
        // back key.
        MovgaSdk.getInstance().getEventBus().dispatchEvent(new ThiredPlatFormEvent(4,
                  null));
        this.finish();
        
    }

}
