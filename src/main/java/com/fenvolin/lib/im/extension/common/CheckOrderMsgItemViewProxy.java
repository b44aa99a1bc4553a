/*
 * Renders an order-check card in a chat list: it inflates a sent or received layout by message
 * direction, caches the child views in a ViewHolder, and fills in the title, images and contact
 * fields on each bind. When the card is addressed to the current user and its status is not 1, 2
 * or 3, it shows two buttons. Confirm calls buyerCheckOrderStatus. Change first asks
 * checkCanChangeOrderAddress and then opens a dialog that either messages the card's sender or
 * applies for an address change. A successful confirm or application writes the new status into
 * the message content, saves it, and notifies the chat UI, so the next bind shows a disabled
 * label. The dialog and all toasts are posted through runInUIThread.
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

import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageView;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageViewAdapter;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.setting.order.CheckOrderManager;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckOrderMsgItemViewProxy extends CommonMsgItemViewProxy {

    /**
     * Tag key under which the nine-grid view keeps the image string it last bound; loadImages
     * compares against it to skip redundant rebinding.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key_coupon;

    public CheckOrderMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    /**
     * Direction 2 gets the received layout; any other value, including 1, gets the sent layout.
     * Inflating with a null root means the parent's layout params are not applied to the row root.
     */
    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);

        if (message.mMsgDirect == 2) {
            return inflater.inflate(R.layout.lib_im_row_received_check_order,null);
        } else {
            return inflater.inflate(R.layout.lib_im_row_sent_check_order,null);
        }
    }

    /**
     * Adds is_send (true only for direction 1), jump_url and order_id to the base bundle. If the
     * content is null, the base bundle is returned unchanged.
     */
    @Override
    public Bundle buildClickEventData(IMMessage message) {

        Bundle bundle = super.buildClickEventData(message);
        CheckOrderMsgContent msgContent = (CheckOrderMsgContent) message.mMsgContent;
        if (msgContent == null) {
            return bundle;
        }

        bundle.putBoolean("is_send", message.mMsgDirect==1);
        bundle.putString("jump_url", ((CheckOrderMsgContent) message.mMsgContent).getOrderUrl());
        bundle.putString("order_id", msgContent.getOrderId());
        return bundle;
    }

    /**
     * Looks up each child view once so that handleMessage can reuse them on recycled rows without
     * repeating findViewById.
     */
    @Override
    protected CommonViewHolder createViewHolder(View parentView) {

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imCheckOrderTitleTV = (TextView) parentView.findViewById(R.id.imCheckOrderTitleTV);
        viewHolder.imCheckOrderSubTitleTV = (TextView) parentView.findViewById(R.id.imCheckOrderSubTitleTV);
        viewHolder.imCheckOrderDescTV = (TextView) parentView.findViewById(R.id.imCheckOrderDescTV);
        viewHolder.imCheckOrderNameTV = (TextView) parentView.findViewById(R.id.imCheckOrderNameTV);
        viewHolder.imCheckOrderTelTV = (TextView) parentView.findViewById(R.id.imCheckOrderTelTV);
        viewHolder.imCheckOrderAddressTV = (TextView) parentView.findViewById(R.id.imCheckOrderAddressTV);
        viewHolder.imCheckOrderChangeTV = (TextView) parentView.findViewById(R.id.imCheckOrderChangeTV);
        viewHolder.imCheckOrderConfirmTV = (TextView) parentView.findViewById(R.id.imCheckOrderConfirmTV);
        viewHolder.imCheckOrderNGIV = (NineGridImageView) parentView.findViewById(R.id.imCheckOrderNGIV);
        return viewHolder;
    }

    @Override
    protected void handleMessage(final Context context, final IMMessage message, CommonViewHolder commonViewHolder, int position) {

        CheckOrderMsgContent msgContent = (CheckOrderMsgContent) message.mMsgContent;
        // True only when the recipient id equals the current session uid. This picks the buyer
        // title over the seller title and decides whether the action buttons appear.
        boolean isToCurrentUser = false;
        if (message.mToContact.mId == IMSessionManager.getInstance().getCurrentUid()) {
            isToCurrentUser = true;
        }
        String sellerTitle = msgContent.getSellerTitle();
        String title = isToCurrentUser ? msgContent.getBuyerTitle() : sellerTitle;

        String orderTitle = msgContent.getOrderTitle();
        String orderPic = msgContent.getOrderPic();
        String orderPics = msgContent.getOrderPics();
        String orderDesc = msgContent.getOrderDesc();
        final String orderId = msgContent.getOrderId();
        final String orderName = msgContent.getOrderName();
        final String orderTel = msgContent.getOrderTel();
        final String orderAddress = msgContent.getOrderAddress();
        int orderStatus = msgContent.getOrderStatus();

        msgContent.getBuyerUserId();
        final String sellerUserId = msgContent.getSellerUserId();
        ViewHolder viewHolder = (ViewHolder) commonViewHolder;
        viewHolder.imCheckOrderTitleTV.setText(title);
        // May return without touching the grid when the same image string is already bound to this
        // view.
        loadImages(viewHolder, orderPic, orderPics);
        viewHolder.imCheckOrderSubTitleTV.setText(orderTitle);
        viewHolder.imCheckOrderDescTV.setText(orderDesc);
        viewHolder.imCheckOrderNameTV.setText("姓名: " + orderName);
        viewHolder.imCheckOrderTelTV.setText("电话: " + orderTel);
        viewHolder.imCheckOrderAddressTV.setText("地址: " + orderAddress);

        // Because rows are reused, every branch sets the visibility of both buttons, and every
        // branch that shows the confirm button also sets its text and enabled state.
        if (isToCurrentUser) {
            viewHolder.imCheckOrderChangeTV.setVisibility(View.GONE);
            viewHolder.imCheckOrderConfirmTV.setVisibility(View.VISIBLE);
            // Statuses 1, 2 and 3 show a disabled confirmed, modified or applying label. Any other
            // value, for example 0, leaves both buttons enabled and wires their click handlers.
            if (orderStatus == 1) {
                viewHolder.imCheckOrderConfirmTV.setText("已确认");
                viewHolder.imCheckOrderConfirmTV.setEnabled(false);
            } else if (orderStatus == 2) {
                viewHolder.imCheckOrderConfirmTV.setText("已修改");
                viewHolder.imCheckOrderConfirmTV.setEnabled(false);
            } else if (orderStatus == 3) {
                viewHolder.imCheckOrderConfirmTV.setText("申请中");
                viewHolder.imCheckOrderConfirmTV.setEnabled(false);
            } else {
                viewHolder.imCheckOrderChangeTV.setVisibility(View.VISIBLE);
                viewHolder.imCheckOrderConfirmTV.setText("确认");
                viewHolder.imCheckOrderConfirmTV.setEnabled(true);
                // The server is asked first; the dialog opens only on success, and an error shows
                // the server's message as a toast.
                viewHolder.imCheckOrderChangeTV.setOnClickListener((v) -> {
                    CheckOrderManager.getInstance().checkCanChangeOrderAddress(orderId, new NetworkCallbackFactory.AbsRespDefaultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            SystemUtils.runInUIThread(() -> showChangeDialog(context, message, orderId, orderName, orderTel, orderAddress));
                        }

                        @Override
                        public void onError(int errorCode, String errMsg) {
                            toast(context, errMsg);
                        }
                    });
                });
                // Sends status 1 together with the card sender's id, the seller id, the server
                // message id and the order id. On success, status 1 is stored locally, so the next
                // bind shows the disabled label.
                viewHolder.imCheckOrderConfirmTV.setOnClickListener((v) -> {
                    CheckOrderManager.getInstance().buyerCheckOrderStatus(1, message.mFromContact.mId, sellerUserId, message.mServerMsgID, orderId, new NetworkCallbackFactory.AbsRespDefaultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            updateOrderStatus(message, 1);
                            toast(context, "确认成功");
                        }

                        @Override
                        public void onError(int errorCode, String errMsg) {
                            toast(context, errMsg);
                        }
                    });
                });
            }
        } else {
            // Cards not addressed to the current user never show either button, whatever their
            // status.
            viewHolder.imCheckOrderChangeTV.setVisibility(View.GONE);
            viewHolder.imCheckOrderConfirmTV.setVisibility(View.GONE);
        }
    }

    /**
     * 修改订单信息：可以把想改的内容发给商家，或者直接申请修改收货地址
     */
    private void showChangeDialog(final Context context, final IMMessage message, final String orderId,
                                  String orderName, String orderTel, String orderAddress) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle("修改订单信息");
        dialog.setMessage("姓名: " + orderName + "\n电话: " + orderTel + "\n地址: " + orderAddress);
        // A reply is sent only if the adapter currently has a chat fragment; otherwise this button
        // just closes the dialog without sending.
        dialog.setNegativeButton("联系商家", (d, which) -> {
            Logger2.debug("check order: send message to seller, order " + orderId);
            // 在这张卡片的会话里给对方发一条文字消息
            ChatFragment fragment = mAdapter.getChatFragment();
            if (fragment != null) {
                IMMessage textMessage = IMMessage.createSendMessage(1);
                textMessage.mMsgContent = new TextMsgContent("我想修改订单" + orderId + "的收货信息");
                // Addressing the reply to the card's sender and copying its chat type keeps the
                // reply in the same conversation.
                textMessage.mToContact = message.mFromContact;
                textMessage.mChatType = message.mChatType;
                fragment.sendPacket(textMessage, true);
            }
        });
        dialog.setPositiveButton("申请修改", (d, which) -> {
            Logger2.debug("check order: apply change, order " + orderId);
            // No permission check is repeated here; the checkCanChangeOrderAddress call already
            // ran before the dialog was shown.
            CheckOrderManager.getInstance().applyChangeOrderAddress(orderId, message.mServerMsgID, new NetworkCallbackFactory.AbsRespDefaultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // 卡片改为"申请中"，下次绑定显示不可点的状态
                    updateOrderStatus(message, 3);
                    toast(context, "地址修改申请已发出");
                }

                @Override
                public void onError(int errorCode, String errMsg) {
                    toast(context, errMsg);
                }
            });
        });
        dialog.show();
    }

    /**
     * The instanceof guard makes this a no-op for other content types. The order matters: set the
     * field, persist the message, then notify by participant uid, so the redraw reads the stored
     * status.
     */
    private void updateOrderStatus(IMMessage message, int status) {
        if (message.mMsgContent instanceof CheckOrderMsgContent) {
            ((CheckOrderMsgContent) message.mMsgContent).setOrderStatus(status);
            IMConversationManager.updateChatMessageInDB(message);
            IMConversationManager.notifyChatUIChange(message.getParticipantUid());
        }
    }

    /**
     * Wrapped in runInUIThread so it can be called directly from network callbacks.
     */
    private void toast(Context context, String text) {
        SystemUtils.runInUIThread(() -> ToastUtils.show(context, text));
    }

    /**
     * Builds the URL list and binds it to the grid. An empty orderPics gives a one-entry list
     * holding orderPic. Otherwise orderPics is parsed as a JSON array, and the whole JSON string
     * becomes the comparison tag. For example, ["a","b"] gives the list [a, b] with that full
     * string as the tag.
     */
    private void loadImages(ViewHolder viewHolder, String orderPic, String orderPics) {

        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(orderPics)) {
            list.add(orderPic);
        } else {

            try {
                JSONArray jsonArray = new JSONArray(orderPics);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString turns non-string entries into their string form and yields an
                    // empty string for a null entry, so the list length always matches the array
                    // length.
                    list.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                // On a parse failure the list keeps whatever was added before the error, and
                // binding still continues below.
                e.printStackTrace();
            }
            // The gap is set only on the multi-image path; with a single picture, the view keeps
            // whatever gap it already had.
            viewHolder.imCheckOrderNGIV.setGap(8);
            orderPic = orderPics;
        }
        // skip rebinding when the view already shows the same images
        if (orderPic.equals(viewHolder.imCheckOrderNGIV.getTag(IMAGE_VIEW_KEY))) return;
        // The tag is stored before the adapter and data are set, so a later bind with the same
        // string returns early at the check above.
        viewHolder.imCheckOrderNGIV.setTag(IMAGE_VIEW_KEY, orderPic);

        // A new adapter is made on each bind that passes the tag check. Each image loads as a 72dp
        // square with 2dp corners; at density 3 that is 216px with 6px corners.
        NineGridImageViewAdapter<String> adapter = new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String imageUrl) {
                int size = DensityUtils2.dp2px(context, 72);
                int corner = DensityUtils2.dp2px(context, 2);
                ImageOptions options = new ImageOptions.Builder()
                        .setCornerRadius(corner)
                        .setWidth(size)
                        .setHeight(size)
                        .setUrl(imageUrl).build();
                IMLoadImageUtil.getImageLoader().loadImage(imageView, options, null);
            }
        };
        viewHolder.imCheckOrderNGIV.setAdapter(adapter);
        viewHolder.imCheckOrderNGIV.setImagesData(list);
    }

    /**
     * Holds the card's child views, filled once by createViewHolder and cast back in
     * handleMessage.
     */
    private static class ViewHolder extends CommonViewHolder {
        public TextView imCheckOrderTitleTV;
        public TextView imCheckOrderSubTitleTV;
        public TextView imCheckOrderDescTV;
        public TextView imCheckOrderNameTV;
        public TextView imCheckOrderTelTV;
        public TextView imCheckOrderAddressTV;
        public TextView imCheckOrderChangeTV;
        public TextView imCheckOrderConfirmTV;
        public NineGridImageView imCheckOrderNGIV;
    }

    /**
     * Left empty, so this card type reports nothing through this hook.
     */
    @Override
    public void reportMessageCPM(Context context, IMMessage mMessage) {

    }
}
