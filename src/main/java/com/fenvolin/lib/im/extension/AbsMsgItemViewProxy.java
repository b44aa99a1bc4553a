/*
 * Abstract base for message list item views: subclasses create a view in newView and fill it in
 * bindView, holding the owning MessageAdapter and three chat-mode flags that the setters switch.
 * reportMessageCPM does nothing by default. The nested VerticalImageSpan draws a drawable centred
 * on the line of text.
 */
package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.ui.MessageAdapter;

/**
 * 消息的集合项View代理类
 */
public abstract class AbsMsgItemViewProxy {

    protected MessageAdapter mAdapter;

    /**
     * 子账号有额外的处理逻辑
     */
    protected boolean isSubAccountChat = false;

    /**
     * These flags start false and change only through the setters below.
     */
    protected boolean isWeChat = false;

    protected boolean isLiveGroup = false;

    public AbsMsgItemViewProxy(MessageAdapter adapter){
        mAdapter = adapter;
    }

    public void setSubAccountChat(boolean isSubAccountChat) {
        this.isSubAccountChat = isSubAccountChat;
    }

    public void setWeChat(boolean weChat) {
        isWeChat = weChat;
    }

    public void setLiveGroup(boolean liveGroup) {
        isLiveGroup = liveGroup;
    }

    /**
     * 新建View
     */
    public abstract View newView(Context context, IMMessage message,
                                  ViewGroup parent, int index);

    /**
     * 赋值
     */
    public abstract void bindView(Context context, IMMessage message, View view,
                                  int index);

    /**
     * 消息上报
     */
    public void reportMessageCPM(Context context, IMMessage message){
    }

    /**
     * 与文字垂直居中的图片，用在标题前的小图标
     */
    public static class VerticalImageSpan extends ImageSpan {

        public VerticalImageSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The returned width is the drawable's right bound, so its bounds must already be set.
            // When metrics are requested, the line is centred on the drawable and shifted up by a
            // quarter of the font height; for example, font height 40 and drawable height 20 give
            // offset 10, ascent -20 and bottom 0.
            Drawable d = getDrawable();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = d.getBounds().bottom - d.getBounds().top;
                int offset = fontHeight / 4;
                fm.ascent = -(drHeight / 2 + offset);
                fm.top = fm.ascent;
                fm.bottom = drHeight / 2 - offset;
                fm.descent = fm.bottom;
            }
            return d.getBounds().right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();
            // The canvas moves to x and is centred in the line, using integer division: top 0,
            // bottom 50 and drawable bottom 20 give a shift of 15. Save and restore keep the
            // translation off later drawing.
            canvas.save();
            canvas.translate(x, (bottom - top - d.getBounds().bottom) / 2 + top);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
