/*
 * Renders a chat row that shows a product's name, price and image, with a button that sends the
 * product as a card message. newView inflates the row and adds an image view made by the shared
 * image loader into the picture frame. It caches the child views in a ViewHolder stored as the
 * row's tag. bindView reads the product fields by key from the message content's extra, fills the
 * views and wires the button to sendProductLink. sendProductLink builds a new card message and
 * hands it to the chat fragment owned by the adapter.
 */
package com.fenvolin.lib.im.extension.buyer;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.im.util.Logger2;

public class SendProductMsgItemViewProxy extends AbsMsgItemViewProxy {

    public SendProductMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    /**
     * Resource id used as the setTag key under which the image view remembers the message it was
     * last bound to.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    @Override
    public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.lib_im_row_send_product, null);
        ViewHolder holder = new ViewHolder();
        holder.productNameTV = (TextView)v.findViewById(R.id.im_id_productName);
        holder.sendProductBut = (TextView)v.findViewById(R.id.im_id_sendProduct);
        holder.productPrice = (TextView)v.findViewById(R.id.im_id_product_price);
        holder.fryPicture  = (FrameLayout)v.findViewById(R.id.im_id_product_img);
        // The image view comes from the image loader, not the layout, so the loader gets a view
        // type it can load into. It is added to the picture frame.
        holder.pictureIV = IMLoadImageUtil.getImageLoader().createImageView(context);
        holder.pictureIV.setScaleType(ScaleType.CENTER_CROP);
        holder.fryPicture.addView(holder.pictureIV);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(Context context, final IMMessage message, View view, int position) {
        AbsMsgContent msg = message.mMsgContent;
        if(msg == null){
            return;//消息为空直接退出
        }
        final String productID = msg.getStrAttributeFromExtra("productID");
        final String productName = msg.getStrAttributeFromExtra("productName");
        final String productLink = msg.getStrAttributeFromExtra("productLink");
        final String productPrice = msg.getStrAttributeFromExtra("productPrice");
        final String productImgUrl = msg.getStrAttributeFromExtra("productUrl");
        String title = productName;
        // The name may hold HTML markup. Html.fromHtml parses it, and concatenating with "" keeps
        // only the plain text. If parsing throws, the raw name stays as the title and the error is
        // logged.
        if(!TextUtils.isEmpty(productName)){
            try {
                title = "" + Html.fromHtml(productName);
            }catch (Exception e){
                Logger2.d("has fail:" + e.getMessage());
            }
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.productNameTV.setText(title);
        // A new listener is set on every bind, so a recycled row sends the product of the message
        // now bound. The send path gets the raw productName, not the parsed title.
        holder.sendProductBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendProductLink(productID, productName, productLink, productPrice, productImgUrl, message);
            }
        });
        holder.productPrice.setText(productPrice);
        // With no image URL the default drawable is shown and the tag is cleared. A later bind of
        // the same message that has a URL then still loads.
        if (TextUtils.isEmpty(productImgUrl)) {
            holder.pictureIV.setImageResource(R.drawable.lib_im_product_default);
            holder.pictureIV.setTag(IMAGE_VIEW_KEY, null);
        } else {
            int size = holder.pictureIV.getContext().getResources().getDimensionPixelOffset(R.dimen.im_send_product_link_size);
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setUrl(productImgUrl)
                    .setPlaceholderColor(R.drawable.lib_im_product_default)
                    .setWidth(size)
                    .setHeight(size)
                    .build();
            // Reference comparison: the image loads only when this view was last bound to a
            // different message object. Rebinding the same message while scrolling keeps the
            // current image instead of reloading it.
            if (message != holder.pictureIV.getTag(IMAGE_VIEW_KEY)) {
                holder.pictureIV.setTag(IMAGE_VIEW_KEY, message);
                IMLoadImageUtil.getImageLoader().loadImage(holder.pictureIV, imageOptions, null);
            }
        }
    }

    /**
     * Does nothing when the adapter has no chat fragment, so the button is inert then.
     */
    private void sendProductLink(String productID, String productName, String productLink, String price, String productUrl, IMMessage message) {
        ChatFragment fragment = mAdapter.getChatFragment();
        if(fragment == null) {
            return;
        }
        IMBusBean.Product product = new IMBusBean.Product();
        product.productID = productID;
        product.productLink =productLink;
        product.productName = productName;
        product.productUrl = productUrl;
        product.price = price;
        IMMessage sendMessage;
        sendMessage = IMMessage.createSendMessage(8);
        sendMessage.mMsgSendSourceTag = IMMessage.SendSourceTag.SEND_PRODUCT;
        CardMsgContent.CardBean cardMsg = new CardMsgContent.CardBean();
        cardMsg.cardType = 14;
        // The card text is "[商品]" plus the raw name, so a name "Tea" gives "[商品]Tea". The price
        // goes in the subtitle and the image URL in the icon.
        cardMsg.msgContent = "[商品]" + product.productName;
        cardMsg.msgSub = product.price;
        cardMsg.msgIcon = product.productUrl;
        // The suffix is joined with "&", so a link ending in "?id=1" becomes
        // "?id=1&wfr=htkq_plus_item".
        cardMsg.jumpUrl = product.productLink + "&wfr=htkq_plus_item";
        sendMessage.mMsgContent = new CardMsgContent(cardMsg);
        fragment.sendPacket(sendMessage,true);
    }

    /**
     * Caches the row's child views so bindView skips findViewById on each recycle.
     */
    private static class ViewHolder{
        public ImageView pictureIV;
        public TextView productNameTV;
        public TextView sendProductBut;
        public TextView productPrice;
        public FrameLayout fryPicture;
    }
}
