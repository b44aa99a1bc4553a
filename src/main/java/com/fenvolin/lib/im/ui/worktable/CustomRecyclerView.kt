/*
 * A RecyclerView that decides for itself when to take over a touch gesture from its children. On
 * down events, onInterceptTouchEvent records where the tracked pointer started. On move events, it
 * compares the distance travelled with mTouchSlop, which setScrollingTouchSlop fills in, before
 * handing the event to RecyclerView's own interception. Requests from children to block
 * interception are dropped, so this check keeps running during every gesture.
 */
package com.fenvolin.lib.im.ui.worktable

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.view.MotionEventCompat
import androidx.core.view.ViewConfigurationCompat
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView : RecyclerView {
    /**
     * Rounded start position of the tracked pointer. It is reset on every down and pointer-down
     * event and compared with the current position on moves.
     */
    private var mInitialTouchX = 0
    private var mInitialTouchY = 0
    /**
     * Pixels the pointer must travel before this view intercepts. Only setScrollingTouchSlop
     * writes it, using the system value that matches the chosen constant.
     */
    private var mTouchSlop = 0
    private val invalidPointer = -1
    /**
     * Id of the pointer whose movement is measured. The newest pointer to go down takes over.
     */
    private var mScrollPointerId = invalidPointer

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(ctx, attrs, defStyle)


    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val vc: ViewConfiguration = ViewConfiguration.get(context)
        when (slopConstant) {
            TOUCH_SLOP_DEFAULT -> mTouchSlop = vc.scaledTouchSlop
            TOUCH_SLOP_PAGING -> mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Masking strips the pointer index bits, so multi-touch down events match the cases below.
        val action: Int = MotionEventCompat.getActionMasked(e)
        val actionIndex: Int = MotionEventCompat.getActionIndex(e)
        return when (action) {
            MotionEvent.ACTION_DOWN -> {
                mScrollPointerId = MotionEventCompat.getPointerId(e, 0)
                // Adding 0.5 before truncating rounds to the nearest pixel for non-negative
                // coordinates, e.g. 12.6 becomes 13.
                mInitialTouchX = (e.x + 0.5f).toInt()
                mInitialTouchY = (e.y + 0.5f).toInt()
                super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                mScrollPointerId = MotionEventCompat.getPointerId(e, actionIndex)
                mInitialTouchX = (MotionEventCompat.getX(e, actionIndex) + 0.5f).toInt()
                mInitialTouchY = (MotionEventCompat.getY(e, actionIndex) + 0.5f).toInt()
                super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_MOVE -> {
                // If the tracked pointer is no longer in the event, the gesture is not
                // intercepted.
                val index: Int = MotionEventCompat.findPointerIndex(e, mScrollPointerId)
                if (index < 0) {
                    return false
                }
                val x: Int = (MotionEventCompat.getX(e, index) + 0.5f).toInt()
                val y: Int = (MotionEventCompat.getY(e, index) + 0.5f).toInt()
                // Once RecyclerView is already dragging, interception is left to its own logic.
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    val dx: Int = x - mInitialTouchX
                    val dy: Int = y - mInitialTouchY
                    var startScroll = false
                    val canScrollHorizontally: Boolean = layoutManager!!.canScrollHorizontally()
                    val canScrollVertically: Boolean = layoutManager!!.canScrollVertically()
                    // Worked case with slop 8: dx = 10 and dy = 3 pass this test in a
                    // horizontal-only list and start a scroll. In a vertical-only list neither
                    // test passes, so the child keeps the gesture. When both directions scroll,
                    // either axis past the slop is enough.
                    if (canScrollHorizontally && Math.abs(dx) > mTouchSlop &&
                            (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true
                    }
                    if (canScrollVertically && Math.abs(dy) > mTouchSlop &&
                            (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true
                    }
                    // RecyclerView's own interception runs only after the slop is exceeded;
                    // otherwise false is returned.
                    startScroll && super.onInterceptTouchEvent(e)
                } else {
                    super.onInterceptTouchEvent(e)
                }
            }
            else -> {
                super.onInterceptTouchEvent(e)
            }
        }
    }

    /**
     * Without the super call, no child can set the disallow flag on this view or its parents, so
     * onInterceptTouchEvent keeps being called during child gestures.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // 忽略子View禁止拦截触摸事件的请求
    }

}
