/*
 * Renders a card chat message as a row with a rounded picture, a title, a body and an optional sub
 * line, and adds the card's jump link to the click data. createView picks the send or receive
 * layout. createViewHolder finds the text views and puts a loader-created image view into the
 * picture container. handleMessage fills them; it casts the holder to this class's ViewHolder, so
 * it needs a holder from createViewHolder. The body gets two or three lines depending on whether a
 * sub line is shown, and each image view keeps its last loaded URL in a view tag to avoid
 * reloading the same picture.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;

public class CardMsgStyleDefaultTwoViewProxy extends CommonCardMsgItemViewProxy {

    /**
     * View-tag key for the image view's last loaded URL; setTag(int, Object) requires an
     * application resource id as the key.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public CardMsgStyleDefaultTwoViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // direction 1 means sent by the current user
        if (message.mMsgDirect == 1) {
            // Direction 1 selects the send layout; any other value selects the receive layout.
            return inflater.inflate(R.layout.lib_im_row_card_default_send, null);
        } else {
            return inflater.inflate(R.layout.lib_im_row_card_default_receive, null);
        }
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.iconLayout = (FrameLayout) view.findViewById(R.id.im_id_card_img_container);
        // The loader creates the image view so it can draw into it later; the view is appended to
        // the container from the layout.
        holder.iconView = IMLoadImageUtil.getImageLoader().createImageObject(view.getContext());
        holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.iconLayout.addView(holder.iconView);
        holder.titleView = (TextView) view.findViewById(R.id.im_id_card_msg_title);
        holder.contentView = (TextView) view.findViewById(R.id.im_id_card_msg_content);
        holder.subView = (TextView) view.findViewById(R.id.im_id_card_msg_sub);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CardMsgContent msgContent = (CardMsgContent) message.mMsgContent;
        // Null content returns before any view changes.
        if (msgContent == null) {
            return;
        }

        final String picUrl = msgContent.getMsgPicUrl();
        String title = msgContent.getMsgTitle();
        String text = msgContent.getMsgText();
        String sub = msgContent.getMsgSub();

        // The title view is shown only for a non-empty title.
        if (TextUtils.isEmpty(title)) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }
        // The sub line decides the body's height. With sub text such as "Ends tonight", the body
        // gets 2 lines and the sub view is shown. With null or "", the body gets 3 lines and the
        // sub view is hidden.
        if (TextUtils.isEmpty(sub)) {
            viewHolder.contentView.setLines(3);
            viewHolder.subView.setVisibility(View.GONE);
        } else {
            viewHolder.contentView.setLines(2);
            viewHolder.subView.setVisibility(View.VISIBLE);
        }
        // Null or empty fields are written as empty strings so a reused row never keeps old text.
        viewHolder.titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        viewHolder.contentView.setText(TextUtils.isEmpty(text) ? "" : text);
        viewHolder.subView.setText(TextUtils.isEmpty(sub) ? "" : sub);

        final int defaultImageRes = R.drawable.lib_im_ic_default_chat_top_group_event_post;
        ImageOptions.Builder optionBuidler = new ImageOptions.Builder();
        // Without a picture URL, the default drawable's id is wrapped by the loader's scheme, so
        // the options always get a URL string for the comparison below.
        if (!TextUtils.isEmpty(picUrl)) {
            optionBuidler.setCornerRadius(16).setPlaceholderColor(defaultImageRes)
                    .setUrl(picUrl);
        } else {
            // no picture: load the default drawable through the resource scheme
            optionBuidler.setCornerRadius(16).setPlaceholderColor(defaultImageRes)
                    .setUrl(IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultImageRes), 6));
        }

        ImageOptions options = optionBuidler.build();
        // Loads only when the tag differs from the new URL, and sets the tag before loading; a
        // reused row showing the same card keeps its image.
        if (!options.getUrl().equals(viewHolder.iconView.getTag(IMAGE_VIEW_KEY))) {
            viewHolder.iconView.setTag(IMAGE_VIEW_KEY, options.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(viewHolder.iconView, options, null);
        }
    }

    @Override
    public Bundle buildClickEventData(IMMessage message) {
        // Begins with the base class's bundle and returns it untouched when the content is null or
        // not a CardMsgContent.
        Bundle data = super.buildClickEventData(message);
        CardMsgContent msgContent = null;
        if (message.mMsgContent instanceof CardMsgContent) {
            msgContent = (CardMsgContent) message.mMsgContent;
        }
        if (msgContent == null) {
            return data;
        }

        // is_send mirrors createView's rule that direction 1 is a sent message; the jump link
        // comes from the card's detail attribute "jump_url".
        data.putBoolean("is_send", message.mMsgDirect == 1);
        String msgJumpUrl = msgContent.getStrAttributeFromDetail("jump_url");
        data.putString("jump_url", msgJumpUrl);
        return data;
    }

    /**
     * Row child views cached once per row; iconView is the loader-made view inside iconLayout.
     */
    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public FrameLayout iconLayout;
        public ImageView iconView;
        public TextView titleView;
        public TextView contentView;
        public TextView subView;
    }

}
