/*
 * Inflates a footer holding a progress bar and a text line, then switches between three looks:
 * idle with the prompt, loading with the bar visible, and end of data with a fixed message.
 * setLoadingState hands off to showLoading while loading; otherwise it records hasMore, so that
 * later prompt changes know whether they may show.
 */
package com.jalnelix.lib.pulltorefresh.base.loadview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnelix.lib.pulltorefresh.R;

/**
 * 默认footer样式：加载中显示进度条，否则显示提示文字
 */
public class DefaultLoadMoreFooterView extends BaseLoadMoreView {

    private final ProgressBar progressBar;
    private final TextView textView;
    private String loadMoreText = "加载更多";
    private boolean hasMore = true;

    public DefaultLoadMoreFooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.wdb_loading_footer, this);
        progressBar = (ProgressBar) findViewById(R.id.loading_view);
        textView = (TextView) findViewById(R.id.load_more);
        // Starts idle with more data expected, so the default prompt is visible straight after
        // construction.
        setLoadingState(false, true);
    }

    @Override
    public void setLoadMoreText(String text) {
        // Null or empty text is ignored, and the previous prompt is kept.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        loadMoreText = text;
        // The new prompt is always stored, but it is shown now only when the bar is hidden and
        // more data remains; otherwise the next idle setLoadingState call displays it.
        if (progressBar.getVisibility() != VISIBLE && hasMore) {
            textView.setText(loadMoreText);
        }
    }

    @Override
    public void setLoadingState(boolean loading, boolean hasMore) {
        if (loading) {
            showLoading();
            // Returns before hasMore is touched, so the last idle value survives a loading phase.
            return;
        }
        this.hasMore = hasMore;
        progressBar.setVisibility(GONE);
        textView.setText(hasMore ? loadMoreText : "没有更多了");
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在加载...");
    }
}
