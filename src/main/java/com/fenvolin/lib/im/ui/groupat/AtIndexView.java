/*
 * Draws a vertical column of index letters, splits the view's height into equal rows and reports
 * the letter under the finger to a listener. setDataList sets the row count and requests layout.
 * onMeasure then works out the row height and the top padding, and both onDraw and onTouchEvent
 * depend on them, so the positions of drawn letters and of touches follow the last measure. A
 * press tints the whole view until the finger lifts or the gesture is cancelled.
 */
package com.fenvolin.lib.im.ui.groupat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.ArrayList;
import java.util.List;

public class AtIndexView extends View {

    /**
     * View的高度与宽度,行高度
     */
    private int mWidth, mHeight, itemWidth, itemHeight;
    /**
     * 行高度上限
     */
    private float minTextHeight;
    /**
     * 显示的字母数据源
     */
    private List<String> mWordList = new ArrayList<>();
    /**
     * Row count used for layout until setDataList replaces it with the size of the list.
     */
    private int maxWordSize = 27;
    /**
     * 距离上下的空间
     */
    private float mTextOuterPadding;
    /**
     * 文字画笔
     */
    private Paint mWordsPaint;
    /**
     * 背景颜色画笔
     */
    private Paint mWordsBgPaint;
    /**
     * 是否处于按下状态
     */
    private boolean isPress = false;
    /**
     * 当前触摸的字母
     */
    private int touchIndex = 0;
    /**
     * 字母变化监听
     */
    private OnWordsChangeListener listener;
    /**
     * 背景颜色
     */
    private int mBgPressed = Color.parseColor("#55666666");
    private int mBgPressNormal = Color.parseColor("#00000000");

    public AtIndexView(Context context) {
        this(context, null);
    }

    public AtIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AtIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Example: a measured height of 540 px with 27 rows gives 20 px rows. The row height is
        // then capped at the 16sp height so a short list stays compact.
        itemHeight = measuredHeight / maxWordSize;
        if (itemHeight > minTextHeight) {
            itemHeight = (int) minTextHeight;
        }

        // Centres the block of rows. For example, a height of 540 with 16 px rows and 27 rows
        // leaves (540 - 432) / 2 = 54 px above and below.
        mTextOuterPadding = (measuredHeight - itemHeight * maxWordSize) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 获得View的宽度
        mWidth = w;
        // 获得View的高度
        mHeight = h;
    }

    private void init(){
        // 绘制文字游标画笔
        mWordsPaint = new Paint();
        mWordsPaint.setAntiAlias(true);
        mWordsPaint.setColor(Color.parseColor("#4384D8"));
        mWordsPaint.setTextSize(DensityUtils2.sp2px(getContext(),14.0F));

        // 绘制背景颜色画笔
        mWordsBgPaint = new Paint();
        mWordsBgPaint.setAntiAlias(true);
        mWordsBgPaint.setColor(mBgPressNormal);
        // Upper limit for the row height, in pixels.
        minTextHeight = DensityUtils2.sp2px(getContext(),16.0F);
    }

    public void setDataList(List<String> dataList){
        // Null or empty lists are ignored, so the old letters stay. The row count also never
        // becomes zero, which would make the division in onMeasure throw.
        if (dataList == null || dataList.isEmpty()){
            return ;
        }
        maxWordSize = dataList.size();
        mWordList.clear();
        mWordList.addAll(dataList);
        // The row count changed, so the view is measured again to recompute the row height and
        // padding.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制字母列表
        for (int i = 0; i < mWordList.size(); i++) {
            // 获取文字宽度
            Rect textBound = new Rect();
            mWordsPaint.getTextBounds(mWordList.get(i), 0, 1, textBound);
            int textWidth = textBound.width();
            // 计算X位置
            float x = itemWidth/2 - textWidth/2;
            // 计算Y位置
            float y = mTextOuterPadding + itemHeight * (i + 1) + 4;
            canvas.drawText(mWordList.get(i), x, y, mWordsPaint);
        }
        // 判断是否绘制背景
        mWordsBgPaint.setColor(isPress ? mBgPressed : mBgPressNormal);
        // 绘制背景
        canvas.drawRect(0, 0, mWidth, mHeight, mWordsBgPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // 点击背景显示
            case MotionEvent.ACTION_DOWN:
                isPress = true;
                invalidate();
            // ACTION_DOWN has no break and falls into ACTION_MOVE, so the first touch selects a
            // letter at once.
            case MotionEvent.ACTION_MOVE:
                // 获取点击Y轴位置
                float y = event.getY();
                // 判断是否滑动到字母列表
                if (y > mTextOuterPadding - 10) {
                    // 计算当前选中第几个索引
                    touchIndex = (int) ((y - (mTextOuterPadding - 10)) / itemHeight);
                    // 回调
                    if (listener != null && touchIndex >= 0 && touchIndex <= mWordList.size() - 1) {
                        listener.wordsChange(mWordList.get(touchIndex));
                    }
                }
                break;
            // 取消背景显示
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPress = false;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true keeps the move, up and cancel events of the gesture coming to this view.
        return true;
    }

    /**
     * Finds the first entry equal to word. If nothing matches, touchIndex stays unchanged and no
     * redraw happens.
     */
    public void setTouchIndex(String word){
        boolean find = false;
        for (int i = 0; i < mWordList.size(); i++) {
            if (mWordList.get(i).equals(word)){
                touchIndex = i;
                find = true;
                break;
            }
        }
        if (find){
            invalidate();
        }
    }

    /**
     * Called on every down or move that lands on a valid row, even when the letter is the same as
     * the previous one.
     */
    public interface OnWordsChangeListener {
        void wordsChange(String words);
    }

    public void setOnWordsChangeListener(OnWordsChangeListener listener) {
        this.listener = listener;
    }
}
