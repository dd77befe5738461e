/*
 * Hides a dialog's navigation bar and keeps the system bars hidden by applying a full-screen flag
 * set again each time the system reports a visibility change.
 */
package util;

import android.app.Dialog;
import android.os.Build;
import android.view.View;

public class ImmersiveHelper {
	
	public static void enableImmersiveMode(final Dialog dialog){
		// At first only the navigation bar is hidden; the fuller flag set is applied only once the
		// listener below fires.
		dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); 
		// 系统栏状态变化时重新隐藏
		dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// From KitKat on, IMMERSIVE_STICKY is included so bars swiped into view hide again
				// by themselves; older versions dim the bars with LOW_PROFILE instead.
				int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
				dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
			}
		});
	}
	
}
