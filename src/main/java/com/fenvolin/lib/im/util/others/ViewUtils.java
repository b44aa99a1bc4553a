/*
 * Layout helpers. They add status-bar padding to a header when the window draws under the status
 * bar, force a view to match_parent width, read the status bar height and find the Activity behind
 * a Context.
 */
package com.fenvolin.lib.im.util.others;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 视图布局的小工具。
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 页面内容延伸到状态栏下（透明状态栏）时，给顶部视图加上状态栏高度的上边距。
     */
    public static void adjustHeader(View header) {
        if (header == null) {
            return;
        }
        Activity activity = findActivity(header.getContext());
        if (activity == null) {
            return;
        }
        int flags = activity.getWindow().getAttributes().flags;
        // Either the translucent-status window flag or the layout-fullscreen system UI flag means
        // content starts at the very top of the screen.
        boolean underStatusBar = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        if (underStatusBar) {
            // The height is added to the existing top padding rather than replacing it, so 8px of
            // padding plus a 24px bar gives 32px.
            header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + getStatusBarHeight(activity),
                    header.getPaddingRight(), header.getPaddingBottom());
        }
    }

    /**
     * 不带父布局 inflate 后加入容器的视图：宽度撑满容器。
     */
    public static void setupView(Context context, View view) {
        if (view == null) {
            return;
        }
        // A view inflated without a parent may have no layout params, and then nothing is changed.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name. If the resource is missing,
        // the id is 0 and the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a ContextThemeWrapper around an Activity, until
        // an Activity is found. A context that is not a wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
