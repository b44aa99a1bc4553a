/*
 * Drives ExposureReportRecyclerView under Robolectric with linear, grid and staggered layout
 * managers and records every range its report listener receives. setUp installs an
 * ExposureScrollListener and a listener that stores each (first, last) pair and every position
 * inside it. show() then attaches the adapter, gives the list a 600 by 1000 px size and runs the
 * main looper, so layout and the first report happen before any assertion. The tests expect the
 * first screen and the end of the list to be reported, with no position reported twice, even after
 * scrolling back to the top.
 */
package com.jalnelix.android.lib.exposure.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.lib.exposure.listener.ExposureScrollListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExposureReportRecyclerViewTest {

    private static final int ITEMS = 60;

    private Activity activity;
    private ExposureReportRecyclerView<ExposureScrollListener> list;
    /**
     * reports keeps each call's range as given; reported flattens the ranges into single positions
     * so assertEachReportedOnce can count repeats.
     */
    private final List<int[]> reports = new ArrayList<>();
    private final List<Integer> reported = new ArrayList<>();

    /** 60 rows, 100 px each, in a 1000 px high list. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            // Fixed 100 px rows make the visible count exact: a 1000 px list shows positions 0 to
            // 9 in one column.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return ITEMS;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ExposureReportRecyclerView<>(activity);
        list.setOnScrollListener(new ExposureScrollListener());
        list.setTriggerRecycleToReportListener((first, last) -> {
            reports.add(new int[]{first, last});
            for (int p = first; p <= last; p++) {
                reported.add(p);
            }
        });
    }

    private void show(RecyclerView.LayoutManager manager) {
        list.setLayoutManager(manager);
        list.setAdapter(new Rows());
        activity.setContentView(list, new FrameLayout.LayoutParams(600, 1000));
        // idle() runs every task queued on the main looper, so layout passes and any posted
        // callbacks finish before the test reads reports.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollTo(int position) {
        // scrollToPosition only requests a layout; the idle that follows runs it, so the visible
        // range has changed before the assertions.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertEachReportedOnce() {
        for (int p = 0; p < ITEMS; p++) {
            int count = 0;
            for (int r : reported) {
                if (r == p) {
                    count++;
                }
            }
            // The limit is at most once, not exactly once: a jump by position skips the middle
            // rows, which are never laid out and may never be reported.
            assertTrue("position " + p + " reported " + count + " times", count <= 1);
        }
    }

    @Test
    public void linearReportsFirstScreenThenTheEndOnce() {
        show(new LinearLayoutManager(activity));
        // One report for the first screen: 1000 px / 100 px = 10 rows, positions 0 to 9.
        assertEquals(1, reports.size());
        assertEquals(0, reports.get(0)[0]);
        assertEquals(9, reports.get(0)[1]);

        scrollTo(ITEMS - 1);
        // After the jump, the latest report must end at 59, the final position.
        assertEquals(ITEMS - 1, reports.get(reports.size() - 1)[1]);
        assertEquals(ITEMS - 1, list.getLastVisiblePosition());

        // back to the top: nothing new to report
        int before = reports.size();
        scrollTo(0);
        // Rows 0 to 9 were reported already, so returning to them must not add a report.
        assertEquals(before, reports.size());
        assertEquals(0, list.getFirstVisiblePosition());
        assertEachReportedOnce();
    }

    @Test
    public void gridReportsWholeRowsAtBothEnds() {
        show(new GridLayoutManager(activity, 3));
        assertEquals(0, reports.get(0)[0]);
        // Three columns of 100 px rows give 10 rows of 3 = 30 items, positions 0 to 29.
        assertEquals(29, reports.get(0)[1]);

        scrollTo(ITEMS - 1);
        assertEquals(ITEMS - 1, reports.get(reports.size() - 1)[1]);
        scrollTo(0);
        assertEachReportedOnce();
    }

    @Test
    public void staggeredTakesTheSpanEnds() {
        show(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        assertEquals(0, reports.get(0)[0]);
        // Two spans with 10 rows each on screen give 20 items, 0 to 19; the range takes its ends
        // across both spans.
        assertEquals(19, reports.get(0)[1]);

        scrollTo(ITEMS - 1);
        // The last visible position is the largest one across the spans, here 59.
        assertEquals(ITEMS - 1, list.getLastVisiblePosition());
        assertEquals(ITEMS - 1, reports.get(reports.size() - 1)[1]);
        assertEachReportedOnce();
    }

    @Test
    public void emptyListReportsNothing() {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Not reached, since getItemCount is 0 and no row is ever created.
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(600, 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reports.size());
        // With no items, both visible positions read 0 rather than RecyclerView.NO_POSITION, and
        // no range is reported.
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(0, list.getLastVisiblePosition());
    }
}
