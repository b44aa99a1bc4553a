/*
 * Toolbar that, when the static IMChatConfig.mToolbarCenterTitle flag is set at construction,
 * inflates its own layout with a centred, single-line, end-ellipsized title and subtitle plus a
 * container for one custom view. Its title and subtitle setters pass each value to the base
 * Toolbar and also to those views. When the flag is off, the three fields stay null, every
 * override reduces to the base behaviour, and addView falls through to the superclass.
 */
package com.fenvolin.lib.im.ui.title;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.others.DensityUtils2;

public class IMToolbar extends Toolbar {

    /**
     * Null until initCustomView runs, which happens only after the superclass constructor and only
     * with the flag set; that is why every setter checks for null before touching these views.
     */
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private ViewGroup customView;

    public IMToolbar(Context context) {
        this(context, null);
    }

    public IMToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (IMChatConfig.mToolbarCenterTitle) {
            initCustomView(context, attrs, 0);
        }
    }

    public IMToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (IMChatConfig.mToolbarCenterTitle) {
            initCustomView(context, attrs, defStyleAttr);
        }
    }

    private void initCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.lib_im_common_toolbar, this);

        mTitleTextView = findViewById(R.id.im_common_toolbar_title);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setSingleLine();
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);

        mSubTitleTextView = findViewById(R.id.im_common_toolbar_subtitle);
        mSubTitleTextView.setGravity(Gravity.CENTER);
        mSubTitleTextView.setSingleLine();
        mSubTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Hidden until setSubtitle receives non-empty text.
        mSubTitleTextView.setVisibility(View.GONE);

        customView = findViewById(R.id.im_common_toolbar_custom_layout);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Null or empty titles still reach the base Toolbar but leave the centred view's previous
        // text in place, so the centred title cannot be cleared through this method.
        if (!TextUtils.isEmpty(title)) {
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
        }
    }

    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(color);
        }
    }

    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        super.setTitleTextAppearance(context, resId);
        if (mTitleTextView != null) {
            mTitleTextView.setTextAppearance(context, resId);
        }
    }


    @Override
    public void setSubtitle(CharSequence subtitle) {
        super.setSubtitle(subtitle);
        // Unlike setTitle, an empty subtitle hides the centred subtitle view rather than just
        // keeping it; e.g. setSubtitle("") after setSubtitle("online") leaves the view GONE with
        // its text unchanged.
        if (!TextUtils.isEmpty(subtitle)) {
            if (mSubTitleTextView != null) {
                mSubTitleTextView.setText(subtitle);
                mSubTitleTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSubTitleTextView != null) {
                mSubTitleTextView.setVisibility(View.GONE);
            }
        }
    }

    public void setSubtitleTextColor(int color) {
        super.setSubtitleTextColor(color);
        if (mSubTitleTextView != null) {
            mSubTitleTextView.setTextColor(color);
        }
    }

    public void setSubtitleTextAppearance(Context context, int resId) {
        super.setSubtitleTextAppearance(context, resId);
        if (mSubTitleTextView != null) {
            mSubTitleTextView.setTextAppearance(context, resId);
        }
    }

    /**
     * Only this one-argument overload is redirected. With the flag set, each call first empties
     * the custom container, so it holds at most the latest child, sized 150 dp wide and
     * wrap-content high. If the container was not found, the child is not added anywhere.
     */
    @Override
    public void addView(View child) {
        if (IMChatConfig.mToolbarCenterTitle) {
            if (customView != null) {
                customView.removeAllViews();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils2.dip2px(getContext(), 150.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                customView.addView(child, layoutParams);
            }
        } else {
            super.addView(child);
        }
    }
}
