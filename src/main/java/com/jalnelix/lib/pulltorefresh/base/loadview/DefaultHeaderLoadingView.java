/*
 * Default refresh header that grows a static image as the user pulls and switches to a looping
 * Lottie animation once the pull reaches 216 pixels. Frame callbacks drive a small state machine
 * held in state. Reaching the threshold, or a refresh beginning while dismissing, enters LOADING
 * and starts the animation; a reset or completed refresh enters DISMISSING and cancels it. The
 * refreshing flag, true between refresh begin and completion, freezes the pull-driven resizing.
 */
package com.jalnelix.lib.pulltorefresh.base.loadview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalnelix.lib.pulltorefresh.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 默认header样式
 */
public class DefaultHeaderLoadingView extends BaseHeadLoadingView {

    /**
     * Full image size in pixels; createContentView replaces the initial 180 with 60 dp, e.g. 120
     * on a density-2.0 screen. Being static, it holds the value from the most recently created
     * instance.
     */
    private static int headerHeight = 180;

    private View headerView;
    private boolean refreshing = false;

    /**
     * Starts at 0, which is RESET.
     */
    private int state;
    private static final int RESET = 0;
    private static final int LOADING = 1;
    private static final int COMPLETE = 2;
    private static final int DISMISSING = 3;

    private LottieAnimationView lottieView;

    /**
     * Hides the static image once the looping animation starts, and the animation view when it
     * ends. showLottie registers it once per start.
     */
    private final Animator.AnimatorListener lottieListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            loadingImage.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            lottieView.setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private ImageView loadingImage;

    public DefaultHeaderLoadingView(Context context) {
        super(context);
    }

    public DefaultHeaderLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultHeaderLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 60 dp at density 2.625
     * gives 157.5 + 0.5 = 158 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected View createContentView(Context context, AttributeSet attributeSet) {
        headerHeight = dpToPx(context, 60);
        // Inflating with this view as root attaches the layout directly and returns the root, so
        // the lookups below search the inflated children.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.wdb_loading_header, this);
        loadingImage = (ImageView) headerView.findViewById(R.id.loading_view);
        lottieView = (LottieAnimationView) headerView.findViewById(R.id.lottie_loading_view);
        return headerView;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        Log.i("DefaultView", "onUIReset");
        // Cleared before dismiss so the next pull's position changes resize the image again.
        refreshing = false;
        dismiss();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Log.i("DefaultView", "onUIRefreshPrepare");
        refreshing = false;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Log.i("DefaultView", "onUIRefreshBegin");

        //拉动进入刷新状态时，如果当前是disMiss状态，则切换到Loading状态
        if (state == DISMISSING) {
            setState(LOADING);
        }
        // From here until completion, onUIPositionChange returns early, so the header's movement
        // during the refresh neither resizes the image nor changes state.
        refreshing = true;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        Log.i("DefaultView", "onUIRefreshComplete");
        // onUIReset calls dismiss again later, which the guard in dismiss turns into a no-op.
        dismiss();
        refreshing = false;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        //正在刷新中，则不处理
        if (refreshing) {
            return;
        }

        frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        // Resizing stops once LOADING is reached, and positions of 216 or more are left to the
        // check below.
        if ((currentPos > 0 && currentPos < 216) && state != LOADING) {
            //由25%到100%改变大小
            double scale = 0.75 * currentPos / 216.0 + 0.25;
            ViewGroup.LayoutParams params = loadingImage.getLayoutParams();
            params.height = (int) (headerHeight * scale);
            params.width = (int) (headerHeight * scale);

            loadingImage.setVisibility(VISIBLE);
            loadingImage.setLayoutParams(params);
        }

        // This runs on every move past the threshold, and setState's equality check keeps the
        // animation from restarting.
        if (currentPos >= 216) {
            //下拉距离达到216时切换到loading
            setState(LOADING);
        }
    }

    private void dismiss() {
        Log.i("DefaultView", "dismiss");
        // Only LOADING or COMPLETE move on to DISMISSING; repeated calls return here without
        // cancelling anything again.
        if (state == DISMISSING || state == RESET) {
            return;
        }
        setState(DISMISSING);
    }

    private Animator.AnimatorListener resetAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (state == DISMISSING) {
                setState(RESET);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener refreshAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (state == LOADING) {
                setState(COMPLETE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private void hideLottie() {
        // Cancels before hiding so the looping animation stops rather than running on while
        // invisible.
        lottieView.cancelAnimation();
        lottieView.setVisibility(GONE);
    }

    private void showLottie() {
        lottieView.setVisibility(VISIBLE);
        lottieView.setAnimation("loading.json");
        // A count of -1 loops indefinitely, so the animation runs until hideLottie cancels it.
        lottieView.setRepeatCount(-1);
        lottieView.removeAnimatorListener(lottieListener);
        lottieView.addAnimatorListener(lottieListener);
        lottieView.playAnimation();
    }

    private void setState(int state) {
        // Repeated requests for the current state return here, so showLottie and hideLottie run
        // once per transition; COMPLETE and RESET only update the field.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (state == LOADING) {
            showLottie();
        } else if (state == DISMISSING) {
            hideLottie();
        }
    }
}
