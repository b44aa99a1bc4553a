/*
 * Renders product-link chat messages as a card showing a title, a price and a square image.
 * createView picks the sent or received row layout by message direction. createViewHolder builds
 * the holder, and handleMessage binds the message's product to it right away. When the product has
 * no image URL or no link, the item info is fetched over HTTP. The result is redrawn on the UI
 * thread only if the holder is still bound to the same message, and it is written back into the
 * message's extra attributes. The holder's boundMsg is the state shared between binding and the
 * async callback.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.GetItemInfos;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductLinkMsgItemViewProxy extends CommonCardMsgItemViewProxy {

    /**
     * Resource id used as a view-tag key. The image view stores the last requested URL under it,
     * so rebinding with the same URL skips reloading.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public ProductLinkMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage msg, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Direction 1 inflates the sent-row layout and any other value the received one. Inflating
        // with a null parent drops the root's XML layout_* attributes.
        return  msg.mMsgDirect == 1 ?
                inflater.inflate(R.layout.lib_im_row_sent_product_info, null) :
                inflater.inflate(R.layout.lib_im_row_received_product_info, null);
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.fryPicture = (FrameLayout) view.findViewById(R.id.im_id_product_img);
        // The image view comes from the image loader and is added to the frame in code.
        // FrameLayout.addView gives it FrameLayout.LayoutParams, which calculateImageSize relies
        // on when it casts.
        holder.pictureIV = IMLoadImageUtil.getImageLoader().createImageView(view.getContext());
        holder.pictureIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.fryPicture.addView(holder.pictureIV);
        holder.titleTV = view.findViewById(R.id.im_id_product_title_tv);
        holder.price = view.findViewById(R.id.im_id_product_price);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage msg, CommonMsgItemViewProxy.CommonViewHolder holder, int position) {
        // The cast holds because createViewHolder always returns this class's ViewHolder.
        buildDefaultHandleMessage(msg, (ViewHolder) holder);
    }

    @Override
    public Bundle buildClickEventData(IMMessage msg) {
        // Adds to the parent's bundle. When the content is null, the parent's bundle is returned
        // unchanged. putSerializable requires Product to be Serializable.
        Bundle bundle = super.buildClickEventData(msg);
        ProductLinkMsgContent msgContent = (ProductLinkMsgContent) msg.mMsgContent;
        if(msgContent == null){
            return bundle;
        }
        bundle.putSerializable("product" ,msgContent.getProduct());
        bundle.putInt("chatType", msg.mChatType);
        return bundle;
    }

    private void buildDefaultHandleMessage(IMMessage msg, ViewHolder holder){
        ProductLinkMsgContent msgContent = (ProductLinkMsgContent) msg.mMsgContent;
        if(msgContent == null){
            return;
        }
        // Recorded before any request starts, so the async callback can tell whether this holder
        // has since been rebound to another message.
        holder.boundMsg = msg;
        IMBusBean.Product product = msgContent.getProduct();
        if(product != null){
            // The cached product is shown at once. It is refetched when either productUrl or
            // productLink is empty, for example a set link with an empty URL. A null product
            // neither displays nor requests anything.
            showProductInfo(msg, product, holder);
        }
        if(product != null && (TextUtils.isEmpty(product.productUrl) || TextUtils.isEmpty(product.productLink))){
            requestProductInfo(product, holder, msg);
        }
    }

    private void requestProductInfo(final IMBusBean.Product product, final ViewHolder viewHolder, final IMMessage msg){
        // The request is keyed only by productID.
        String url = HttpRequestFactory.getProductInfoUrl(product.productID);
        RequestManager.request(url,
                new IRespCallback<GetItemInfos>() {
                    @Override
                    public void onSuccess(GetItemInfos getItemInfos) {
                        // A new product is built instead of mutating the cached one. productLink
                        // is copied from the original because the response supplies only name,
                        // image, price and shop.
                        final IMBusBean.Product newProduct = new IMBusBean.Product();
                        newProduct.productID = product.productID;
                        newProduct.productName = getItemInfos.item.itemName;
                        newProduct.productUrl = getItemInfos.item.imgHead;
                        newProduct.price = getItemInfos.item.price;
                        // A response without shop data gets an empty shop name rather than null.
                        if(getItemInfos.shop != null){
                            newProduct.shopName = getItemInfos.shop.shop_name;
                        } else {
                            newProduct.shopName = "";
                        }
                        newProduct.productLink = product.productLink;
                        // The redraw is posted to the UI thread and skipped when a recycled row
                        // now holds a different message.
                        SystemUtils.runInUIThread(new Runnable(){
                            @Override
                            public void run(){
                                if (viewHolder.boundMsg == msg) {
                                    showProductInfo(msg, newProduct, viewHolder);
                                }
                            }
                        });

                        // The uid depends on chat type: 0 uses the participant uid and 1 the
                        // recipient contact's id. Any other type stays 0, which updateProductInfo
                        // ignores.
                        long uid = 0;
                        if(msg.mChatType == 0){
                            uid = msg.getParticipantUid();
                        } else if(msg.mChatType == 1){
                            uid = msg.mToContact.mId;
                        }
                        // This runs on the callback's thread, not the UI thread.
                        updateProductInfo(uid ,msg,newProduct);
                    }
                    @Override
                    public void onError(int errorCode, String errorMessage){
                    }
                    @Override
                    public void onProgress(int i) {
                    }
                });
    }

    /**
     * A uid of zero or below means there is no conversation to update.
     */
    private void updateProductInfo(long uid, IMMessage msg,IMBusBean.Product product){
        if(uid <= 0){
            return;
        }
        try {
            // Map keys mirror the product fields, except that price is stored as "productPrice".
            Map<String, Object> map =new HashMap<String, Object>();
            map.put("productID", product.productID);
            map.put("productLink", product.productLink);
            map.put("productName", product.productName);
            map.put("shopName", product.shopName);
            map.put("productPrice",  product.price);
            map.put("productUrl", product.productUrl);
            // Writes only if a conversation exists for the uid. If the message isn't in it, the
            // attributes go onto this message object; otherwise the conversation updates its
            // stored message by id.
            if(IMConversationManager.hasConversation(uid)){
                IMConversation conversation = IMConversationManager.getConversation(uid, msg.mChatType);
                if(conversation != null){
                    if (conversation.findMessage(msg.mMsgID) == null) {
                        msg.addAllExtraAttributes(map);
                    } else {
                        conversation.updateExtraAttribute(msg.mMsgID, map);
                    }
                }
            }
        }catch (Exception e){
            Logger2.d("has fail:"+e.getMessage());
        }
    }


    /**
     * Empty name or price hides that row, so the card collapses instead of showing blank text.
     */
    private void showProductInfo(IMMessage msg,final IMBusBean.Product product, ViewHolder holder){
        String productName = product.productName;
        if (!TextUtils.isEmpty(productName)) {
            holder.titleTV.setVisibility(View.VISIBLE);
            holder.titleTV.setText(productName);
        } else {
            holder.titleTV.setVisibility(View.GONE);
        }

        String productPrice = product.price;
        if (!TextUtils.isEmpty(productPrice)) {
            holder.price.setVisibility(View.VISIBLE);
            SpannableString priceTextSpannableString = new SpannableString(productPrice);
            // Shrinks only the first character to 70%: for "¥99", only "¥" is smaller. The empty
            // check above guarantees the 0..1 span range exists.
            RelativeSizeSpan relativeSizeSpan =new RelativeSizeSpan((float)0.7);
            priceTextSpannableString.setSpan(relativeSizeSpan, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(priceTextSpannableString);
        } else {
            holder.price.setVisibility(View.GONE);
        }
        String productImage = product.productUrl;
        // The size must be set first, because handleImage reads the width and height from the
        // layout params.
        calculateImageSize(holder.pictureIV.getContext(), holder, productImage);
        handleImage(msg, holder, productImage);
    }

    private void handleImage(IMMessage msg, ViewHolder holder, String imgUrl){
        // Image padding mirrors the bubble side: sent rows get 8dp left and 2dp top, received rows
        // 2dp left and 8dp top.
        int handleMaskLeft = 0;
        int  handleMaskTop = 0;
        if(msg.mMsgDirect == 1) {
            handleMaskLeft = DensityUtils2.dpToPx(holder.pictureIV.getContext(), 8.0F);
            handleMaskTop  = DensityUtils2.dpToPx(holder.pictureIV.getContext(), 2.0F);
        }else {
            handleMaskLeft = DensityUtils2.dpToPx(holder.pictureIV.getContext(), 2.0F);
            handleMaskTop  = DensityUtils2.dpToPx(holder.pictureIV.getContext(), 8.0F);
        }
        ImageOptions options = new ImageOptions.Builder()
                .setUrl(imgUrl)
                .setWidth(holder.pictureIV.getLayoutParams().width)
                .setHeight(holder.pictureIV.getLayoutParams().height)
                .setPaddingLeft(handleMaskLeft)
                .setPaddingTop(handleMaskTop)
                .build();

        // A null URL loads nothing. The tag is set before loading, so a later bind with an equal
        // URL returns without reloading.
        if (options.getUrl() != null && !options.getUrl().equals(holder.pictureIV.getTag(IMAGE_VIEW_KEY))) {
            holder.pictureIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(holder.pictureIV, options, null);
        }
    }

    private void calculateImageSize(Context context, ViewHolder holder, String imgUrl){
        // Always a fixed 232dp square, whatever the image URL.
        int reqSize = DensityUtils2.dpToPx(context, 232.0F);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.pictureIV.getLayoutParams();
        layoutParams.width = reqSize;
        layoutParams.height = reqSize;
        holder.pictureIV.setLayoutParams(layoutParams);
    }

    /**
     * Returns the "subTitle" string from a JSON content string, or null when parsing fails or the
     * key is missing, since getString throws then.
     */
    private String getMsgSub(String content){
        try{
            JSONObject contentJson = new JSONObject(content);
            return contentJson.getString("subTitle");
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public FrameLayout fryPicture;
        public ImageView pictureIV;
        public TextView titleTV;
        public TextView price;
        /**
         * The message this holder currently shows, compared by reference in the request callback.
         */
        public IMMessage boundMsg;
    }
}
