/*
 * Adapter for the list of agents who can receive backlog alerts. Every row uses one holder type,
 * which shows the agent's name and shows the check mark only when isSelected is true. Selection
 * lives in each OverstockCustomerBean, so changing isSelected and rebinding is enough to update a
 * row.
 */
package com.fenvolin.lib.im.ui.setting.overstock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.setting.OverstockCustomerBean;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

/**
 * 可接收积压提醒的客服，选中的行显示勾选
 */
public class OverstockCustomerListAdapter extends AbsAdapter<OverstockCustomerBean> {

    public OverstockCustomerListAdapter(Context context, ViewHolderCreator<OverstockCustomerBean> creator, List<OverstockCustomerBean> list) {
        super(context, creator, list);
    }

    /**
     * Every row returns view type 0, so getItemViewHolder always gives the same holder class.
     */
    public static class OverstockCustomerHolderCreator implements ViewHolderCreator<OverstockCustomerBean> {
        @Override
        public int getItemViewType(int position, OverstockCustomerBean data) {
            return 0;
        }

        @Override
        public Class<? extends ItemViewHolder<OverstockCustomerBean>> getItemViewHolder(int viewType) {
            return OverstockCustomerHolder.class;
        }
    }

    /**
     * Inflates the row layout; onViewCreated finds the views that onBindViewHolder later fills.
     */
    public static class OverstockCustomerHolder extends ItemViewHolder<OverstockCustomerBean> {
        private ImageView selectIV;
        private TextView nameTV;

        public OverstockCustomerHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_msg_overstock_customer_item);
        }

        @Override
        protected void onViewCreated(View itemView) {
            selectIV = itemView.findViewById(R.id.imIdOverstockCustomerItemIV);
            nameTV = itemView.findViewById(R.id.imIdOverstockCustomerItemTV);
        }

        @Override
        protected void onBindViewHolder(int position, OverstockCustomerBean data) {
            nameTV.setText(data.name);
            selectIV.setSelected(data.isSelected);
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
            // not a row is selected.
            selectIV.setVisibility(data.isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
