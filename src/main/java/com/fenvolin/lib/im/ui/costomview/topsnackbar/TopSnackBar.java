/*
 * Builds a top-anchored bar in code, holding a message and an optional action, and attaches it to
 * a container found from a view. make picks the container and the constructor builds the views.
 * show adds the bar at the top and schedules mDismissRunnable from the duration, while dismiss
 * cancels that schedule and removes the bar. Whether the bar is showing is read from whether it
 * has a parent, so show and dismiss can be called repeatedly.
 */
package com.fenvolin.lib.im.ui.costomview.topsnackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自页面顶部出现的提示条：一行文字加一个操作按钮，到时自动消失
 */
public class TopSnackBar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final TextView mMessageView;
    private final TextView mActionView;
    private final int mDuration;
    /**
     * A single runnable instance, so removeCallbacks can cancel exactly the pending auto-dismiss.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TopSnackBar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        Context context = parent.getContext();
        // 12 dp converted to pixels for the screen density, e.g. 24 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(padding, padding, padding, padding);
        mView.setBackgroundColor(Color.DKGRAY);
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setGravity(Gravity.CENTER_VERTICAL);
        mMessageView.setText(text);
        // Width 0 with weight 1 lets the message fill whatever space the action button leaves.
        mView.addView(mMessageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mActionView = new TextView(context);
        mActionView.setTextColor(Color.WHITE);
        mActionView.setGravity(Gravity.CENTER_VERTICAL);
        mActionView.setVisibility(View.GONE);
        mView.addView(mActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 以 view 所在页面的内容区为容器
     */
    public static TopSnackBar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new TopSnackBar(parent, text, duration);
    }

    private static ViewGroup findParent(View view) {
        // Inside an Activity its content frame is used directly; otherwise the hierarchy is walked
        // upward.
        if (view.getContext() instanceof Activity) {
            View content = ((Activity) view.getContext()).findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                return (ViewGroup) content;
            }
        }
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                // Each FrameLayout met while climbing replaces the fallback. Without a content
                // frame, the topmost FrameLayout ancestor is used, or null if there is none.
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return fallback;
    }

    public TopSnackBar setActionTextColor(int color) {
        mActionView.setTextColor(color);
        return this;
    }

    public TopSnackBar setBackGroundColor(int color) {
        mView.setBackgroundColor(color);
        return this;
    }

    public TopSnackBar setAction(CharSequence text, final View.OnClickListener listener) {
        mActionView.setText(text);
        // 文字为空时仍显示按钮，以便只显示图标的关闭按钮
        boolean show = listener != null || !TextUtils.isEmpty(text);
        // Text only, a listener only, or both will show the button; with neither, it is hidden
        // again.
        mActionView.setVisibility(show ? View.VISIBLE : View.GONE);
        mActionView.setOnClickListener(listener);
        return this;
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public TextView getActionView() {
        return mActionView;
    }

    public View getView() {
        return mView;
    }

    public boolean isShown() {
        return mView.getParent() != null;
    }

    public void show() {
        if (mView.getParent() == null) {
            // Added only when not already attached, at full width, wrapping its height, at the top
            // of the container.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            mParent.addView(mView, lp);
        }
        // Cancelling first makes a repeated show restart the timer instead of leaving an earlier
        // one pending.
        mView.removeCallbacks(mDismissRunnable);
        if (mDuration != LENGTH_INDEFINITE) {
            // LENGTH_SHORT waits 1500 ms and LENGTH_LONG (0) waits 2750 ms. Any other value except
            // LENGTH_INDEFINITE is taken as milliseconds, so 4000 waits 4000 ms.
            long delay = mDuration == LENGTH_SHORT ? 1500 : mDuration == LENGTH_LONG ? 2750 : mDuration;
            mView.postDelayed(mDismissRunnable, delay);
        }
    }

    public void dismiss() {
        mView.removeCallbacks(mDismissRunnable);
        if (mView.getParent() != null) {
            mParent.removeView(mView);
        }
    }
}
