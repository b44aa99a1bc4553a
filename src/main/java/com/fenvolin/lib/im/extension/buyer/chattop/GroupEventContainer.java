/*
 * Shows a grid of group activity cards for a chat. init must run first: it derives a square cell
 * size from the screen width, reads ids from the Bundle, sets up a three-column grid with spacing,
 * and calls initData. initData shows three placeholder cards at once and then replaces them with
 * the feed fetched for the participant. Tapping a card that has a jump URL opens it and may send a
 * click report, and getShowHeight turns the cell size into a one- or two-row height.
 */
package com.fenvolin.lib.im.extension.buyer.chattop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.jalbelor.component.chattop.GridSpacingDecoration;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.chattop.GroupEventList;
import com.fenvolin.lib.im.ui.costomview.RatioLayout;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupEventContainer extends LinearLayout {

    private Context mContext;
    /**
     * Static so the static GroupEventHolder can size its images; the last init of any instance
     * sets it for all instances, and it is 0 before any init.
     */
    private static int mItemSize;
    private int mItemSpace;
    /**
     * Drives both the grid span count and the cell width calculation.
     */
    private int mItemColumn = 3; //每行三列
    private int mContainerLeft;
    private int mContainerTop;
    private int mContainerRight;
    private int mContainerBottom;
    private RecyclerView mRecyclerView;
    private GroupEventAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<GroupEventList.GroupEventBean> mDataList = new ArrayList<>();
    private long mParticipantId, mUid;
    private int mGroupType;
    private int mChatType;
    private int mIdentity;

    public GroupEventContainer(Context context) {
        this(context, null);
    }

    public GroupEventContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupEventContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only inflates the layout; the RecyclerView inside is looked up in init.
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.lib_im_chat_top_group_event_container, this);
    }

    public void init(Bundle args) {
        mContainerLeft = DensityUtils2.dip2px(mContext, 20);
        mContainerTop = DensityUtils2.dip2px(mContext, 10);
        mContainerRight = DensityUtils2.dip2px(mContext, 20);
        mContainerBottom = DensityUtils2.dip2px(mContext, 16);
        mItemSpace = DensityUtils2.dip2px(mContext, 16);
        // If dip2px maps 1dp to 3px, margins are 60px each side and spacing 48px, so a 1080px-wide
        // screen gives (1080 - 96 - 120) / 3 = 288px per cell.
        mItemSize = (DensityUtils2.getScreenWidth(mContext) - mItemSpace * (mItemColumn - 1) - mContainerLeft - mContainerRight) / mItemColumn;
        mParticipantId = args.getLong("key_participant_id");
        mGroupType = args.getInt("key_chatac_grouptype");
        mChatType = args.getInt("key_chat_type");
        mUid = args.getLong("uid");
        mIdentity = args.getInt("key_identity");

        mRecyclerView = (RecyclerView) findViewById(R.id.lib_im_group_top_recycler_view);
        mAdapter = new GroupEventAdapter(mContext, new GroupEventHolderCreator(), mDataList);
        mLayoutManager = new GridLayoutManager(mContext, mItemColumn);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(mItemColumn, mItemSpace));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Types 1 and 2 open jumpUrl unchanged, type 3 adds "&wfr=htkq_item_1", joining it to a
        // query already in jumpUrl, and any other type opens it unchanged without a report; the
        // click counts as handled only when jumpUrl is non-empty.
        mAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<GroupEventList.GroupEventBean>() {
            @Override
            public boolean onItemClick(int position, GroupEventList.GroupEventBean data) {
                if (!TextUtils.isEmpty(data.jumpUrl)) {
                    String wfr = "", statistic = "";
                    if (data.type == 1) {
                        wfr = "";
                        statistic = "a68b3f.detail.dongtai.1";
                    } else if (data.type == 2) {
                        wfr = "";
                        statistic = "a68b3f.detail.dongtai.2";
                    } else if (data.type == 3) {
                        wfr = "htkq_item_1";
                        statistic = "a68b3f.detail.dongtai.3";
                    }

                    String jumpUrl;
                    if (TextUtils.isEmpty(wfr)) {
                        jumpUrl = data.jumpUrl;
                    } else {
                        jumpUrl = String.format("%s&wfr=%s", data.jumpUrl, wfr);
                    }

                    IMUtils.processUrlInMsg(mContext, jumpUrl);

                    if (!TextUtils.isEmpty(statistic)) {
                        IMReportManager.getInstance().simpleGroupReportWithoutPage(IMReportManager.getInstance().getClickEventID(), statistic, mParticipantId);
                    }

                    return true;
                }
                return false;
            }
        });

        initData();
    }

    /**
     * The three placeholders, types 1 to 3, give the grid labels and default drawables before the
     * network reply arrives.
     */
    private void initData() {
        for (int i = 0; i < 3; i++) {
            GroupEventList.GroupEventBean bean = new GroupEventList.GroupEventBean();
            bean.type = i + 1;
            if (bean.type == 1) {
                bean.content = "上新";
            } else if (bean.type == 2) {
                bean.content = "图片视频";
            } else if (bean.type == 3) {
                bean.content = "聊天商品";
            } else {
                bean.content = "更多动态";
            }
            mDataList.add(bean);
        }
        mAdapter.notifyDataSetChanged();

        // Both callbacks post through SystemUtils.runInUIThread before touching the adapter's list
        // or showing a toast; on success the placeholders are replaced wholesale, on error they
        // stay and only the toast appears.
        RequestManager.execute(HttpRequestFactory.createGetChatTopGroupFeed(mParticipantId), new IRespCallback<GroupEventList>() {
            @Override
            public void onSuccess(final GroupEventList beanList) {
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mDataList.clear();
                        mDataList.addAll(beanList.groupFeed);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(mContext, "请求群动态失败，请稍后再试");
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * More than three items means two rows: with the 288px cell, 30px top and 48px bottom, that is
     * 288 * 2 + 48 + 30 + 48 = 702px, while three or fewer give 288 + 30 + 48 = 366px.
     */
    public int getShowHeight() {
        int height;
        if (mDataList.size() > 3) {
            height = mItemSize * 2 + mItemSpace + mContainerTop + mContainerBottom;
        } else {
            height = mItemSize + mContainerTop + mContainerBottom;
        }
        return height;
    }

    /**
     * Passes the shared mDataList straight to AbsAdapter, so initData's in-place changes show
     * after notifyDataSetChanged.
     */
    class GroupEventAdapter extends AbsAdapter<GroupEventList.GroupEventBean> {

        public GroupEventAdapter(Context context, ViewHolderCreator<GroupEventList.GroupEventBean>
                creator, List<GroupEventList.GroupEventBean> data) {
            super(context, creator, data);
        }
    }

    /**
     * Every card gets the same view type, so all cards are built from GroupEventHolder.
     */
    public static class GroupEventHolderCreator implements ViewHolderCreator<GroupEventList.GroupEventBean> {

        private static final int ITEM_VIEW_TYPE_DATA = 1;

        @Override
        public int getItemViewType(int position, GroupEventList.GroupEventBean data) {
            return ITEM_VIEW_TYPE_DATA;
        }

        @Override
        public Class<? extends ItemViewHolder<GroupEventList.GroupEventBean>> getItemViewHolder(int viewType) {
            return GroupEventHolder.class;
        }
    }

    public static class GroupEventHolder extends ItemViewHolder<GroupEventList.GroupEventBean> {

        public RatioLayout imageContainer;
        public ImageView imageView;
        public TextView titleView;
        public View videoPlayView;
        private Context mContext;
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;


        public GroupEventHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_chat_top_group_event_item);
            this.mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, GroupEventList.GroupEventBean data) {
            titleView.setText(data.content);
            if (data.type == 2) {
                videoPlayView.setVisibility(VISIBLE);
                if (data.pictureType == 0) {
                    videoPlayView.setVisibility(GONE);
                }
            } else {
                videoPlayView.setVisibility(GONE);
            }

            // The static mItemSize sets a square size for the image request, so image size matches
            // the grid cell computed in init.
            int width = mItemSize;
            int height = mItemSize;
            int type = R.drawable.lib_im_ic_default_chat_top_group_event_post;
            if (data.type == 1) {
                type = R.drawable.lib_im_ic_default_chat_top_group_event_new;
            } else if (data.type == 2) {
                type = R.drawable.lib_im_ic_default_chat_top_group_event_post;
            } else if (data.type == 3) {
                type = R.drawable.lib_im_ic_default_chat_top_group_event_msg;
            }

            // An empty pictureUrl is replaced by the type's default drawable id wrapped through
            // the loader scheme, so each card still requests a picture.
            String url = data.pictureUrl;
            if (TextUtils.isEmpty(url)) {
                url = IMLoadImageUtil.getScheme().wrap(String.valueOf(type), 6);
            }

            int cornerRadiusDp = 6;
            int cornerRadius = DensityUtils2.dip2px(mContext, cornerRadiusDp);

            ImageOptions options = new ImageOptions.Builder()
                    .setUrl(url)
                    .setPlaceholderColor(type)
                    .setWidth(width)
                    .setHeight(height)
                    .setPaddingLeft(cornerRadius)
                    .setPaddingTop(cornerRadius)
                    .setPaddingRight(cornerRadius)
                    .setPaddingBottom(cornerRadius)
                    .build();
            // The load is skipped when the view's tag already holds this URL, so rebinding a
            // recycled holder to the same card starts no second load.
            if (options.getUrl() != null && !options.getUrl().equals(imageView.getTag(IMAGE_VIEW_KEY))) {
                imageView.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(imageView, options, null);
            }
        }

        @Override
        protected void onViewCreated(View view) {
            imageContainer = (RatioLayout) view.findViewById(R.id.lib_im_img_group_event_container);
            imageView = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainer.addView(imageView, params);
            imageContainer.setInterceptEvent(true);
            titleView = (TextView) view.findViewById(R.id.lib_im_text_group_event_title);
            videoPlayView = view.findViewById(R.id.lib_im_layout_group_event_video_play);
        }
    }
}
