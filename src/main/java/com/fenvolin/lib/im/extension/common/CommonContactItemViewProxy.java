/*
 * Binds one row of the conversation list and opens a chat when a row is tapped. CreateView
 * inflates the row, bindViewHolder finds its views once and adds the label and avatar image views
 * made by the image loader, and handleContact fills them from an IMConversation each time the row
 * is shown. commonBindViewHolder sets the pin background, the label image, the shop or source text
 * and the purchase count, then hands over to baseBindViewHolder for the name, time, preview,
 * unread badge, send status and avatar. Image loads are skipped when the URL stored as a view tag
 * already matches, so recycled rows keep what they show.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.costomview.EmojiSpannableTextView;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

public class CommonContactItemViewProxy extends AbsContactItemViewProxy {

    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
    private static final int IMAGE_VIEW_OTHER_KEY = R.string.image_view_key_other;

    /**
     * Views shared by every contact row, filled by baseFindView; contactPhotoIV is built in code
     * and placed inside fryContactPhotoIV rather than found in the layout.
     */
    public static class BaseViewHolder {

        public TextView contactNameTV;
        public ImageView contactPhotoIV;
        public EmojiSpannableTextView messageTV;
        public TextView bottomTimeTV;
        public TextView unreadCountTV;
        public View unreadStatusTV;
        public RelativeLayout fryContactPhotoIV;
        public TextView topTimeTV;
        public ImageView sendFailStatusView;
        public View convertView;
    }

    /**
     * Adds the label image, its container and the purchase-count text used only by
     * commonBindViewHolder.
     */
    public static class ViewHolder extends BaseViewHolder {
        public ImageView labelIV;
        public TextView buyCountTv;
        public RelativeLayout labelLayout;
    }

    @Override
    public View CreateView(Context context, ViewGroup parent) {
        // Inflated with a null parent, so the row's root layout params come from the list when it
        // attaches the view.
        return LayoutInflater.from(context).inflate(R.layout.lib_im_contact_item, null);
    }

    @Override
    public void handleContact(Context context, Object holder, IMConversation conversation) {
        // The holder must be the ViewHolder returned by bindViewHolder, or the cast fails.
        commonBindViewHolder(context, (ViewHolder)holder, conversation);
    }

    /**
     * Call once per inflated view: each call adds a new image view to labelLayout and
     * fryContactPhotoIV, so calling it twice on one view would stack duplicates.
     */
    @Override
    public Object bindViewHolder(Context context, View view) {
        ViewHolder holder = new ViewHolder();
        baseFindView(context, holder, view);
        holder.labelLayout = view.findViewById(R.id.label_iv_layout);
        holder.labelIV = IMLoadImageUtil.getImageLoader().createImageObject(context);
        holder.labelIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.labelLayout.addView(holder.labelIV, labelParams);
        holder.buyCountTv = view.findViewById(R.id.rly_im_recent_buy_count);
        return holder;
    }

    @Override
    public void onItemClick(Context context, IMConversation conversation) {

        if (conversation == null) {
            return;
        }

        // Relation type 1 and every other value send different click report ids.
        if (conversation.getRelationType() == 1) {
            IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.c2evz9qt.3iajt0rudi.0");
        } else {
            IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.mzk8anlh.3603fvfgvi.0");
        }

        // The chat screen is started by action, and the participant, chat type, title and source
        // fields travel as extras; item click type 2 marks an entry from this list.
        Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(context));
        intent.putExtra("key_to_userid", conversation.mParticipant.mId);
        intent.putExtra("key_to_real_uid", conversation.mParticipant.mRealUid);
        intent.putExtra("key_chat_type", conversation.mChatType);
        intent.putExtra("key_title", conversation.mParticipant.getName());
        intent.putExtra("key_user_source_type", conversation.mRecentContact.mUserSourceType);
        intent.putExtra("key_item_click_type", 2);
        intent.putExtra("key_consult_from_source",conversation.mRecentContact.mConsultSourceFrom);
        AppUtils.startActivitySafely(context, intent);
    }

    /**
     * Casts mParticipant to IMChatContact in both branches, so every conversation passed here must
     * carry that participant type.
     */
    private void commonBindViewHolder(Context context, ViewHolder holder, IMConversation conversation) {
        // Only chat type 0 gets the pin background and the official label image.
        if(conversation.mChatType == 0){
            //会话列表中的标签图标
            IMChatContact chatContact = (IMChatContact) conversation.mParticipant;
            //置顶会话显示与非置顶会话显示
            if (conversation.mRecentContact.mTopStatus == 1) {
                holder.convertView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
            } else {
                holder.convertView.setBackgroundResource(R.drawable.lib_im_item_selector);
            }
            // An empty label URL hides the whole label container.
            if (TextUtils.isEmpty(chatContact.mExInfo.officialLable5)) {
                holder.labelLayout.setVisibility(View.GONE);
            } else {
                holder.labelLayout.setVisibility(View.VISIBLE);
                // A fixed size query is appended and then parsed back out; for "a.png" this gives
                // "a.png?w=150&h=48", so height reads "48" and width reads "150", each doubled to
                // 96 and 300.
                String labelUrl = chatContact.mExInfo.officialLable5 + "?w=150&h=48";
                int width = 0;
                int height = 0;
                // Any parse failure is swallowed and leaves width or height at 0, which falls
                // through to the circle option below.
                try {
                    if(labelUrl.contains("w=") && labelUrl.contains("h=")){
                        height = Integer.valueOf(labelUrl.substring(labelUrl.indexOf("h=") + 2))*2;
                        width = Integer.valueOf(labelUrl.substring(labelUrl.indexOf("w=") + 2, labelUrl.indexOf("&h=")))*2;
                    }
                } catch (Exception e) {
                }

                ImageOptions.Builder builder = new ImageOptions.Builder();
                if(width <= 0 || height <= 0) {
                    builder.setCircle(true);
                } else {
                    // Scales to the fixed label height while keeping the ratio: with a label
                    // height of 20px, width becomes 300*20/96 = 62 by integer division and height
                    // 20.
                    int laberHeight = context.getResources().getDimensionPixelOffset(R.dimen.im_recent_chat_laber_height);
                    width = width*laberHeight/height;
                    height = laberHeight;
                    builder.setWidth(width).setHeight(height);
                }
                // Rewrites the query with the scaled size, so the example URL is requested as
                // "a.png?w=62&h=20".
                if(labelUrl.contains("?") && width > 0 && height > 0){
                    labelUrl = labelUrl.substring(0, labelUrl.indexOf("?"));
                    labelUrl += "?w=" + width + "&h=" + height;
                }
                builder.setUrl(labelUrl).setPlaceholderColor(R.color.im_tran_white);
                ImageOptions options = builder.build();
                // The URL tag on labelIV skips a reload, and the layout resize, when the recycled
                // row already shows this label.
                if(!options.getUrl().equals(holder.labelIV.getTag(IMAGE_VIEW_OTHER_KEY))){
                    holder.labelIV.setTag(IMAGE_VIEW_OTHER_KEY, options.getUrl());
                    ViewGroup.LayoutParams layoutParams = holder.labelIV.getLayoutParams();
                    layoutParams.width = options.getWidth();
                    layoutParams.height = options.getHeight();
                    IMLoadImageUtil.getImageLoader().loadImage(holder.labelIV, options, null);
                }
            }
        }

        IMChatContact chatContact = (IMChatContact) conversation.mParticipant;

        // This block runs only for one host package and writes the shop and consult-source text
        // into topTimeTV.
        if("com.fenvolin.jalbelor".equals(context.getPackageName())){
            String shopName = "";
            // The shop name is shown only for chain-shop sessions and is cut to 7 characters plus
            // "..."; a 10-character name keeps its first 7.
            if(IMSessionManager.getInstance().isChainShop() && !TextUtils.isEmpty(chatContact.mFirstShopName)) {
                shopName = chatContact.mFirstShopName;
                if (shopName.length() > 7) {
                    shopName = shopName.substring(0, 7) + "...";
                }
            }
            String sourceName = IMClientConfManager.getRecentSourceName(conversation.mRecentContact.mConsultSourceFrom);
            // A non-zero in-memory source takes precedence over the stored consult source.
            if (conversation.mRecentContact.mConsultSourceFromOnlyMemory != 0
                    ) {
                sourceName = IMClientConfManager.getRecentSourceName(conversation.mRecentContact.mConsultSourceFromOnlyMemory);
            }

            // Both present gives "shop | source"; otherwise whichever one is present is shown,
            // possibly an empty source name.
            if(!TextUtils.isEmpty(shopName) && !TextUtils.isEmpty(sourceName)) {
                holder.topTimeTV.setText(shopName + " | " + sourceName);
            } else if (TextUtils.isEmpty(shopName)) {
                holder.topTimeTV.setText(sourceName);
            } else if (TextUtils.isEmpty(sourceName)) {
                holder.topTimeTV.setText(shopName);
            } else {
                holder.topTimeTV.setText("");
            }
        }
        // A positive deal count shows "买过N次", e.g. 3 gives "买过3次"; zero or less hides the view.
        if(chatContact.mDealCount > 0) {
            holder.buyCountTv.setVisibility(View.VISIBLE);
            holder.buyCountTv.setText("买过" + chatContact.mDealCount + "次");
        } else {
            holder.buyCountTv.setVisibility(View.GONE);
        }
        // Runs last, so for the package checked inside it, the formatted time overwrites
        // topTimeTV; that package differs from the one handled above.
        baseBindViewHolder(context, holder, conversation);
    }

    /**
     * Fills the fields every row type shares from the conversation and its participant.
     */
    private void baseBindViewHolder(Context context, BaseViewHolder holder, IMConversation conversation) {
        holder.contactNameTV.setText(conversation.mParticipant.getName());

        if("com.fenvolin.qualator.buyer".equals(context.getPackageName())){
            holder.topTimeTV.setText(TimeFormatUtils.formatTime(context, conversation.getLastMsgTime()));
        } else {
            holder.bottomTimeTV.setText(TimeFormatUtils.formatTime(context, conversation.getLastMsgTime()));
        }
        // 未读消息
        String unreadmsgcountStr = "";
        // A blocked (muted) conversation with unreads shows the count as a "[N条]" prefix on the
        // preview and a status dot, instead of the number badge.
        boolean isBlock = conversation.mParticipant.mChatConfig.mIsBlock;
        if (isBlock && conversation.getUnreadCount() > 0) {
            unreadmsgcountStr = "[" + processUnreadCount(conversation.getUnreadCount()) + "条]";
        }
        if (conversation.mChatType == 1) {
            IMMessage lastMsg = conversation.getLastMsg();
            if (lastMsg != null) {
                int msgDirect = lastMsg.mMsgDirect;
            }
        }
        if (conversation.getLastMsg() != null) {
            holder.messageTV.setEnableEmoji((conversation.getLastMsg().getShowType() == 1));
        }
        // The prefix and last-message content are parsed as HTML, so markup in the content is
        // rendered rather than shown as text.
        holder.messageTV.setText(Html.fromHtml(unreadmsgcountStr + conversation.getLastMsgContent()));
        holder.unreadCountTV.setVisibility((conversation.getUnreadCount() > 0 && !isBlock) ? View.VISIBLE : View.GONE);
        // The count text is set even when the badge is hidden; values above 99 show as "99+".
        holder.unreadCountTV.setText(processUnreadCount(conversation.getUnreadCount()));

        holder.unreadStatusTV.setVisibility((isBlock && conversation.getUnreadCount() > 0) ? View.VISIBLE : View.GONE);
        // Hidden first so a recycled row does not keep a stale icon; status 1 leaves it hidden.
        holder.sendFailStatusView.setVisibility(View.GONE);
        IMMessage lastMsg = conversation.getLastMsg();
        if (lastMsg != null && conversation.getLastMsg().mMsgStatus != 1) {
            int imgRes = R.drawable.lib_im_icon_sending; // 默认发送中
            // Status 2 shows the failed icon unless the message is queued for resend; any other
            // status other than 1 shows the sending icon.
            if (lastMsg.mMsgStatus == 2) {
                if (lastMsg != null && IMClientConfManager.isResendMsg(lastMsg)) {
                    imgRes = R.drawable.lib_im_icon_sending; // 发送中
                } else {
                    imgRes = R.drawable.lib_im_msg_state_failed;
                }
            }
            holder.sendFailStatusView.setImageResource(imgRes);
            holder.sendFailStatusView.setVisibility(View.VISIBLE);
        }

        ImageOptions.Builder builder = new ImageOptions.Builder();

        // Measuring with unspecified specs gives the container's natural width, used as both sides
        // of the square avatar request.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.fryContactPhotoIV.measure(widthSpec, heightSpec);
        int viewWidth = holder.fryContactPhotoIV.getMeasuredWidth();
        builder.setWidth(viewWidth).setHeight(viewWidth);

        if(!TextUtils.isEmpty(conversation.mParticipant.mHeadUrl)){
            builder.setAnimated(true).setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
            if(conversation.mChatType == 1){
                builder.setPlaceholderColor(R.drawable.lib_im_group_head_icon);
            }
            builder.setUrl(conversation.mParticipant.mHeadUrl);
        } else {
            // Without a head URL a local drawable id is wrapped through the loader scheme; id 100
            // picks the system notification icon and group chats (type 1) override both with the
            // group icon.
            int id = R.drawable.lib_im_default_contact_icon;
            if(conversation.mParticipant.mId == 100L){
                id = R.drawable.lib_im_system_notification_icon;
            }
            if(conversation.mChatType == 1){
                id = R.drawable.lib_im_group_head_icon;
            }
            builder.setAnimated(true)
                    .setUrl(IMLoadImageUtil.getScheme().wrap(String.valueOf(id), 6))
                    .setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
        }
        ImageOptions options = builder.build();
        // Same URL-tag check as the label, so the avatar is reloaded only when its source changes.
        if(!options.getUrl().equals(holder.contactPhotoIV.getTag(IMAGE_VIEW_KEY))) {
            holder.contactPhotoIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(holder.contactPhotoIV, options, null);
        }
    }

    /**
     * Only the action and the CLEAR_TOP flag are set on the returned intent.
     */
    private Intent getIntentStartChatAction(Context context, long to, int chatType, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(IMUtils.ActionUtil.getStartChatAction(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Caps the badge text: 150 gives "99+", 5 gives "5".
     */
    private static String processUnreadCount(int unreadmsgcountStr) {
        String unreadCount = "";
        if (unreadmsgcountStr > 99) {
            unreadCount = "99+";
        } else {
            unreadCount = Integer.toString(unreadmsgcountStr);
        }
        return unreadCount;
    }

    /**
     * Builds a holder with only the shared views, without the label and count views of ViewHolder.
     */
    private BaseViewHolder createTempViewHolder(Context context, View convertView){

        BaseViewHolder holder = new BaseViewHolder();
        baseFindView(context, holder, convertView);
        return holder;
    }

    /**
     * Adds a newly created avatar image view to fryContactPhotoIV, filling it, and finds the
     * remaining shared views by id.
     */
    private void baseFindView(Context context, BaseViewHolder holder, View convertView){
        holder.convertView = convertView;
        holder.fryContactPhotoIV =  convertView.findViewById(R.id.fry_contactPhotoIV);
        holder.contactPhotoIV = IMLoadImageUtil.getImageLoader().createImageObject(context);
        holder.contactPhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.fryContactPhotoIV.addView(holder.contactPhotoIV, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
        holder.contactNameTV = (TextView) convertView.findViewById(R.id.contactNameIV);
        holder.messageTV = (EmojiSpannableTextView) convertView.findViewById(R.id.contentTV);
        holder.topTimeTV = (TextView) convertView.findViewById(R.id.topTimeTV);
        holder.bottomTimeTV = (TextView) convertView.findViewById(R.id.bottomTimeTV);
        holder.unreadCountTV = (TextView) convertView.findViewById(R.id.unreadCountTV);
        holder.unreadStatusTV = convertView.findViewById(R.id.unreadStatusTV);
        holder.sendFailStatusView = (ImageView) convertView.findViewById(R.id.send_fail_status);
    }
}
