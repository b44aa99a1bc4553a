/*
 * A loading overlay: a spinner above a grey message line, centred, that consumes every touch so
 * the views under it get no clicks while it is shown.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求中的遮罩：转圈加一行提示，显示时挡住下面的点击
 */
public class IMCustomLoadView extends LinearLayout {

    private TextView mMessageView;

    public IMCustomLoadView(Context context) {
        this(context, null);
    }

    public IMCustomLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.GRAY);
        mMessageView.setText("加载中");
        addView(mMessageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the default "加载中" text. getMessage returns whatever is currently shown.
     */
    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    public String getMessage() {
        return mMessageView.getText().toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event claims the whole gesture, so nothing behind the overlay
        // reacts.
        return true;
    }
}
