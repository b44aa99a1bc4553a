/*
 * Shows a coupon message inside a chat, as a row built on CommonMsgItemViewProxy. The message
 * direction picks the received or sent layout; the holder then either shows a single bottom line
 * or, for CPM coupons, a bottom area with the shop name and shop image. CPM coupons also add their
 * shop, ad and coupon ids to the click data and send a single show report per content object. All
 * data comes from the CouponMsgContent held in the message.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.Logger2;

import java.util.HashMap;

public class CouponMsgItemViewProxy extends CommonMsgItemViewProxy {

    private static final int IMAGE_VIEW_KEY_COUPON = R.string.image_view_key_coupon;

    public CouponMsgItemViewProxy(MessageAdapter adapter){
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup group){

        LayoutInflater inflater = LayoutInflater.from(context);
        // Direction 2 uses the received layout; any other direction uses the sent layout.
        if(message.mMsgDirect == 2){
            return inflater.inflate(R.layout.lib_im_row_received_coupon, null);
        } else {
            return inflater.inflate(R.layout.lib_im_row_send_coupon, null);
        }
    }

    @Override
    public Bundle buildClickEventData(IMMessage message){

        // The message content must be a CouponMsgContent, or the cast fails.
        CouponMsgContent content = (CouponMsgContent)message.mMsgContent;

        String url = content.getCouponUrl();
        // Extends the parent's click bundle with the coupon URL; CPM coupons also carry isCPM,
        // shopId, adsk and couponId.
        Bundle bundle = super.buildClickEventData(message);
        bundle.putString("url", url);

        if(content.isCPMCoupon()){
            bundle.putBoolean("isCPM", content.isCPMCoupon());
            bundle.putString("shopId", content.getShopId());
            bundle.putString("adsk", content.getAdsk());
            bundle.putString("couponId", content.getCouponID());
        }
        return bundle;
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View convertView) {

        ViewHolder holder = new ViewHolder();
        holder.titleView = (TextView)convertView.findViewById(R.id.im_id_msg_coupon_title);
        holder.bottomSingle = (TextView)convertView.findViewById(R.id.lib_im_msg_coupon_bottom_single);
        holder.bottomMultiple = convertView.findViewById(R.id.lib_im_msg_coupon_bottom_multiple);
        holder.bottomMultipleText = (TextView)convertView.findViewById(R.id.lib_im_msg_coupon_bottom_text);
        holder.bottomMultipleImageLayout = (ViewGroup)convertView.findViewById(R.id.lib_im_msg_coupon_bottom_image_layout);
        // The shop image is created by the image loader and added in code at a fixed square size
        // from the dimension resource, with the default contact icon as background while loading.
        holder.bottomMultipleImage = IMLoadImageUtil.getImageLoader().createImageObject(convertView.getContext());
        holder.bottomMultipleImage.setBackgroundResource(R.drawable.lib_im_default_contact_icon);
        holder.bottomMultipleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int homeScreenImgSize = convertView.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_coupon_shopimg_icon);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(homeScreenImgSize, homeScreenImgSize);
        holder.bottomMultipleImageLayout.addView(holder.bottomMultipleImage, params);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position){
        CouponMsgContent couponContent = (CouponMsgContent)message.mMsgContent;

        String title = couponContent.getCouponContent();
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.titleView.setText(title);
        String shopName = couponContent.getShopName();
        String shopImg = couponContent.getShopHeadimg();
        // CPM coupons show the shop name and image area; other coupons show only the single bottom
        // line.
        if(couponContent.isCPMCoupon()){
            viewHolder.bottomSingle.setVisibility(View.GONE); viewHolder.bottomMultiple.setVisibility(View.VISIBLE);
            viewHolder.bottomMultipleText.setText(shopName);
            int homeScreenImgSize = viewHolder.bottomMultipleImage.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_coupon_shopimg_icon);
            ImageOptions options = new ImageOptions.Builder().setUrl(shopImg)
                    .setWidth(homeScreenImgSize)
                    .setHeight(homeScreenImgSize)
                    .setAnimated(true)
                    .setPlaceholderColor(R.drawable.lib_im_default_contact_icon).build();
            // The URL tag skips reloading the shop image when a recycled row already shows the
            // same URL.
            if(!options.getUrl().equals(viewHolder.bottomMultipleImage.getTag(IMAGE_VIEW_KEY_COUPON))){
                viewHolder.bottomMultipleImage.setTag(IMAGE_VIEW_KEY_COUPON, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(viewHolder.bottomMultipleImage, options, null);
            }
        } else {
            viewHolder.bottomSingle.setVisibility(View.VISIBLE);
            viewHolder.bottomMultiple.setVisibility(View.GONE);
        }
    }

    @Override
    public void reportMessageCPM(Context context, IMMessage message){
        CouponMsgContent content = (CouponMsgContent)message.mMsgContent;
        // mHasReportCPM lives on the content object, so once set, later binds of the same message
        // return here without reporting again.
        if(content.mHasReportCPM){
            return ;
        }
        content.mHasReportCPM = true;
        Logger2.log("report coupon show : coupon_id = " + content.getCouponID());
        content.mHasReportCPM = true;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shopId", content.getShopId());
        map.put("adsk", content.getAdsk());
        map.put("coupon_id", content.getCouponID());
        // The show report is sent only when the context is an IMActivity, which the report call
        // needs for its page.
        if(context instanceof IMActivity){
            IMReportManager.getInstance().simpleReportShow((IMActivity)context, "a68b3f.detail.couponzhushou.0", map);
        }
    }

    /**
     * Holds both bottom variants so handleMessage can switch between them by visibility.
     */
    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public TextView titleView;
        public TextView bottomSingle;
        public View bottomMultiple;
        public TextView bottomMultipleText;
        public ViewGroup bottomMultipleImageLayout;
        public ImageView bottomMultipleImage;
    }
}
