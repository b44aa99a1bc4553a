/*
 * Shows an overlay for picking recent-conversation sources from a three-column grid. showFilter
 * sizes a top spacer to the caller's title height, shows the mask, loads sources from
 * RecentSourceConfig and copies in the caller's current selection. Tapping a cell toggles it in
 * mSelectList. Confirm passes the selection, reset passes an emptied list, and a tap on the mask
 * outside the content cancels; each of these hides the overlay. The search row sends a click
 * report and opens contact search.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMClientConfManager.RecentSourceConfig;
import com.fenvolin.lib.im.IMClientConfManager.RecentSourceItem;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.util.IMReportManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.LoadMoreAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.CustomGridLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecentFilterMaskView extends LinearLayout {
    private View mFilterMaskRL, mFilterContentRL,mFilterMaskSearchRL, mFilterMaskTopSpaceLL, mFilterMaskResetTV, mFilterMaskConfirmTV;
    private RecyclerView mRecyclerView;
    private FilterAdapter mAdapter;
    /**
     * Membership tests rely on RecentSourceItem equality. The listener receives this same list
     * object, so a later reset or showFilter changes what a caller kept unless it made a copy.
     */
    private List<RecentSourceItem> mSelectList = new ArrayList<>();
    private RecentFilterListener mFilterListener;

    public RecentFilterMaskView(Context context) {
        this(context, null);
    }

    public RecentFilterMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentFilterMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lib_im_recent_filter_layout, this);
        mFilterMaskRL = findViewById(R.id.im_id_recent_filter_mask_rl);
        mFilterMaskTopSpaceLL = findViewById(R.id.im_id_recent_filter_mask_top_space_ll);
        mFilterMaskSearchRL = findViewById(R.id.im_id_recent_filter_mask_search_rl);
        mRecyclerView = findViewById(R.id.im_id_recent_filter_recycler_view);
        mFilterMaskResetTV = findViewById(R.id.im_id_recent_filter_reset_tv);
        mFilterMaskConfirmTV = findViewById(R.id.im_id_recent_filter_confirm_tv);
        mFilterContentRL = findViewById(R.id.im_id_recent_filter_content_rl);

        mFilterMaskSearchRL.setOnClickListener(v -> {
            IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),"au2a3g.n5aoxzmbekd2uvtrj_l7.bxjflgt5gw.0");
            IMInnerActivityManager.startActivity(getContext(), IMInnerActivityManager.FRAG_TYPE_CONTACT_SEARCH);
        });

        // 消费内容区域的点击，避免触发遮罩关闭
        mFilterContentRL.setOnClickListener(v -> {

        });

        // Cancel leaves the selection untouched; the next showFilter replaces it anyway.
        mFilterMaskRL.setOnClickListener(v -> {
            if (mFilterListener != null) {
                mFilterListener.onFilterCancel();
            }
            hideFilter();
        });

        mFilterMaskResetTV.setOnClickListener(v -> {
            mSelectList.clear();
            if (mFilterListener != null) {
                mFilterListener.onFilterResult(mSelectList);
            }
            hideFilter();
        });

        mFilterMaskConfirmTV.setOnClickListener(v -> {
            if (mFilterListener != null) {
                mFilterListener.onFilterResult(mSelectList);
            }
            hideFilter();
        });

        mAdapter = new FilterAdapter(getContext());
        // notifyItemChanged rebinds only the tapped cell, so convert redraws its selected state
        // from the updated list.
        mAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            RecentSourceItem recentSourceItem = mAdapter.getItem(position);
            if (mSelectList.contains(recentSourceItem)){
                mSelectList.remove(recentSourceItem);
            }else {
                mSelectList.add(recentSourceItem);
            }
            mAdapter.notifyItemChanged(position);
        });
        mRecyclerView.setAdapter(mAdapter);
        // The grid uses three columns.
        mRecyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 3));
    }

    public void showFilter(int titleHeight, List<RecentSourceItem> selectList) {
        // The cast requires the spacer's parent to be a RelativeLayout. Its height matches the
        // caller's title, so the mask content starts below it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFilterMaskTopSpaceLL.getLayoutParams();
        lp.height = titleHeight;
        mFilterMaskTopSpaceLL.setLayoutParams(lp);

        mFilterMaskRL.setVisibility(View.VISIBLE);
        mAdapter.setNewData(RecentSourceConfig.recentSourceList);

        // The caller may pass back the very list it got from onFilterResult, which is mSelectList
        // itself. Copying first stops clear() from emptying the source before addAll.
        List<RecentSourceItem> incoming = new ArrayList<>(selectList);
        mSelectList.clear();
        mSelectList.addAll(incoming);
        // All rows are rebound after the selection is replaced, so every cell's selected state
        // matches the new list.
        mAdapter.notifyDataSetChanged();
    }

    public void hideFilter() {
        mFilterMaskRL.setVisibility(View.GONE);
    }

    public void setFilterListener(RecentFilterListener filterListener) {
        mFilterListener = filterListener;
    }

    /**
     * Binds each source's title and marks the cell selected while the item is in mSelectList.
     */
    class FilterAdapter extends LoadMoreAdapter<RecentSourceItem> {

        private LayoutInflater mInflater;

        public FilterAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mInflater.inflate(R.layout.lib_im_recent_filter_item, viewGroup, false);
            return new FilterViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder holder, RecentSourceItem item, int position) {
            FilterViewHolder viewHolder = (FilterViewHolder) holder;
            viewHolder.titleTV.setText(item.title);
            viewHolder.titleTV.setSelected(mSelectList.contains(item));
        }
    }

    public class FilterViewHolder extends BaseViewHolder {
        public TextView titleTV;

        public FilterViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.im_id_recent_filter_item_title_tv);
        }
    }

    /**
     * Callbacks are fired just before the overlay hides: onFilterResult for confirm and reset, and
     * onFilterCancel for a tap on the mask.
     */
    public interface RecentFilterListener {
        void onFilterResult(List<RecentSourceItem> selectList);
        void onFilterCancel();
    }
}
