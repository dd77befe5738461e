/*
 * Shows a maintenance notice whose text comes from the intent extra under contentKey, in the
 * orientation given by the "screen_orientation" extra. Tapping the button shows a loading message
 * and sends a pingback from a background thread. Its response either replaces the text with the
 * server's maintenance text, when vacation is 1, or closes the screen. The back key turns the same
 * views into an exit prompt whose button exits the application. The busy flag stops taps from
 * starting overlapping requests.
 */
package com.garnetix.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetix.engine.GarnetixApplication;
import com.garnetix.network.Response;
import com.garnetix.network.PingbackRequest;

import util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMaintenanceActivity extends Activity {

    /**
     * Intent extra key read by showMessageFromIntent.
     */
    public static String contentKey = "System_Maintain_Content_Key";

    public TextView messageView;
    public Button actionButton;
    public ImageView iconView;
    public TextView titleView;
    /**
     * Set on a tap and cleared on the worker thread once sendPingback returns.
     */
    public boolean busy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GarnetixApplication)getApplication()).getInstance().addActivity(this);
        // The orientation is requested before the layout is set.
        applyOrientation();
        int layout = ResourceUtil.getLayoutId(this, "garnetix_system_maintenance");
        setContentView(layout);
        bindViews();
        showMessageFromIntent();
    }

    public final void bindViews() {
        int textViewId = ResourceUtil.getViewId(this, "mainenance_textview");
        int buttonId = ResourceUtil.getViewId(this, "mainenance_btn");
        int imageId = ResourceUtil.getViewId(this, "mainenance_setting_image");
        int titleViewId = ResourceUtil.getViewId(this, "mainenance_tittle");
        messageView = (TextView)findViewById(textViewId);
        actionButton = (Button)findViewById(buttonId);
        iconView = (ImageView)findViewById(imageId);
        titleView = (TextView)findViewById(titleViewId);
        actionButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Taps are ignored while a request is still being sent.
                if(busy)return;
                busy = true;
                new Thread(){
                    @Override
                    public void run() {
                        // This runs on the worker thread; showMessage posts the text change to the
                        // main thread.
                        int resId = ResourceUtil.getStringId(SystemMaintenanceActivity.this, "garnetix_network_loading_loading");
                        String loading = getResources().getString(resId);
                        showMessage(loading);
                        PingbackRequest request  = new PingbackRequest(SystemMaintenanceActivity.this,null,1);
                        request.request.setResponse(new Response() {
                            @Override
                            public void onResponse(Result res) {
                                JSONObject result = res.getData();
                                // A response without data closes the screen.
                                if(result!=null){
                                    handleResponse(result);
                                }else{
                                    SystemMaintenanceActivity.this.finish();
                                }
                            }
                        });
                        request.sendPingback();
                        busy = false;
                    }
                }.start();

            }
        });
    }

    /**
     * getJSONObject and getInt throw JSONException rather than returning null, so a missing
     * "maintain", "vacation" or "text" closes the screen. A vacation of 1 keeps the screen and
     * shows the new text; any other value closes it.
     */
    public final void handleResponse(JSONObject result){
        try{
            JSONObject maintain = result.getJSONObject("maintain");
            if(maintain != null){
                int vacation = maintain.getInt("vacation");
                String text = maintain.getString("text");
                if(vacation == 1){
                    showMessage(text);
                }else{
                    SystemMaintenanceActivity.this.finish();
                }
            }
        }catch (JSONException e){
            SystemMaintenanceActivity.this.finish();
        }
    }

    public final void showMessageFromIntent() {
        Intent intent = getIntent();
        String text = intent.getStringExtra(contentKey);
        messageView.setText(text);

    }

    /**
     * Can be called from any thread, because the update is posted to the main looper.
     */
    public final void showMessage(final String text) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                messageView.setText(text);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base onKeyDown isn't called for back, so the exit prompt takes the place of the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses the maintenance layout: it hides the icon, swaps title and text, and replaces the
     * button's listener, so the pingback action no longer runs from that button.
     */
    public final void showExitDialog(){
        iconView.setVisibility(View.GONE);
        int title = ResourceUtil.getStringId(this,"garnetix_exit_game");
        int content = ResourceUtil.getStringId(this,"garnetix_exit_game_content");
        // setText with an int takes a string resource id.
        titleView.setText(title);
        messageView.setText(content);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GarnetixApplication)getApplication()).getInstance().exit();
            }
        });
    }

    public final void applyOrientation() {
        Intent intent = getIntent();
        // The default 0 matches neither constant, so the requested orientation is left as it is.
        int orientation = intent.getIntExtra("screen_orientation", 0);
        if( orientation == Configuration.ORIENTATION_LANDSCAPE){
            // The orientation is only requested when it differs, since changing it can recreate
            // the activity.
            if (getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else if (orientation == Configuration.ORIENTATION_PORTRAIT){
            if (getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }
}
