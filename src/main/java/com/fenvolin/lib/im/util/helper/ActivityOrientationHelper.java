/*
 * Works around the Android 8.0 crash for translucent or floating activities that request an
 * orientation. needsOrientationFix decides whether an activity is affected, and fixOrientation
 * clears the orientation in its ActivityInfo.
 */
package com.fenvolin.lib.im.util.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import com.fenvolin.lib.im.util.Logger2;

import java.lang.reflect.Field;

/**
 * Android 8.0 上半透明页面指定屏幕方向会崩溃（"Only fullscreen opaque activities can request
 * orientation"），此类判断并去掉这类页面的方向设置。
 */
public final class ActivityOrientationHelper {

	private ActivityOrientationHelper() {
	}

	/**
	 * 仅 Android 8.0 (API 26) 且页面为半透明或浮动窗口时需要修复。
	 */
	public static boolean needsOrientationFix(Activity activity) {
		// Applies only at API level 26 exactly; every other level returns false before the theme
		// is read.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			return false;
		}
		TypedArray ta = activity.obtainStyledAttributes(new int[]{
				android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
		try {
			return ta.getBoolean(0, false) || ta.getBoolean(1, false);
		} finally {
			// The TypedArray is recycled even when reading it throws.
			ta.recycle();
		}
	}

	/**
	 * 把页面的 screenOrientation 改为未指定。
	 */
	public static boolean fixOrientation(Activity activity) {
		try {
			// Reads the private mActivityInfo field of Activity by reflection. If the field is
			// missing or inaccessible, the exception is logged, false is returned and the activity
			// is left unchanged.
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo info = (ActivityInfo) field.get(activity);
			info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			return true;
		} catch (Exception e) {
			Logger2.warn("fix orientation fail:" + e);
			return false;
		}
	}
}
