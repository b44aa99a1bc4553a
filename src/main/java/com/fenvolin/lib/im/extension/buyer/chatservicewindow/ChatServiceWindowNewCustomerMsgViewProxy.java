/*
 * Renders a shop service-window chat message as a new-customer gift card holding up to two coupons
 * and up to two discounted items, or as an empty state with a shop link when the message has
 * neither. newView inflates the row, adds the two item image views and stores a ViewHolder in the
 * view tag; bindView reads that tag back, so it only works on views made by newView. bindView sets
 * the timestamp, wires the header and shop links, then hands off to refreshData to fill the cards.
 * Coupon taps report a click and request the coupon over HTTP, recording the outcome as a system
 * tip in the conversation, while reportMessageCPM sends show events at most once per message
 * content.
 */
package com.fenvolin.lib.im.extension.buyer.chatservicewindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item view proxy for messages whose mMsgContent is a ChatServiceWindowMsgContent; every bind and
 * report path casts to that type, so any other content type fails with ClassCastException.
 */
@Deprecated
public class ChatServiceWindowNewCustomerMsgViewProxy extends AbsMsgItemViewProxy {

    /**
     * Resource id used as the key for View.setTag(int, Object), which accepts only app resource
     * ids as keys; the tag under this key holds the last image URL requested for an item image
     * view.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    /**
     * The adapter handed to the superclass is read back as mAdapter in bindView to look up the
     * previous message for the timestamp decision.
     */
    public ChatServiceWindowNewCustomerMsgViewProxy(MessageAdapter mAdapter) {
        super(mAdapter);
    }

    @Override
    public View newView(Context context, final IMMessage msg, ViewGroup parent, int position) {
        // Inflated with a null parent, so the layout's root layout params are not applied from a
        // parent here.
        final View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_chat_service_window_new_customer, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.timestampTV = (TextView) view.findViewById(R.id.im_id_timestamp);
        viewHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.lib_im_chat_service_window_new_customer_content_layout);
        viewHolder.titleView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_title);
        viewHolder.couponLayout = (RelativeLayout) view.findViewById(R.id.lib_im_chat_service_window_new_customer_coupon_layout);
        viewHolder.reduceView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_coupon_reduce);
        viewHolder.fullView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_coupon_full);
        viewHolder.bizView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_coupon_biz);
        viewHolder.couponLayoutTwo = (RelativeLayout) view.findViewById(R.id.lib_im_chat_service_window_new_customer_coupon_layout_two);
        viewHolder.reduceViewTwo = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_coupon_reduce_two);
        viewHolder.fullViewTwo = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_coupon_full_two);
        viewHolder.bizViewTwo = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_coupon_biz_two);
        viewHolder.commodityLayout = (RelativeLayout) view.findViewById(R.id.lib_im_chat_service_window_new_customer_commodity_layout);
        viewHolder.commodityPhotoContainer = (RelativeLayout) view.findViewById(R.id.lib_im_chat_service_window_new_customer_commodity_container);
        viewHolder.commodityTitleView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_commodity_title);
        viewHolder.commodityPriceView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_commodity_price);
        viewHolder.commodityOriginPriceView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_commodity_origin_price);
        // Item image views come from the image loader rather than the layout, so each is added to
        // its photo container with MATCH_PARENT params and fills it.
        viewHolder.commodityImageView = IMLoadImageUtil.getImageLoader().createImageView(context);
        viewHolder.commodityImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams thumLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        viewHolder.commodityPhotoContainer.addView(viewHolder.commodityImageView, thumLayoutParams);
        viewHolder.commodityLayoutTwo = (RelativeLayout) view.findViewById(R.id.lib_im_chat_service_window_new_customer_commodity_layout_two);
        viewHolder.commodityPhotoContainerTwo = (RelativeLayout) view.findViewById(R.id.lib_im_chat_service_window_new_customer_commodity_container_two);
        viewHolder.commodityTitleViewTwo = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_commodity_title_two);
        viewHolder.commodityPriceViewTwo = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_commodity_price_two);
        viewHolder.commodityOriginPriceViewTwo = (TextView) view.findViewById(R.id.lib_im_chat_service_window_new_customer_commodity_origin_price_two);
        viewHolder.commodityImageViewTwo = IMLoadImageUtil.getImageLoader().createImageView(context);
        viewHolder.commodityImageViewTwo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams thumLayoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        viewHolder.commodityPhotoContainerTwo.addView(viewHolder.commodityImageViewTwo, thumLayoutParams2);
        viewHolder.jumpMoreBottomView = view.findViewById(R.id.lib_im_chat_service_window_new_customer_bottom);
        viewHolder.jumpMoreView = (RelativeLayout) view.findViewById(R.id.lib_im_chat_service_window_new_customer_jump);
        viewHolder.emptyLayout = (LinearLayout) view.findViewById(R.id.lib_im_chat_service_window_empty_layout);
        viewHolder.goShopView = (TextView) view.findViewById(R.id.lib_im_chat_service_window_empty_in_shop);
        // The holder kept in the tag lets bindView reach every child without repeating
        // findViewById on each rebind.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(final Context context, final IMMessage msg, View view, int position) {

        final ChatServiceWindowMsgContent content = (ChatServiceWindowMsgContent) msg.mMsgContent;
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The first row always shows its time; later rows hide it only when isCloseTime reports
        // the message time as close to the previous adapter item's time.
        if (position == 0) {
            viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, msg.mMsgTime));
            viewHolder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            int previousPosition = position - 1;
            // An index at or past getCount has no item to compare with, so the time is shown.
            if (previousPosition >= mAdapter.getCount()) {
                viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, msg.mMsgTime));
                viewHolder.timestampTV.setVisibility(View.VISIBLE);
            } else {
                IMMessage previousMessage = mAdapter.getItem(previousPosition);
                boolean isSameDay = DateCompareUtil.isCloseTime(msg.mMsgTime, previousMessage.mMsgTime);
                if (isSameDay) {
                    viewHolder.timestampTV.setVisibility(View.GONE);
                } else {
                    viewHolder.timestampTV.setText(TimeFormatUtils.formatTime(context, msg.mMsgTime));
                    viewHolder.timestampTV.setVisibility(View.VISIBLE);
                }
            }
        }

        // The title text is fixed and does not come from the message data.
        viewHolder.titleView.setText("新客专享礼包");
        // Listeners are set again on every bind so a recycled row never keeps closures over an
        // earlier message's content.
        viewHolder.jumpMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jumpUrl = content.getAttributeFromData("giftPackageJumpUrl");
                IMUtils.processUrlInMsg(context, jumpUrl);
            }
        });

        viewHolder.goShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The contact lookup is cast to IMChatContact for its mSid, and the context is
                // cast to IMActivity for reporting, so this tap needs both casts to hold.
                map.put("shopid", String.valueOf(((IMChatContact) IMContactManager.getContact(msg.getParticipantUid(), msg.mChatType)).mSid));
                map.put("button", content.getAttributeFromData("statistic"));
                IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.inshop.1", map);
                // After the click report, the shop link from the message data's jumpUrl is opened
                // through the shared URL handler.
                String url = content.getAttributeFromData("jumpUrl");
                IMUtils.processUrlInMsg(context, url);
            }
        });

        refreshData(context, msg, viewHolder);
    }

    /**
     * Fills the card from the content's coupon and item lists; only the first two entries of each
     * list are shown, and each slot is made visible or hidden on every call because recycled views
     * keep the previous state.
     */
    private void refreshData(final Context context, final IMMessage msg, ViewHolder viewHolder) {

        final ChatServiceWindowMsgContent content = (ChatServiceWindowMsgContent) msg.mMsgContent;
        final List<ChatServiceWindowMsgContent.CouponBean> couponBeanList = content.getCouponBeans();
        final List<ChatServiceWindowMsgContent.NewCustomerBean> newCustomerBeanList = content.getNewCustomerBeans();

        // Both lists empty switches to the empty layout and returns early, leaving the coupon and
        // item views as the last bind set them, hidden under the gone content layout.
        if (couponBeanList.size() == 0
                && newCustomerBeanList.size() == 0) {
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.emptyLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.emptyLayout.setVisibility(View.GONE);
        }

        // The "more" link needs both a non-empty giftPackageJumpUrl and at least two items; for
        // example one item with a URL keeps it hidden.
        if (!TextUtils.isEmpty(content.getAttributeFromData("giftPackageJumpUrl"))
                && newCustomerBeanList.size() >= 2) {
            viewHolder.jumpMoreBottomView.setVisibility(View.VISIBLE);
            viewHolder.jumpMoreView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.jumpMoreBottomView.setVisibility(View.GONE);
            viewHolder.jumpMoreView.setVisibility(View.GONE);
        }

        if (couponBeanList.size() > 0) {
            viewHolder.couponLayout.setVisibility(View.VISIBLE);
            // Pattern "0.00" always gives two decimals to the amount, which is stored in
            // hundredths.
            DecimalFormat df = new DecimalFormat("0.00");
            // reduce is parsed with Long.valueOf, which throws NumberFormatException for a null or
            // non-numeric string; the value from convertLong is divided by 100.0, so "1250"
            // becomes 12.5 and shows as "12.50".
            String reduceStr = df.format(IMUtils.convertLong(Long.valueOf(couponBeanList.get(0).reduce)) / 100.0);
            viewHolder.reduceView.setText(reduceStr);
            // Longer amounts use a smaller font: "5.00" has four characters and stays at 32, while
            // "12.50" has five and drops to 24.
            if (reduceStr.length() > 4) {
                viewHolder.reduceView.setTextSize(24);
            } else {
                viewHolder.reduceView.setTextSize(32);
            }
            viewHolder.fullView.setText(couponBeanList.get(0).moneyText);
            viewHolder.bizView.setText(couponBeanList.get(0).bizText);
            // The listener closes over the list and reads index 0 at tap time, so the coupon sent
            // is whatever sits first in that list when clicked.
            viewHolder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    couponClick(context, msg, couponBeanList.get(0));
                }
            });

            // The second coupon slot repeats the first slot's formatting and size rule using index
            // 1, and is hidden when the list has one coupon.
            if (couponBeanList.size() > 1) {
                viewHolder.couponLayoutTwo.setVisibility(View.VISIBLE);
                String reduceStr2 = df.format(IMUtils.convertLong(Long.valueOf(couponBeanList.get(1).reduce)) / 100.0);
                viewHolder.reduceViewTwo.setText(reduceStr2);
                if (reduceStr2.length() > 4) {
                    viewHolder.reduceViewTwo.setTextSize(24);
                } else {
                    viewHolder.reduceViewTwo.setTextSize(32);
                }
                viewHolder.fullViewTwo.setText(couponBeanList.get(1).moneyText);
                viewHolder.bizViewTwo.setText(couponBeanList.get(1).bizText);
                viewHolder.couponLayoutTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        couponClick(context, msg, couponBeanList.get(1));
                    }
                });
            } else {
                viewHolder.couponLayoutTwo.setVisibility(View.GONE);
            }
        } else {
            viewHolder.couponLayout.setVisibility(View.GONE);
            viewHolder.couponLayoutTwo.setVisibility(View.GONE);
        }

        // Each shown item gets its photo, the icon-prefixed title, the discount price and a
        // struck-through original price, both prefixed with the yuan sign.
        if (newCustomerBeanList.size() > 0) {
            viewHolder.commodityLayout.setVisibility(View.VISIBLE);
            loadCommodityPhoto(newCustomerBeanList.get(0), viewHolder.commodityImageView);
            setCommodityTitle(context, newCustomerBeanList.get(0).itemName, viewHolder.commodityTitleView);
            viewHolder.commodityPriceView.setText("￥" + newCustomerBeanList.get(0).discountPrice);
            viewHolder.commodityOriginPriceView.setText("￥" + newCustomerBeanList.get(0).originPrice);
            // setFlags adds strike-through to the paint's existing flag set, rather than replacing
            // it.
            viewHolder.commodityOriginPriceView.getPaint().setFlags(viewHolder.commodityOriginPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.commodityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commodityClick(context, content, newCustomerBeanList.get(0));
                }
            });
            // The second item slot mirrors the first using index 1 and the Two views, and is
            // hidden when only one item exists.
            if (newCustomerBeanList.size() > 1) {
                viewHolder.commodityLayoutTwo.setVisibility(View.VISIBLE);
                loadCommodityPhoto(newCustomerBeanList.get(1), viewHolder.commodityImageViewTwo);
                setCommodityTitle(context, newCustomerBeanList.get(1).itemName, viewHolder.commodityTitleViewTwo);
                viewHolder.commodityPriceViewTwo.setText("￥" + newCustomerBeanList.get(1).discountPrice);
                viewHolder.commodityOriginPriceViewTwo.setText("￥" + newCustomerBeanList.get(1).originPrice);
                viewHolder.commodityOriginPriceViewTwo.getPaint().setFlags(viewHolder.commodityOriginPriceViewTwo.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.commodityLayoutTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commodityClick(context, content, newCustomerBeanList.get(1));
                    }
                });
            } else {
                viewHolder.commodityLayoutTwo.setVisibility(View.GONE);
            }
        } else {
            viewHolder.commodityLayout.setVisibility(View.GONE);
            viewHolder.commodityLayoutTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Starts an image load for one item, falling back to a wrapped default drawable reference when
     * itemImage is null or empty.
     */
    private void loadCommodityPhoto(ChatServiceWindowMsgContent.NewCustomerBean newCustomerBean, ImageView imageView) {

        // The same drawable id serves as the fallback image source and as the placeholder passed
        // to setPlaceholderColor.
        int defaultDrawableID = R.drawable.lib_im_ic_default_chat_top_group_event_post;

        String url = newCustomerBean.itemImage;
        if (TextUtils.isEmpty(url)) {
            url = IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultDrawableID), 6);
        }

        ImageOptions options = new ImageOptions.Builder()
                .setUrl(url)
                .setPlaceholderColor(defaultDrawableID)
                .build();

        // A load is started only when the URL differs from the one stored in the view's tag, so
        // rebinding the same item does not reload its image; the tag is set before loading so the
        // next bind sees the new URL.
        if (options.getUrl() != null) {
            if (!options.getUrl().equals(imageView.getTag(IMAGE_VIEW_KEY))) {
                imageView.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(imageView, options, null);
            }
        }
    }

    /**
     * Builds the item title as a fixed label, a space, then itemName, and draws the label part as
     * an icon instead of text; a null itemName is appended by string concatenation as the text
     * "null".
     */
    private void setCommodityTitle(Context context, String itemName, TextView textView) {

        String title = "你的专享价 " + itemName;
        SpannableString str = new SpannableString(title);

        String keyStr = "你的专享价";
        AbsMsgItemViewProxy.VerticalImageSpan imageSpan = new AbsMsgItemViewProxy.VerticalImageSpan(context, R.drawable.lib_im_ic_chat_service_window_new_customer_label_icon);
        // The span covers the first keyStr.length() characters, which is exactly the label, so the
        // space after it stays as text between the icon and the name.
        str.setSpan(imageSpan, 0, keyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(str);
    }

    /**
     * Reports the tap, then asks the server for the coupon identified by shopId and couponId; the
     * reply is turned into a tip message in the conversation or a toast.
     */
    private void couponClick(final Context context, final IMMessage msg, final ChatServiceWindowMsgContent.CouponBean couponBean) {

        // Read once here so both the tap report and the later success report carry the same button
        // value.
        String statistic = ((ChatServiceWindowMsgContent) msg.mMsgContent).getAttributeFromData("statistic");

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shopid", couponBean.shopId);
        map.put("button", statistic);
        IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.service_base.1", map);

        // The empty third argument is passed as-is to the request factory along with the shop and
        // coupon ids.
        RequestManager.execute(HttpRequestFactory.createGetCouponFetch(couponBean.shopId, couponBean.couponId, ""), new IRespCallback<String>() {
            @Override
            public void onSuccess(String resultValue) {
                if (resultValue != null) {
                    Logger2.log("-lz- fetch coupon list success:" + resultValue);
                    try {
                        JSONObject jsonObject = new JSONObject(resultValue);
                        // optBoolean yields false when isSuccess is missing, so a reply without
                        // that key takes the failure branch.
                        boolean isSuccess = jsonObject.optBoolean("isSuccess");
                        IMConversation conversation = IMConversationManager.getConversation(msg.getParticipantUid(), msg.mChatType);
                        String toastMsg;
                        // Success sends a second report that also carries the coupon id, and the
                        // tip text is fixed.
                        if (isSuccess) {
                            toastMsg = "您成功领取了优惠券";
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("shopid", couponBean.shopId);
                            map.put("couponid", couponBean.couponId);
                            map.put("button", statistic);
                            IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.service_base.2", map);
                        } else {
                            // On failure the tip shows the server's failReason, which optString
                            // turns into an empty string when the key is absent.
                            toastMsg = jsonObject.optString("failReason");
                        }
                        // The result is saved as a system tip in the conversation for the same
                        // participant and chat type rather than shown as a toast.
                        conversation.saveSystemTipMessage(1, toastMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger2.log("-lz- fetch coupon list fail: resultValue is null");
                    showToastMsg(context, "领取优惠券失败，请稍后再试");
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.log("-lz- fetch coupon list fail:" + errorMsg);
                showToastMsg(context, "领取优惠券失败，请稍后再试");
            }
        });
    }

    /**
     * Reports the item tap with the shop id and the message's statistic value, then opens the
     * item's own jumpUrl through the shared URL handler.
     */
    private void commodityClick(Context context, ChatServiceWindowMsgContent msgContent, ChatServiceWindowMsgContent.NewCustomerBean newCustomerBean) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shopid", newCustomerBean.shopId);
        map.put("button", msgContent.getAttributeFromData("statistic"));
        IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.service_base.4", map);
        IMUtils.processUrlInMsg(context, newCustomerBean.jumpUrl);
    }

    /**
     * runInUIThread posts the toast so it is shown on the UI thread whatever thread the request
     * callback runs on.
     */
    private void showToastMsg(final Context context, final String msg) {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, msg);
            }
        });
    }

    /**
     * Sends show events for the message, guarded by a flag on the content object so repeated calls
     * for the same content report only once.
     */
    @Override
    public void reportMessageCPM(Context context, IMMessage msg) {
        ChatServiceWindowMsgContent msgContent = (ChatServiceWindowMsgContent) msg.mMsgContent;
        if (msgContent == null) {
            return;
        }
        if (msgContent.mHasReportCPM) {
            return;
        }
        // The flag is set before any report is sent, so later calls return early even if one of
        // the reports below fails.
        msgContent.mHasReportCPM = true;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shopid", String.valueOf(((IMChatContact) IMContactManager.getContact(msg.getParticipantUid(), msg.mChatType)).mSid));
        map.put("button", msgContent.getAttributeFromData("statistic"));
        // An empty message sends only the empty-state event; otherwise the coupon event and the
        // item event are each sent when their list is non-empty, so one or two events go out.
        if (msgContent.getCouponBeans().size() <= 0 && msgContent.getNewCustomerBeans().size() <= 0) {
            IMReportManager.getInstance().simpleReportShow((IMActivity) context, "a68b3f.detail.inshop.0", map);
        } else {
            if (msgContent.getCouponBeans().size() > 0) {
                IMReportManager.getInstance().simpleReportShow((IMActivity) context, "a68b3f.detail.service_base.0", map);
            }
            if (msgContent.getNewCustomerBeans().size() > 0) {
                IMReportManager.getInstance().simpleReportShow((IMActivity) context, "a68b3f.detail.service_base.3", map);
            }
        }
    }

    /**
     * Holds the child views found in newView; the Two fields are the second coupon and item slots
     * that refreshData fills from index 1.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public RelativeLayout contentLayout;
        public TextView titleView;
        public RelativeLayout couponLayout;
        public TextView reduceView;
        public TextView fullView;
        public TextView bizView;
        public RelativeLayout couponLayoutTwo;
        public TextView reduceViewTwo;
        public TextView fullViewTwo;
        public TextView bizViewTwo;
        public RelativeLayout commodityLayout;
        public RelativeLayout commodityPhotoContainer;
        public ImageView commodityImageView;
        public TextView commodityTitleView;
        public TextView commodityPriceView;
        public TextView commodityOriginPriceView;
        public RelativeLayout commodityLayoutTwo;
        public RelativeLayout commodityPhotoContainerTwo;
        public ImageView commodityImageViewTwo;
        public TextView commodityTitleViewTwo;
        public TextView commodityPriceViewTwo;
        public TextView commodityOriginPriceViewTwo;
        /**
         * The bottom view and the link row are always shown or hidden together by refreshData.
         */
        public View jumpMoreBottomView;
        public RelativeLayout jumpMoreView;

        /**
         * Shown instead of the content layout when the message has no coupons and no items; its
         * text view opens the shop.
         */
        public LinearLayout emptyLayout;
        public TextView goShopView;
    }

    /**
     * Image span that draws its drawable vertically centred on the text line instead of resting it
     * on the baseline.
     */
    private static class CustomImageSpan extends ImageSpan {

        public CustomImageSpan(Context context, Bitmap bitmap, String align) {
            super(context, bitmap);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // centre the drawable vertically on the text line around the baseline
            int transY = (fm.descent + y + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
            // The canvas is saved before and restored after the translation so following text
            // draws at its normal position.
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

    }

}
