/*
 * Renders one row of the recent-conversation list for a special contact. CreateView inflates the
 * row, bindViewHolder looks up its child views once into a ViewHolder and adds an
 * image-loader-created avatar view to the photo container, and handleContact fills that holder
 * from an IMConversation on every bind. Subclasses adjust the row through three hooks: background
 * resource, do-not-disturb flag and unread count. By default these return 0, false and the
 * conversation's own count. The avatar URL is stored as a view tag so that rebinding the same
 * conversation does not reload the image.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.costomview.EmojiSpannableTextView;
import com.fenvolin.lib.im.util.TimeFormatUtils;

/**
 * 特殊联系人ContactItem基类
 *
 */
abstract public class AbsSpecialBaseContactItemView extends AbsContactItemViewProxy {

    /**
     * Tag key under which the avatar view keeps the URL it last loaded; baseBindViewHolder
     * compares against it to skip repeat loads.
     */
    private final static int IMAGE_VIEW_KEY = R.string.image_view_key;

    /**
     * Filled once by baseFindView so that each rebind of a recycled row avoids findViewById.
     */
    public static class ViewHolder{
        public View convertView;
        public TextView contactNameTV;
        public ImageView contactPhotoIV;
        public TextView topTimeTV;
        public TextView bottomTimeTV;
        public RelativeLayout fryContactPhotoIV;
        public TextView unreadCountTV;
        public View unreadStatusTV;
        public ImageView sendFailStatusView;
        public EmojiSpannableTextView messageTV;
    }

    @Override
    public View CreateView(Context context, ViewGroup parent) {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // list.
        return LayoutInflater.from(context).inflate(R.layout.lib_im_contact_item_special_base,null);
    }

    @Override
    public void handleContact(Context context, Object holder, IMConversation conversation) {
        // holder must be the ViewHolder returned by bindViewHolder; any other object fails the
        // cast.
        baseBindViewHolder(context, (ViewHolder)holder, conversation);
    }

    @Override
    public Object bindViewHolder(Context context, View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        baseFindView(context, viewHolder, convertView);
        return viewHolder;
    }

    public void baseBindViewHolder(Context context, ViewHolder viewHolder, IMConversation conversation){
        // A nonzero resource from a subclass wins; otherwise a pinned conversation (mTopStatus 1)
        // gets the top-item selector and every other one gets the plain selector.
        if (getBackgroundResource() != 0) {
            viewHolder.convertView.setBackgroundResource(getBackgroundResource());
        } else {
            if (conversation.mRecentContact.mTopStatus == 1) {
                viewHolder.convertView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
            } else {
                viewHolder.convertView.setBackgroundResource(R.drawable.lib_im_item_selector);
            }
        }

        viewHolder.contactNameTV.setText(conversation.mParticipant.getName());

        // Only one specific application package shows the time in the top TextView; every other
        // package uses the bottom one, and the unused view is not touched.
        String packageName=context.getPackageName();
        if("com.fenvolin.qualator.buyer".equals(packageName)) {
            viewHolder.topTimeTV.setText(TimeFormatUtils.formatRecentTime(context, conversation.getLastMsgTime()));
        }else{
            viewHolder.bottomTimeTV.setText(TimeFormatUtils.formatRecentTime(context, conversation.getLastMsgTime()));
        }

        boolean isNoDisturb = isDisturb(conversation);

        // 设置最近消息内容
        IMMessage lastMsg = conversation.getLastMsg();
        if(conversation.mChatType == 1 && lastMsg != null){
            int msgDirect = lastMsg.mMsgDirect;
        }

        // Emoji rendering is on only for show type 1; with no last message the flag keeps whatever
        // the previous bind left.
        if(lastMsg != null){
            viewHolder.messageTV.setEnableEmoji(lastMsg.getShowType() == 1);
        }
        // The string concatenation always passes a non-null String, so any HTML markup in the
        // content is rendered as styled text.
        viewHolder.messageTV.setText(Html.fromHtml(conversation.getLastMsgContent() + ""));

        // Badge and dot exclude each other: 5 unread and not muted shows the badge "5"; 5 unread
        // and muted shows only the dot; 0 unread hides both.
        viewHolder.unreadCountTV.setVisibility(getUnreadCount(conversation) > 0 &&
                !isNoDisturb ? View.VISIBLE : View.GONE);
        viewHolder.unreadCountTV.setText(processUnreadCount(getUnreadCount(conversation)));
        viewHolder.unreadStatusTV.setVisibility(
                isNoDisturb && getUnreadCount(conversation) > 0
                ? View.VISIBLE : View.GONE);

        // Reset first because the row is recycled; status 1 keeps the icon hidden, 2 shows the
        // failed icon, and any other value shows the sending icon.
        viewHolder.sendFailStatusView.setVisibility(View.GONE);
        //显示发送中或发送失败图标
        if (lastMsg != null && lastMsg.mMsgStatus != 1) {
            viewHolder.sendFailStatusView.setImageResource(lastMsg.mMsgStatus == 2 ?
                    R.drawable.lib_im_msg_state_failed : R.drawable.lib_im_icon_sending);
            viewHolder.sendFailStatusView.setVisibility(View.VISIBLE);
        }
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // Measuring the container with UNSPECIFIED specs yields its natural width, which is used
        // for both sides so the loader requests a square image.
        int width=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height=View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        viewHolder.fryContactPhotoIV.measure(width, height);
        int imgWidth=viewHolder.fryContactPhotoIV.getMeasuredWidth();
        builder.setWidth(imgWidth).setHeight(imgWidth);
        String imgScheme;
        // With a head URL the placeholder is the default contact icon, or the group icon when the
        // chat type is 1.
        if(!TextUtils.isEmpty(conversation.mParticipant.mHeadUrl)){
            builder.setAnimated(true).setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
            if(conversation.mChatType == 1){
                builder.setPlaceholderColor(R.drawable.lib_im_group_head_icon);
            }
            builder.setUrl(conversation.mParticipant.mHeadUrl);
        } else {
            // Without a URL a local drawable is shown; the group check runs last, so a group chat
            // gets the group icon even when the participant id is 100, the id that otherwise
            // selects the system notification icon.
            int placeResId = R.drawable.lib_im_default_contact_icon;
            if(conversation.mParticipant.mId == 100L){
               placeResId = R.drawable.lib_im_system_notification_icon;
            }
            if(conversation.mChatType == 1){
                placeResId = R.drawable.lib_im_group_head_icon;
            }
            // The resource id is wrapped by the loader's scheme into a URL string, so local
            // drawables go through the same loadImage path as remote avatars.
            imgScheme = IMLoadImageUtil.getScheme().wrap(String.valueOf(placeResId), 6);
            builder.setAnimated(true).setUrl(imgScheme)
                    .setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
        }
        ImageOptions imgOpts = builder.build();
        // On the first bind the tag is null, so the image always loads; after that, it reloads
        // only when the URL changes.
        if (!imgOpts.getUrl().equals(viewHolder.contactPhotoIV.getTag(IMAGE_VIEW_KEY))) {
            viewHolder.contactPhotoIV.setTag(IMAGE_VIEW_KEY, imgOpts.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(viewHolder.contactPhotoIV, imgOpts, null);
        }
    }

    /**
     * 获取背景资源
     */
    protected int getBackgroundResource() {
        // Hook: 0 means no override, and the pinned/unpinned selectors are used.
        return 0;
    }

    /**
     * 是否免打扰
     */
    protected boolean isDisturb(IMConversation conversation) {
        // Hook: returning true hides the count badge and shows the plain unread dot instead.
        return false;
    }

    /**
     * 获取未读消息数量
     */
    protected int getUnreadCount(IMConversation conversation) {
        // Hook for subclasses that count unread messages differently; the result is used for both
        // the badge and the dot.
        return conversation.getUnreadCount();
    }

    /**
     * 格式化未读消息数量
     */
    protected static String processUnreadCount(int unreadCount) {
        // Caps the badge text: 150 gives "99+", 99 gives "99", 0 gives "0".
        return unreadCount > 99 ? "99+" : Integer.toString(unreadCount);
    }

    /**
     * Has to run before baseBindViewHolder, which reads every field set here; the avatar view is
     * not in the layout but is created by the image loader and added to fill its container.
     */
    private void baseFindView(Context context, ViewHolder viewHolder, View convertView){
        viewHolder.convertView = convertView;
        viewHolder.fryContactPhotoIV = (RelativeLayout) convertView.findViewById(R.id.fry_contactPhotoIV);
        viewHolder.contactPhotoIV = IMLoadImageUtil.getImageLoader().createImageView(context);
        viewHolder.contactPhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        viewHolder.fryContactPhotoIV.addView(viewHolder.contactPhotoIV,locationParams);
        viewHolder.contactNameTV = (TextView) convertView.findViewById(R.id.contactNameIV);
        viewHolder.messageTV = (EmojiSpannableTextView) convertView.findViewById(R.id.contentTV);
        viewHolder.topTimeTV = (TextView) convertView.findViewById(R.id.topTimeTV);
        viewHolder.bottomTimeTV = (TextView) convertView.findViewById(R.id.bottomTimeTV);
        viewHolder.unreadCountTV = (TextView) convertView.findViewById(R.id.unreadCountTV);
        // 免打扰状态下显示的未读提示
        viewHolder.unreadStatusTV = convertView.findViewById(R.id.unreadStatusTV);
        // 发送中和发送失败提示图标
        viewHolder.sendFailStatusView = (ImageView) convertView.findViewById(R.id.send_fail_status);
    }
}
