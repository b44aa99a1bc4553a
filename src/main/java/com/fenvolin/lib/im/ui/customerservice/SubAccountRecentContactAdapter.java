package com.fenvolin.lib.im.ui.customerservice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountRecentContactList;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;

import java.util.List;

/**
 * Lists a sub account's recent contacts. All rows share one holder and layout, and bind only
 * writes views, so every data-dependent view must be set on every bind.
 */
public class SubAccountRecentContactAdapter extends AbsAdapter<SubAccountRecentContactList.SubAccountContactBean> {

    /**
     * 构造函数
     * @param context Context对象
     * @param vhCreator ViewHolderCreator对象
     * @param data 数据list
     */
    public SubAccountRecentContactAdapter(Context context, ViewHolderCreator<SubAccountRecentContactList.SubAccountContactBean> vhCreator, List<SubAccountRecentContactList.SubAccountContactBean> data) {
        super(context, vhCreator, data);
    }

    /**
     * There is only one view type. getItemViewType always returns 1 and getItemViewHolder ignores
     * viewType, so a second row kind needs changes in both methods.
     */
    public static class CustomerViewHolderCreator implements ViewHolderCreator<SubAccountRecentContactList.SubAccountContactBean>{
        private static final int ITEM_VIEW_TYPE_DATA = 1;

        @Override
        public Class<? extends ItemViewHolder<SubAccountRecentContactList.SubAccountContactBean>> getItemViewHolder(int viewType) {
            return CustomerViewHolder.class;
        }

        @Override
        public int getItemViewType(int position, SubAccountRecentContactList.SubAccountContactBean data) {
            return ITEM_VIEW_TYPE_DATA;
        }
    }

    public static class CustomerViewHolder extends ItemViewHolder<SubAccountRecentContactList.SubAccountContactBean> {
        public ImageView contactPhotoIV;
        public TextView contactNameTV;
        public TextView messageTV;
        public TextView timeTV;
        public TextView unreadCountTV;
        public View unreadStatusTV;
        public ImageView sendFailStatusView;
        public RelativeLayout fryContactPhotoIV;

        // 会话内的子账号名称
        public TextView subAccountName;
        // 子账号名称区域
        public View subAccountNameLayout;

        private Context mContext;
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

        public CustomerViewHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_contact_item);
            mContext = context;
        }

        /**
         * Rows are recycled, so each view that depends on data is set in both branches below.
         */
        @Override
        protected void onBindViewHolder(int position, SubAccountRecentContactList.SubAccountContactBean data) {
            contactNameTV.setText(data.name);
            timeTV.setText(TimeFormatUtils.formatTime(mContext, Long.valueOf(data.lastMessage.time).longValue()));
            String messageContent = data.lastMessage.msgSummary;
            // A summary sent with the message is used as is. Only when it is null or empty is one
            // built from the type, media type, data and parsed detail attributes.
            if (TextUtils.isEmpty(messageContent)) {
                messageContent = MsgContentFactory.createMsgContent(
                        data.lastMessage.msgType,
                        IMUtils.convertInteger(data.lastMessage.msgMediaType),
                        data.lastMessage.msgData, IMUtils.parseAttributes(data.lastMessage.detail)).getSummary();
            }
            messageTV.setText(messageContent);

            // The name and its container are hidden or shown together, so a recycled row never
            // keeps the previous contact's label.
            if (TextUtils.isEmpty(data.subAccountName)) {
                subAccountName.setVisibility(View.GONE);
                subAccountNameLayout.setVisibility(View.GONE);
            } else {
                subAccountName.setText(data.subAccountName);
                subAccountName.setVisibility(View.VISIBLE);
                subAccountNameLayout.setVisibility(View.VISIBLE);
            }

            ImageOptions.Builder builder = new ImageOptions.Builder();
            // Measuring with UNSPECIFIED gives the container's own size before layout has run. The
            // width is used for both sides, so a container 48px wide asks for a 48x48 image.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            fryContactPhotoIV.measure(w, h);
            int width = fryContactPhotoIV.getMeasuredWidth();
            builder.setWidth(width).setHeight(width);
            if (!TextUtils.isEmpty(data.headImg)) {
                builder.setAnimated(true).setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
                builder.setUrl(data.headImg);
            } else {
                // With no head image, a local drawable is wrapped as a URL so it goes through the
                // same loader and tag check. Uid 100 gets the system notification icon; every
                // other uid gets the default contact icon.
                int defaultRes = Long.valueOf(data.uid).longValue() == IMConstants.SYSTEM_UID ? R.drawable.lib_im_system_notification_icon:R.drawable.lib_im_default_contact_icon;
                builder.setAnimated(true)
                        .setUrl(IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultRes), 6))
                        .setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
            }
            ImageOptions options = builder.build();
            // The tag holds the URL last requested for this view, and an equal URL skips the load.
            // The key is a resource id, as View.setTag(int, Object) requires.
            if (!options.getUrl().equals(contactPhotoIV.getTag(IMAGE_VIEW_KEY))) {
                contactPhotoIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(contactPhotoIV, options, null);
            }
        }

        @Override
        protected void onViewCreated(View itemView) {
            fryContactPhotoIV = itemView.findViewById(R.id.fry_contactPhotoIV);
            // The image view is created by the loader and added at runtime to fill the container.
            contactPhotoIV = IMLoadImageUtil.getImageLoader().createObject(mContext);
            contactPhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams lyParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            fryContactPhotoIV.addView(contactPhotoIV, lyParams);
            contactNameTV = itemView.findViewById(R.id.contactNameIV);
            messageTV = itemView.findViewById(R.id.contentTV);
            timeTV = itemView.findViewById(R.id.topTimeTV);
            unreadCountTV = itemView.findViewById(R.id.unreadCountTV);
            unreadStatusTV = itemView.findViewById(R.id.unreadStatusTV);
            sendFailStatusView = itemView.findViewById(R.id.send_fail_status);
            // The unread count, unread dot and send failure marker stay hidden in this list,
            // because bind never shows them.
            unreadCountTV.setVisibility(View.GONE);
            unreadStatusTV.setVisibility(View.GONE);
            sendFailStatusView.setVisibility(View.GONE);

            subAccountName = itemView.findViewById(R.id.rly_im_recent_subname);
            subAccountNameLayout = itemView.findViewById(R.id.rly_im_recent_subname_container);
        }
    }
}
