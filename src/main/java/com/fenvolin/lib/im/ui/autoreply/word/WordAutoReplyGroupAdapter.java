/*
 * Binds WordGroup rows in one of two modes: control mode shows edit and delete icons, select mode
 * marks the current group. Icon taps send a key through sendMessage, and the handler set in the
 * constructor turns DEL_KEY or EDIT_KEY into a listener call with the row position. Mode and
 * current group id are static, so every adapter instance shares them and the last setter call
 * wins. Rows already on screen keep their look until they are bound again.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

/**
 * 关键词分组列表：管理模式显示编辑与删除，选择模式标出当前分组
 */
public class WordAutoReplyGroupAdapter extends AbsAdapter<WordGroup> {
    /**
     * Keys the constructor's handler compares to tell a delete tap from an edit tap.
     */
    public static final String DEL_KEY = "del_key";
    public static final String EDIT_KEY = "edit_key";

    /**
     * 静态，供静态的 WordHolder 在绑定时读取
     */
    static boolean isEnableControl;
    /**
     * Compared with each row's groupId through TextUtils.equals.
     */
    static String mCurrentGroupId;

    /**
     * May stay null, in which case the handler drops every tap.
     */
    private OnItemControlListener itemSelectListener;

    public interface OnItemControlListener {
        void onEditClick(int position);

        void onDeleteClick(int position);
    }

    public WordAutoReplyGroupAdapter(Context context, ViewHolderCreator<WordGroup> creator, List<WordGroup> dataList) {
        super(context, creator, dataList);
        mMessageHandler = new MessageHandler<WordGroup>() {
            @Override
            public void handlerMessage(String key, int position, WordGroup data, Bundle bundle) {
                if (itemSelectListener == null) {
                    return;
                }
                // Keys other than the two constants are ignored.
                if (DEL_KEY.equals(key)) {
                    itemSelectListener.onDeleteClick(position);
                } else if (EDIT_KEY.equals(key)) {
                    itemSelectListener.onEditClick(position);
                }
            }
        };
    }

    /**
     * A static write that affects all instances; visible rows change only when they are rebound.
     */
    public void setEnableControl(boolean enableControl) {
        isEnableControl = enableControl;
    }

    public void setCurrentGroupId(String groupId) {
        mCurrentGroupId = groupId;
    }

    public void setItemControlListener(OnItemControlListener listener) {
        itemSelectListener = listener;
    }

    public static class WordHolderCreator implements ViewHolderCreator<WordGroup> {
        @Override
        public int getItemViewType(int position, WordGroup data) {
            // Always 0: there is a single row layout, so getItemViewHolder ignores viewType.
            return 0;
        }

        @Override
        public Class<? extends ItemViewHolder<WordGroup>> getItemViewHolder(int viewType) {
            return WordHolder.class;
        }
    }

    /**
     * Static nested class, so it reads the adapter's static fields instead of instance state.
     */
    public static class WordHolder extends ItemViewHolder<WordGroup> {
        TextView nameTV;
        View selectIV;
        View controlLL;
        View editIV;
        View deleteIV;

        public WordHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_word_auto_reply_group_item);
        }

        @Override
        protected void onViewCreated(View itemView) {
            nameTV = itemView.findViewById(R.id.imWordAutoReplyGroupNameTV);
            selectIV = itemView.findViewById(R.id.imWordAutoReplyControlSelectIV);
            controlLL = itemView.findViewById(R.id.imWordAutoReplyControlLL);
            editIV = itemView.findViewById(R.id.imWordAutoReplyControlEditIV);
            deleteIV = itemView.findViewById(R.id.imWordAutoReplyControlDeleteIV);
        }

        @Override
        protected void onBindViewHolder(int position, WordGroup data) {
            nameTV.setText(data.groupName);
            if (isEnableControl) {
                controlLL.setVisibility(View.VISIBLE);
                selectIV.setVisibility(View.GONE);
            } else {
                controlLL.setVisibility(View.GONE);
                // With mCurrentGroupId "g1", only the row whose groupId is "g1" shows the mark; a
                // null current id marks rows with a null groupId.
                selectIV.setVisibility(TextUtils.equals(mCurrentGroupId, data.groupId) ? View.VISIBLE : View.GONE);
            }
            // Set on every bind whatever the mode; in select mode the container is GONE, so the
            // icons receive no taps.
            editIV.setOnClickListener(v -> sendMessage(EDIT_KEY));
            deleteIV.setOnClickListener(v -> sendMessage(DEL_KEY));
        }
    }
}
