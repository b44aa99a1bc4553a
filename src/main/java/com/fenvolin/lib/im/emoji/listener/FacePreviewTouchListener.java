/*
 * Turns a long press on a face grid into a drag-to-preview gesture. Each intercepted event goes to
 * a gesture detector, and a long press switches preview mode on. Events then go through a shared
 * touch helper, which calls back onItemTouchMove. That callback reports each newly reached item
 * and cancels the preview when the gesture stops counting as a touch.
 */
package com.fenvolin.lib.im.emoji.listener;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class FacePreviewTouchListener extends RecyclerView.SimpleOnItemTouchListener implements FacePreviewTouchHelper.OnItemTouchEventListener {

    private boolean mPreviewEnable;
    /**
     * -1 means no item has been previewed yet.
     */
    private int mLastPosition = -1;
    private GestureDetectorCompat mGestureDetector;
    private FacePreviewTouchHelper mFacePreviewTouchHelper = new FacePreviewTouchHelper();
    private FacePreviewListener mFacePreviewListener;

    public FacePreviewTouchListener(RecyclerView recyclerView,  FacePreviewListener facePreviewListener) {
        mFacePreviewTouchHelper.setOnItemTouchEventListener(this);
        mFacePreviewListener = facePreviewListener;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // The flag is passed into the helper before the long-press event is replayed, so
                // that event is already handled in preview mode.
                mPreviewEnable = true;
                mFacePreviewTouchHelper.setInterceptEnable(mPreviewEnable);
                // 手动调用位移到两个item边界后继续触发事件
                onTouchEvent(recyclerView, e);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);

        // The flag is synced on every event, so once a cancel clears it the helper stops
        // intercepting.
        mFacePreviewTouchHelper.setInterceptEnable(mPreviewEnable);
        // Returning true lets the RecyclerView send the rest of the gesture to onTouchEvent.
        if(mFacePreviewTouchHelper.onTouchEvent(rv, e)){
            return true;
        }
        return false;
    }

    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mFacePreviewTouchHelper.setInterceptEnable(mFacePreviewTouchHelper.isInterceptEnable());
        mFacePreviewTouchHelper.onTouchEvent(rv, e);
    }

    @Override
    public void onItemTouchMove(boolean inSameItem, View child, int position, MotionEvent e) {
        if (FacePreviewTouchHelper.isActionTouch(e)) {
            // A preview fires once per item: further moves inside item 3 send nothing more until
            // another item is reached.
            if (inSameItem && mLastPosition != position) {
                mLastPosition = position;
                if (mFacePreviewListener != null) {
                    mFacePreviewListener.onPreview(child, position);
                }
            }
        } else {
            // Resetting to -1 lets the first item of the next long press trigger a preview again.
            mLastPosition = -1;
            mPreviewEnable = false;
            mFacePreviewTouchHelper.setInterceptEnable(mPreviewEnable);
            if (mFacePreviewListener != null) {
                mFacePreviewListener.onCancelPreview();
            }

        }
    }
}
