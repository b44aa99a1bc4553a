/*
 * Renders a red-envelope card message as a row with an icon, a title, a content line and a bottom
 * line, filling empty fields with defaults, and reports a click event every time click data is
 * built. createView picks the received layout for direction 2 and the send layout for any other
 * value. createViewHolder adds a loader-made image view that fills the icon container.
 * handleMessage, which casts to this class's ViewHolder, fills the views. When a picture URL is
 * present the loaded image view is shown; when it is missing, that view is hidden and the layout's
 * own icon view gets a default drawable.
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
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;

public class CardMsgStyleRedEnvelopeViewProxy extends CommonCardMsgItemViewProxy {

    /**
     * Key under which the loaded image view stores its last URL; it must be a resource id for
     * setTag(int, Object).
     */
    private static int IMAGE_VIEW_KEY = R.string.image_view_key;

    public CardMsgStyleRedEnvelopeViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public Bundle buildClickEventData(IMMessage message) {
        // The click is reported before any content check, so it is sent even when the bundle is
        // returned without a jump_url.
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
                "au2a3g.d4jcml3g.phXPzYyWUF.hongbaolingqu");
        Bundle data = super.buildClickEventData(message);
        CardMsgContent msgContent = null;
        if (message.mMsgContent instanceof CardMsgContent) {
            msgContent = (CardMsgContent) message.mMsgContent;
        }
        // Null or non-card content leaves the base bundle unchanged.
        if (msgContent == null) {
            return data;
        }

        // Unlike the default card styles, this one reads the link through getMsgJumpUrl and adds
        // no is_send flag.
        String msgJumpUrl = msgContent.getMsgJumpUrl();
        data.putString("jump_url", msgJumpUrl);
        return data;
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // direction 2 means received from the other side
        if (message.mMsgDirect == 2) {
            return inflater.inflate(R.layout.lib_im_row_received_redenvelope, null);
        } else {
            return inflater.inflate(R.layout.lib_im_row_send_redenvelope, null);
        }
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.iconDefalutView = (ImageView) view.findViewById(R.id.im_id_msg_redenvelope_icon);
        holder.iconContainer = (RelativeLayout) view.findViewById(R.id.im_id_msg_redenvelope_icon_container);
        // CENTER_INSIDE with match-parent params keeps the whole picture visible inside the
        // container, without the cropping the default card styles use.
        holder.iconView = IMLoadImageUtil.getImageLoader().createImageObject(view.getContext());
        holder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.iconContainer.addView(holder.iconView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        holder.titleTV = (TextView) view.findViewById(R.id.im_id_msg_redenvelope_title);
        holder.contentTV = (TextView) view.findViewById(R.id.im_id_msg_redenvelope_content);
        holder.bottomTV = (TextView) view.findViewById(R.id.im_id_msg_redenvelope_bottom);
        return holder;
    }

    @Override
    protected void handleMessage(Context Context, IMMessage message, CommonMsgItemViewProxy.CommonViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CardMsgContent msgContent = (CardMsgContent) message.mMsgContent;
        // Returns before any view is touched when there is no content.
        if (msgContent == null) {
            return;
        }

        String msg_title = msgContent.getMsgTitle();
        String msg_text = msgContent.getMsgText();
        String msg_sub = msgContent.getMsgSub();
        String picUrl = msgContent.getMsgPicUrl();

        // Each empty field falls back to a default: fixed literals for the title and content, and
        // a string resource for the bottom line.
        viewHolder.titleTV.setText(TextUtils.isEmpty(msg_title) ? "送你示例商城红包" : msg_title);
        viewHolder.contentTV.setText(TextUtils.isEmpty(msg_text) ? "领取红包" : msg_text);
        String bottomText = TextUtils.isEmpty(msg_sub) ? Context.getResources().getString(R.string.msg_redenvelope) : msg_sub;
        viewHolder.bottomTV.setText(bottomText);

        // With a URL, the loaded view is shown and reloaded only when its tag differs. Without
        // one, it is hidden and the layout's icon view gets the default drawable. The tag is kept
        // while the view is hidden, so a later return to the same URL just shows the view again
        // without reloading.
        if(!TextUtils.isEmpty(picUrl)){
            viewHolder.iconView.setVisibility(View.VISIBLE);
            ImageOptions options = new ImageOptions.Builder().setCornerRadius(16)
                    .setUrl(picUrl).build();
            if(!options.getUrl().equals(viewHolder.iconView.getTag(IMAGE_VIEW_KEY))){
                viewHolder.iconView.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(viewHolder.iconView, options, null);
            }
        }else{
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.iconDefalutView.setImageResource(R.drawable.lib_im_ic_msg_shop_redenvelope_icon);
        }
    }

    /**
     * Caches the row's child views. iconDefalutView comes from the layout, and iconView is the
     * loader-made view added to iconContainer.
     */
    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public ImageView iconDefalutView;
        public ImageView iconView;
        public RelativeLayout iconContainer;
        public TextView titleTV;
        public TextView contentTV;
        public TextView bottomTV;
    }
}
