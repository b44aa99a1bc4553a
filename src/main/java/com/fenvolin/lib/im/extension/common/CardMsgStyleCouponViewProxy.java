/*
 * Renders a coupon card with an icon, a title, a body text and a bottom row that is either a
 * single text line or a text next to a shop avatar. An empty title, text or subtitle falls back to
 * a fixed default string. A missing picture URL shows a bundled default icon in place of the
 * loaded one. Each loaded image view remembers its last URL as a tag under IMAGE_VIEW_KEY_COUPON,
 * so rebinding a recycled row with the same URL skips a new load. Clicks carry jump_url and
 * whether the message was sent.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;

public class CardMsgStyleCouponViewProxy extends CommonCardMsgItemViewProxy {

    /**
     * Tag key shared by both loaded image views; each view stores the URL it last started loading.
     */
    private final static int IMAGE_VIEW_KEY_COUPON = R.string.image_view_key_coupon;

    public CardMsgStyleCouponViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Direction 2 inflates the received layout and any other value the send layout, while the
        // click data below treats only direction 1 as sent.
        return message.mMsgDirect == 2 ? inflater.inflate(R.layout.lib_im_row_received_coupon, null)
                : inflater.inflate(R.layout.lib_im_row_send_coupon, null);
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
        clickEvent.putBoolean("is_send", message.mMsgDirect == 1);
        clickEvent.putString("jump_url", cardMsgContent.getMsgJumpUrl());
        return clickEvent;
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();

        holder.iconDefaultView = (ImageView) view.findViewById(R.id.im_id_msg_coupon_icon);
        holder.iconContainer = (RelativeLayout)view.findViewById(R.id.im_id_msg_coupon_icon_container);
        // The loader-created icon fills its container; handleMessage shows either it or the
        // default icon view from the layout.
        holder.iconView = IMLoadImageUtil.getImageLoader().createImageObject(view.getContext());
        holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.iconContainer.addView(holder.iconView, paramsIcon);
        holder.titleView = (TextView) view.findViewById(R.id.im_id_msg_coupon_title);
        holder.contentView = (TextView) view.findViewById(R.id.im_id_msg_coupon_content);
        holder.bottomSingle = (TextView) view.findViewById(R.id.lib_im_msg_coupon_bottom_single);
        holder.bottomMultiple = view.findViewById(R.id.lib_im_msg_coupon_bottom_multiple);
        holder.bottomMultipleText = (TextView) view.findViewById(R.id.lib_im_msg_coupon_bottom_text);
        holder.bottomMultipleImageLayout = (ViewGroup) view.findViewById(R.id.lib_im_msg_coupon_bottom_image_layout);
        holder.bottomMultipleImage = IMLoadImageUtil.getImageLoader().createImageObject(view.getContext());
        // The default contact icon, set as background, shows behind the avatar until the loader
        // draws over it.
        holder.bottomMultipleImage.setBackgroundResource(R.drawable.lib_im_default_contact_icon);
        holder.bottomMultipleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Same dimension as the width and height requested in handleMessage, so the loaded bitmap
        // matches the view size.
        int width = view.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_coupon_shopimg_icon);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, width);
        holder.bottomMultipleImageLayout.addView(holder.bottomMultipleImage, param);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position) {
        CardMsgContent cardMsgContent = (CardMsgContent)message.mMsgContent;

        String imgURL = cardMsgContent.getMsgPicUrl();
        String title = cardMsgContent.getMsgTitle();
        String msgText = cardMsgContent.getMsgText();
        String msgSub = cardMsgContent.getMsgSub();
        String msgHeadUrl = cardMsgContent.getMsgHeadUrl();

        ViewHolder viewHolder = (ViewHolder)holder;
        // The single-row subtitle is set even when the multiple row is shown instead.
        viewHolder.titleView.setText(TextUtils.isEmpty(title) ? "送你小铺优惠券" : title);
        viewHolder.contentView.setText(TextUtils.isEmpty(msgText) ? "点此领取" : msgText);
        viewHolder.bottomSingle.setText(TextUtils.isEmpty(msgSub) ? "小铺优惠券":msgSub);

        if (!TextUtils.isEmpty(imgURL)) {
            viewHolder.iconDefaultView.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            ImageOptions imageOptions = new ImageOptions.Builder()
                .setCornerRadius(16).setUrl(imgURL).build();
            // A load starts only when the URL differs from the tagged one, and the tag is written
            // before it starts. When imgURL is empty the tag is kept, so a later bind with that
            // same URL does not reload.
            if (!imageOptions.getUrl().equals(viewHolder.iconView.getTag(IMAGE_VIEW_KEY_COUPON))) {
                viewHolder.iconView.setTag(IMAGE_VIEW_KEY_COUPON, imageOptions.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(viewHolder.iconView, imageOptions, null);
            }
        } else {
            viewHolder.iconDefaultView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msgHeadUrl)) {
            viewHolder.bottomSingle.setVisibility(View.GONE);
            viewHolder.bottomMultiple.setVisibility(View.VISIBLE);
            // The multiple row uses msgSub as is, with no default, so an empty subtitle leaves
            // this text blank.
            viewHolder.bottomMultipleText.setText(msgSub);
            int w = viewHolder.bottomMultipleImage.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_coupon_shopimg_icon);
            ImageOptions imageOptions = new ImageOptions.Builder()
                .setUrl(msgHeadUrl).setWidth(w).setHeight(w).setAnimated(true)
                .setPlaceholderColor(R.drawable.lib_im_default_contact_icon)
                .build();
            if (!imageOptions.getUrl().equals(viewHolder.bottomMultipleImage.getTag(IMAGE_VIEW_KEY_COUPON))) {
                viewHolder.bottomMultipleImage.setTag(IMAGE_VIEW_KEY_COUPON, imageOptions.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(viewHolder.bottomMultipleImage, imageOptions, null);
            }
        } else {
            // Without a head URL only the rows are switched; the avatar's tag stays as it was.
            viewHolder.bottomSingle.setVisibility(View.VISIBLE);
            viewHolder.bottomMultiple.setVisibility(View.GONE);
        }
    }

    /**
     * iconView and bottomMultipleImage are created in code and added to iconContainer and
     * bottomMultipleImageLayout, not inflated from the layout.
     */
    static private class ViewHolder extends CommonViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView bottomSingle;
        public View bottomMultiple;
        public TextView bottomMultipleText;
        public ViewGroup bottomMultipleImageLayout;
        public ImageView bottomMultipleImage;
        private ImageView iconDefaultView;
        private ImageView iconView;
        private RelativeLayout iconContainer;
    }
}
