/*
 * Binds a text chat message to an inflated row. It picks the layout by direction, sets the text
 * (with an optional notify-all prefix), shows or hides the essence marker, overlays each URL span
 * with a custom link span, and starts a search effect for matched messages. A touch listener
 * stores the raw screen point of the last finger-down in fields shared by every row this proxy
 * binds. The long-click handler then reads that point back through buildLongClickEventData.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.IMChatSpannableTextView;
import com.fenvolin.lib.im.ui.search.IMSearchManager;

public class TextMsgItemViewProxy extends CommonMsgItemViewProxy {
    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any bound row; both stay 0 until the
     * first touch.
     */
    private int touchX = 0;
    private int touchY = 0;

    public TextMsgItemViewProxy(MessageAdapter mAdapter) {
        super(mAdapter);
    }

    @Override
    public View createView(Context context, IMMessage message, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Direction 2 gets the received layout; every other value, unknown ones included, gets the
        // sent layout.
        return message.mMsgDirect == 2 ? inflater.inflate(R.layout.lib_im_row_received_text, null) : inflater.inflate(R.layout.lib_im_row_sent_text, null);
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.contentTV = (IMChatSpannableTextView) view.findViewById(R.id.im_id_msg_content);
        holder.essenceView = view.findViewById(R.id.im_id_chat_item_essence_ll);
        return holder;
    }

    @Override
    protected void handleMessage(final Context context, final IMMessage message, CommonViewHolder commonHolder, int position) {
        ViewHolder holder = (ViewHolder) commonHolder;
        holder.contentTV.setMessage(message);
        TextMsgContent textMsgContent = (TextMsgContent) message.mMsgContent;
        // With no content, a fixed placeholder is shown and the method returns early. The essence
        // marker, link spans, listeners and search effect are then not set up for this row.
        if(textMsgContent == null) {
            holder.contentTV.setText("暂时不支持查看此类型的消息");
            return;
        }
        String text = textMsgContent.getMsgBodyData();
        if (message.mGroupAllFlag) {
            // The notify-all string is prepended so it appears before the message body.
            text = context.getString(R.string.message_all_notify) + text;
        }
        holder.contentTV.setText(text);
        holder.contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        //精华
        if (message.getUserDataIntExt("messageEssence") == 1) {
            holder.essenceView.setVisibility(View.VISIBLE);
        } else {
            holder.essenceView.setVisibility(View.GONE);
        }
        //处理 url
        CharSequence cs = holder.contentTV.getText();
        int textLength = cs.length();
        SpannableStringBuilder style = new SpannableStringBuilder(cs);
        URLSpan[] urlSpans = style.getSpans(0, textLength, URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = style.getSpanStart(urlSpan);
            int end = style.getSpanEnd(urlSpan);
            style.setSpan(new IMChatSpannableTextView.CustomURLSpan(context,
                            urlSpan.getURL()),
                    start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.contentTV.setText(style);
        holder.contentTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getRawX();
                    touchY = (int) event.getRawY();
                }
                // Returning false leaves the event unconsumed, so long-click and link handling
                // still see it.
                return false;
            }
        });
        // Dispatches to the event handler registered for this media and show type.
        holder.contentTV.setOnLongClickListener(v -> {
            v.setTag("LongClick");
            ExtensionConfigManager.getInstance()
                    .getMsgEvent(message.getMediaType(), message.getShowType())
                    .onLongClick(context, v, buildLongClickEventData(message));
            // Returning true consumes the long press.
            return true;
        });
        // The search effect runs only when search data exists for this server message ID.
        if (IMSearchManager.checkSearchData(message.mServerMsgID) != null) {
            IMSearchManager.startEffectMsg(context, message, holder.contentTV);
        }
    }

    @Override
    public Bundle buildLongClickEventData(IMMessage message) {
        Bundle bundle = super.buildLongClickEventData(message);
        // Adds the recorded touch point to the base bundle, for example 120 and 640 if the finger
        // went down there.
        bundle.putInt("key_touch_x", touchX);
        bundle.putInt("key_touch_y", touchY);
        return bundle;
    }

    private static class ViewHolder extends CommonViewHolder {
        public IMChatSpannableTextView contentTV;
        public View essenceView;
    }
}
