/*
 * Feeds the recent-contact list of a ByRecyclerView. mData holds the message conversations from
 * mMessageData followed by the footer conversations from mFooterData. Every reset rebuilds mData,
 * hands it to the base adapter through initData and refreshes, reposting itself to the main thread
 * when called from another thread. ExtensionConfigManager supplies a contact proxy that maps each
 * conversation to a view type, then creates, binds and sizes the row for that type. In a staggered
 * grid, special rows and items their proxy marks as full-span stretch across all columns.
 */
package com.fenvolin.lib.im.ui;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMGUFConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.ui.wechatmsg.BaseIMByRecyclerViewAdapter;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

class RecentContactAdapter extends BaseIMByRecyclerViewAdapter<IMConversation, RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Rows in display order, messages first and footer entries after them; rebuilt from the two
     * lists below on every reset.
     */
    private List<IMConversation> mData = new ArrayList<>();
    private List<IMConversation> mMessageData = new ArrayList<>();
    private List<IMGUFConversation> mFooterData = new ArrayList<>();

    public RecentContactAdapter(Context context, List<IMConversation> messageData) {
        this.mContext = context;
        // The caller's list is kept rather than copied, so resetData and resetFoldData clear and
        // refill that same list object.
        this.mMessageData = messageData;
        if (null != mMessageData) {
            this.mData.addAll(mMessageData);
        }
        initData(this.mData);
    }

    public void resetData(final List<IMConversation> data) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtil.runOnUiThread(() -> resetData(data));
            return;
        }
        // Replaces the messages and keeps the current footer after them.
        mData.clear();
        mMessageData.clear();
        if (null != data && !data.isEmpty()) {
            mMessageData.addAll(data);
            mData.addAll(mMessageData);
        }
        if (mFooterData != null && !mFooterData.isEmpty()) {
            mData.addAll(mFooterData);
        }
        initData(mData);
        notifyDataSetChanged();
    }

    public void resetFoldData(final List<IMConversation> data) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtil.runOnUiThread(() -> resetFoldData(data));
            return;
        }
        mData.clear();
        // The footer is emptied first, so after this reset only the given messages remain and the
        // footer check below has nothing to add.
        mFooterData.clear();
        mMessageData.clear();
        if (null != data && !data.isEmpty()) {
            mMessageData.addAll(data);
            mData.addAll(mMessageData);
        }
        if (mFooterData != null && !mFooterData.isEmpty()) {
            mData.addAll(mFooterData);
        }
        initData(mData);
        notifyDataSetChanged();
    }

    public void resetFooterData(final List<IMGUFConversation> footerData) {
        // A null list leaves everything unchanged, while an empty list removes the footer.
        if (null == footerData) return;
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtil.runOnUiThread(() -> resetFooterData(footerData));
            return;
        }
        // Keeps the current messages and places the new footer after them.
        mData.clear();
        mFooterData.clear();
        if (mMessageData != null && !mMessageData.isEmpty()) {
            mData.addAll(mMessageData);
        }
        if (null != footerData && !footerData.isEmpty()) {
            mFooterData.addAll(footerData);
            mData.addAll(mFooterData);
        }
        initData(mData);
        notifyDataSetChanged();
    }

    public void clearFooterData() {
        if (mFooterData != null) {
            mFooterData.clear();
            // Passes a copy because resetData clears mMessageData before reading its argument;
            // passing mMessageData itself would empty it first.
            resetData(new ArrayList<>(mMessageData));
        }
    }

    /**
     * Replaces the base adapter's items with the combined list so they match mData, which the
     * overrides below index into.
     */
    private void initData(List<IMConversation> data) {
        clear();
        addAll(data);
    }

    public List<IMConversation> getAllMessageData() {
        return mMessageData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a value from getItemViewType; the proxy found for it creates the view, which
        // may be null, and the holder, and the view is tagged with that proxy.
        AbsContactItemViewProxy contactItemViewProxy = ExtensionConfigManager.getInstance().getContactShow(viewType);
        View contactView = contactItemViewProxy.newView(mContext, parent);
        if (contactView != null) {
            contactView.setTag(R.id.im_id_contact_view, contactItemViewProxy);
        }
        return contactItemViewProxy.onCreateViewHolder(parent, contactView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IMConversation item = mData.get(position);
        // Looks up the proxy by view type rather than contact type, so every view type a proxy
        // returns must resolve back to a proxy that can bind it.
        ExtensionConfigManager.getInstance().getContactShow(getItemViewType(position)).onBindViewHolder(holder, item, position);
    }

    @Override
    public int getItemViewType(int position) {
        IMConversation item = mData.get(position);
        // Two-step mapping: the participant's contact type picks a proxy, and that proxy decides
        // this item's view type.
        AbsContactItemViewProxy contactItemViewProxy = ExtensionConfigManager.getInstance().getContactShow(item.mParticipant.getContactType());
        return contactItemViewProxy.getItemViewType(item);
    }

    public boolean isFullSpan(int position) {
        IMConversation item = mData.get(position);
        AbsContactItemViewProxy contactItemViewProxy = ExtensionConfigManager.getInstance().getContactShow(getItemViewType(position));
        return contactItemViewProxy.isFullSpan(position, item);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        ByRecyclerView byRecyclerView = getRecyclerView();
        // Applies only to a staggered grid. Header, footer, state, load-more and refresh rows are
        // checked first and always span every column. Other rows ask isFullSpan with the layout
        // position minus the custom top items, so with one such item, layout position 3 is data
        // index 2.
        if (lp != null && byRecyclerView != null && lp instanceof StaggeredGridLayoutManager.LayoutParams &&
                (byRecyclerView.isHeaderView(holder.getLayoutPosition()) || byRecyclerView.isFootView(holder.getLayoutPosition())
                        || byRecyclerView.isStateView(holder.getLayoutPosition()) || byRecyclerView.isLoadMoreView(holder.getLayoutPosition())
                        || byRecyclerView.isRefreshHeader(holder.getLayoutPosition())
                        || isFullSpan(holder.getLayoutPosition() - byRecyclerView.getCustomTopItemViewCount()))) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across resets.
        return position;
    }
}
