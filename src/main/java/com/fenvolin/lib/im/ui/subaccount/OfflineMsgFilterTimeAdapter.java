/*
 * Shows a list of time ranges to filter by, each row with its title and a check mark, the selected
 * one drawn in a highlight colour. It uses the same row layout and view ids as the account filter
 * list; the adapter only forwards its arguments to AbsAdapter, and DataHolderCreator gives every
 * row the same holder class and view type.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.subaccount.OfflineFilterBean.FilterTime;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class OfflineMsgFilterTimeAdapter extends AbsAdapter<FilterTime> {

    public static class DataHolder extends ItemViewHolder<FilterTime> {
        public TextView titleTV;
        public ImageView selectCB;

        private Context mContext;

        public DataHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_subaccount_offline_msg_fitler_item);
            mContext = context;
        }

        /**
         * Both colour and check visibility are set on every bind, so a recycled row never keeps
         * the previous range's selection look.
         */
        @Override
        protected void onBindViewHolder(int position, FilterTime filterTime) {
            titleTV.setText(filterTime.title);
            if(filterTime.isSelect){
                titleTV.setTextColor(0xfff53939);
            }else{
                titleTV.setTextColor(0xff404040);
            }
            // INVISIBLE rather than GONE keeps the check mark's space in the row layout whether or
            // not the range is selected.
            selectCB.setVisibility(filterTime.isSelect?View.VISIBLE:View.INVISIBLE);
        }

        @Override
        protected void onViewCreated(View itemView) {
            titleTV = itemView.findViewById(R.id.im_id_sub_account_offline_filter_title_tv);
            selectCB = itemView.findViewById(R.id.im_id_sub_account_offline_filter_cb);
        }
    }

    /**
     * Single-type creator: every position gets view type 0 and DataHolder.
     */
    public static class DataHolderCreator implements ViewHolderCreator<FilterTime> {
        private static final int ITEM_VIEW_TYPE_CONTACT = 0;
        @Override
        public Class<? extends ItemViewHolder<FilterTime>> getItemViewHolder(int viewType) {
            return DataHolder.class;
        }

        @Override
        public int getItemViewType(int position, FilterTime data) {
            return ITEM_VIEW_TYPE_CONTACT;
        }
    }


    public OfflineMsgFilterTimeAdapter(Context context, ViewHolderCreator<FilterTime> creator,
                               List<FilterTime> data) {
        super(context, creator, data);
    }
}
