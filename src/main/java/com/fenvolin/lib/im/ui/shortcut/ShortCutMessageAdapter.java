/*
 * Shows shortcut messages in a RecyclerView list and turns row actions and drag reordering into
 * calls on an OnItemControlListener. Each row holder emits a string event key, and the handler set
 * up in the constructor maps that key to the matching listener method. Drag callbacks swap list
 * entries and their dragNum values as they happen, but report only one from/to pair to the
 * listener when the drag ends. The search query and the control-mode flag are static fields, so
 * every adapter instance and every holder bind reads the same values.
 */
package com.fenvolin.lib.im.ui.shortcut;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutMessage;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.Logger2;

import java.util.Collections;
import java.util.List;

public class ShortCutMessageAdapter extends AbsAdapter<ShortCutMessage> implements ShortCutTouchCallback.ItemTouchAdapter {

    /**
     * Event keys sent by row holders and compared with equals in the message handler; each key
     * selects one listener callback.
     */
    public static final String MOVE_KEY = "move_key";
    public static final String DEL_KEY = "del_key";
    public static final String EDIT_KEY = "edit_key";
    public static final String SEND_KEY = "send_key";

    /**
     * Origin and latest target of the current drag. The origin is recorded only on the first
     * in-bounds move, and onDragFinish reports both.
     */
    private int mFormPosition;
    private int mToPosition;
    private boolean isDragging;
    private OnItemControlListener itemSelectListener;
    /**
     * Static, so the query and the flag below are shared by every adapter and read by holders
     * during bind; a change shows only on rows bound after it.
     */
    public static String mSearchContent;

    public static boolean isEnableControl;

    public ShortCutMessageAdapter(Context context, ViewHolderCreator<ShortCutMessage> creator, List<ShortCutMessage> list) {
        super(context, creator, list);
        // With no listener set, or a key outside the four constants, the event is dropped.
        mMessageHandler = new MessageHandler<ShortCutMessage>() {
            @Override
            public void handlerMessage(String eventType, int position,
                                       ShortCutMessage data, Bundle args) {
                if (itemSelectListener != null) {
                    if(eventType.equals(DEL_KEY)) {
                        itemSelectListener.onDeleteClick(position);
                    } else if(eventType.equals(EDIT_KEY)) {
                        itemSelectListener.onEditClick(position);
                    } else if(eventType.equals(MOVE_KEY)) {
                        itemSelectListener.onDragClick(position);
                    } else if(eventType.equals(SEND_KEY)) {
                        itemSelectListener.onSend(position);
                    }
                }
            }
        };
    }

    public void setEnableControl(boolean isEnable) {
        isEnableControl = isEnable;
    }

    public void setSearchContent(String searchContent) {
        mSearchContent = searchContent;
    }

    /**
     * Returns the backing list itself, so callers see the drag swaps made here.
     */
    public List<ShortCutMessage> getDataSet() {
        return mDataList;
    }

    @Override
    public void onDragMove(RecyclerView.ViewHolder fromItem, RecyclerView.ViewHolder toItem,
                              int fromPosition, int toPosition) {
        // Positions outside the data range are ignored, so get and swap below cannot throw for
        // them.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= getDataCount() || toPosition >= getDataCount()) {
            return;
        }
        // Only the first move of a drag records the origin; later moves just advance mToPosition.
        // Moving from 2 to 3 and then from 3 to 4 leaves from 2, to 4.
        if (!isDragging) {
            isDragging = true;
            mFormPosition = fromPosition;
        }
        mToPosition = toPosition;
        Logger2.log("drag:from:" + fromPosition + "-to:" + toPosition);
        ShortCutMessage fromMessage = getDataSet().get(fromPosition);
        ShortCutMessage toMessage = getDataSet().get(toPosition);
        // The two messages trade dragNum as well as list slots, so each slot keeps its dragNum
        // while the message in it changes.
        int selfDrag = fromMessage.dragNum;
        fromMessage.dragNum = toMessage.dragNum;
        toMessage.dragNum = selfDrag;
        Collections.swap(getDataSet(), fromPosition, toPosition);
        ((ShortCutHolder)fromItem).setItemPosition(toPosition);
        ((ShortCutHolder)toItem).setItemPosition(fromPosition);
        // The holders were given their new positions directly above, because notifyItemMoved moves
        // the views without rebinding them.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onDragFinish() {
        Logger2.log("drag onFinish form: " + mFormPosition + ", to: " + mToPosition);
        // Clearing the flag lets the next drag record a fresh origin. With no move in between,
        // nothing is reported.
        boolean moved = isDragging;
        isDragging = false;
        if (moved && itemSelectListener != null) {
            itemSelectListener.onDragFinish(mFormPosition, mToPosition);
        }
    }

    public void setItemControlListener(OnItemControlListener listener) {
        itemSelectListener = listener;
    }

    /**
     * A single view type: every row is built as a ShortCutHolder.
     */
    public static class ShortCutHolderCreator implements ViewHolderCreator<ShortCutMessage> {
        @Override
        public Class<? extends ItemViewHolder<ShortCutMessage>> getItemViewHolder(int viewType) {
            return ShortCutHolder.class;
        }
        @Override
        public int getItemViewType(int position, ShortCutMessage data) {
            return 0;
        }
    }

    public static class ShortCutHolder extends ItemViewHolder<ShortCutMessage> {
        TextView contentTV;
        View sendBtn;
        View controlLL;
        View editRL;
        View deleteRL;
        View dragRL;
        Context mContext;
        // 拖动换位后行所在的位置
        int mItemPosition;
        public ShortCutHolder(Context context, RecyclerView nestedScrollView) {
            super(context,  nestedScrollView, R.layout.lib_im_shortcut_message_item);
            mContext = context;
        }

        @Override
        protected void onViewCreated(final View view) {
            contentTV = view.findViewById(R.id.im_id_shortcut_message_content);
            sendBtn = view.findViewById(R.id.im_id_shortcut_send_btn);
            controlLL = view.findViewById(R.id.im_id_shortcut_message_control_ll);
            editRL = view.findViewById(R.id.im_id_shortcut_message_edit_rl);
            deleteRL = view.findViewById(R.id.im_id_shortcut_message_delete_rl);
            dragRL = view.findViewById(R.id.im_id_shortcut_message_drag_rl);
        }

        public void setItemPosition(int position) {
            mItemPosition = position;
        }

        @Override
        protected void onBindViewHolder(final int position, ShortCutMessage data) {
            mItemPosition = position;
            contentTV.setText(data.msgData);
            // Each control only emits its key; the adapter's handler turns it into a listener
            // call.
            editRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage(EDIT_KEY, null);
                }
            });

            deleteRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage(DEL_KEY, null);
                }
            });

            // Returning true consumes the long press, so no click follows it.
            dragRL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Logger2.log("drag:onLongClick pos:" + position);
                    sendMessage(MOVE_KEY, null);
                    return true;
                }
            });


            // Control mode shows the edit/delete/drag controls and hides send; otherwise it is the
            // reverse.
            if(isEnableControl) {
                controlLL.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.GONE);
            } else {
                controlLL.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
            }

            // When a match starts past index 15, the text is cut to begin 15 characters before it
            // and prefixed with "..."; a match at 20 shows from index 5. Text without the query
            // (index -1) is shown whole.
            if(!TextUtils.isEmpty(ShortCutMessageAdapter.mSearchContent)) {
                int startIndex = data.msgData.indexOf(ShortCutMessageAdapter.mSearchContent);
                final String displayText;
                if(startIndex > 15) {
                    displayText = "..." + data.msgData.substring(startIndex - 15, data.msgData.length());
                } else {
                    displayText = data.msgData;
                }
                SpannableString spanStr = new SpannableString(displayText);
                // Searched again in the shown text because the cut and the prefix shift the index;
                // in the example above the match moves from 20 to 18.
                int matchStart = displayText.indexOf(ShortCutMessageAdapter.mSearchContent);
                if (matchStart >= 0) {
                    spanStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.im_search_foreground_span)), matchStart, matchStart + ShortCutMessageAdapter.mSearchContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentTV.setText(spanStr);
            } else {
                contentTV.setText(data.msgData);
            }

            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage(SEND_KEY, null);
                }
            });
        }
    }

    public interface OnItemControlListener {
        void onDeleteClick(int position);
        void onDragClick(int position);
        void onEditClick(int position);
        void onDragFinish(int from, int to);
        void onSend(int position);
    }
}
