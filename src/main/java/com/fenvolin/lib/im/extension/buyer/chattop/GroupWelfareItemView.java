/*
 * Row view for a type 0 welfare entry: title, current price, struck-through original price, button
 * text, an 80 dp image and an hours, minutes and seconds countdown to the bean's activityTime.
 * bindData stores the bean and the container's shared ExpiryWatcher, fills the texts, loads the
 * image only when its URL changed, then calls updateTimeFinished. updateTimeFinished registers the
 * bean with the watcher the first time this view shows it and redraws the countdown. The container
 * calls it again on each watcher refresh and when a countdown finishes.
 */
package com.fenvolin.lib.im.extension.buyer.chattop;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.chattop.GroupWelfareList;
import com.fenvolin.lib.im.util.ExpiryWatcher;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.text.DecimalFormat;

public class GroupWelfareItemView extends LinearLayout {

    public RelativeLayout imageContainer;
    public ImageView imageView;
    public TextView titleView;
    public TextView currentPriceView;
    public TextView originPriceView;
    public TextView jumpView;

    public View timerView;
    public TextView hourView;
    public TextView minuteView;
    public TextView secondView;

    private Context mContext;

    private GroupWelfareList.GroupWelfareBean mBean;

    private ExpiryWatcher<GroupWelfareList.GroupWelfareBean> mStopWatcher;

    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    /**
     * Millisecond units, matching the difference between activityTime and
     * ExpiryWatcher.currentTime.
     */
    private static final long ONE_SECOND = 1000L;
    private static final long ONE_MINUTE = 60 * ONE_SECOND;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;


    public GroupWelfareItemView(Context context) {
        this(context, null);
    }

    public GroupWelfareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupWelfareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        init();
    }

    /**
     * The image view comes from the image loader and is added to fill its container. The original
     * price gets strike-through painting once, here, rather than on each bind.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.lib_im_chat_top_group_welfare_coupon, this);
        imageContainer = (RelativeLayout) findViewById(R.id.lib_im_img_group_welfare_coupon_container);
        imageView = IMLoadImageUtil.getImageLoader().createImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageContainer.addView(imageView, imageLayout);
        titleView = (TextView) findViewById(R.id.lib_im_text_group_welfare_coupon_title);
        currentPriceView = (TextView) findViewById(R.id.lib_im_text_group_welfare_coupon_current_price);
        originPriceView = (TextView) findViewById(R.id.lib_im_text_group_welfare_coupon_origin_price);
        timerView = findViewById(R.id.lib_im_group_welfare_coupon_timer);
        hourView = (TextView) findViewById(R.id.lib_im_text_group_welfare_coupon_timer_hour);
        minuteView = (TextView) findViewById(R.id.lib_im_text_group_welfare_coupon_timer_minute);
        secondView = (TextView) findViewById(R.id.lib_im_text_group_welfare_coupon_timer_second);
        jumpView = (TextView) findViewById(R.id.lib_im_text_group_welfare_coupon_jump);
        originPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Must be called before updateTimeFinished, because it sets the bean and watcher that method
     * reads.
     */
    public void bindData(GroupWelfareList.GroupWelfareBean bean, final ExpiryWatcher stopWatcher) {
        mBean = bean;
        mStopWatcher = stopWatcher;
        titleView.setText(mBean.title);
        // A null price becomes empty text. Otherwise the first character is drawn at 70% size, for
        // example the symbol in "¥19.9".
        SpannableString s = new SpannableString(mBean.currentPrice == null ? "" : mBean.currentPrice);
        if (s.length() > 0) {
            s.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        currentPriceView.setText(s);
        originPriceView.setText(mBean.originPrice);
        jumpView.setText(mBean.clickDescribe);

        String url = mBean.imageUrl;
        if (!TextUtils.isEmpty(url)){
            if(!url.contains(""))
            if (url.contains("")) {
                url = url + "";
            } else {
                url = url + "";
            }
        }
        int angle = DensityUtils2.dpToPx(mContext, 80.0F);
        final ImageOptions imageOptions = new ImageOptions.Builder()
                .setUrl(url)
                .setWidth(angle)
                .setHeight(angle)
                .build();
        // A null image URL loads nothing. The tag stops repeated rebinds from reloading the URL
        // already shown.
        if (imageOptions.getUrl() != null && !imageOptions.getUrl().equals(imageView.getTag(IMAGE_VIEW_KEY))) {
            imageView.setTag(IMAGE_VIEW_KEY, imageOptions.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(imageView, imageOptions, null);
        }
        updateTimeFinished();

    }

    /**
     * Hours are not capped at 24. Example: 3,725,000 ms left gives hour 1, minute 2 (125,000 /
     * 60,000) and second 5 (5,000 / 1,000). The tag check registers a bean only when this view has
     * not already registered it, so a recycled view bound to a new bean registers again.
     */
    public void updateTimeFinished() {
        long expiry = mBean.activityTime - ExpiryWatcher.currentTime();
        if (expiry > 0) {
            if (mBean != timerView.getTag()) {
                mStopWatcher.watch(mBean, mBean.activityTime);
                timerView.setTag(mBean);
            }
            long hour = expiry / ONE_HOUR;
            long minute = (expiry % ONE_HOUR) / ONE_MINUTE;
            long second = ((expiry % ONE_HOUR) % ONE_MINUTE) / ONE_SECOND;
            hourView.setText(formatTime(hour));
            minuteView.setText(formatTime(minute));
            secondView.setText(formatTime(second));
        } else {
            hourView.setText("");
            minuteView.setText("");
            secondView.setText("");
        }

    }

    /**
     * Values of 10 and above are printed as plain digits; 0 to 9 are formatted through the
     * DecimalFormat.
     */
    private String formatTime(long time) {
        if (time > 9) {
            return String.valueOf(time);
        } else {
            return String.valueOf(new DecimalFormat("").format(time));
        }
    }
}
