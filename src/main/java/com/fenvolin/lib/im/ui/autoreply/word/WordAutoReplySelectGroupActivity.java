/*
 * A screen that lists word auto-reply groups so the user can pick one, which is returned to the
 * caller as the activity result. onCreate reads the "mode" and "groupId" extras, builds the views,
 * then requests page 1 through WordAutoReplyManager. Results are posted to the UI thread:
 * refreshData rebuilds the list on page 1 or appends to it on later pages, and in "filter" mode
 * puts an extra "all groups" entry with id "0" first. LoadHelper asks for the following pages, and
 * tapping the error view starts again from page 1.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.widget.LoadHelper;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class WordAutoReplySelectGroupActivity extends IMActivity {

    /**
     * Kept as the Toast context for lambdas that run later on the UI thread.
     */
    private WordAutoReplySelectGroupActivity mActivity;
    private TextView mGroupTitleTV;
    private RecyclerView mRecyclerView;

    private View mNetErrorView; //无网络页面
    private View mLoadingView;
    private View mEmptyView;
    private String mGroupId;

    /**
     * The adapter is given this same list object, so changes only show after notifyDataSetChanged.
     */
    private List<WordGroup> mDataList = new ArrayList<>();
    private WordAutoReplyGroupAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LoadHelper mRLHelper;

    /**
     * The next page to request; it goes up only when a non-empty page arrives. For example, page 1
     * with 3 groups sets it to 2, and an empty page 2 leaves it at 2.
     */
    private int mPage = 1;
    private int mLimit = 100;

    private String mMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Both extras are read before initView and loadData, because the adapter setup and
        // refreshData use them.
        mMode = getIntent().getStringExtra("mode");
        mGroupId = getIntent().getStringExtra("groupId");
        initView();
        loadData();
    }

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_word_auto_reply_select_group, parent);
    }

    @Override
    protected int getBaseContentView() {
        return R.layout.lib_im_word_auto_reply_select_group;
    }

    private void initView() {
        mGroupTitleTV = findViewById(R.id.imWordAutoReplyGroupTitleTV);
        mRecyclerView = findViewById(R.id.imWordAutoReplySelectGroupRecyclerView);
        mNetErrorView = findViewById(R.id.imNetErrorRL);
        mEmptyView = findViewById(R.id.imNoDataLL);

        // Resetting to page 1 makes refreshData clear the list instead of appending to stale rows.
        mNetErrorView.setOnClickListener(view -> {
            mPage = 1;
            loadData();
        });

        initRecyclerView();
    }

    //加载到数据，刷新
    private void refreshData(List<WordGroup> data) {
        mRLHelper.setLoading(1);
        // On page 1 in filter mode the list is rebuilt with the placeholder first. Three groups
        // give 4 rows, and the empty state can never show for that first page.
        if (mPage == 1) {
            mDataList.clear();
            if (mMode.equals("filter")) {
                mGroupTitleTV.setText("筛选分组");
                WordGroup tmpGroup = new WordGroup();
                tmpGroup.groupId = "0";
                tmpGroup.groupName = "全部分组";
                tmpGroup.groupType = 2;
                mDataList.add(tmpGroup);
            }
        }
        if (data != null && data.size() > 0) {
            mPage++;
            mDataList.addAll(data);
        } else {
            mRLHelper.setLoading(0);
        }
        // The error view is hidden here. The visibility of the list and the empty view then
        // depends only on whether any rows exist.
        mNetErrorView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (mDataList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves mDataList and the empty view as they are, so a retry starts from whatever is still in
     * the list.
     */
    private void refreshErrorView() {
        mNetErrorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        // The helper wraps the RecyclerView; its load callback calls loadData with the current
        // mPage, which fetches the next page.
        mRLHelper = new LoadHelper(mRecyclerView);
        mRLHelper.setLoading(0);
        mRLHelper.setOnLoadListener(() -> WordAutoReplySelectGroupActivity.this.loadData());

        mAdapter = new WordAutoReplyGroupAdapter(this, new WordAutoReplyGroupAdapter.WordHolderCreator(), mDataList);
        mAdapter.setEnableControl(false);
        mAdapter.setCurrentGroupId(mGroupId);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The tapped group goes back under the "group" extra with RESULT_OK. putExtra needs
        // WordGroup to be Serializable or Parcelable.
        mAdapter.setOnItemClickListener((pos, group) -> {
            Intent intent = new Intent();
            intent.putExtra("group", group);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        });
    }

    private void loadData() {
        // The manager does not choose the thread its callbacks run on, so each UI update below is
        // posted to the UI thread.
        WordAutoReplyManager.getInstance().getWordAutoReplyGroupList(mPage, mLimit, new NetworkCallbackFactory.AbsCommonCallback<List<WordGroup>>() {
            @Override
            public void onSuccess(List<WordGroup> data) {
                ThreadUtil.runOnUiThread(() -> {
                    refreshData(data);
                });
            }

            @Override
            public void onError(int errorCode, String errorTips) {
                ThreadUtil.runOnUiThread(() -> {
                    refreshErrorView();
                });
                // showTips posts to the UI thread itself. The fallback text is used when errorTips
                // is null or empty.
                showTips(TextUtils.isEmpty(errorTips) ? "获取分组列表请求失败，请稍后重试" : errorTips);
            }
        });
    }


    private void showTips(String toastText) {
        ThreadUtil.runOnUiThread(() -> {
            Toast.makeText(mActivity, toastText, Toast.LENGTH_SHORT).show();
        });
    }



    /**
     * Closes without calling setResult, so the calling activity receives RESULT_CANCELED.
     */
    public void onBack(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation is turned off for every close, including
        // after a selection.
        overridePendingTransition(0, 0);
    }
}
