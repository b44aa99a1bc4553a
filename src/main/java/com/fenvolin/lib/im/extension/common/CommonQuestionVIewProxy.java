/*
 * Shows a common-questions message as an optional timestamp followed by one tappable row for each
 * entry in the message's id-to-question map. newView inflates the row and stores a ViewHolder in
 * the view tag, and bindView reads it back, so a view must come from newView before it is bound.
 * Tapping a question builds a new outgoing message that carries the question and its id, addresses
 * it back to the sender of the shown message, and hands it to the chat fragment to send. Show and
 * click events are reported through IMReportManager only when the context is an IMActivity.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.others.DateCompareUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CommonQuestionVIewProxy extends AbsMsgItemViewProxy {

    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public CommonQuestionVIewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.lib_im_row_common_questions, null);
        ViewHolder holder = new ViewHolder();
        holder.timestampTV = (TextView) v.findViewById(R.id.im_id_timestamp);
        holder.itemViewGroup = (ViewGroup) v.findViewById(R.id.lib_im_row_auto_reply_item_layout);
        holder.itemGroupHistoryMsgContainer = v.findViewById(R.id.im_id_group_chat_history_read_rly);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(Context context, IMMessage message, View view, int position) {
        CommonQuestionsMsgContent msgContent = (CommonQuestionsMsgContent) message.mMsgContent;
        CommonQuestionsMsgContent.AutoReplyBean autoReplyBean = msgContent.getmAutoReplyBean();

        ViewHolder holder = (ViewHolder) view.getTag();
        // 设置时间戳
        if (position == 0) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            // The timestamp shows when the previous index is out of range, or when the previous
            // message is not close in time according to DateCompareUtil. Close messages hide it,
            // so a quick run of messages shows only one timestamp, at its start.
            IMMessage prevMessage = position - 1 >= mAdapter.getCount() ? null : mAdapter.getItem(position - 1);
            if (prevMessage == null) {
                holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            } else if (DateCompareUtil.isCloseTime(message.mMsgTime, prevMessage.mMsgTime)) {
                holder.timestampTV.setVisibility(View.GONE);
            } else {
                holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            }
        }
        // Rows are rebuilt on every bind; without clearing first, a recycled view would keep the
        // previous message's rows and show a doubled list.
        holder.itemViewGroup.removeAllViews();
        // questions is a LinkedHashMap, so rows appear in the order the ids were parsed from the
        // payload.
        Set<Integer> keySet = autoReplyBean.questions.keySet();
        View itemView;
        for (int id : keySet) {
            String question = autoReplyBean.questions.get(id);
            itemView = createItemView(context, id, question, message);
            holder.itemViewGroup.addView(itemView);
        }
    }


    private View createItemView(Context context, int questionId, String question, IMMessage msg) {
        // Each row is freshly inflated on every bind; rows are not reused between binds.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_auto_reply_item, null);
        TextView itemTV = (TextView) view.findViewById(R.id.lib_im_row_auto_reply_item_tv);
        itemTV.setText(question);
        bindEvent(context, view, questionId, question, msg);
        return view;
    }

    private void bindEvent(final Context ctx, View view, final int id, final String question, final IMMessage msg) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatFragment fragment = mAdapter.getChatFragment();
                // With no chat fragment available the tap does nothing, and no click is reported.
                if (fragment == null) {
                    return;
                }

                //点击上报
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("im_type", "问题");
                if (ctx instanceof IMActivity) {
                    IMReportManager.getInstance().simpleReportClick((IMActivity) ctx, "a68b3f.detail.auto_rep.3", paramMap);
                }

                // The reply carries the tapped question text and its id in AutoReplyUpMsgContent,
                // with the same type code passed to both createSendMessage and the content.
                IMMessage im = IMMessage.createSendMessage(1002);
                AutoReplyUpMsgContent msgContent = new AutoReplyUpMsgContent(1002, question, id);
                im.mMsgContent = msgContent;
                // The sender is the child service shop contact when acting as a child customer
                // service account, and otherwise the recipient of the shown message. The recipient
                // is always the shown message's sender, and the chat type is copied from it.
                if (IMSessionManager.getInstance().isChildCustomService()) {
                    im.mFromContact = IMSessionManager.getInstance().getChildServiceShopContact();
                } else {
                    im.mFromContact = msg.mToContact;
                }
                im.mToContact = msg.mFromContact;
                im.mChatType = msg.mChatType;
                // Tags the message as coming from an auto-reply tap before it is sent.
                im.mMsgSendSourceTag = IMMessage.SendSourceTag.AUTO_REPLY;
                fragment.sendPacket(im, true);
            }
        });
    }

    @Override
    public void reportMessageCPM(Context ctx, IMMessage msg) {
        CommonQuestionsMsgContent msgContent = (CommonQuestionsMsgContent) msg.mMsgContent;

        // The first show event is reported for every message; the second, with im_type set, only
        // when at least one question exists. Both are reported only for an IMActivity context.
        if (ctx instanceof IMActivity) {
            IMReportManager.getInstance().simpleReportShow((IMActivity) ctx, "a68b3f.detail.auto_rep.0");
        }

        if (msgContent.getmAutoReplyBean().questions.size() > 0) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("im_type", "问题");
            if (ctx instanceof IMActivity) {
                IMReportManager.getInstance().simpleReportShow((IMActivity) ctx, "a68b3f.detail.auto_rep.2", paramMap);
            }
        }
    }

    /**
     * View lookups done once in newView and reused through the tag on every bind.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public ViewGroup itemViewGroup;
        public View itemGroupHistoryMsgContainer;
    }
}
