/*
 * Filter list of chain-store shops, drawn with the sub-account filter row layout. A single holder
 * type shows each shop name and, when isSelect is true, a check icon and a different title color.
 * Selection lives in each ChainShopBean, so flipping isSelect and rebinding updates the row.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.request.http.bean.ChainShopBean;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

/**
 * 连锁店门店筛选列表，行样式与子账号筛选相同
 */
public class OfflineMsgFilterShopAdapter extends AbsAdapter<ChainShopBean> {

    /**
     * Holds the title and check views for one row, found once in onViewCreated.
     */
    public static class DataHolder extends ItemViewHolder<ChainShopBean> {
        public TextView titleTV;
        public ImageView selectCB;

        public DataHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_subaccount_offline_msg_fitler_item);
        }

        @Override
        protected void onBindViewHolder(int position, ChainShopBean shop) {
            titleTV.setText(shop.shopName);
            // The title color follows isSelect, with one ARGB value for selected rows and another
            // for the rest.
            titleTV.setTextColor(shop.isSelect ? 0xffe9071f : 0xff404040);
            // INVISIBLE keeps the check icon's space, so titles do not shift when selection
            // changes.
            selectCB.setVisibility(shop.isSelect ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        protected void onViewCreated(View itemView) {
            // onBindViewHolder relies on these fields, so they have to be set here first.
            titleTV = itemView.findViewById(R.id.im_id_sub_account_offline_filter_title_tv);
            selectCB = itemView.findViewById(R.id.im_id_sub_account_offline_filter_cb);
        }
    }

    /**
     * Every row returns view type 0, so every row uses DataHolder.
     */
    public static class DataHolderCreator implements ViewHolderCreator<ChainShopBean> {
        @Override
        public Class<? extends ItemViewHolder<ChainShopBean>> getItemViewHolder(int viewType) {
            return DataHolder.class;
        }

        @Override
        public int getItemViewType(int position, ChainShopBean data) {
            return 0;
        }
    }

    public OfflineMsgFilterShopAdapter(Context context, ViewHolderCreator<ChainShopBean> creator, List<ChainShopBean> data) {
        super(context, creator, data);
    }
}
