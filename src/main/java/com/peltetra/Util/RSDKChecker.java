package com.peltetra.Util;

import android.util.Log;
import android.widget.Toast;

import com.peltetra.framework.PluginWrapper;

/**
 * Tells the developer, on the screen, what the debug plugins were asked to do.
 */
public class RSDKChecker {
    public static void showErrorMessage(final String msg) {
        Log.d("RSDKChecker", msg);
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PluginWrapper.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
