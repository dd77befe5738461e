// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxHelper: its native entry that hands the
// engine the path of a downloaded OBB file. Without the engine there is nothing to hand it to.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    public static void nativeSetObbPath(String path) {
        Log.d("Cocos2dxHelper", "nativeSetObbPath " + path);
    }
}
