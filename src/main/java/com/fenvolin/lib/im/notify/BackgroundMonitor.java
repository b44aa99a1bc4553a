/*
 * Decides whether the app is in the background from activity lifecycle callbacks.
 * onActivityStarted and onActivityStopped keep a count of started activities, and
 * onActivityResumed remembers the latest resumed one. isAppInBackground combines that count with
 * the screen's interactive state, and getResumedActivity hands out the remembered activity. The
 * single shared instance, INSTANCE, holds this state.
 */
package com.fenvolin.lib.im.notify;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.fenvolin.lib.im.util.Logger2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class BackgroundMonitor implements Application.ActivityLifecycleCallbacks{
	public static BackgroundMonitor INSTANCE = new BackgroundMonitor();
	private int startedCount = 0;
	/**
	 * Weak keys let destroyed activities be collected, and the key check stops a second start of
	 * the same activity from counting twice.
	 */
	private Map<Activity, String> startedActivities = new WeakHashMap<>();
	private WeakReference<Activity> resumedActivity;

	private BackgroundMonitor(){
		
	}
	
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public synchronized void onActivityStarted(Activity activity) {
		if(!startedActivities.containsKey(activity)){
			startedActivities.put(activity, activity.getLocalClassName());
			startedCount ++;
			Logger2.info("background moniter--mActivityMap add activity : "+ startedCount);
		}else{
			Logger2.info("background moniter--activity start and count : " + startedCount );
		}
		Logger2.info("background moniter--activity start : "+activity.getLocalClassName());
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resumedActivity = new WeakReference<>(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public synchronized void onActivityStopped(Activity activity) {
		if(startedActivities.containsKey(activity)){
			startedActivities.remove(activity);
			startedCount -- ;
			Logger2.info("background moniter--mActivityMap remove activity : "+ startedCount);
			// Floors the count at 0 so the > 0 test in isAppInBackground never sees a negative
			// value.
			if(startedCount < 0){
				startedCount = 0 ;
			}
		}
		Logger2.info("background moniter--activity stop : "+activity.getLocalClassName());
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	/**
	 * 根据Activity生命周期计数，判断是否位于后台
	 */
	public boolean isAppInBackground(Context context){
		//用于检测屏幕是否已锁屏或屏幕是否关闭
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenON = false;
		// API level 20 introduced PowerManager.isInteractive; older versions fall back to
		// isScreenOn.
		if (Build.VERSION.SDK_INT >= 20) {
			isScreenON = powerManager.isInteractive();
		} else {
			isScreenON = powerManager.isScreenOn();
		}
		// Foreground only when at least one activity is started and the screen is interactive; a
		// locked or dark screen counts as background even with a started activity.
		if(startedCount > 0 && isScreenON){
			return false;
		}
		return true;
	}

	/**
	 * 当前正在运行的Activity
	 */
	public Activity getResumedActivity() {
		// Not cleared on pause or stop, so this returns the last resumed activity until it is
		// garbage collected, and null before the first resume.
		if (resumedActivity != null) {
			return resumedActivity.get();
		} else {
			return null;
		}
	}
}
