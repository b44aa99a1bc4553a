/*
 * A text view that turns emoji text into emoji images whenever text is set, unless parsing has
 * been turned off. Null or empty text is passed through unchanged.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvolin.lib.im.emoji.FaceEmojiHelper;

/**
 * 显示表情的文本控件：setText 时把表情文字换成表情图
 */
public class EmojiSpannableTextView extends AppCompatTextView {

    /** 默认解析表情；用取反的字段，构造期间父类调用 setText 时也按默认处理 */
    private boolean mDisableEmoji;

    public EmojiSpannableTextView(Context context) {
        super(context);
    }

    public EmojiSpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiSpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否解析表情，关闭后按原文显示
     */
    public void setEnableEmoji(boolean enableEmoji) {
        // This only affects later setText calls. Text already shown keeps its current form.
        mDisableEmoji = !enableEmoji;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips the helper and goes straight to the superclass.
        if (text == null || text.length() == 0 || getContext() == null) {
            super.setText(text, type);
            return;
        }
        super.setText(handleText(getContext(), text), type);
    }

    /**
     * Subclasses can override this to post-process the Spannable. With parsing off it still wraps
     * the text in a SpannableString.
     */
    protected Spannable handleText(Context context, CharSequence text) {
        if (!mDisableEmoji) {
            return FaceEmojiHelper.getInstance().getEmojiContent(context, text);
        }
        return new SpannableString(text);
    }
}
