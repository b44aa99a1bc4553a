/*
 * Sends work to the main thread through a Handler on the main looper, or to a background executor
 * through AppUtils.
 */
package com.fenvolin.lib.im.util.common;

import android.os.Handler;
import android.os.Looper;

import com.fenvolin.lib.im.util.others.AppUtils;

/**
 * 主线程与后台线程的切换。
 */
public final class ThreadUtil {

	/**
	 * Created when the class loads and bound to the main looper, so posts from any thread run on
	 * the main thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private ThreadUtil() {
	}

	/**
	 * 已在主线程时立即执行，否则投递到主线程。
	 */
	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			MAIN.post(runnable);
		}
	}

	public static void runOnMainThread(Runnable runnable) {
		runOnUiThread(runnable);
	}

	/**
	 * 总是投递到主线程消息队列，稍后执行。
	 */
	public static void post(Runnable runnable) {
		MAIN.post(runnable);
	}

	/**
	 * 在后台线程执行。
	 */
	public static void execute(Runnable runnable) {
		AppUtils.executeGeneral(runnable);
	}
}
