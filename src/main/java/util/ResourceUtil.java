/*
 * Looks up resource ids by name at runtime, so code can reach layouts, strings, view ids and other
 * resources without generated R constants; each typed helper passes its fixed resource type to
 * getResourceId.
 */
package util;

import android.content.Context;

public class ResourceUtil {

	/**
	 * 获取指定类型的资源id
	 * 
	 * @param ctx
	 * @param name  名字
	 * @param type  layout,String,id,string等
	 */
	public static int getResourceId(Context ctx, String name, String type){
		// Searches only the context's own package name; getIdentifier returns 0 when no resource
		// has this name and type, so callers should check for 0 before using the id.
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	/**
	 * layout资源ID
	 */
	public static int getLayoutId(Context ctx, String name){
		return getResourceId(ctx, name, "layout");
	}

	/**
	 * 字符串资源id
	 */
	public static int getStringId(Context ctx, String name){
		return getResourceId(ctx, name, "string");
	}

	/**
	 * 得到控件id
	 */
	public static int getViewId(Context ctx, String name){
		return getResourceId(ctx, name, "id");
	}
	
	/**
	 * 得到dimen id
	 */
	public static int getDimenId(Context ctx, String name){
		return getResourceId(ctx, name, "dimen");
	}
	
	/**
	 * 得到动画id
	 */
	public static int getAnimId(Context ctx, String name){
		return getResourceId(ctx, name, "anim");
	}
	
	public static int getStyleId(Context ctx, String name){
		return getResourceId(ctx, name, "style");
	}
	
	/**
	 * 得到图片id
	 */
	public static int getDrawableId(Context ctx, String name){
		return getResourceId(ctx, name, "drawable");
	}
}
