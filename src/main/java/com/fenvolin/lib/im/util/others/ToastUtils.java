/*
 * Shows toasts from any thread. Every overload ends in the three-argument showToast. That method
 * drops a null context or empty text, uses the application context when there is one, and shows
 * the toast directly on the main thread or posts it there.
 */
package com.fenvolin.lib.im.util.others;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 弹出 Toast；不在主线程时转到主线程，空文本不弹。
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            // The resource is read with getText, so styled text keeps its spans.
            show(context, context.getText(resId));
        }
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Using the application context means the posted Runnable and the toast do not hold the
        // caller's Activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            // The values are captured as finals for the anonymous Runnable. The toast is built
            // only when the main thread runs it.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, duration).show();
                }
            });
        }
    }
}
