/*
 * Drives a RecyclerView list of shortcut groups in one of two modes: a selection mode, where a
 * marker shows on the row whose groupNum matches the current group, and a control mode, where each
 * row shows edit and delete controls. Edit and delete clicks in a row send keyed messages through
 * sendMessage to the adapter's message handler. That handler passes them, with the row position,
 * to the registered OnItemControlListener. Mode and current group are static fields read by every
 * holder while binding, so rows change only after they are rebound.
 */
package com.fenvolin.lib.im.ui.shortcut;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class ShortCutGroupControlAdapter extends AbsAdapter<ShortCutGroup> {
    
    public static final String EDIT_KEY = "edit_key";
    public static final String DEL_KEY = "del_key";

    public static final String MOVE_KEY = "move_key";

    /**
     * Static, so it is shared by every adapter instance and every ShortCutHolder; setting it for
     * one list changes how all such lists bind.
     */
    public static boolean isEnableControl;

    /**
     * Rows are matched against this by groupNum, not by reference; while it is null, no row shows
     * the selected marker.
     */
    public static ShortCutGroup mCurrentGroup;

    private OnItemControlListener itemSelectListener;

    public ShortCutGroupControlAdapter(Context context, ViewHolderCreator<ShortCutGroup> creator,
                                       List<ShortCutGroup> dataList) {
        super(context, creator, dataList);

        // Only DEL_KEY and EDIT_KEY are acted on; MOVE_KEY and any other type fall through
        // silently, as does every click while no listener is set.
        mMessageHandler = new MessageHandler<ShortCutGroup>() {
            @Override
            public void handlerMessage(String type, int pos, ShortCutGroup data, Bundle bd) {
                if(type.equals(DEL_KEY)){
                    if(itemSelectListener != null){
                        itemSelectListener.onDeleteClick(pos);
                    }
                }else if(type.equals(EDIT_KEY)){
                    if(itemSelectListener != null){
                        itemSelectListener.onEditClick(pos);
                    }
                }
            }
        };

    }

    public static class ShortCutHolder extends ItemViewHolder<ShortCutGroup> {

        TextView nameTV;
        View selectedIV;
        View controlLL;

        View editRL;
        View deleteRL;

        public ShortCutHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_shortcut_group_control_item);
        }

        @Override
        protected void onBindViewHolder(int position, ShortCutGroup data) {

            nameTV.setText(data.groupName);

            // In control mode the selected marker is hidden even on the current group's row, so a
            // row never shows both the marker and the controls.
            if(isEnableControl){
                controlLL.setVisibility(View.VISIBLE);
                selectedIV.setVisibility(View.GONE);
            }else {
                controlLL.setVisibility(View.GONE);

                if(mCurrentGroup != null && mCurrentGroup.groupNum == data.groupNum){
                    selectedIV.setVisibility(View.VISIBLE);
                }else {
                    selectedIV.setVisibility(View.GONE);
                }

            }

            // The click listeners are set again on every bind; each one sends only its key and a
            // null bundle.
            editRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage(EDIT_KEY,null);
                }
            });

            deleteRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage(DEL_KEY,null);
                }
            });

        }

        @Override
        protected void onViewCreated(View view) {

            // Fills the view fields that onBindViewHolder dereferences, so it has to run before
            // any bind.
            nameTV = (TextView) view.findViewById(R.id.im_id_shortcut_group_name_tv);
            selectedIV = view.findViewById(R.id.im_id_shortcut_control_selected_iv);
            controlLL = view.findViewById(R.id.im_id_shortcut_control_ll);

            editRL = view.findViewById(R.id.im_id_shortcut_group_edit_rl);
            deleteRL = view.findViewById(R.id.im_id_shortcut_group_delete_rl);

        }

    }

    public interface OnItemControlListener{

        void onEditClick(int position);

        void onDeleteClick(int position);
    }

    public static class ShortCutHolderCreator implements ViewHolderCreator<ShortCutGroup> {

        @Override
        public int getItemViewType(int position, ShortCutGroup data) {
            // A single view type, so every row is built as a ShortCutHolder.
            return 0;
        }

        @Override
        public Class<? extends ItemViewHolder<ShortCutGroup>> getItemViewHolder(
                int viewType) {
            return ShortCutHolder.class;
        }
    }

    /**
     * Only stores the flag; rows already on screen keep their old look until the list is rebound.
     */
    public void setEnableControl(boolean enableControl){
        isEnableControl = enableControl;
    }

    public void setCurrentGroup(ShortCutGroup shortCutGroup){
        mCurrentGroup = shortCutGroup;
    }

    public void setItemControlListener(OnItemControlListener listener){
        itemSelectListener =  listener;
    }
}
