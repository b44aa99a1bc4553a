/*
 * Renders a product card with a title, a price and a square picture, using the sent layout for
 * direction 1 and the received layout otherwise. createViewHolder places an image view built by
 * the shared image loader into the picture frame. handleMessage fills the texts, fixes that view's
 * size, and then builds image options from the size just set, so the sizing must run first. Clicks
 * carry jump_url and whether the message was sent.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.others.DensityUtils2;

public class CardMsgStyleCommodityViewProxy extends CommonCardMsgItemViewProxy {

    public CardMsgStyleCommodityViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (message.mMsgDirect == 1 ? inflater.inflate(R.layout.lib_im_row_sent_product_info, null)
                : inflater.inflate(R.layout.lib_im_row_received_product_info, null));
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();

        holder.fryPicture = (FrameLayout)view.findViewById(R.id.im_id_product_img);
        // The image view comes from the loader so the loader can draw into it; it is added to the
        // frame once per holder.
        holder.pictureIV = IMLoadImageUtil.getImageLoader().createImageObject(view.getContext());
        holder.pictureIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.fryPicture.addView(holder.pictureIV);
        holder.titleTV = (TextView)view.findViewById(R.id.im_id_product_title_tv);
        holder.priceView = (TextView)view.findViewById(R.id.im_id_product_price);

        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        CardMsgContent cardMsgContent = (CardMsgContent)message.mMsgContent;

        //设置title
        String title = cardMsgContent.getMsgTitle();
        if (TextUtils.isEmpty(title)) {
            // When the card has no title, the message text is shown instead; if both are empty the
            // title view is hidden.
            title = cardMsgContent.getMsgText();
        }
        if (!TextUtils.isEmpty(title)) {
            viewHolder.titleTV.setVisibility(View.VISIBLE);
            viewHolder.titleTV.setText(title);
        } else {
            viewHolder.titleTV.setVisibility(View.GONE);
        }

        //设置价格
        String price = cardMsgContent.getMsgSub();
        if (!TextUtils.isEmpty(price)) {
            viewHolder.priceView.setVisibility(View.VISIBLE);
            // Only a ￥ at index 0 is shrunk: the span over 0 to 1 draws that single character at
            // 70 percent size. Example: ￥99 shows a smaller ￥ followed by a full-size 99.
            if (price.indexOf("￥") == 0) {
                //把第一个￥变小1号
                viewHolder.priceView.setVisibility(View.VISIBLE);
                SpannableString span = new SpannableString(price);
                span.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.priceView.setText(span);
            } else {
                viewHolder.priceView.setText(price);
            }
        } else {
            viewHolder.priceView.setVisibility(View.GONE);
        }

        //设置图片
        String url = cardMsgContent.getMsgPicUrl();
        // Must come before the ImageOptions below, which read width and height from the layout
        // params set here.
        calculateImageSize(viewHolder.pictureIV.getContext(), viewHolder, url);

        int paddingLeft;
        int paddingTop;
        // Direction 1 gives the image 8dp left and 2dp top padding; any other direction swaps them
        // to 2dp left and 8dp top.
        if (message.mMsgDirect == 1) {
            paddingLeft = DensityUtils2.dipToPx(viewHolder.pictureIV.getContext(), 8);
            paddingTop = DensityUtils2.dipToPx(viewHolder.pictureIV.getContext(), 2);
        } else {
            paddingLeft = DensityUtils2.dipToPx(viewHolder.pictureIV.getContext(), 2);
            paddingTop = DensityUtils2.dipToPx(viewHolder.pictureIV.getContext(), 8);
        }
        ImageOptions imageOptions = new ImageOptions.Builder()
            .setUrl(url)
            .setWidth(viewHolder.pictureIV.getLayoutParams().width)
            .setHeight(viewHolder.pictureIV.getLayoutParams().height)
            .setPaddingLeft(paddingLeft)
            .setPaddingTop(paddingTop)
            .build();
        bindCardImage(viewHolder.pictureIV, imageOptions);
    }

    @Override
    public Bundle buildClickEventData(IMMessage message) {
        Bundle clickEvent = super.buildClickEventData(message);
        CardMsgContent cardMsgContent = null;
        if (message.mMsgContent instanceof CardMsgContent) {
            cardMsgContent = (CardMsgContent) message.mMsgContent;
        }
        if (cardMsgContent == null) {
            return clickEvent;
        }
        // is_send is true only for direction 1.
        clickEvent.putBoolean("is_send", message.mMsgDirect == 1);
        clickEvent.putString("jump_url", cardMsgContent.getMsgJumpUrl());
        return clickEvent;
    }

    /**
     * Sets a 232dp square whatever the url is. The cast holds because the view was added to a
     * FrameLayout in createViewHolder, which gives it FrameLayout params.
     */
    private void calculateImageSize(Context context, ViewHolder viewHolder, String url) {
        int w = DensityUtils2.dipToPx(context, 232);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)viewHolder.pictureIV.getLayoutParams();
        params.width = w;
        params.height = w;
        viewHolder.pictureIV.setLayoutParams(params);
    }

    static private class ViewHolder extends  CommonViewHolder {

        public TextView titleTV;
        public TextView priceView;
        public ImageView pictureIV;
        public FrameLayout fryPicture;
    }
}
