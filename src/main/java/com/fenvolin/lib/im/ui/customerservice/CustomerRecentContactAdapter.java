/*
 * Renders the recent-customer list: each SubContactBean becomes a row with name, last-message
 * time, last-message text, a purchase count and a round avatar. CustomerViewHolderCreator returns
 * the same view type and holder class for every item, and AbsAdapter builds the holders from it.
 * Each holder inflates the contact item layout. onViewCreated looks up its views and adds a
 * loader-created ImageView into the avatar frame; onBindViewHolder then fills them for each
 * position. The holder's fields are assigned only in onViewCreated, so binding relies on that
 * having run first.
 */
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
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.SubAccountListBean;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.TimeFormatUtils;

import java.util.List;

public class CustomerRecentContactAdapter extends AbsAdapter<SubAccountListBean.SubContactBean> {

    public CustomerRecentContactAdapter(Context context, ViewHolderCreator<SubAccountListBean.SubContactBean> creator, List<SubAccountListBean.SubContactBean> data) {
        super(context, creator, data);
    }

    public static class CustomerViewHolder extends ItemViewHolder<SubAccountListBean.SubContactBean> {
        private Context mContext;
        public RelativeLayout fryContactPhotoIV;
        public ImageView contactPhotoIV;
        public TextView contactNameTV;
        public TextView messageTV;
        public TextView timeTV;
        public TextView unreadCountTV;
        public View unreadStatusTV;
        public ImageView sendFailStatusView;
        public TextView buyCountTv;
        /**
         * Tag key under which the avatar view remembers the URL it last loaded.
         */
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
        public CustomerViewHolder(Context context, RecyclerView recycler) {
            super(context, recycler, R.layout.lib_im_contact_item);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, SubAccountListBean.SubContactBean bean) {
            // The timestamp is parsed into a long and formatted as a recent-time label. The unread
            // count and unread dot are always hidden in this list.
            contactNameTV.setText(bean.name);
            timeTV.setText(TimeFormatUtils.formatRecentTime(mContext, Long.valueOf(bean.lastMessageTime).longValue()));
            messageTV.setText(bean.lastMessageContent);
            unreadCountTV.setVisibility(View.GONE);
            unreadStatusTV.setVisibility(View.GONE);

            // A count of 3 shows "买过3次". Zero or a negative count hides the label.
            if (bean.dealCount > 0) {
                buyCountTv.setVisibility(View.VISIBLE);
                buyCountTv.setText("买过" + bean.dealCount + "次");
            } else {
                buyCountTv.setVisibility(View.GONE);
            }

            ImageOptions.Builder builder = new ImageOptions.Builder();
            // The avatar frame is measured with unspecified specs to get its natural width before
            // layout. That width is requested for both sides, giving a square image for the
            // circular crop.
            int wSpec = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            int hSpec = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            fryContactPhotoIV.measure(wSpec, hSpec);
            int measuredWidth = fryContactPhotoIV.getMeasuredWidth();
            builder.width(measuredWidth).height(measuredWidth);
            if (!TextUtils.isEmpty(bean.headImg)) {
                builder.circle(true).placeholder(R.drawable.lib_im_default_contact_icon);
                builder.url(bean.headImg);
            } else {
                // Without a head image URL, the local icon resource id goes through the loader's
                // scheme, so a drawable loads along the same path as a remote image. The system
                // contact gets its own icon; every other contact gets the default one.
                int headImageId;

                if ((Long.valueOf(bean.uid)) == IMConstants.SYSTEM_UID) {
                    headImageId = R.drawable.lib_im_system_notification_icon;
                } else {
                    headImageId = R.drawable.lib_im_default_contact_icon;
                }
                builder.circle(true).url(IMLoadImageUtil.getScheme().wrap(String.valueOf(headImageId), 6)).placeholder(R.drawable.lib_im_default_contact_icon);
            }

            //setTag,解决图片复用的问题
            ImageOptions options = builder.build();
            // Recycled holders reload only when the URL differs from the one last tagged on this
            // view. Rebinding the same contact skips a redundant load, and a different contact
            // replaces the old image.
            if (!options.getUrl().equals(contactPhotoIV.getTag(IMAGE_VIEW_KEY))) {
                contactPhotoIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(contactPhotoIV, options, null);
            }
        }

        @Override
        protected void onViewCreated(View convertView) {
            fryContactPhotoIV = (RelativeLayout) convertView.findViewById(R.id.fry_contactPhotoIV);
            // One ImageView is created per holder, when its view is created, and fills the avatar
            // frame. Binds reuse it rather than adding a new view.
            contactPhotoIV = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            contactPhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fryContactPhotoIV.addView(contactPhotoIV, layoutParams);
            contactNameTV = (TextView) convertView.findViewById(R.id.contactNameIV);
            messageTV = (TextView) convertView.findViewById(R.id.contentTV);
            timeTV = (TextView) convertView.findViewById(R.id.topTimeTV);
            unreadCountTV = (TextView) convertView.findViewById(R.id.unreadCountTV);
            unreadStatusTV= convertView.findViewById(R.id.unreadStatusTV);
            sendFailStatusView = (ImageView) convertView.findViewById(R.id.send_fail_status);
            buyCountTv = (TextView) convertView.findViewById(R.id.rly_im_recent_buy_count) ;
        }
    }

    /**
     * Every position maps to the single data view type and to CustomerViewHolder.
     */
    public static class CustomerViewHolderCreator implements ViewHolderCreator<SubAccountListBean.SubContactBean> {
        private static final int ITEM_VIEW_TYPE_DATA = 1;

        @Override
        public Class<? extends ItemViewHolder<SubAccountListBean.SubContactBean>> getItemViewHolder(int viewType) {
            return CustomerViewHolder.class;
        }

        @Override
        public int getItemViewType(int position, SubAccountListBean.SubContactBean bean) {
            return ITEM_VIEW_TYPE_DATA;
        }
    }
}
