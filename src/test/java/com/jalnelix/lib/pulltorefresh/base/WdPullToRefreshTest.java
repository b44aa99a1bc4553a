/*
 * Tests WdRecyclerView, a pull-to-refresh list with a load-more footer, inside a Robolectric
 * activity sized 1080 by 1920. setUp records refresh, pull-up and pull-down state events into one
 * list, fills the list with ten 40 px text rows and runs the looper for 100 ms so the first layout
 * binds them. The tests drive a refresh through the frame's autoRefresh and switch modes to check
 * which gestures and footer row each allows. They also lift a finger to start loading the next
 * page and read the footer text from a layout attribute.
 */
package com.jalnelix.lib.pulltorefresh.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.jalnelix.lib.pulltorefresh.R;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.LoadMoreAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WdPullToRefreshTest {

    private Activity activity;
    private WdRecyclerView view;
    /**
     * Events are kept in arrival order: the listener's own names plus the state names from
     * setPullDownEventListener, so one list shows the order across both sources.
     */
    private final List<String> events = new ArrayList<>();

    private static class RowAdapter extends LoadMoreAdapter<String> {
        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // Ten 40 px rows fill 400 px of the 1920 px view, so the footer at position 10 is on
            // screen and gets bound.
            text.setHeight(40);
            return new BaseViewHolder(text);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item, int position) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    private static RowAdapter tenRows() {
        RowAdapter adapter = new RowAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            rows.add("row " + i);
        }
        adapter.setNewData(rows);
        return adapter;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new WdRecyclerView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(1080, 1920));
        view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onPullUpToRefresh() {
                events.add("pullUp");
            }
        });
        view.setPullDownEventListener(state -> events.add(state.name()));
        view.setAdapter(tenRows());
        // Runs the first layout and binding, including the footer row the tests read later.
        runFor(100);
    }

    /**
     * The frame's scroller re-posts itself until its time is up and the header animation loops,
     * so the clock is moved on in small steps instead of running the queue empty.
     */
    private static void runFor(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each pass moves the shadow clock 10 ms, then runs at most 50 queued tasks; runFor(100)
        // makes about ten passes. The cap keeps a task that re-posts itself from holding a single
        // pass forever.
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            SystemClock.sleep(10);
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        }
    }

    private boolean canPullDown() {
        // Asks the frame's handler directly whether a pull-down may start, without simulating a
        // drag.
        return view.ptrHandler.checkCanDoRefresh(view.getPtrFrameLayout(), view.getContentView(), null);
    }

    @Test
    public void pullDownRefreshesAndCompletes() {
        // autoRefresh(true) starts the pull-down without touch; 1000 ms of stepped time lets both
        // the state events and onRefresh arrive.
        view.getPtrFrameLayout().autoRefresh(true);
        runFor(1000);
        assertTrue(events.contains("DownPrepare"));
        assertTrue(events.contains("refresh"));
        assertTrue(events.contains("DownBegin"));

        view.onRefreshComplete();
        // 2000 ms gives the frame's scroller time to finish before DownCompleted and isRefreshing
        // are checked.
        runFor(2000);
        assertTrue(events.contains("DownCompleted"));
        assertFalse(view.getPtrFrameLayout().isRefreshing());

        // the default header's animation loads and has frames to play
        LottieComposition loading = LottieCompositionFactory.fromAssetSync(activity, "loading.json").getValue();
        assertTrue(loading != null && loading.getDuration() > 0);
    }

    @Test
    public void modesGateThePullAndTheFooter() {
        // BOTH: pull-down allowed and the loading row follows the ten rows
        assertTrue(canPullDown());
        assertEquals(11, view.getAdapter().getItemCount());
        assertEquals(LoadMoreAdapter.LOADING_VIEW, view.getAdapter().getItemViewType(10));

        // The expectations per mode: PULL_FROM_START allows pull-down but drops the footer (10
        // items), PULL_FROM_END keeps the footer but refuses pull-down (11 items), and DISABLED
        // allows neither (10 items).
        view.setMode(WdPullToRefreshBase.Mode.PULL_FROM_START);
        assertTrue(canPullDown());
        assertEquals(10, view.getAdapter().getItemCount());

        view.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        assertFalse(canPullDown());
        assertEquals(11, view.getAdapter().getItemCount());

        view.setMode(WdPullToRefreshBase.Mode.DISABLED);
        assertFalse(canPullDown());
        assertEquals(10, view.getAdapter().getItemCount());
    }

    @Test
    public void loadingRowStartsPullUpAfterTheFingerLifts() {
        // the loading row has been bound: lifting the finger starts loading the next page
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Nothing is triggered while the finger is down. The ACTION_UP 10 ms later, at the same
        // point, starts the pull-up and makes onPullUpToRefresh the latest event.
        assertFalse(view.checkPullUpTrigger());
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(view.checkPullUpTrigger());
        assertEquals("pullUp", events.get(events.size() - 1));

        // Position 10 is the footer row bound during setUp's layout; while loading, its text
        // changes and loading_view is shown.
        View footer = view.getContentView().findViewHolderForAdapterPosition(10).itemView;
        TextView footerText = footer.findViewById(R.id.load_more);
        assertEquals("正在加载...", footerText.getText().toString());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loading_view).getVisibility());

        view.onRefreshComplete();
        // 100 ms of stepped time is enough for the footer to show its idle text again.
        runFor(100);
        assertEquals("加载更多", footerText.getText().toString());
        // one load at a time: a second trigger needs the row to be bound again
        assertFalse(view.checkPullUpTrigger());
    }

    @Test
    public void loadMoreTextFromTheLayoutReachesTheFooter() {
        // Builds the attribute set in code, so the constructor reads wd_click_load_more_text as it
        // would from XML.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.wd_click_load_more_text, "点击加载")
                .build();
        WdRecyclerView fromLayout = new WdRecyclerView(activity, attrs);
        activity.setContentView(fromLayout, new FrameLayout.LayoutParams(1080, 1920));
        fromLayout.setAdapter(tenRows());
        runFor(100);

        View footer = fromLayout.getContentView().findViewHolderForAdapterPosition(10).itemView;
        // In this view the footer shows the attribute's text, not the 加载更多 text seen in the
        // loading test.
        assertEquals("点击加载", ((TextView) footer.findViewById(R.id.load_more)).getText().toString());
    }
}
