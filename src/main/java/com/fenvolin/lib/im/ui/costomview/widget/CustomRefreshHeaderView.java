/*
 * Shows a pull-down refresh header for the refresh list library, with a looping Lottie loading
 * animation. The list drives it through onMove while the finger drags, then releaseAction on
 * release, then refreshComplete once loading ends. onMove sets the height of the inner container,
 * fades and scales the animation with the pull, and switches the state between 0 and 1.
 * releaseAction either enters state 2 and holds the header at its measured height, or springs it
 * back to zero. smoothScrollTo animates the height and, on reaching zero, stops the animation and
 * resets the state.
 */
package com.fenvolin.lib.im.ui.costomview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import me.jingbin.library.BaseRefreshHeader;

public class CustomRefreshHeaderView extends LinearLayout implements BaseRefreshHeader {

    private static final int ROTATE_ANIM_DURATION = 180;

    private RelativeLayout mContainer;

    /**
     * Values used here: 0 while pulling, 1 once pulled past mMeasuredHeight, 2 while refreshing;
     * refreshComplete also passes through 3.
     */
    private int mState = 0;

    // 显示加载中动画view
    private LottieAnimationView mLoadAnimView;
    // 显示间距
    private int adimHeight;
    // 测量高度
    private int mMeasuredHeight;

    private boolean isPlay = false;

    public CustomRefreshHeaderView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The outer layout hugs the container's bottom, so raising the container's height reveals the
     * header from below. The full height is measured once here; it serves as the release threshold
     * and as the denominator of the fade ratio.
     */
    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.lib_im_loading_view, null);
        addView(mContainer, lp);
        setGravity(Gravity.BOTTOM);
        adimHeight = DensityUtils2.dip2px(context, 24.0F);
        mLoadAnimView = mContainer.findViewById(R.id.customRefreshLoadingLottieAV);
        // 初始化的时候去获取高度
        measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = getMeasuredHeight();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void onMove(float delta) {
        // getVisibleHeight reads the container's laid-out height, so a height set in this call
        // only shows up in it after the next layout pass.
        Logger2.debug("-lz-loading- 显示高度 " + getVisibleHeight() + ", 移动距离 " + delta + ", 测量高度 " + mMeasuredHeight + ", status " + mState);
        // getVisibleHeight() > 0 在最顶部下拉大于0的距离才支持显示
        // delta > 0 上拉则不支持显示
        if (getVisibleHeight() > 0 || delta > 0) {
            int height = getVisibleHeight();
            setVisibleHeight((int) delta + height);
            // 播放动画
            if (!isPlay) {
                startPlayAnim();
            }

            // 下拉最少需要大于显示间距才显示
            if (height > adimHeight) {
                // 同步显示的动画
                float ratio = (float) getVisibleHeight() / mMeasuredHeight;
                // 透明度没有超出边界
                if (ratio > 1) {
                    ratio = 1.0F;
                }

                // 跟随view实际距离渐变显示
                mLoadAnimView.setAlpha(ratio);
                mLoadAnimView.setScaleX(ratio);
                mLoadAnimView.setScaleY(ratio);
            }
            // Once refreshing (state 2), further drags change only the height, never the state.
            if (mState <= 1) { // 未处于刷新状态
                if (getVisibleHeight() > mMeasuredHeight) { // 设置为释放刷新
                    setState(1);
                } else { // 设置为下拉刷新
                    setState(0);
                }
            }
        }
    }

    @Override
    public void setState(int state) {
        if (state == mState) {
            return;
        }
        mState = state;
    }

    /**
     * 开始播放动画
     */
    private void startPlayAnim() {
        isPlay = true;
        mLoadAnimView.setImageAssetsFolder("images");
        mLoadAnimView.setAnimation("im_loading_wdbuyer.json");
        mLoadAnimView.setRepeatCount(ValueAnimator.INFINITE);
        mLoadAnimView.playAnimation();
    }

    /**
     * 停止播放动画
     */
    private void stopAnim() {
        isPlay = false;
        mLoadAnimView.cancelAnimation();
        // Resets alpha and scale to 0.1, so the next pull starts small and faint until onMove
        // scales it up.
        mLoadAnimView.setAlpha(0.1F);
        mLoadAnimView.setScaleX(0.1F);
        mLoadAnimView.setScaleY(0.1F);
    }

    /**
     * 释放动作,释放下拉刷新，需要回弹
     */
    @Override
    public boolean releaseAction() {
        // Example with a measured height of 150. A visible 180 in state 0 enters state 2, returns
        // true and settles at 150. A visible 120 returns false and springs back to 0. A release
        // while already in state 2 returns false but still settles at 150.
        boolean isOnRefresh = false;
        // 默认回弹到0
        int destHeight = 0;
        // 下拉距离大于布局高度，则需要保持显示固定高度布局
        if (getVisibleHeight() > mMeasuredHeight && mState < 2) {
            setState(2);
            isOnRefresh = true;
        }
        // 需要回弹的目标高度，正在刷新则保持测量高度，否则不显示
        if (mState == 2) {
            destHeight = mMeasuredHeight;
        }
        // 滑动到指定高度（0或者测量高度），返回是否开始刷新
        smoothScrollTo(destHeight);
        return isOnRefresh;
    }

    // 下拉刷新完成重置状态
    @Override
    public void refreshComplete() {
        // Ends in state 0 and springs back; the end listener in smoothScrollTo then stops the
        // animation.
        setState(3);
        setState(0);
        smoothScrollTo(0);
    }

    /**
     * 滑动到指定高度
     *
     * @param destHeight 目标高度
     */
    private void smoothScrollTo(int destHeight) {
        // Runs from the current height to destHeight over 300 ms, setting the height on every
        // frame. Only a target of zero stops the animation and resets the state, so a header held
        // open for refreshing keeps playing.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300L).start();
        animator.addUpdateListener(animation -> setVisibleHeight((Integer) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (destHeight == 0) {
                    stopAnim();
                    setState(0);
                }
            }
        });
        animator.start();
    }

    /**
     * 设置下拉头布局高度
     *
     * @param height 目标高度
     */
    private void setVisibleHeight(int height) {
        //布局最小高度为0
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * 获取下拉头部的显示高度
     *
     * @return 当前头部高度
     */
    @Override
    public int getVisibleHeight() {
        return mContainer.getHeight();
    }

    /**
     * 下拉刷新view当前状态
     */
    @Override
    public int getState() {
        return mState;
    }
}
