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
import com.fenvolin.lib.im.request.http.bean.wechat.WeChatRecentContactList;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;

import java.util.List;

/**
 * Recent contact rows. As in the sub account adapter, bind only writes views, so each
 * data-dependent view is set on every bind.
 */
public class WeChatRecentContactAdapter extends AbsAdapter<WeChatRecentContactList.WeChatContactBean> {

    /**
     * 构造函数
     * @param context Context对象
     * @param vhCreator ViewHolderCreator对象
     * @param data 数据list
     */
    public WeChatRecentContactAdapter(Context context, ViewHolderCreator<WeChatRecentContactList.WeChatContactBean> vhCreator, List<WeChatRecentContactList.WeChatContactBean> data) {
        super(context, vhCreator, data);
    }

    /**
     * There is only one view type. getItemViewType always returns 1 and getItemViewHolder ignores
     * viewType.
     */
    public static class CustomerViewHolderCreator implements ViewHolderCreator<WeChatRecentContactList.WeChatContactBean>{
        private static final int ITEM_VIEW_TYPE_DATA = 1;

        @Override
        public Class<? extends ItemViewHolder<WeChatRecentContactList.WeChatContactBean>> getItemViewHolder(int viewType) {
            return CustomerViewHolder.class;
        }

        @Override
        public int getItemViewType(int position, WeChatRecentContactList.WeChatContactBean data) {
            return ITEM_VIEW_TYPE_DATA;
        }
    }

    public static class CustomerViewHolder extends ItemViewHolder<WeChatRecentContactList.WeChatContactBean> {
        public ImageView contactPhotoIV;
        public TextView contactNameTV;
        public TextView messageTV;
        public TextView timeTV;
        public TextView unreadCountTV;
        public View unreadStatusTV;
        public ImageView sendFailStatusView;
        public View convertView;//整个item视图
        public RelativeLayout fryContactPhotoIV;
        private Context mContext;
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

        public CustomerViewHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_contact_item);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, WeChatRecentContactList.WeChatContactBean data) {
            // Pinned rows get their own selector. Both branches set the background so a recycled
            // row drops the previous pinned highlight.
            if (data.isTop) {
                convertView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.lib_im_item_selector);
            }
            contactNameTV.setText(data.name);
            timeTV.setText(TimeFormatUtils.formatTime(mContext, Long.valueOf(data.lastMessage.time).longValue()));
            String messageContent = data.lastMessage.msgSummary;
            // A supplied summary is used as is. Only an empty one is rebuilt from the message
            // fields.
            if (TextUtils.isEmpty(messageContent)) {
                messageContent = MsgContentFactory.createMsgContent(
                        data.lastMessage.msgType,
                        IMUtils.convertInteger(data.lastMessage.msgMediaType),
                        data.lastMessage.msgData, IMUtils.parseAttributes(data.lastMessage.detail)).getSummary();
            }
            messageTV.setText(messageContent);

            // The count is shown only above zero, and zero or less hides it. The number is turned
            // into a string so setText does not read it as a resource id.
            if (data.unread > 0) {
                unreadCountTV.setVisibility(View.VISIBLE);
                unreadCountTV.setText(data.unread + "");
            } else {
                unreadCountTV.setVisibility(View.GONE);
            }

            ImageOptions.Builder builder = new ImageOptions.Builder();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // UNSPECIFIED measuring gives the container's own size before layout. The width is
            // reused as height, so 48px wide asks for 48x48.
            fryContactPhotoIV.measure(w, h);
            int width = fryContactPhotoIV.getMeasuredWidth();
            builder.setWidth(width).setHeight(width);
            if (!TextUtils.isEmpty(data.headImg)) {
                builder.setAnimated(true).setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
                builder.setUrl(data.headImg);
            } else {
                // Without a head image, a local drawable is wrapped as a URL for the same loader.
                // Uid 100 gets the system notification icon.
                int defaultRes = Long.valueOf(data.uid).longValue() == IMConstants.SYSTEM_UID ? R.drawable.lib_im_system_notification_icon:R.drawable.lib_im_default_contact_icon;
                builder.setAnimated(true)
                        .setUrl(IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultRes), 6))
                        .setPlaceholderColor(R.drawable.lib_im_default_contact_icon);
            }
            ImageOptions options = builder.build();
            // An equal URL in the tag skips reloading into a recycled view. The key must be a
            // resource id for View.setTag(int, Object).
            if (!options.getUrl().equals(contactPhotoIV.getTag(IMAGE_VIEW_KEY))) {
                contactPhotoIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(contactPhotoIV, options, null);
            }
        }

        @Override
        protected void onViewCreated(View itemView) {
            fryContactPhotoIV = itemView.findViewById(R.id.fry_contactPhotoIV);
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
            // The root is kept so bind can change the row background.
            convertView = itemView;
            // The unread count starts hidden and bind toggles it. The unread dot and send failure
            // marker are never shown.
            unreadCountTV.setVisibility(View.GONE);
            unreadStatusTV.setVisibility(View.GONE);
            sendFailStatusView.setVisibility(View.GONE);
        }
    }
}
