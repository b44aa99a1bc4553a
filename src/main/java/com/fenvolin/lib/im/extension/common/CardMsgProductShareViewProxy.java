/*
 * Renders a product-share card message: a sent or received layout, a title, a price whose first
 * character is shrunk, and one square product image. createViewHolder gets the image view from the
 * shared image loader and adds it to a FrameLayout found in the layout. Binding sizes that view
 * before loading, so the loader receives its final width and height. buildClickEventData builds
 * the Bundle for a tap from the card's detail and data attributes.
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
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import org.json.JSONObject;

/**
 * 商品卡片消息 UI
 */
public class CardMsgProductShareViewProxy extends CommonCardMsgItemViewProxy {

    /**
     * pictureIV is not part of the inflated layout. createViewHolder creates it and adds it to
     * fryPicture.
     */
    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder{
        public FrameLayout fryPicture;
        public ImageView pictureIV;
        public TextView titleTV;
        public TextView price;
    }

    public String isGroupGoods = "0";//普通商品

    public CardMsgProductShareViewProxy(MessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Direction 1 selects the sent layout, and every other value selects the received one.
        if (message.mMsgDirect == 1) {
            view = inflater.inflate(R.layout.lib_im_row_sent_product_info, null);
        } else {
            view = inflater.inflate(R.layout.lib_im_row_received_product_info, null);
        }
        return view;
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View parent) {
        ViewHolder holder = new ViewHolder();
        holder.fryPicture = (FrameLayout) parent.findViewById(R.id.im_id_product_img);
        // The image view comes from the loader rather than the layout, and CENTER_CROP fills the
        // square frame size set during binding.
        holder.pictureIV =  IMLoadImageUtil.getImageLoader().createImageView(parent.getContext());
        holder.pictureIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.fryPicture.addView(holder.pictureIV);
        holder.titleTV = (TextView) parent.findViewById(R.id.im_id_product_title_tv);
        holder.price = (TextView) parent.findViewById(R.id.im_id_product_price);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonMsgItemViewProxy.CommonViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        buildDefaultHandleMessage(message, viewHolder);
    }

    @Override
    public Bundle buildClickEventData(IMMessage item) {
        Bundle data = super.buildClickEventData(item);
        // Null or non-card content returns the superclass bundle as it is.
        CardMsgContent cardMsgContent = item.mMsgContent instanceof CardMsgContent ? (CardMsgContent) item.mMsgContent : null;
        if(cardMsgContent == null) {
            return data;
        }
        data.putBoolean("is_send", item.mMsgDirect == 1);
        data.putString("jump_url", cardMsgContent.getStrAttributeFromDetail("jump_url"));
        data.putString("order_id", cardMsgContent.getStrAttributeFromDetail("order_id"));
        data.putString("extension", cardMsgContent.getStrAttributeFromDetail("extension"));
        data.putString("productID", cardMsgContent.getAttributeFromData("productID"));
        data.putString("shopId", cardMsgContent.getAttributeFromData("shopId"));
        String subType = cardMsgContent.getAttributeFromData("subType");
        // Only the exact string "1" maps subType to 1. Null, empty or any other value gives 0.
        if(!TextUtils.isEmpty(subType)&& subType.equals("1")){
            data.putInt("subType",1);
        }else{
            data.putInt("subType",0);
        }
        return data;
    }

    private void buildDefaultHandleMessage(IMMessage mMessage, ViewHolder holder) {
        // Binding assumes the content is a non-null CardMsgContent.
        CardMsgContent msgContent = (CardMsgContent) mMessage.mMsgContent;
        String title = msgContent.getMsgTitle();
        // The title falls back to the message text. If both are empty, the title view is hidden.
        if (TextUtils.isEmpty(title)) {
            title = msgContent.getMsgText();
        }
        if (!TextUtils.isEmpty(title)) {
            holder.titleTV.setVisibility(View.VISIBLE);
            holder.titleTV.setText(title);
        }else{
            holder.titleTV.setVisibility(View.GONE);
        }

        String price = msgContent.getMsgSub();
        if (!TextUtils.isEmpty(price)) {
            holder.price.setVisibility(View.VISIBLE);
            // Only the first character is drawn at 70% size; for a price string such as "¥12.50",
            // the leading symbol appears smaller. The empty check above keeps the span range 0 to
            // 1 valid.
            SpannableString ss = new SpannableString(price);
            RelativeSizeSpan span1 = new RelativeSizeSpan(0.7f);
            ss.setSpan(span1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(ss);
        }else {
            holder.price.setVisibility(View.GONE);
        }

        String imageUrl = msgContent.getMsgPicUrl();
        //logic for freshing image
        calculateImageSize(holder.pictureIV.getContext(), holder, imageUrl);
        handleImage(mMessage, holder, imageUrl);
    }


    /**
     * Padding depends on direction: sent rows get 8dp left and 2dp top, received rows 2dp left and
     * 8dp top. These go to the loader together with the 232dp size through the inherited
     * bindCardImage.
     */
    private void handleImage(IMMessage message, ViewHolder holder, String imageUrl) {
        int leftPadding = 0, topPadding = 0;
        if (message.mMsgDirect == 1) {
            leftPadding = DensityUtils2.dip2px(holder.pictureIV.getContext(), 8f);
            topPadding = DensityUtils2.dip2px(holder.pictureIV.getContext(), 2f);
        } else {
            leftPadding = DensityUtils2.dip2px(holder.pictureIV.getContext(), 2f);
            topPadding = DensityUtils2.dip2px(holder.pictureIV.getContext(), 8f);
        }
        ImageOptions options = new ImageOptions.Builder().setUrl(imageUrl).setWidth(holder.pictureIV.getLayoutParams().width).setHeight(holder.pictureIV.getLayoutParams().height).
                setPaddingLeft(leftPadding).setPaddingTop(topPadding).build();
        bindCardImage(holder.pictureIV, options);

    }

    private void calculateImageSize(Context context, ViewHolder holder, String imageUrl){

        // A fixed 232dp square, whatever the image.
        int size = DensityUtils2.dip2px(context, 232f);

        // The cast holds because createViewHolder added the image view to a FrameLayout, which
        // gives it FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.pictureIV.getLayoutParams();
        params.width = size;
        params.height = size;
        holder.pictureIV.setLayoutParams(params);
    }

    /**
     * Parses the string as a JSON object and returns its subTitle. A parse error or a missing key
     * prints the stack trace and returns null.
     */
    private String getMsgSub(String attrStr) {
        String sub = null;
        try {
            JSONObject obj = new JSONObject(attrStr);
            sub = obj.getString("subTitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sub;
    }
}
