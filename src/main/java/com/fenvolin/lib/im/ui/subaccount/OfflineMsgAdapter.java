/*
 * Shows a list of offline contacts, each row with a select marker, unread badge, name,
 * last-message summary, formatted time and avatar, and turns row gestures into ItemListener
 * callbacks. DataHolder binds one OfflineContact per row and forwards taps and long presses as
 * string keys through sendMessage, adding a Bundle of touch coordinates for long presses. The
 * MessageHandler set in the constructor matches those keys and calls the listener given to
 * setItemListener. DataHolderCreator maps every row to the same holder class and view type, and
 * events are dropped while no listener is set.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.subaccount.OfflineMsgBean.OfflineContact;
import com.fenvolin.lib.im.ui.costomview.EmojiSpannableTextView;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.TimeFormatUtils;

import java.util.List;

public class OfflineMsgAdapter extends AbsAdapter<OfflineContact> {
    /**
     * Message keys shared by DataHolder, which sends them, and the constructor's handler, which
     * compares them with equals; changing a string on one side alone breaks the dispatch.
     */
    public static final String KEY_SELECT         = "key_select";
    public static final String KEY_RECEPTION      = "key_reception";
    public static final String KEY_LONG           = "key_long";

    public static class DataHolder extends ItemViewHolder<OfflineContact> {

        /**
         * A resource id is used as the tag key, as View.setTag(int, Object) requires, so the
         * stored URL sits beside any other tag on the avatar view.
         */
        private static final int IMAGE_VIEW_KEY  =  R.string.image_view_key;

        public View                   itemContainer;
        public ImageView selectCB;
        public RelativeLayout avatarContainer;
        public ImageView avatarIV;
        public TextView               unreadTV;
        public TextView               nameTV;
        public EmojiSpannableTextView contentTV;
        public TextView               timeTV;
        public TextView               receptionTV;
        /**
         * Raw screen coordinates of the last ACTION_DOWN on this holder's row; they stay in the
         * holder across recycling until the next press.
         */
        private int touchX;
        private int touchY;

        private Context mContext;

        public DataHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_subaccount_offline_msg_item);
            mContext = context;
        }

        /**
         * Every view is set on each bind, including the hidden badge and empty summary cases,
         * because a recycled row still carries the previous contact's state.
         */
        @Override
        protected void onBindViewHolder(int position, final OfflineContact contact) {
            // Listeners are reattached on every bind and capture nothing from contact.
            selectCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendMessage(KEY_SELECT);
                }
            });

            receptionTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage(KEY_RECEPTION);
                }
            });

            // Remember where the finger went down so the long-press menu can be placed there
            itemContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        touchX = (int) motionEvent.getRawX();
                        touchY = (int) motionEvent.getRawY();
                    }
                    // Returning false leaves the event unconsumed, so the view's own handling
                    // still detects the long press below.
                    return false;
                }
            });

            itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("touch_x",touchX);
                    bundle.putInt("touch_y",touchY);
                    sendMessage(KEY_LONG,bundle);
                    // Returning true consumes the long press so no ordinary click follows it.
                    return true;
                }
            });

            selectCB.setSelected(contact.isSelect);

            // A count of 0 or below hides the badge; a count of 5 shows "5".
            if(contact.unreadCount>0){
                unreadTV.setVisibility(View.VISIBLE);
                unreadTV.setText(String.valueOf(contact.unreadCount));
            }else{
                unreadTV.setVisibility(View.GONE);
            }

            nameTV.setText(contact.name);

            if (contact.lastMsg != null) {
                contentTV.setText(contact.lastMsg.mMsgContent.getSummary());
            } else {
                // Cleared explicitly so a recycled row doesn't keep the previous contact's
                // summary.
                contentTV.setText("");
            }

            timeTV.setText(TimeFormatUtils.formatTime(mContext, contact.time));

            ImageOptions.Builder builder = new ImageOptions.Builder();
            // Measuring the container with UNSPECIFIED specs yields its natural width before
            // layout; that width is used for both sides, so a container measuring 48 px requests a
            // 48 x 48 circular image.
            int overrideWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int overrideHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            avatarContainer.measure(overrideWidth, overrideHeight);
            int imageWidth = avatarContainer.getMeasuredWidth();
            builder.width(imageWidth).height(imageWidth);
            if (!TextUtils.isEmpty(contact.headImg)) {
                builder.circle(true).placeholder(R.drawable.lib_im_default_contact_icon);
                builder.url(contact.headImg);
            } else {
                int resId = R.drawable.lib_im_default_contact_icon;
                builder.circle(true).url(IMLoadImageUtil.getScheme().wrap(String.valueOf(resId), 6))
                        .placeholder(R.drawable.lib_im_default_contact_icon);
            }

            ImageOptions request = builder.build();
            // Skip reloading when the view already shows this image
            if (!request.getUrl().equals(avatarIV.getTag(IMAGE_VIEW_KEY))) {
                // The tag is stored before loading starts, so later binds for the same image
                // compare equal and skip the load.
                avatarIV.setTag(IMAGE_VIEW_KEY, request.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(avatarIV, request, null);
            }

        }

        /**
         * Looks up the row's views; the avatar view is created by the image loader and added to
         * fill its container instead of coming from the layout. The holder fields stay null until
         * this runs.
         */
        @Override
        protected void onViewCreated(View itemView) {
            itemContainer = itemView.findViewById(R.id.im_id_sub_account_offline_root_container);
            selectCB = itemView.findViewById(R.id.im_id_sub_account_offline_cb);
            avatarContainer = itemView.findViewById(R.id.im_id_sub_account_offline_avatar_container);
            avatarIV = IMLoadImageUtil.getImageLoader().createObject(mContext);
            avatarIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            avatarContainer.addView(avatarIV,layoutParams);
            unreadTV = itemView.findViewById(R.id.im_id_sub_account_offline_unread_tv);
            nameTV = itemView.findViewById(R.id.im_id_sub_account_offline_name_tv);
            contentTV = itemView.findViewById(R.id.im_id_sub_account_offline_content_tv);
            timeTV = itemView.findViewById(R.id.im_id_sub_account_offline_time_tv);
            receptionTV = itemView.findViewById(R.id.im_id_sub_account_offline_reception_tv);
        }
    }

    /**
     * Single-type creator: every position gets view type 0 and DataHolder.
     */
    public static class DataHolderCreator implements ViewHolderCreator<OfflineContact> {
        private static final int ITEM_VIEW_TYPE_CONTACT = 0;

        @Override
        public Class<? extends ItemViewHolder<OfflineContact>> getItemViewHolder(int viewType) {
            return DataHolder.class;
        }

        @Override
        public int getItemViewType(int position, OfflineContact data) {
            return ITEM_VIEW_TYPE_CONTACT;
        }
    }

    /**
     * Receiver of row events; null until setItemListener is called, and events arriving before
     * that are ignored.
     */
    private ItemListener mItemListener;

    public OfflineMsgAdapter(Context context, ViewHolderCreator<OfflineContact> creator,
                             List<OfflineContact> data) {
        super(context, creator, data);
        // Turns the keys sent by DataHolder into listener calls carrying the row position and
        // contact; keys other than the three known ones are ignored.
        mMessageHandler = new MessageHandler<OfflineContact>() {
            @Override
            public void handlerMessage(String what, int position, OfflineContact contact, Bundle data) {
                if(mItemListener != null) {
                    if (what.equals(KEY_SELECT)) {
                        mItemListener.onItemCheck(position, contact);
                    } else if (what.equals(KEY_RECEPTION)) {
                        mItemListener.onItemClick(position, contact);
                    }else if(what.equals(KEY_LONG)){
                        // These names must match the ones written in onLongClick; Bundle.getInt
                        // returns 0 for a missing key.
                        int x = data.getInt("touch_x");
                        int y = data.getInt("touch_y");
                        mItemListener.onItemLong(position, contact, x, y);
                    }
                }
            };
        };
    }

    public void setItemListener(ItemListener l) {
        mItemListener = l;
    }

    /**
     * Callbacks for a row: onItemCheck from the select marker, onItemClick from the reception
     * text, onItemLong with the press position in screen coordinates.
     */
    public interface ItemListener {

        public void onItemClick(int position, OfflineContact contact);

        public void onItemCheck(int position, OfflineContact contact);

        public void onItemLong(int position, OfflineContact contact,int x,int y);
    }

}
