/*
 * Base activity for login screens. On create it attaches to the SDK's UI manager, and if that
 * attach throws it first initializes the SDK from the XML run configuration; on destroy it
 * detaches. When the application holds a platform instance, activity results and start and stop
 * events go to that platform before the base handling. Touches that begin outside the window,
 * beyond the window touch slop, are consumed.
 */
package com.garnetix.ui;

import core.MovgaSdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garnetix.engine.GarnetixApplication;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.engine.GarnetixRunConfig;

public abstract class LoginActivity extends FragmentActivity {

    public FragmentManager fragmentManager;

    public GarnetixPlatform platform;

    /**
     * Event coordinates are relative to the window, so outside points are negative or past the
     * decor view's size, widened by slop; with slop 16 on a 1080-wide window, x = 1100 is outside
     * and x = 1090 is not.
     */
    public final boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        ViewConfiguration configuration = ViewConfiguration.get(activity);
        int slop = configuration.getScaledWindowTouchSlop();

        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(platform!=null){
            platform.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the SDK isn't ready, attach throws; the SDK is then initialized and attach is tried
        // again, and a second failure propagates.
        try{
            MovgaSdk.getInstance().getUiManager().attach(this);
        }catch(Exception e){
            MovgaSdk.init(GarnetixRunConfig.initFromXML(this));
            MovgaSdk.getInstance().getUiManager().attach(this);
        }
        fragmentManager = getSupportFragmentManager();
        // platform stays null otherwise, and every forwarding method checks for that.
        if(((GarnetixApplication) LoginActivity.this.getApplication()).getGarnetixPlatformInstance() != null){
            platform = GarnetixPlatform.getInstance();
        }
        ((GarnetixApplication)getApplication()).getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        MovgaSdk.getInstance().getUiManager().detach();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        if(platform!=null){
            platform.onActivityStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if(platform!=null){
            platform.onActivityStop();
        }
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_DOWN)){
            // Returning true consumes the outside touch, so the base handling, which can finish an
            // activity set to close on outside touch, doesn't run.
            if (isTouchOutside(this, event)) return true;
        }
        return super.onTouchEvent(event);
    }
}
