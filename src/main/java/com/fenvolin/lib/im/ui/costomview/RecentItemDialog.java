/*
 * The long-press menu for a conversation, built from a fixed set of id-and-title entries. Rows are
 * rebuilt on each updateView from the entries whose isShow flag is set, and a tapped row passes
 * its id to the listener. The caller clears the flags, sets the wanted ones, then calls
 * updateView.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会话列表长按菜单：置顶、取消置顶、标为未读、删除、消息提醒开关。
 * 调用方先 clearShowFlag，再把要显示的项 isShow 置为 true，然后 updateView
 */
public class RecentItemDialog extends Dialog {

    public static class DialogBean {
        public int id;
        public String title;
        public boolean isShow;

        public DialogBean(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    public interface OnDialogItemClickListener {
        void onItemClick(int itemId);
    }

    /**
     * LinkedHashMap keeps insertion order, which sets the menu order: id 4 (mark unread) appears
     * before id 3 (delete).
     */
    private final Map<Integer, DialogBean> mDatas = new LinkedHashMap<>();
    private final LinearLayout mContainer;
    private OnDialogItemClickListener mListener;

    public RecentItemDialog(Context context) {
        super(context);
        // These ids are the values passed to onItemClick, so callers match on them.
        mDatas.put(1, new DialogBean(1, "置顶"));
        mDatas.put(2, new DialogBean(2, "取消置顶"));
        mDatas.put(4, new DialogBean(4, "标为未读"));
        mDatas.put(3, new DialogBean(3, "删除"));
        mDatas.put(11, new DialogBean(11, "开启消息提醒"));
        mDatas.put(12, new DialogBean(12, "关闭消息提醒"));
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);
        setContentView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
    }

    /**
     * Returns the live map, so flags set on its beans change what the next updateView shows.
     */
    public Map<Integer, DialogBean> getDatas() {
        return mDatas;
    }

    public void clearShowFlag() {
        for (DialogBean bean : mDatas.values()) {
            bean.isShow = false;
        }
    }

    /**
     * Clears the container first, so each call shows exactly the flagged entries of the given map.
     * If none are flagged, the menu is empty.
     */
    public void updateView(Map<Integer, DialogBean> datas) {
        mContainer.removeAllViews();
        // 15dp vertical padding and twice that (30dp) horizontal padding for each row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
        for (final DialogBean bean : datas.values()) {
            if (!bean.isShow) {
                continue;
            }
            TextView item = new TextView(getContext());
            item.setText(bean.title);
            item.setTextColor(Color.BLACK);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps with no listener set do nothing. The dialog does not close itself on a
                    // tap.
                    if (mListener != null) {
                        mListener.onItemClick(bean.id);
                    }
                }
            });
            mContainer.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }
}
