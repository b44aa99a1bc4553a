/*
 * Shows the full list of chat messages that match one search key for one conversation, opened from
 * a search results screen. onCreate reads the search key, the two user ids, the detail type, the
 * total match count and the title from the Intent extras, then calls init to build the views
 * before loadData asks IMSearchManager for the matches. The callback refills mSearchList on the UI
 * thread and calls refresh, which switches between the count header and the empty view and redraws
 * the adapter. Each row is bound by SearchMsgViewHolder. Tapping a row reports the click and opens
 * that chat.
 */
package com.fenvolin.lib.im.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.AttachmentViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class IMSearchMsgDetailsActivity extends IMActivity {

    private IMEmptyRecyclerView mRecyclerView;
    /**
     * The same list object is passed to the adapter's constructor and is only cleared and refilled
     * in place, never reassigned.
     */
    private List<IMSearchManager.SearchBean> mSearchList = new ArrayList<>();
    private SearchAdapter mAdapter;
    private View mHeaderView;
    private TextView mHeaderTV, mHeaderCountTV;
    private View mEmptyView;
    private ImageView mEmptyIV;
    private TextView mEmptyTV;

    private String mSearchKey;
    private long mSearchUid;
    private long mSearchRealUid;
    private int mSearchDetailType = 0;
    private int mSearchCount;
    private String mTitle;

    private IMActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null for the strings and 0 for the numbers, so with no title the
        // toolbar gets a null title.
        mSearchKey = getIntent().getStringExtra("search_key");
        mSearchUid = getIntent().getLongExtra("search_uid", 0);
        mSearchRealUid = getIntent().getLongExtra("search_real_uid", 0);
        mSearchDetailType = getIntent().getIntExtra("search_detail_type", 0);
        mSearchCount = getIntent().getIntExtra("search_count", 0);
        mTitle = getIntent().getStringExtra("search_title");
        getToolBar().setTitle(mTitle);
        // init must run before loadData, because the load callbacks call refresh, which uses
        // mEmptyView, mHeaderView and mAdapter.
        init();
        loadData();
    }

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.lib_im_search_msg_details_layout, parent);
    }

    private void init(){
        mActivity = this;
        mRecyclerView = (IMEmptyRecyclerView) findViewById(R.id.im_id_search_recycler_view);
        mAdapter = new SearchAdapter(this, new SearchStViewHolderCreator());
        // The header is inflated with no parent and attached through the adapter's attachment, so
        // it scrolls as the list's first row.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.lib_im_search_result_header, null);
        mHeaderTV = (TextView) mHeaderView.findViewById(R.id.im_id_search_header_tv);
        mHeaderCountTV = (TextView) mHeaderView.findViewById(R.id.im_id_search_header_count_tv);
        // The count comes from the search_count extra, not from the number of rows loaded.
        mHeaderTV.setText(String.format("共%d条相关聊天记录", mSearchCount));
        mAdapter.getAttachment().addHeader(new AttachmentViewHolder(this, mHeaderView));
        // The header stays hidden until refresh sees at least one result.
        mHeaderView.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.im_id_search_empty_rly);
        mEmptyIV = (ImageView) findViewById(R.id.im_id_search_empty_iv);
        mEmptyTV = (TextView) findViewById(R.id.im_id_search_empty_tv);
        // A configured icon of 0 or an empty configured tip keeps the layout's own default.
        if(IMChatConfig.mSearchEmptyIcon !=0){
            mEmptyIV.setImageResource(IMChatConfig.mSearchEmptyIcon);
        }
        if(!TextUtils.isEmpty(IMChatConfig.mSearchEmptyTip)){
            mEmptyTV.setText(IMChatConfig.mSearchEmptyTip);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Rows with a null item are ignored and nothing is reported for them.
        mAdapter.setOnItemClickListener((position, item) -> {
            if (item != null) {
                IMSearchManager.report(IMSearchManager.SEARCH_TYPE_MSG, "a68b3f.search.3.1");
                IMSearchManager.goToChatPage(mActivity, item);
            }
            return false;
        });
    }

    /**
     * Non-empty results show the header and hide the empty view; no results do the reverse. Either
     * way the adapter is notified, because the shared list may have changed.
     */
    private void refresh() {
        if (mSearchList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mHeaderView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);

            // The key-based message is only used when no tip is configured, so it does not
            // overwrite the tip that init already set.
            if(TextUtils.isEmpty(IMChatConfig.mSearchEmptyTip)){
                String tipString = String.format("找不到任何与“%s”匹配的内容", mSearchKey);
                mEmptyTV.setText(tipString);
            }

        }
        mAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        // The callback may arrive off the main thread, so both branches post their view work
        // through SystemUtils.runInUIThread.
        IMSearchManager.searchMessageDetails(mSearchKey, mSearchDetailType, mSearchUid, mSearchRealUid, new NetworkCallbackFactory.AbsRespDefaultCallback(){
            @Override
            public void onSuccess(Object o) {
                // The result is cast without a check to a list of SearchBean. A null result would
                // make addAll throw.
                List<IMSearchManager.SearchBean> list = (List<IMSearchManager.SearchBean>) o;
                SystemUtils.runInUIThread(() -> {
                        mSearchList.clear();
                        mSearchList.addAll(list);
                        refresh();
                });
            }

            @Override
            public void onError(int code, String errMsg) {
                // On error the list is left as it was, which is empty on the first load, so the
                // empty view with the not-found message is shown.
                SystemUtils.runInUIThread(() -> refresh());
            }
        });
    }

    /**
     * 消息搜索
     */
    public static class SearchMsgViewHolder extends ItemViewHolder<IMSearchManager.SearchBean> {
        private TextView mNameTV;
        private TextView mContentTV;
        private TextView mTimeTV;
        private ImageView mAvatarIV;
        private RelativeLayout mAvatarContainer;
        private Context mContext;

        public SearchMsgViewHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_search_msg_details_item);
            this.mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, IMSearchManager.SearchBean model) {
            // This report is sent on every bind, so a row that is rebound while scrolling reports
            // again.
            IMSearchManager.report(IMSearchManager.SEARCH_TYPE_MSG, "a68b3f.search.3.0");
            // A non-empty memo is shown in place of the nick name.
            if (TextUtils.isEmpty(model.memo)) {
                mNameTV.setText(model.nickName);
            } else {
                mNameTV.setText(model.memo);
            }
            IMSearchManager.effect(mContext, model.msgData, model.searchKey, mContentTV);
            mTimeTV.setText(TimeFormatUtils.formatTime(mContext, model.lastMsgTime));

            ImageOptions.Builder builder = new ImageOptions.Builder();
            // The container is measured with UNSPECIFIED specs to get its natural width before
            // layout. That width is used for both sides, so the circular avatar is square.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mAvatarContainer.measure(w, h);
            int size = mAvatarContainer.getMeasuredWidth();
            builder.width(size).height(size).circle(true);
            if (!TextUtils.isEmpty(model.icon)) {
                builder.placeholder(R.drawable.lib_im_default_contact_icon).url(model.icon);
            } else {
                // When there is no icon URL, the default contact drawable's resource id is wrapped
                // by the loader's scheme so the loader can still load it as a URL.
                builder.placeholder(R.drawable.lib_im_default_contact_icon).url(IMLoadImageUtil.getScheme().wrap(String.valueOf(R.drawable.lib_im_default_contact_icon), 6));
            }
            IMLoadImageUtil.getImageLoader().loadImage(mAvatarIV, builder.build(), null);
        }

        @Override
        protected void onViewCreated(View view) {
            mNameTV = (TextView) view.findViewById(R.id.im_id_search_msg_details_name_tv);
            mContentTV = (TextView) view.findViewById(R.id.im_id_search_msg_details_content_tv);
            mTimeTV = (TextView) view.findViewById(R.id.im_id_search_msg_details_time_tv);
            mAvatarContainer = (RelativeLayout) view.findViewById(R.id.im_id_search_msg_details_img_container);
            // The avatar view is created by the image loader and added to fill the container, so
            // the loader controls its type.
            mAvatarIV = IMLoadImageUtil.getImageLoader().createObject(mContext);
            mAvatarIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mAvatarContainer.addView(mAvatarIV, imgLp);
        }
    }

    public static class SearchStViewHolderCreator implements ViewHolderCreator<IMSearchManager.SearchBean> {
        /**
         * There is only one row type: getItemViewType always returns this value and
         * getItemViewHolder always returns SearchMsgViewHolder.
         */
        private final static int ITEM_TYPE_MSG = 0x100;

        @Override
        public Class<? extends ItemViewHolder<IMSearchManager.SearchBean>> getItemViewHolder(int itemType) {
            return SearchMsgViewHolder.class;
        }

        @Override
        public int getItemViewType(int position, IMSearchManager.SearchBean searchBean) {
            return ITEM_TYPE_MSG;
        }
    }

    /**
     * The adapter is a non-static inner class so its constructor can pass the activity's
     * mSearchList to the base adapter.
     */
    private class SearchAdapter extends AbsAdapter<IMSearchManager.SearchBean> {

        public SearchAdapter(Context context, ViewHolderCreator<IMSearchManager.SearchBean> viewHolderCreator) {
            super(context, viewHolderCreator, mSearchList);
        }
    }

}
