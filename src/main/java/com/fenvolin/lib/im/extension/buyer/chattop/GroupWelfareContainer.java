/*
 * Shows a vertical list of group welfare entries at the top of a chat, loaded once from the server
 * for the participant id passed to init. A caller must construct the view and then call init,
 * which reads the bundle, wires the RecyclerView, adapter, click reporting, touch handling and an
 * ExpiryWatcher, then sends the request. While the host has set a non-zero state through
 * onChangeTop, the watcher callbacks rebind the list and tell an item view when its countdown
 * ends. Load results and vertical drags go back to the host through GroupWelfareListener, and the
 * watcher is cleared on detach.
 */
package com.fenvolin.lib.im.extension.buyer.chattop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.chattop.GroupWelfareList;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ExpiryWatcher;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupWelfareContainer extends LinearLayout {
    /**
     * The same list object is handed to the adapter in init and is only cleared and refilled in
     * place, never replaced, so the adapter and this class always read the same entries.
     */
    private List<GroupWelfareList.GroupWelfareBean> mDataList = new ArrayList<>();
    private Context mContext;
    private GroupWelfareAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Pixel sizes set in init and used by the item decoration and getShowHeight.
     */
    private int mItemSpace;
    private int mItemSize;
    private int mItemPadding;
    /**
     * Static so the static nested holders can use it in their show reports; each init call
     * overwrites it for every instance.
     */
    private static long mParticipantId;
    /**
     * Extra space below the last row, added in getShowHeight.
     */
    private int mContainerBottom;
    private int mGroupType;
    private int mIdentity;
    private long mUid;
    private int mChatType;
    private GroupWelfareListener mGroupWelfareListener;

    /**
     * Static so GroupWelfareHolder can pass it to each item view, which registers its countdown
     * with it; each init replaces it, and the most recent container's callbacks are the ones that
     * run.
     */
    private static ExpiryWatcher<GroupWelfareList.GroupWelfareBean> mStopWatcher;

    /**
     * Set through onChangeTop; while it is 0 both watcher callbacks do nothing, and the value 1
     * also scrolls the list back to the first item.
     */
    private int mCurrentState = 0;

    public GroupWelfareContainer(Context context) {
        this(context, null);
    }

    public GroupWelfareContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only inflates the layout into this view; the RecyclerView, adapter and watcher stay null
     * until init runs.
     */
    public GroupWelfareContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.lib_im_chat_top_group_welfare_container, this);
    }

    /**
     * Must run before onPauseRefresh or any list event, because it creates the adapter and the
     * watcher they use. A second call adds another item decoration and sends the request again.
     * Missing bundle keys read as 0. Item height example: 12 dp padding above and below 80 dp of
     * content gives 104 dp.
     */
    public void init(Bundle bundle) {
        mContainerBottom = DensityUtils2.dpToPx(mContext, 12.0F);
        mItemSpace = DensityUtils2.dpToPx(mContext, 12.0F);
        mItemPadding = DensityUtils2.dpToPx(mContext, 12.0F);
        mItemSize = mItemPadding * 2 + DensityUtils2.dpToPx(mContext, 80.0F);
        mParticipantId = bundle.getLong("key_participant_id");
        mGroupType = bundle.getInt("key_chatac_grouptype");
        mChatType = bundle.getInt("key_chat_type");
        mUid = bundle.getLong("uid");
        mIdentity = bundle.getInt("key_identity");
        mRecyclerView = (RecyclerView) findViewById(R.id.lib_im_group_top_recycler_view);
        mAdapter = new GroupWelfareAdapter(mContext, new GroupWelfareHolderCreator(), mDataList);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.addItemDecoration(new LineItemSpaceDecoration(mItemSpace));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // setAdapterEvent creates the watcher that the coupon holders pass to their item views, so
        // it runs before initData can deliver data that gets bound.
        setAdapterEvent();
        setRecyclerViewTouch();
        initData();
    }

    /**
     * Registers the click handler that reports and opens an entry's link, and creates the shared
     * watcher.
     */
    private void setAdapterEvent() {
        mAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<GroupWelfareList.GroupWelfareBean>() {
            @Override
            public boolean onItemClick(int position, GroupWelfareList.GroupWelfareBean groupWelfare) {
                String IMReportConstantCustomize;
                String customTag;
                // Type 0 entries use the fuli.2 click id; all other types use fuli.6 when
                // isGetRedPacket is set and fuli.4 otherwise, with their own tag.
                if (groupWelfare.type == 0) {
                    IMReportConstantCustomize = "a68b3f.detail.fuli.2";
                    customTag = "im_group_recustomer_discount_1";
                } else {
                    IMReportConstantCustomize = groupWelfare.isGetRedPacket ? "a68b3f.detail.fuli.6" : "a68b3f.detail.fuli.4";
                    customTag = "htkq_plus_redpacket_1";
                }
                IMReportManager.getInstance().simpleGroupReportWithoutPage(IMReportManager
                        .getInstance().getClickEventID(), IMReportConstantCustomize, mParticipantId);

                String jumpUrl = String.format("", groupWelfare.jumpUrl, customTag);
                IMUtils.processUrlInMsg(mContext, jumpUrl);
                return true;
            }
        });
        mStopWatcher = new ExpiryWatcher<>(1000L, new ExpiryWatcher.Callback2() {
            @Override
            public void refreshInUIThread() {
                Logger2.debug("" + mCurrentState);
                if (mCurrentState != 0) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void finishInUIThread(Object data) {
                if (mCurrentState != 0) {
                    int position = mDataList.indexOf(data);
                    GroupWelfareItemView itemView = (GroupWelfareItemView) mLayoutManager.findViewByPosition(position);
                    if (itemView != null) {
                        itemView.updateTimeFinished();
                    }
                }

            }
        });
    }

    /**
     * The host passes 0 to stop watcher-driven refreshes; 1 also scrolls smoothly to the first
     * entry.
     */
    public void onChangeTop(int show) {
        mCurrentState = show;
        if (mCurrentState == 1) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Needs init to have run first, because the watcher is created there.
     */
    public void onPauseRefresh(boolean pauseRefresh){
        if (pauseRefresh) {
            mStopWatcher.pause();
        } else {
            mStopWatcher.resume();
        }
    }

    /**
     * Both callbacks post their work to the UI thread, because the list and adapter are touched
     * there. On success the list is replaced with the server's entries. On error the current
     * entries stay, so the listener gets 0 on a first load that fails.
     */
    private void initData() {
        RequestManager.sendRequest(HttpRequestFactory.createGetChatTopGroupWelfare(mParticipantId), new IRespCallback<GroupWelfareList>() {
            @Override
            public void onSuccess(final GroupWelfareList groupWelfareList) {
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mDataList.clear();
                        mDataList.addAll(groupWelfareList.groupWelfare);
                        mAdapter.notifyDataSetChanged();
                        if (mGroupWelfareListener != null) {
                            mGroupWelfareListener.onEnableWelfare(mDataList.size());
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int resultCode, String msg) {
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(mContext, "");
                        if (mGroupWelfareListener != null) {
                            mGroupWelfareListener.onEnableWelfare(mDataList.size());
                        }

                    }
                });
            }
        });
    }

    /**
     * Shows at most two rows. With 104 dp items, 12 dp spacing and a 12 dp bottom, two or more
     * entries give 2*104+3*12+12 = 256 dp. Zero or one entry gives 104+2*12+12 = 140 dp.
     */
    public int getShowHeight() {
        int height;
        if (mDataList.size() >= 2) {
            height = mItemSize * 2 + mItemSpace * 3 + mContainerBottom;
        } else {
            height = mItemSize + mItemSpace * 2 + mContainerBottom;
        }

        return height;
    }

    /**
     * Returns null when nothing has loaded.
     */
    public GroupWelfareList.GroupWelfareBean getFirstGroupWelfare() {
        if (mDataList != null && mDataList.size() != 0) {
            return mDataList.get(0);
        }
        return null;
    }

    /**
     * Clearing the flags makes the next bind of each entry send its show report again.
     */
    public void resetReport() {
        for (GroupWelfareList.GroupWelfareBean item : mDataList) {
            item.isReport = false;
        }
    }
    /**
     * A drag that moves more than 100 px vertically and further vertically than horizontally asks
     * the host to expand, but only when more than two entries exist. It can fire on every move
     * event past that point. Returning false leaves the RecyclerView's own scrolling working.
     */
    private void setRecyclerViewTouch() {
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            float down_x=0;
            float down_y=0;
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down_x = e.getX();
                        down_y = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float diffX = Math.abs(down_x - e.getX());
                        float diffY = Math.abs(down_y - e.getY());
                        if (diffY > diffX && diffY > 100 && mDataList.size() > 2
                                && mGroupWelfareListener != null) {
                            mGroupWelfareListener.onSpreadTop();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only the y start is reset here; the next ACTION_DOWN sets both starting
                        // points again.
                        down_y = 0;
                        break;
                }
                return false;
            }
        });
    }

    public void setGroupWelfareListener(GroupWelfareListener groupWelfareListener) {
        mGroupWelfareListener = groupWelfareListener;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetach();
    }
    /**
     * The watcher is static, so detaching any container clears the one shared by all of them.
     */
    public void onDetach(){
        if (mStopWatcher != null) {
            mStopWatcher.clear();
        }
    }

    /**
     * Entries with type 0 get GroupWelfareHolder; every other type value gets
     * GroupWelfareRedPacketHolder.
     */
    public static class GroupWelfareHolderCreator implements ViewHolderCreator<GroupWelfareList.GroupWelfareBean> {
        private static final int ITEM_VIEW_TYPE_COUPON = 0;
        private static final int ITEM_VIEW_TYPE_RED_PACKET = 1;

        @Override
        public int getItemViewType(int position, GroupWelfareList.GroupWelfareBean item) {
            if (item.type == 0) {
                return ITEM_VIEW_TYPE_COUPON;
            } else {
                return ITEM_VIEW_TYPE_RED_PACKET;
            }
        }

        @Override
        public Class<? extends ItemViewHolder<GroupWelfareList.GroupWelfareBean>> getItemViewHolder(int viewType) {
            if (viewType == ITEM_VIEW_TYPE_COUPON) {
                return GroupWelfareHolder.class;
            }
            return GroupWelfareRedPacketHolder.class;
        }
    }

    class GroupWelfareAdapter extends AbsAdapter<GroupWelfareList.GroupWelfareBean> {

        public GroupWelfareAdapter(Context context, ViewHolderCreator<GroupWelfareList.GroupWelfareBean> viewHolderCreator, List<GroupWelfareList.GroupWelfareBean> data) {
            super(context, viewHolderCreator, data);
        }
    }


    /**
     * Builds its row as a GroupWelfareItemView in code rather than from a layout resource, and
     * onViewCreated keeps that view for binding.
     */
    public static class GroupWelfareHolder extends ItemViewHolder<GroupWelfareList.GroupWelfareBean> {
        private GroupWelfareItemView mItemView;

        public GroupWelfareHolder(Context context, RecyclerView parentRecyclerView) {
            super(context, new GroupWelfareItemView(context));
        }

        @Override
        protected void onViewCreated(View view) {
            mItemView = (GroupWelfareItemView) view;
        }

        @Override
        protected void onBindViewHolder(int position, GroupWelfareList.GroupWelfareBean item) {
            // The row gets the shared watcher so it can register its own countdown. The isReport
            // flag limits the show report to once per entry until resetReport clears it.
            mItemView.bindData(item, mStopWatcher);
            if (!item.isReport) {
                IMReportManager.getInstance().simpleGroupReport(IMReportManager.getInstance()
                                .getShowEventID(), "a68b3f.detail.fuli.1",
                        IMReportManager.IMReportInnerConstantPage.IM_CHAT_DETAIL.getValue(), mParticipantId);
                item.isReport = true;
            }
        }
    }

    /**
     * Binds a red packet entry from its own layout and adds an image view from the image loader
     * that fills the image container.
     */
    public static class GroupWelfareRedPacketHolder extends ItemViewHolder<GroupWelfareList.GroupWelfareBean> {
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
        private Context mContext;

        public RelativeLayout imageContainer;
        public ImageView imageView;
        public TextView titleView;
        public TextView contentView;
        public TextView jumpView;


        public GroupWelfareRedPacketHolder(Context context, RecyclerView parentRecyclerView) {
            super(context, parentRecyclerView, R.layout.lib_im_chat_top_group_welfare_red_packet);
            mContext = context;
        }

        @Override
        protected void onViewCreated(View view) {
            imageContainer = (RelativeLayout) view.findViewById(R.id.lib_im_img_group_welfare_coupon_container);
            imageView = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainer.addView(imageView, imageLayout);
            titleView = (TextView) view.findViewById(R.id.lib_im_text_group_welfare_coupon_title);
            contentView = (TextView) view.findViewById(R.id.lib_im_text_group_welfare_coupon_content);
            jumpView = (TextView) view.findViewById(R.id.lib_im_text_group_welfare_coupon_jump);
        }

        @Override
        protected void onBindViewHolder(int position, GroupWelfareList.GroupWelfareBean item) {
            // Sends fuli.5 when the packet was already received and fuli.3 otherwise, once per
            // entry.
            if (!item.isReport) {
                if (item.isGetRedPacket) {
                    IMReportManager.getInstance().simpleGroupReport(IMReportManager.getInstance()
                                    .getShowEventID(), "a68b3f.detail.fuli.5",
                            IMReportManager.IMReportInnerConstantPage.IM_CHAT_DETAIL.getValue(), mParticipantId);
                } else {
                    IMReportManager.getInstance().simpleGroupReport(IMReportManager.getInstance()
                                    .getShowEventID(), "a68b3f.detail.fuli.3",
                            IMReportManager.IMReportInnerConstantPage.IM_CHAT_DETAIL.getValue(), mParticipantId);
                }
                item.isReport = true;
            }
            titleView.setText(item.title);
            contentView.setText(item.subTitle);
            jumpView.setText(item.clickDescribe);

            ImageOptions.Builder builder = new ImageOptions.Builder();
            // The image is requested as a 72 dp square.
            int angle = DensityUtils2.dpToPx(mContext, 72.0F);
            builder.setWidth(angle).setHeight(angle);
            // Without an image URL, the bundled red packet drawable is wrapped by the loader's
            // scheme and loaded instead.
            if (!TextUtils.isEmpty(item.imageUrl)) {
                builder.setUrl(item.imageUrl)
                        .setPlaceholderColor(R.drawable.lib_im_ic_red_packet_default);
            } else {
                builder.setUrl(IMLoadImageUtil.getScheme().wrap(String.valueOf(R.drawable.lib_im_ic_red_packet_default),
                        6))
                        .setPlaceholderColor(R.drawable.lib_im_ic_red_packet_default);
            }
            final ImageOptions imageOptions = builder.build();
            // The watcher refresh rebinds rows repeatedly, so the URL kept in the view's tag
            // prevents reloading an image that is already shown.
            if (!imageOptions.getUrl().equals(imageView.getTag(IMAGE_VIEW_KEY))) {
                imageView.setTag(IMAGE_VIEW_KEY, imageOptions.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(imageView, imageOptions, null);
            }
        }
    }


    /**
     * onEnableWelfare gets the entry count after a load succeeds or fails; onSpreadTop is called
     * during a qualifying vertical drag.
     */
    public interface GroupWelfareListener {
        void onEnableWelfare(int welfareSize);

        void onSpreadTop();
    }
}
