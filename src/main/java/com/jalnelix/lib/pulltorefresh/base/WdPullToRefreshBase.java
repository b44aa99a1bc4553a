/*
 * Wraps a PtrFrameLayout-based pull-down refresh in a FrameLayout base that subclasses specialise
 * for a content view of type T, with a mode deciding whether pull-down refresh and pull-up
 * load-more are allowed. Construction runs setupHost to create the frame and installs the header
 * from the global PullToRefreshConfig factory. It then registers a UI handler that turns frame
 * callbacks into RefreshState events for the global and per-view listeners, and reads the XML
 * attributes. A PtrDefaultHandler gates pulls on verticalOffset, the mode and an optional
 * PullDownCheckListener, and reports refresh starts to the OnRefreshListener. onRefreshComplete
 * either closes the header or notifies the LoadStateListener depending on pullState, then resets
 * pullState to NOREFRESH.
 */
package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnelix.lib.pulltorefresh.PullToRefreshConfig;
import com.jalnelix.lib.pulltorefresh.R;
import com.jalnelix.lib.pulltorefresh.base.listener.HeadLoadingViewFactory;
import com.jalnelix.lib.pulltorefresh.base.listener.LoadMoreViewProvider;
import com.jalnelix.lib.pulltorefresh.base.listener.LoadStateListener;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.base.listener.PullDownCheckListener;
import com.jalnelix.lib.pulltorefresh.base.listener.PullDownEventListener;
import com.jalnelix.lib.pulltorefresh.base.listener.ReportListener;
import com.jalnelix.lib.pulltorefresh.base.loadview.BaseHeadLoadingView;
import com.jalnelix.lib.pulltorefresh.base.loadview.BaseLoadMoreView;
import com.jalnelix.lib.pulltorefresh.base.loadview.DefaultHeaderLoadingView;
import com.jalnelix.lib.pulltorefresh.base.loadview.DefaultLoadMoreFooterView;
import com.jalnelix.lib.pulltorefresh.util.EventTracker;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;

public abstract class WdPullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * The int values are bit flags, with BOTH (0x3) equal to PULL_FROM_START (0x1) plus
     * PULL_FROM_END (0x2), but canPullFromStart and canPullFromEnd compare enum constants rather
     * than bits.
     */
    public enum Mode {

        /**
         * 禁止下拉刷新和上拉加载
         */
        DISABLED(0x0),

        /**
         * 允许下拉刷新
         */
        PULL_FROM_START(0x1),

        /**
         * 允许上拉加载
         */
        PULL_FROM_END(0x2),

        /**
         * 允许下拉刷新和上拉加载
         */
        BOTH(0x3);

        /**
         * Maps an int to a specific mode. This is needed when inflating the
         * view from XML where the mode is given through a attr int.
         *
         * @param modeInt - int to map a Mode to
         * @return Mode that modeInt maps to, or BOTH if unmapped.
         */
        static Mode fromValue(int modeInt) {
            // Linear search over the four constants; e.g. an XML value of 2 returns PULL_FROM_END,
            // while 7 matches none and falls through to the fallback.
            for (Mode value : Mode.values()) {
                if (modeInt == value.getIntValue()) {
                    return value;
                }
            }

            // If we get here, nothing matched the int
            return BOTH;
        }

        private int mIntModeValue;

        // The modeInt values need to match those from attrs.xml
        Mode(int modeInt) {
            mIntModeValue = modeInt;
        }

        /**
         * @return return the int value id.
         */
        int getIntValue() {
            return mIntModeValue;
        }

    }

    /**
     * Records which gesture the current load came from: onRefreshBegin sets Down and
     * onRefreshComplete leaves NOREFRESH. This class never assigns Up, and only with Up does
     * onRefreshComplete report onLoadMoreComplete.
     */
    public enum PullState {
        Down,
        Up,
        NOREFRESH
    }

    /**
     * Each value corresponds to one PtrUIHandler callback registered in init and is broadcast
     * through dispatchRefreshState.
     */
    public enum RefreshState {
        /**
         * 重置状态
         */
        DownReset,
        /**
         * 下拉准备开始
         */
        DownPrepare,
        /**
         * 开始刷新
         */
        DownBegin,
        /**
         * 刷新结束
         */
        DownCompleted,
        /**
         * 下拉过程中实时移动位置
         */
        DownPositionChanging
    }

    /**
     * Built at the end of init but handed to the frame only in refreshPullMode, so the pull gating
     * and onRefreshBegin are not wired until setOnRefreshListener or setMode runs.
     */
    protected PtrDefaultHandler ptrHandler;

    /**
     * PtrFrameLayout，所有下拉处理均通过它处理
     */
    protected WdPtrFramLayout ptrFrameLayout;

    /**
     * PullToRefresh的模式
     */
    protected Mode mode = Mode.BOTH;

    protected int minLoadingTime;

    /**
     * 内容对象，支持不一样的View子类作为内容对象
     */
    protected T contentView;

    protected BaseHeadLoadingView headerLoadingView;

    protected boolean enabled = true;

    protected boolean refreshRequested;

    protected PullState pullState = PullState.Down;

    /**
     * checkCanDoRefresh allows a pull only while this is 0; any other value set through
     * setVerticalOffset blocks pull-down refresh.
     */
    protected int verticalOffset;

    protected boolean preLoading = false;

    /**
     * Consumed by onRefreshComplete, which fires onLoadMoreFinished and clears it.
     */
    protected boolean loadMorePending;

    /**
     * The header's Y position from the last onUIPositionChange; isPulling reports true while it is
     * above 0, and onRefreshComplete zeroes it.
     */
    protected float pullOffset = 0;

    // 下拉刷新回调
    protected OnRefreshListener onRefreshListener;

    //加载状态监听
    private LoadStateListener loadStateListener;

    /**
     * Created lazily by setPullDownEventListener; dispatchRefreshState tolerates it being null.
     */
    protected ArrayList<PullDownEventListener> pullDownListeners;

    //下拉检查监听
    private PullDownCheckListener pullDownCheckListener;

    public WdPullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WdPullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Order matters: setupHost must leave ptrFrameLayout non-null because every following
     * statement dereferences it, and applyAttributes runs after the 600 ms default so that an XML
     * loading_min_time overrides it.
     */
    private void init(Context context, AttributeSet attrs) {
        setupHost(this);

        setHeaderLoadingView(getCustomerLoadHeadView());

        ptrFrameLayout.setLoadingMinTime(600);

        ptrFrameLayout.setEnabledNextPtrAtOnce(true);

        // These callbacks are only relayed to listeners; the header view gets the same callbacks
        // through its own registration in setHeaderLoadingView.
        ptrFrameLayout.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                dispatchRefreshState(RefreshState.DownReset);
                EventTracker.track("onUIReset");
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                dispatchRefreshState(RefreshState.DownPrepare);
                EventTracker.track("onUIRefreshPrepare");
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                dispatchRefreshState(RefreshState.DownBegin);
                EventTracker.track("onUIRefreshBegin");
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                dispatchRefreshState(RefreshState.DownCompleted);
                EventTracker.track("onUIRefreshComplete");
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                // Stored before dispatching so listeners reacting to DownPositionChanging can call
                // isPulling and see the fresh offset.
                pullOffset = ptrIndicator.getCurrentPosY();
                dispatchRefreshState(RefreshState.DownPositionChanging);
            }
        });

        // Runs after the header is installed because it configures ptrFrameLayout, and before
        // ptrHandler exists, so a subclass's applyCustomAttributes cannot rely on ptrHandler.
        applyAttributes(context, attrs);

        // 绑定PullToRefreshBase对应PtrFrameLayout的Handler
        ptrHandler = new PtrDefaultHandler() {
            /**
             * 下拉刷新调用
             *
             * @param frame
             */
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a listener nothing is reported and pullState keeps its previous value.
                if (onRefreshListener != null) {
                    EventTracker.track("onRefreshBegin");

                    // Set before calling the listener so that a synchronous onRefreshComplete
                    // inside onRefresh takes the Down branch and closes the header.
                    pullState = PullState.Down;
                    onRefreshListener.onRefresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View contentView, View footerView) {
                // The super check gets this view's own contentView instead of the frame's
                // argument, so the can-scroll-up test runs on T. The conditions short-circuit in
                // order: e.g. with verticalOffset 5, or mode PULL_FROM_END, the pull is refused
                // before the PullDownCheckListener is asked.
                return verticalOffset == 0 && canPullFromStart()
                        && super.checkCanDoRefresh(frame, WdPullToRefreshBase.this.contentView, footerView) && (pullDownCheckListener == null ||
                        pullDownCheckListener != null && pullDownCheckListener.canPullDown());
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A content view assigned earlier is kept; otherwise the child with id ptr_content_view is
        // used, and the field stays null if the layout has no such child.
        if (contentView == null) {
            // 未设置contentView时从布局中查找
            contentView = findViewById(R.id.ptr_content_view);
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Views built in code without attributes skip this entirely and keep mode BOTH plus the
        // frame's current settings.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ptr_pull_down);

            // Each block applies a setting only when the XML sets it, so the fallback argument of
            // each getter is never what gets applied and an absent attribute leaves the frame's
            // current value.
            if (a.hasValue(R.styleable.ptr_pull_down_wd_refresh_mode)) {
                mode = Mode.fromValue(a.getInteger(R.styleable.ptr_pull_down_wd_refresh_mode, 0));
            }

            if (a.hasValue(R.styleable.ptr_pull_down_wd_keep_header_when_refresh)) {
                boolean keepHeaderWhenRefresh = a.getBoolean(R.styleable.ptr_pull_down_wd_keep_header_when_refresh, true);
                ptrFrameLayout.setKeepHeaderWhenRefresh(keepHeaderWhenRefresh);
            }

            if (a.hasValue(R.styleable.ptr_pull_down_wd_loading_min_time)) {
                Integer loadingMinTime = a.getInteger(R.styleable.ptr_pull_down_wd_loading_min_time, 600);
                ptrFrameLayout.setLoadingMinTime(loadingMinTime);
            }

            if (a.hasValue(R.styleable.ptr_pull_down_wd_ptr_duration_to_close)) {
                Integer ptrDurationToClose = a.getInteger(R.styleable.ptr_pull_down_wd_ptr_duration_to_close, 600);
                ptrFrameLayout.setDurationToClose(ptrDurationToClose);
            }

            if (a.hasValue(R.styleable.ptr_pull_down_wd_ptr_ratio_of_header_height_to_refresh)) {
                float ptrRatioOfHeaderHeightToRefresh = a.getFloat(R.styleable.ptr_pull_down_wd_ptr_ratio_of_header_height_to_refresh, 1.2f);
                ptrFrameLayout.setRatioOfHeaderHeightToRefresh(ptrRatioOfHeaderHeightToRefresh);
            }

            if (a.hasValue(R.styleable.ptr_pull_down_wd_ptr_resistance)) {
                float ptrResistance = a.getFloat(R.styleable.ptr_pull_down_wd_ptr_resistance, 1.7f);
                ptrFrameLayout.setResistance(ptrResistance);
            }

            if (a.hasValue(R.styleable.ptr_pull_down_wd_ptr_duration_to_close_header)) {
                Integer pullToRefreshDurationToCloseHeader = a.getInteger(R.styleable.ptr_pull_down_wd_ptr_duration_to_close_header, 1000);
                ptrFrameLayout.setDurationToCloseHeader(pullToRefreshDurationToCloseHeader);
            }

            // The subclass hook gets the same TypedArray just before it is recycled, so it must
            // not keep a reference to it.
            applyCustomAttributes(a);

            a.recycle();
        }
    }

    public T getContentView() {
        return contentView;
    }

    /**
     * 是否正处于下拉阶段
     *
     * @return
     */
    public boolean isPulling() {
        return pullOffset > 0;
    }

    /**
     * 更新上拉状态
     */
    protected void refreshPullMode() {
        // Tells the LoadStateListener whether the footer applies to the current mode, then
        // installs ptrHandler; since setOnRefreshListener and setMode both call this, changing
        // either re-announces the footer state.
        if (canPullFromEnd()) {
            if (this.loadStateListener != null) {
                this.loadStateListener.onFooterEnabled();
            }
        } else {
            if (this.loadStateListener != null) {
                this.loadStateListener.onFooterDisabled();
            }
        }
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    /**
     * 设置监听
     *
     * @param loadStateListener
     */
    public void setLoadStateListener(LoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    /**
     * 刷新或加载重置
     */
    public void onRefreshComplete() {
        // 加载更多完成，还原
        if (pullState == PullState.Up) {
            // A load-more finished: the frame is left untouched and only the listener is told.
            EventTracker.track("onRefreshComplete_" + pullState);
            if (loadStateListener != null) {
                loadStateListener.onLoadMoreComplete();
            }
        } else if (pullState == PullState.Down || pullState == PullState.NOREFRESH) {// 主动触发刷新完成，还原
            // NOREFRESH, the state after any earlier completion, also asks the frame to complete,
            // so repeated calls and the call from onAttachedToWindow reach refreshComplete too.
            EventTracker.track("onRefreshComplete_" + pullState);
            ptrFrameLayout.refreshComplete();
        }

        // 当前不是上拉动作，并且可以上拉加载之后再调用了加载更多完成
        if (pullState != PullState.Up && canPullFromEnd() && loadMorePending) {
            // Fires only for a non-load-more completion while load-more is enabled and flagged
            // pending; e.g. pullState Down, mode BOTH and loadMorePending true give one
            // onLoadMoreFinished, and clearing the flag makes the next completion skip it.
            if (loadStateListener != null) {
                loadStateListener.onLoadMoreFinished();
            }
            loadMorePending = false;
        }
        pullOffset = 0;
        // Reset last so the branches above see the state of the load being finished.
        pullState = PullState.NOREFRESH;
    }

    /**
     * 设置刷新头
     *
     * @param headerLoadingView
     */
    public void setHeaderLoadingView(BaseHeadLoadingView headerLoadingView) {
        if (headerLoadingView == null) {
            return;
        }
        if (this.headerLoadingView != null) {
            // The old header is unregistered so it stops receiving frame callbacks once replaced.
            ptrFrameLayout.removePtrUIHandler(this.headerLoadingView);
        }
        this.headerLoadingView = headerLoadingView;
        ptrFrameLayout.setHeaderView(headerLoadingView);
        // The header is both displayed by the frame and registered for its UI callbacks, which is
        // what drives DefaultHeaderLoadingView's animation.
        ptrFrameLayout.addPtrUIHandler(headerLoadingView);
    }

    public View getCurrentHeaderLoadingView() {
        if (ptrFrameLayout == null) {
            return null;
        }
        return ptrFrameLayout.getHeaderView();
    }

    /**
     * Falls back to DefaultHeaderLoadingView both when no global factory is configured and when
     * the factory returns null.
     */
    protected BaseHeadLoadingView getCustomerLoadHeadView() {
        BaseHeadLoadingView headerLoadingView = null;
        HeadLoadingViewFactory factory = PullToRefreshConfig.getInstance().getHeadLoadingViewFactory();
        if (factory == null) {
            headerLoadingView = new DefaultHeaderLoadingView(getContext());
        } else {
            headerLoadingView = factory.create(getContext());
            if (headerLoadingView == null) {
                headerLoadingView = new DefaultHeaderLoadingView(getContext());
            }
        }
        return headerLoadingView;
    }

    /**
     * 获取自定义底部刷新
     *
     * @return
     */
    protected BaseLoadMoreView getCustomerLoadMoreView() {
        BaseLoadMoreView loadMoreView = null;
        LoadMoreViewProvider provider = PullToRefreshConfig.getInstance().getLoadMoreViewProvider();
        if (provider == null) {
            loadMoreView = new DefaultLoadMoreFooterView(getContext());
        } else {
            loadMoreView = provider.createLoadMoreView();
            if (loadMoreView == null) {
                loadMoreView = new DefaultLoadMoreFooterView(getContext());
            }
        }
        return loadMoreView;
    }

    /**
     * 触发各个状态变化时的改变UI状态监听
     *
     * @param state
     */
    private void dispatchRefreshState(RefreshState state) {
        // The global listener is notified first, then each per-view listener in insertion order.
        if (PullToRefreshConfig.getInstance().getRefreshStateListener() != null) {
            PullToRefreshConfig.getInstance().getRefreshStateListener().onRefreshStateChanged(state);
        }

        if (pullDownListeners != null && !pullDownListeners.isEmpty()) {
            for (PullDownEventListener pullDownListener : pullDownListeners) {
                pullDownListener.onRefreshStateChanged(state);
            }
        }
    }

    /**
     * @return 请不要使用，只返回列表中的第一个监听
     */
    @Deprecated
    public PullDownEventListener getPullDownEventListener() {
        if (pullDownListeners != null && !pullDownListeners.isEmpty()) {
            return pullDownListeners.get(0);
        }
        return null;
    }

    /**
     * 请不要使用，设置列表中的第一个监听
     *
     * @param pullDownListener
     */
    @Deprecated
    public void setPullDownEventListener(PullDownEventListener pullDownListener) {
        // Only index 0 is replaced; any later entries stay in the list.
        if (pullDownListeners == null) {
            pullDownListeners = new ArrayList<>();
        }
        if (pullDownListeners.isEmpty()) {
            pullDownListeners.add(pullDownListener);
        } else {
            pullDownListeners.set(0, pullDownListener);
        }
    }

    public void setMinLoadingTime(int minLoadingTime) {
        ptrFrameLayout.setLoadingMinTime(minLoadingTime);
    }

    /**
     * 基本刷新逻辑单一外接口
     *
     * @param refreshListener
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        // Assigning the listener also installs ptrHandler through refreshPullMode, which is what
        // enables pull-down handling on the frame.
        onRefreshListener = refreshListener;

        refreshPullMode();
    }

    public boolean canPullFromEnd() {
        return (mode == Mode.PULL_FROM_END || mode == Mode.BOTH);
    }

    public boolean canPullFromStart() {
        return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        refreshPullMode();
    }

    public Mode getCurrentMode() {
        return mode;
    }

    public void requestRefresh() {
        refreshRequested = true;
    }

    public WdPtrFramLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    public void setPtrFrameLayout(WdPtrFramLayout ptrFrameLayout) {
        // init dereferences this field right after setupHost returns, so a subclass's setupHost
        // can use this setter to provide the frame.
        this.ptrFrameLayout = ptrFrameLayout;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    protected void setPreLoading(boolean preLoading) {
        this.preLoading = preLoading;
    }

    public void setPinContent(boolean pinContent) {
        ptrFrameLayout.setPinContent(pinContent);
    }

    public PullDownCheckListener getPullDownCheckListener() {
        return pullDownCheckListener;
    }

    public void setPullDownCheckListener(PullDownCheckListener pullDownCheckListener) {
        this.pullDownCheckListener = pullDownCheckListener;
    }

    public void setTriggerRecycleToReportListener(ReportListener reportListener) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 附加到窗口时重置刷新状态
        if (ptrFrameLayout != null && canPullFromStart()) {
            onRefreshComplete();
        }
    }

    // ===========================================================
    // Abstract Methods
    // ===========================================================

    /**
     * 创建ptrFrameLayout
     *
     * @param viewGroup
     */
    public abstract void setupHost(ViewGroup viewGroup);

    /**
     * 配置content内容
     *
     * @param contentView
     */
    public void setupContent(T contentView) {
    }

    public abstract void applyCustomAttributes(TypedArray attrs);

}
