/*
 * Shows shortcut groups as a selectable RecyclerView list in which the row at a shared index is
 * highlighted. The adapter keeps that index in a static field, and each ShortCutHolder reads it
 * when binding to choose the selected state of its row background.
 */
package com.fenvolin.lib.im.ui.shortcut;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

/**
 * 分组列表
 */
public class ShortCutGroupAllAdapter extends AbsAdapter<ShortCutGroup> {
    /**
     * Static, so one value is shared by every instance of this adapter; it defaults to 0, so the
     * first row is selected until it is changed.
     */
    public static int mCurrentIndex;

    public ShortCutGroupAllAdapter(Context context, ViewHolderCreator<ShortCutGroup> holdCreator, List<ShortCutGroup> data) {
        super(context, holdCreator, data);
    }

    /**
     * Only stores the index; rows show the new selection when they are next bound.
     */
    public void setCurrentIndex(int index){
        mCurrentIndex = index;
    }

    public static class ShortCutHolderCreator implements ViewHolderCreator<ShortCutGroup> {
        @Override
        public Class<? extends ItemViewHolder<ShortCutGroup>> getItemViewHolder(int viewType) {
            return ShortCutHolder.class;
        }

        @Override
        public int getItemViewType(int position, ShortCutGroup data) {
            // Every row reports view type 0, so getItemViewHolder always returns ShortCutHolder.
            return 0;
        }
    }

    public static class ShortCutHolder extends ItemViewHolder<ShortCutGroup> {
        RelativeLayout nameRL;
        TextView nameTV;


        public ShortCutHolder(Context context, RecyclerView parentView) {
            super(context, parentView, R.layout.lib_im_shortcut_group_all_item);
        }

        @Override
        protected void onBindViewHolder(int position, ShortCutGroup group) {
            nameTV.setText(group.groupName);
            // Both branches set the state because holders are recycled: a holder reused from the
            // old selected position would otherwise stay highlighted, for example after the index
            // moves from 2 to 5.
            if (mCurrentIndex == position) {
                nameRL.setSelected(true);
            } else {
                nameRL.setSelected(false);
            }
        }

        @Override
        protected void onViewCreated(View itemView) {
            // Finds the two views in the layout given to the super constructor; onBindViewHolder
            // uses these fields.
            nameRL = (RelativeLayout) itemView.findViewById(R.id.im_id_shortcut_group_bg_rl);
            nameTV = (TextView) itemView.findViewById(R.id.im_id_shortcut_group_name_tv);
        }
    }
}
