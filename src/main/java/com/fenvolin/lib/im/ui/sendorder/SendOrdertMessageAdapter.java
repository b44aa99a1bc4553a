/*
 * Lists orders in a RecyclerView so the user can open an order's details or send it as a message.
 * SendOrderHolder shows each order's first item and its formatted prices. Its two buttons call
 * sendMessage with DETAIL_KEY or SEND_KEY. The handler set in the adapter constructor matches that
 * key and forwards the order to the OnItemControlListener. The listener is set with
 * setItemControlListener, and events that arrive while it is null are dropped.
 */
package com.fenvolin.lib.im.ui.sendorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class SendOrdertMessageAdapter extends AbsAdapter<SendOrderMessage.OrderDetail> {

    /**
     * These strings are the keys the holder passes to sendMessage and that the handler compares
     * with equals.
     */
    public static final String DETAIL_KEY = "detail_key";
    public static final String SEND_KEY = "send_key";
    private OnItemControlListener itemSelectListener;

    public SendOrdertMessageAdapter(Context context, ViewHolderCreator<SendOrderMessage.OrderDetail> viewHolderCreator, List<SendOrderMessage.OrderDetail> messages) {
        super(context, viewHolderCreator, messages);
        // A key that matches neither constant is ignored. A null key would throw at equals.
        this.mMessageHandler = (key, position, order, data) -> {
            if(itemSelectListener != null){
                if(key.equals(DETAIL_KEY)){
                    itemSelectListener.onToDetail(order.orderId);
                }else if(key.equals(SEND_KEY)){
                    itemSelectListener.onSend(order);
                }
            }

        };
    }


    public void setItemControlListener(OnItemControlListener listener){
        itemSelectListener = listener;
    }

    /**
     * 订单item事件接口
     */
    public interface OnItemControlListener {
        /**
         * Receives the order's orderId, not the whole OrderDetail.
         */
        void onToDetail(String orderNo);

        void onSend(SendOrderMessage.OrderDetail detail);
    }

    public static class SendOrderHolderCreator implements ViewHolderCreator<SendOrderMessage.OrderDetail> {

        @Override
        public Class<? extends ItemViewHolder<SendOrderMessage.OrderDetail>> getItemViewHolder(int itemType) {
            return SendOrderHolder.class;
        }

        @Override
        public int getItemViewType(int position, SendOrderMessage.OrderDetail detail) {
            // Every order uses the single row type 0 and the single holder class SendOrderHolder.
            return 0;
        }
    }

    public static class SendOrderHolder extends ItemViewHolder<SendOrderMessage.OrderDetail> {

        Context mContext;
        TextView orderNoTV;
        TextView statusTV;
        RelativeLayout imageContainer;
        TextView titleTV;

        TextView priceYuan;
        TextView priceFen;

        TextView subTitleTV;
        TextView countTV;

        TextView timeTV;

        TextView totalCount;
        TextView totalPriceYuan;
        TextView totalPriceFen;

        View sendBtn;
        View detailBtn;

        ImageView image;


        public SendOrderHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_sendorder_message_item);
            this.mContext = context;
        }


        @Override
        protected void onBindViewHolder(int position, SendOrderMessage.OrderDetail orderDetail) {
            // Only the first item of the order is shown, so an order with an empty itemList would
            // throw here.
            SendOrderMessage.Item item = orderDetail.itemList.get(0);
            orderNoTV.setText(orderDetail.orderId);
            statusTV.setText(orderDetail.statusDesc);
            titleTV.setText(item.itemName);
            // For a price string of "19.90", indexOf(".") is 2 and the substring is "19.", so the
            // text is "￥19.". With no dot, indexOf returns -1 and the substring is empty.
            priceYuan.setText("￥" + item.price.substring(0, item.price.indexOf(".") + 1));
            // The last two characters give the fen part, "90" for "19.90". A string shorter than
            // two characters would throw.
            priceFen.setText(item.price.substring(item.price.length() - 2, item.price.length()));
            subTitleTV.setText(item.itemSkuTitle == null ? "" : item.itemSkuTitle);
            countTV.setText("x" + item.itemQuantity);
            timeTV.setText("下单时间:" + orderDetail.addTime);
            totalCount.setText("共" + orderDetail.quantity + "件");
            // totalPrice is in fen and is split with integer division. For 1205 this gives
            // "总价￥12." and a remainder of 5.
            totalPriceYuan.setText("总价￥" + orderDetail.totalPrice / 100 + ".");
            int totalPriceFenValue = (int) (orderDetail.totalPrice % 100);
            // A remainder below 10 gets a leading zero, so 1205 ends in "05", not "5".
            if(totalPriceFenValue <10){
                totalPriceFen.setText("0" + totalPriceFenValue);
            }else{
                totalPriceFen.setText(totalPriceFenValue + "");
            }

            // Both listeners pass null as data. The handler reads the order argument rather than
            // data. The listeners are set again on every bind, so a recycled row acts on its
            // current order.
            sendBtn.setOnClickListener(v -> {
                sendMessage(SEND_KEY, null);
            });

            detailBtn.setOnClickListener(v -> {
                sendMessage(DETAIL_KEY, null);
            });


            // The size passed to the loader is the image view's measured size at the time of
            // binding, with a corner radius of 16.
            ImageOptions options = new ImageOptions.Builder()
                    .url(item.imgHead)
                    .width(image.getMeasuredWidth())
                    .height(image.getMeasuredHeight())
                    .setCornerRadius(16)
                    .build();
            if (image != null) {
                IMLoadImageUtil.getImageLoader().loadImage(image, options, null);
            }
        }

        @Override
        protected void onViewCreated(View view) {
            orderNoTV = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_orderno);
            statusTV = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_order_status);
            imageContainer = (RelativeLayout) view.findViewById(R.id.lib_im_sendorder_message_item_image);
            titleTV = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_title);

            priceYuan = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_price_yuan);

            priceFen = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_price_fen);
            subTitleTV = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_subtitle);
            countTV = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_count);
            timeTV = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_time);
            totalCount = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_total_count);
            totalPriceYuan = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_total_price_yuan);
            totalPriceFen = (TextView) view.findViewById(R.id.lib_im_sendorder_message_item_total_price_fen);
            sendBtn = view.findViewById(R.id.lib_im_sendorder_message_item_send);
            detailBtn = view.findViewById(R.id.lib_im_sendorder_message_item_detail);
            // The image view is created by the loader and added to fill imageContainer, with
            // CENTER_CROP scaling.
            image = IMLoadImageUtil.getImageLoader().createImageObject(view.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainer.addView(image, imageLp);
        }
    }

}
