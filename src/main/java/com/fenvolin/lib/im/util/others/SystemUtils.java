/*
 * Runs work on the main thread through one shared main-looper Handler and copies plain text to the
 * clipboard.
 */
package com.fenvolin.lib.im.util.others;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行与剪贴板。
 */
public final class SystemUtils {

    /**
     * Bound to the main looper when the class loads, so it can post from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SystemUtils() {
    }

    /**
     * 已在主线程时立即执行，否则投递到主线程。
     */
    public static void runInUIThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs inline, in order with the caller. From other
        // threads it is queued behind pending main-thread messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * 延迟 delayMillis 毫秒后在主线程执行。
     */
    public static void runInUIThread(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread, so the runnable never runs inline.
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * 把文本复制到剪贴板，成功返回 true。
     */
    public static boolean copyToClipboard(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // The clip label is im. Returning true means the clip was handed to the manager.
        cm.setPrimaryClip(ClipData.newPlainText("im", text));
        return true;
    }
}
