// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxActivity (the game's native engine,
// not to be had here): a plain Activity that keeps itself as the context that the engine's static
// getContext() gives, as the engine does once its activity is created.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
