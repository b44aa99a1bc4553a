/*
 * A self-contained tip bubble with a fixed style and text, built through with(). show adds it to a
 * parent with the given params, and a tap or dismiss removes it from whatever parent it has.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 表情按钮上方的提示气泡：提示可以添加自定义表情，点击或调用 dismiss 后移除
 */
public class EmojiTipsBubbleView extends TextView {

    private EmojiTipsBubbleView(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setText("表情面板可以添加自定义表情啦");
        setOnClickListener(v -> dismiss());
    }

    public static EmojiTipsBubbleView with(Context context) {
        return new EmojiTipsBubbleView(context);
    }

    public void show(ViewGroup.LayoutParams params, ViewGroup parent) {
        // Adding only when the bubble has no parent keeps a second show from failing. A null
        // parent is ignored.
        if (getParent() == null && parent != null) {
            parent.addView(this, params);
        }
    }

    public void dismiss() {
        // Does nothing when the bubble is not attached.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
