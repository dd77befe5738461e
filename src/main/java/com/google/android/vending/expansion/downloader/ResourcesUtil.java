/*
 * Looks up a resource ID by name in the context's own package through Resources.getIdentifier,
 * with one method per resource type. The methods differ only in the type string they pass.
 * getIdentifier returns 0 when nothing matches, so a missing name gives 0 rather than an
 * exception, and callers must check for it.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

public class ResourcesUtil {
	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name,
				"layout", context.getPackageName());
	}

	public static int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style",
				context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name,
				"drawable", context.getPackageName());
	}

	public static int getDimenId(Context context, String name) {
		return context.getResources().getIdentifier(name, "dimen",
				context.getPackageName());
	}

	public static int getAnimId(Context context, String name) {
		return context.getResources().getIdentifier(name, "anim",
				context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}
	
}
