/*
 * Shows keyword auto-reply rules as rows, each with the rule's keywords, its reply content and its
 * group name. WordHolderCreator hands every row to WordHolder, which fills the texts and wires the
 * edit and delete icons to sendMessage with a string key. The MessageHandler installed in the
 * constructor matches those keys and forwards the row position to the OnItemControlListener. The
 * listener can be set at any time, because the handler reads the field when each message arrives.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

/**
 * 关键词回复规则列表：关键词、回复内容与分组，行内有编辑与删除
 */
public class WordAutoReplyMainAdapter extends AbsAdapter<WordRule> {
    /**
     * Message keys shared by WordHolder's click listeners and handlerMessage. Both sides compare
     * the exact string, so renaming one side alone makes that click do nothing.
     */
    public static final String DEL_KEY = "del_key";
    public static final String EDIT_KEY = "edit_key";

    private OnItemControlListener itemSelectListener;

    public interface OnItemControlListener {
        void onEditClick(int position);

        void onDeleteClick(int position);
    }

    public WordAutoReplyMainAdapter(Context context, ViewHolderCreator<WordRule> creator, List<WordRule> dataList) {
        super(context, creator, dataList);
        // Replaces the inherited handler so the row keys are turned into listener calls rather
        // than handled generically.
        mMessageHandler = new MessageHandler<WordRule>() {
            @Override
            public void handlerMessage(String key, int position, WordRule data, Bundle bundle) {
                // A click that arrives before setItemControlListener is dropped, and so is any key
                // other than the two known ones.
                if (itemSelectListener == null) {
                    return;
                }
                if (DEL_KEY.equals(key)) {
                    itemSelectListener.onDeleteClick(position);
                } else if (EDIT_KEY.equals(key)) {
                    itemSelectListener.onEditClick(position);
                }
            }
        };
    }

    public void setItemControlListener(OnItemControlListener listener) {
        itemSelectListener = listener;
    }

    public static class WordHolderCreator implements ViewHolderCreator<WordRule> {
        @Override
        public int getItemViewType(int position, WordRule data) {
            // Every row reports view type 0, so every row is built as a WordHolder.
            return 0;
        }

        @Override
        public Class<? extends ItemViewHolder<WordRule>> getItemViewHolder(int viewType) {
            return WordHolder.class;
        }
    }

    public static class WordHolder extends ItemViewHolder<WordRule> {
        TextView titleTV;
        TextView descTV;
        TextView groupTV;
        View editIV;
        View delIV;

        public WordHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_word_auto_reply_item);
        }

        @Override
        protected void onViewCreated(View itemView) {
            titleTV = itemView.findViewById(R.id.imWordAutoReplyItemTitleTV);
            descTV = itemView.findViewById(R.id.imWordAutoReplyItemDescTV);
            groupTV = itemView.findViewById(R.id.imWordAutoReplyItemGroupTV);
            editIV = itemView.findViewById(R.id.imWordAutoReplyItemControlEditIV);
            delIV = itemView.findViewById(R.id.imWordAutoReplyItemControlDelIV);
        }

        @Override
        protected void onBindViewHolder(int position, WordRule data) {
            // 关键词用顿号连接，例如 "发货、快递"
            StringBuilder words = new StringBuilder();
            // An empty ruleList leaves the title empty.
            for (WordRule.WordRuleSub sub : data.ruleList) {
                // The separator is added only before the second and later keywords, so there is no
                // leading or trailing mark.
                if (words.length() > 0) {
                    words.append("、");
                }
                words.append(sub.keyword);
            }
            titleTV.setText(words);
            // The prefix is always shown. Text comes first and the image marker follows: text "稍等"
            // plus an image gives "回复内容:稍等[图片]", and neither gives the bare prefix.
            StringBuilder desc = new StringBuilder("回复内容:");
            if (!TextUtils.isEmpty(data.text)) {
                desc.append(data.text);
            }
            if (!TextUtils.isEmpty(data.img)) {
                desc.append("[图片]");
            }
            descTV.setText(desc);
            groupTV.setText(data.groupName);
            // Click listeners are set again on every bind, because a holder is reused for other
            // rows.
            editIV.setOnClickListener(v -> sendMessage(EDIT_KEY));
            delIV.setOnClickListener(v -> sendMessage(DEL_KEY));
        }
    }
}
