/*
 * While preview mode is on, every touch on the grid is taken here and reported with the cell under
 * the finger. setInterceptEnable also sets a static flag, and isParentInterceptEnable reads that
 * flag. The flag is shared by every helper, so one grid's preview state is seen by all callers of
 * the static method.
 */
package com.fenvolin.lib.im.emoji.listener;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 预览状态下接管表情格子的触摸：找出手指下的格子交给监听者，并让外层 ViewPager 暂停翻页
 */
public class FacePreviewTouchHelper {

    /**
     * 是否有表情在预览中；预览时外层 ViewPager 不拦截触摸
     */
    private static volatile boolean sPreviewing = false;

    /**
     * Per-instance switch; sPreviewing only mirrors the last value set through any helper.
     */
    private boolean mInterceptEnable = false;
    private OnItemTouchEventListener mListener;

    public interface OnItemTouchEventListener {
        /**
         * @param inSameItem 手指是否落在某个格子上
         */
        void onItemTouchMove(boolean inSameItem, View child, int position, MotionEvent e);
    }

    public void setOnItemTouchEventListener(OnItemTouchEventListener listener) {
        mListener = listener;
    }

    public void setInterceptEnable(boolean enable) {
        mInterceptEnable = enable;
        // Static, so the last helper to call this decides isParentInterceptEnable for all grids.
        sPreviewing = enable;
    }

    public boolean isInterceptEnable() {
        return mInterceptEnable;
    }

    /**
     * 预览中返回 true，事件由预览处理
     */
    public boolean onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mInterceptEnable) {
            return false;
        }
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // NO_POSITION when the finger is over empty space or the child has no adapter position.
        int position = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
        if (mListener != null) {
            // The listener is called even off a cell, with child null or position NO_POSITION and
            // inSameItem false.
            mListener.onItemTouchMove(child != null && position != RecyclerView.NO_POSITION, child, position, e);
        }
        // Every event is consumed while enabled, even with no listener set, so the grid's normal
        // item handling gets none of them.
        return true;
    }

    /**
     * 手指还在屏幕上
     */
    public static boolean isActionTouch(MotionEvent e) {
        int action = e.getActionMasked();
        // UP, CANCEL and every other action count as not touching.
        return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
    }

    public static boolean isParentInterceptEnable() {
        return !sPreviewing;
    }
}
