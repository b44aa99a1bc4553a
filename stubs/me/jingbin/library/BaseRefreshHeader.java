// Stand-in for the refresh-header interface of the ByRecyclerView library (me.jingbin.library, not served).
package me.jingbin.library;

/**
 * A pull-down refresh header shown as the first row of a ByRecyclerView. States: 0 pulling,
 * 1 release to refresh, 2 refreshing, 3 done.
 */
public interface BaseRefreshHeader {

    /** The finger moved down by delta pixels (already damped). */
    void onMove(float delta);

    /** The finger was lifted; returns true when a refresh starts. */
    boolean releaseAction();

    /** The refresh has finished; the header folds back. */
    void refreshComplete();

    int getVisibleHeight();

    int getState();

    void setState(int state);
}
