/*
 * Renders a red-envelope card message. It chooses a received or sent layout, fills a title, a
 * content line and a bottom caption, and loads an icon image. The show type decides the default
 * captions and icons. handleMessage reads the title from the detail attributes and the caption and
 * icon URL from the data attributes. A tap first reports a click event through IMReportManager,
 * then buildClickEventData returns a bundle holding the jump URL.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;

public class CardMsgRedEnvelopeViewProxy extends CommonCardMsgItemViewProxy {

    /**
     * Tag key holding the last icon URL loaded into iconView, so rebinding the same URL skips the
     * reload.
     */
    private static int IMAGE_VIEW_KEY = R.string.image_view_key;

    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public ImageView iconView;
        public TextView titileTV;
        public TextView contentTV;
        public TextView bottomTV;
    }

    public CardMsgRedEnvelopeViewProxy(MessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Here direction 2 selects the received layout, and every other value selects the sent
        // one.
        if(message.mMsgDirect == 2){
            view = inflater.inflate(R.layout.lib_im_row_received_redenvelope, null);
        }else{
            view = inflater.inflate(R.layout.lib_im_row_send_redenvelope, null);
        }
        return view;
    }

    @Override
    public Bundle buildClickEventData(IMMessage item) {
        //点击数据上报
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),"au2a3g.d4jcml3g.phXPzYyWUF.hongbaolingqu");

        // The click report above runs before any content check, so it is sent even when no jump
        // URL gets added.
        Bundle data = super.buildClickEventData(item);
        CardMsgContent cardMsgContent = item.mMsgContent instanceof CardMsgContent ? (CardMsgContent) item.mMsgContent : null;
        if (cardMsgContent == null) {
            return data;
        }
        data.putString("jump_url", cardMsgContent.getStrAttributeFromDetail("jump_url"));
        return data;
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View parent) {
        ViewHolder holder = new ViewHolder();
        holder.iconView = (ImageView) parent.findViewById(R.id.im_id_msg_redenvelope_icon);
        holder.titileTV = (TextView) parent.findViewById(R.id.im_id_msg_redenvelope_title);
        holder.contentTV = (TextView) parent.findViewById(R.id.im_id_msg_redenvelope_content);
        holder.bottomTV = (TextView) parent.findViewById(R.id.im_id_msg_redenvelope_bottom);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonMsgItemViewProxy.CommonViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Null content returns without binding. Any other content must be a CardMsgContent for the
        // cast to succeed.
        CardMsgContent cardMsgContent = (CardMsgContent)message.mMsgContent;
        if(cardMsgContent == null){
            return;
        }
        //消息标题
        String title =  cardMsgContent.getStrAttributeFromDetail("text");
        //消息内容
        String content = cardMsgContent.getMsgSub();
        //底部提示
        String bottomText = cardMsgContent.getAttributeFromData("bottomText");
        //正文图标
        String iconUrl = cardMsgContent.getAttributeFromData("redPacketUrl");
        //获取消息类型
        int messageType = cardMsgContent.getShowType();

        // An empty title or content leaves whatever text the view already shows, whereas the
        // bottom caption is always set.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.titileTV.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            viewHolder.contentTV.setText(content);
        }
        // A missing caption falls back by show type: 100 and 101 each have their own string, and
        // every other type gets the generic one.
        if(TextUtils.isEmpty(bottomText)){
            if(messageType == 100){
                bottomText = context.getResources().getString(R.string.msg_redenvelope_logo);
            }else if(messageType == 101){
                bottomText = context.getResources().getString(R.string.msg_shop_redenvelope_logo);
            }else{
                bottomText = context.getResources().getString(R.string.msg_redenvelope);
            }
        }
        viewHolder.bottomTV.setText(bottomText);

        //正文图标 根据消息类型设置红包图标小图
        if(messageType == 100){
            viewHolder.iconView.setImageResource(R.drawable.lib_im_ic_msg_redenvelope_icon);
        }else if(messageType == 101){
            viewHolder.iconView.setImageResource(R.drawable.lib_im_ic_msg_shop_redenvelope_icon);
        }

        // The placeholder is the type-100 icon for type 100 and the shop icon for every other
        // type, including types other than 101.
        int defalutPlaceHolder = (messageType == 100?R.drawable.lib_im_ic_msg_redenvelope_icon:R.drawable.lib_im_ic_msg_shop_redenvelope_icon);
        ImageOptions.Builder builder = (new ImageOptions.Builder());
        // Without an icon URL, the loader's scheme wraps the placeholder resource id into the
        // string passed as the URL. The local drawable then goes through the same loader path with
        // the same corner radius.
        if(!TextUtils.isEmpty(iconUrl)){
            builder.setCornerRadius(16).setPlaceholderColor(defalutPlaceHolder).setUrl(iconUrl);
        }else{
            //根据消息类型设置 红包图标大图
            builder.setCornerRadius(16).setPlaceholderColor(defalutPlaceHolder).setUrl(IMLoadImageUtil.getScheme().wrap(String.valueOf(defalutPlaceHolder),
                    6));
        }

        ImageOptions options = builder.build();
        // Compares with the URL last tagged on this view. A recycled row showing the same icon
        // skips the load, and a new URL updates the tag before loading.
        if (!options.getUrl().equals(viewHolder.iconView.getTag(IMAGE_VIEW_KEY))) {
            viewHolder.iconView.setTag(IMAGE_VIEW_KEY, options.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(viewHolder.iconView, options, null);
        }
    }
}
