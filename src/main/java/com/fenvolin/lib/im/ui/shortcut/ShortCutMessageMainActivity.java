/*
 * Lets the user pick a shortcut phrase from three tabs (recent, team, self) or from a text search,
 * and hands the chosen text back to the calling screen through setResult. onCreate binds the
 * views, builds the two adapters and starts three server loads through ShortCutMessageManager.
 * Each load's success callback calls the refresh for its own tab, which rebuilds the shared lists
 * from the manager's cache only when that tab is current and no search text is entered.
 * mMessageList and mGroupList are shared by every tab and by search; they are cleared and refilled
 * in place, and then the adapters are notified. Tapping a row returns the text, and the row's send
 * action also returns it with a direct-send flag.
 */
package com.fenvolin.lib.im.ui.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutMessage;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen layout comes from lib_im_shortcut_message_main_activity, which both getBaseContentView
 * and createContentView supply. All view access happens on the UI thread, either directly or
 * through ThreadUtil.runOnUiThread or View.post.
 */
public class ShortCutMessageMainActivity extends IMActivity {

    // 聊天类型
    private int mChatType;
    // 当前tab, 0 recent 1 team 2 self
    private int mCurrentTab;
    // 团队中，使用的索引
    private int mTeamGroupIndex;
    // 我的中，使用的索引
    private int mSelfGroupIndex;
    // 搜索内容
    private String mSearchContent;

    private InputMethodManager mInputMethodManager;

    private TextView mRecentTabTV;
    private RelativeLayout mRecentTabView;
    private RecyclerView mRecyclerView;
    /**
     * The same instance is given to mMessageAdapter and is never reassigned. Refreshes call clear
     * and addAll on it so the adapter keeps seeing the current rows.
     */
    private List<ShortCutMessage> mMessageList = new ArrayList<>();
    private ShortCutMessageAdapter mMessageAdapter;

    private View mTabContainer;

    private TextView mTeamTabTV;
    private RelativeLayout mTeamTabView;
    private TextView mSelfTabTV;
    private RelativeLayout mSelfTabView;
    private RecyclerView mGroupRecyclerView;
    /**
     * Backs mGroupAdapter. It holds team groups or self groups depending on the tab, or both
     * together while a search is active.
     */
    private List<ShortCutGroup> mGroupList = new ArrayList<>();
    private ShortCutGroupAllAdapter mGroupAdapter;

    private EditText mSearchET;
    private ImageView mClearSearchIV;

    private View mLoadingView;
    private View mNetErrorView;
    private View mEmptyView;

    /**
     * One listener serves the three tabs and the error view, and it dispatches on the clicked
     * view's id.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retrying hides the error view and restarts all three loads. Each load shows the
            // error view again if the network is still unavailable.
            if (v.getId() == R.id.im_id_net_error_view) {
                mNetErrorView.setVisibility(View.GONE);
                loadRecentData();
                loadTeamData();
                loadSelfData();
            } else if (v.getId() == R.id.im_id_shortcut_recent_tab) {
                changeTab(0);
            } else if (v.getId() == R.id.im_id_shortcut_team_tab) {
                changeTab(1);
            } else if (v.getId() == R.id.im_id_shortcut_self_tab) {
                changeTab(2);
            }
        }

    };

    @Override
    protected int getBaseContentView() {
        return R.layout.lib_im_shortcut_message_main_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept ahead of super.onCreate, because a window feature can only be requested before the
        // content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mChatType = getIntent().getIntExtra("chat_type", -1);

        mSearchET = findViewById(R.id.im_id_shortcut_search_et);
        mClearSearchIV = findViewById(R.id.im_id_shortcut_search_clear_iv);
        mTabContainer = findViewById(R.id.im_id_shortcut_tab_container_ll);
        mRecentTabView = findViewById(R.id.im_id_shortcut_recent_tab);
        mRecentTabTV = findViewById(R.id.im_id_shortcut_recent_tab_name);
        mTeamTabView = findViewById(R.id.im_id_shortcut_team_tab);
        mTeamTabTV = findViewById(R.id.im_id_shortcut_team_tab_name);
        mSelfTabView = findViewById(R.id.im_id_shortcut_self_tab);
        mSelfTabTV = findViewById(R.id.im_id_shortcut_self_tab_name);
        // 默认选中最近
        mRecentTabView.setSelected(true);

        mGroupRecyclerView = findViewById(R.id.im_id_shortcut_group_recycler_view);
        mRecyclerView = findViewById(R.id.im_id_shortcut_recycler_view);
        mLoadingView = findViewById(R.id.im_shortcut_message_loading);
        mNetErrorView = findViewById(R.id.im_id_net_error_view);
        mEmptyView = findViewById(R.id.im_id_shortcut_no_data_container);

        mRecentTabView.setOnClickListener(mListener);
        mTeamTabView.setOnClickListener(mListener);
        mSelfTabView.setOnClickListener(mListener);
        mNetErrorView.setOnClickListener(mListener);

        // Adapters must exist before the search watcher or any load callback can call
        // notifyDataSetChanged on them, so this runs first.
        initRecyclerView();
        initSearch();
        // 开始就加载最近、团队和我的快捷语
        loadRecentData();
        loadTeamData();
        loadSelfData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds from the manager's cached data each time the screen comes to the front,
        // including after returning from the control screen. On first start this replaces the seed
        // list that initRecyclerView built with the recent list.
        refreshSearch();
    }

    private void initRecyclerView() {
        // Seeds mGroupList from the cached self groups. With mCurrentTab still 0, getGroupMsg then
        // reads index mTeamGroupIndex, which is 0, so the first message list comes from the first
        // group in that map.
        Map<Integer, ShortCutGroup> startGroup = ShortCutMessageManager.getInstance().getSelfShortCutGroup();
        if (startGroup != null && startGroup.size() > 0) {
            mGroupList.addAll(startGroup.values());
        }
        mGroupAdapter = new ShortCutGroupAllAdapter(this, new ShortCutGroupAllAdapter.ShortCutHolderCreator(), mGroupList);
        mGroupAdapter.setCurrentIndex(mTeamGroupIndex);
        mGroupRecyclerView.setHasFixedSize(true);
        mGroupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mGroupRecyclerView.setAdapter(mGroupAdapter);
        mGroupAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ShortCutGroup>() {
            @Override
            public boolean onItemClick(int position, ShortCutGroup item) {
                hideKeyboard();
                if (mCurrentTab == 1) {
                    ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.6", 1);
                    mTeamGroupIndex = position;
                    refreshTeam();
                } else if (mCurrentTab == 2) {
                    ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.6", 0);
                    mSelfGroupIndex = position;
                    refreshSelf();
                }
                return true;
            }
        });

        mMessageList.addAll(getGroupMsg());
        mMessageAdapter = new ShortCutMessageAdapter(this, new ShortCutMessageAdapter.ShortCutHolderCreator(), mMessageList);
        mMessageAdapter.setEnableControl(false);
        mMessageAdapter.setSearchContent(mSearchContent);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMessageAdapter);
        mMessageAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ShortCutMessage>() {
            @Override
            public boolean onItemClick(int position, ShortCutMessage item) {
                selectShortCutMessage(item);
                return true;
            }
        });
        // Returning false leaves the touch unconsumed, so scrolling and row clicks still work
        // after the keyboard is hidden.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        // Only onSend acts. Drag, delete and edit have empty bodies because control mode is
        // switched off on this screen.
        mMessageAdapter.setItemControlListener(new ShortCutMessageAdapter.OnItemControlListener() {

            @Override
            public void onDragClick(int position) {

            }

            @Override
            public void onDeleteClick(int position) {

            }

            @Override
            public void onEditClick(int position) {

            }

            @Override
            public void onDragFinish(int fromPosition, int toPosition) {

            }

            @Override
            public void onSend(int position) {
                // Positions at or past the list size are ignored so that get cannot throw
                // IndexOutOfBoundsException.
                if (position >= mMessageList.size()) {
                    return;
                }
                ShortCutMessage item = mMessageList.get(position);
                sendShortCutMessage(item);
            }

        });
    }

    private void initSearch() {
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke rebuilds the list. For example, "  hi " becomes "hi", while
                // input made only of spaces trims to "" and brings back the normal tab view.
                mSearchContent = s.toString().trim();
                if (TextUtils.isEmpty(mSearchContent)) {
                    mClearSearchIV.setVisibility(View.GONE);
                } else {
                    mClearSearchIV.setVisibility(View.VISIBLE);
                }
                refreshSearch();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * mCurrentTab is assigned before the refresh call because each refresh returns early unless
     * the tab matches. Any index other than 0 or 1 falls into the self branch.
     */
    private void changeTab(int index) {
        hideKeyboard();
        mCurrentTab = index;
        if (index == 0) {
            mRecentTabView.setSelected(true);
            mRecentTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mRecentTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_selected));

            mTeamTabView.setSelected(false);
            mTeamTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTeamTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_normal));

            mSelfTabView.setSelected(false);
            mSelfTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mSelfTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_normal));

            refreshRecent();
        } else if (index == 1) {
            mRecentTabView.setSelected(false);
            mRecentTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mRecentTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_normal));

            mTeamTabView.setSelected(true);
            mTeamTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTeamTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_selected));

            mSelfTabView.setSelected(false);
            mSelfTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mSelfTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_normal));
            refreshTeam();
        } else {
            mRecentTabView.setSelected(false);
            mRecentTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mRecentTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_normal));

            mTeamTabView.setSelected(false);
            mTeamTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTeamTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_normal));

            mSelfTabView.setSelected(true);
            mSelfTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mSelfTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_selected));
            refreshSelf();
        }
    }

    /**
     * 搜索快捷语
     */
    private void refreshSearch() {
        // The list is cleared up front so that the empty-result early return below leaves no stale
        // rows behind.
        mMessageList.clear();
        if (TextUtils.isEmpty(mSearchContent)) {
            // With no search, the tab bar comes back and the current tab's own refresh rebuilds
            // both lists.
            mTabContainer.setVisibility(View.VISIBLE);
            if (mCurrentTab == 0) {
                refreshRecent();
            } else if (mCurrentTab == 1) {
                refreshTeam();
            } else if (mCurrentTab == 2) {
                refreshSelf();
            }
        } else {
            // Search spans team and self together, so the tab bar and the group column are hidden.
            mTabContainer.setVisibility(View.GONE);
            mGroupRecyclerView.setVisibility(View.GONE);
            // 在团队和我的中搜索
            Map<Integer, ShortCutGroup> teamGroup = ShortCutMessageManager.getInstance().getTeamShortCutGroup();
            Map<Integer, ShortCutGroup> selfGroup = ShortCutMessageManager.getInstance().getSelfShortCutGroup();
            // Both maps are dereferenced without a null check, so the manager must return non-null
            // maps here. When both are empty, the already cleared list is shown with the empty
            // view.
            if (teamGroup.isEmpty() && selfGroup.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mMessageAdapter.notifyDataSetChanged();
                return;
            }
            // mGroupList is overwritten with the team groups followed by the self groups. It is
            // not sorted here, and the group adapter is not notified because its view is hidden.
            // Clearing the search makes the tab refresh rebuild it.
            mGroupList.clear();
            mGroupList.addAll(teamGroup.values());
            mGroupList.addAll(selfGroup.values());

            for (ShortCutGroup group : mGroupList) {
                if (group.mMessageMap == null || group.mMessageMap.size() == 0) {
                    continue;
                }
                for (ShortCutMessage msg : group.mMessageMap.values()) {
                    // Plain, case-sensitive substring match through String.contains. For example,
                    // "ok" matches "ok thanks" but not "OK". msgData must be non-null.
                    if (msg.msgData.contains(mSearchContent)) {
                        mMessageList.add(msg);
                    }
                }
            }
            // Orders results by msgId converted to a long, from largest to smallest. For example,
            // ids "12", "7" and "30" come out as 30, 12, 7.
            Collections.sort(mMessageList, new Comparator<ShortCutMessage>() {
                @Override
                public int compare(ShortCutMessage o1, ShortCutMessage o2) {
                    long orderNum1 = IMUtils.convertLong(o1.msgId);
                    long orderNum2 = IMUtils.convertLong(o2.msgId);
                    if (orderNum1 < orderNum2) {
                        return 1;
                    } else if (orderNum1 > orderNum2) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            // The search report is sent only when at least one phrase matched.
            if (mMessageList.size() > 0) {
                ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.0");
            }
            if (mMessageList.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
            mMessageAdapter.setEnableControl(false);
            mMessageAdapter.setSearchContent(mSearchContent);
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新最近快捷语
     */
    private void refreshRecent() {
        // A tab's list is rebuilt only while that tab is shown and no search text is entered. A
        // load finishing for another tab therefore leaves the visible list alone.
        if (!TextUtils.isEmpty(mSearchContent) || mCurrentTab != 0) {
            return;
        }
        // Posted to the UI thread because this also runs from network callbacks.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGroupRecyclerView.setVisibility(View.GONE);
                // The values are copied in the map's iteration order and are not re-sorted. For a
                // LinkedHashMap that is insertion order.
                LinkedHashMap<String, ShortCutMessage> mGroupMap = ShortCutMessageManager.getInstance().getRecentShortCutMessage();
                mMessageList.clear();
                if (mGroupMap != null && mGroupMap.size() > 0) {
                    mMessageList.addAll(mGroupMap.values());
                }
                if (mMessageList.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                mMessageAdapter.setEnableControl(false);
                mMessageAdapter.setSearchContent(mSearchContent);
                mMessageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新团队快捷语
     */
    private void refreshTeam() {
        if (!TextUtils.isEmpty(mSearchContent) || mCurrentTab != 1) {
            return;
        }

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGroupRecyclerView.setVisibility(View.VISIBLE);
                // 刷新数据
                Map<Integer, ShortCutGroup> teamGroup = ShortCutMessageManager.getInstance().getTeamShortCutGroup();
                // 重置 index
                if (mTeamGroupIndex >= teamGroup.size()) {
                    mTeamGroupIndex = 0;
                }
                mGroupList.clear();
                if (!teamGroup.isEmpty()) {
                    mGroupList.addAll(teamGroup.values());
                    sortGroup();
                }
                // The adapter gets the same index that getGroupMsg uses, so the highlighted group
                // matches the phrases shown.
                mGroupAdapter.setCurrentIndex(mTeamGroupIndex);
                mGroupAdapter.notifyDataSetChanged();

                mMessageList.clear();
                // This has to follow the rebuild of mGroupList, because getGroupMsg reads the
                // group at the current index from that list.
                mMessageList.addAll(getGroupMsg());

                if (mMessageList.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                mMessageAdapter.setEnableControl(false);
                mMessageAdapter.setSearchContent(mSearchContent);
                mMessageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新我的快捷语
     */
    private void refreshSelf() {
        if (!TextUtils.isEmpty(mSearchContent) || mCurrentTab != 2) {
            return;
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGroupRecyclerView.setVisibility(View.VISIBLE);
                // 刷新数据
                Map<Integer, ShortCutGroup> selfGroup = ShortCutMessageManager.getInstance().getSelfShortCutGroup();
                // 重置 index
                if (mSelfGroupIndex >= selfGroup.size()) {
                    mSelfGroupIndex = 0;
                }

                mGroupList.clear();
                if (!selfGroup.isEmpty()) {
                    mGroupList.addAll(selfGroup.values());
                    sortGroup();
                }
                mGroupAdapter.setCurrentIndex(mSelfGroupIndex);
                mGroupAdapter.notifyDataSetChanged();

                mMessageList.clear();
                // Messages of the selected self group, ordered by descending orderNum.
                mMessageList.addAll(getGroupMsg());
                if (mMessageList.size() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                mMessageAdapter.setEnableControl(false);
                mMessageAdapter.setSearchContent(mSearchContent);
                mMessageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 排序团队或我的
     */
    private void sortGroup() {
        // Orders groups by groupNum from largest to smallest. For example, 1, 5, 3 becomes 5, 3,
        // 1. The stored tab indexes refer to positions after this sort.
        Collections.sort(mGroupList, new Comparator<ShortCutGroup>() {
            @Override
            public int compare(ShortCutGroup o1, ShortCutGroup o2) {
                if (o1.groupNum < o2.groupNum) {
                    return 1;
                } else if (o1.groupNum > o2.groupNum) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Returns a new list, so callers can addAll it into mMessageList without sharing the group's
     * map. The tab picks the index, and the recent tab falls back to mTeamGroupIndex. The index
     * must be below mGroupList's size, which the refresh methods ensure by resetting it first.
     */
    private List<ShortCutMessage> getGroupMsg() {
        List<ShortCutMessage> result = new ArrayList<>();
        if (mGroupList.isEmpty()) {
            return result;
        }
        int index = mTeamGroupIndex;
        if (mCurrentTab == 1) {
            index = mTeamGroupIndex;
        } else if (mCurrentTab == 2) {
            index = mSelfGroupIndex;
        }
        if (mGroupList.get(index).mMessageMap != null) {
            result.addAll(mGroupList.get(index).mMessageMap.values());
        }
        // Phrases within a group are ordered by orderNum from largest to smallest. Equal values
        // keep their map order, because Collections.sort is stable.
        Collections.sort(result, new Comparator<ShortCutMessage>() {
            @Override
            public int compare(ShortCutMessage o1, ShortCutMessage o2) {
                if (o1.orderNum < o2.orderNum) {
                    return 1;
                } else if (o1.orderNum > o2.orderNum) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return result;
    }

    /**
     * 加载最近数据
     */
    private void loadRecentData() {
        // 无网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // When offline and nothing is listed yet, the full error view is shown. Otherwise a
            // toast is shown and the current list stays visible.
            if (mMessageList == null || mMessageList.isEmpty()) {
                mNetErrorView.setVisibility(View.VISIBLE);
            } else {
                showErrorTip(getString(R.string.no_network_error_tip));
            }
            showLoading(false);
            return;
        }
        mNetErrorView.setVisibility(View.GONE);
        // This single loading view is shared with the team and self loads, so whichever callback
        // arrives first hides it.
        showLoading(true);
        ShortCutMessageManager.getInstance().loadRecentShortCutMessageFormServer(new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                showLoading(false);
                // The refresh reads what the manager now holds, and applies only if the recent tab
                // is shown and no search is active.
                refreshRecent();
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                showLoading(false);
                showErrorTip("加载失败，请重试");
                Logger2.logError("加载失败:" + errorCode + errorDesc);
            }
        });
    }

    /**
     * 加载团队数据
     */
    private void loadTeamData() {
        // 无网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (mMessageList == null || mMessageList.isEmpty()) {
                mNetErrorView.setVisibility(View.VISIBLE);
            } else {
                showErrorTip(getString(R.string.no_network_error_tip));
            }
            showLoading(false);
            return;
        }
        mNetErrorView.setVisibility(View.GONE);
        showLoading(true);
        ShortCutMessageManager.getInstance().loadTeamShortCutMessageFormServer(new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                showLoading(false);
                // Applies only when the team tab is current and no search is entered. Otherwise
                // the new cache is read later, when changeTab or onResume refreshes.
                refreshTeam();
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                showLoading(false);
                showErrorTip("加载失败，请重试");
                Logger2.logError("加载失败:" + errorCode + errorDesc);
            }
        });
    }

    /**
     * 加载我的数据
     */
    private void loadSelfData() {
        // 无网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (mMessageList == null || mMessageList.isEmpty()) {
                mNetErrorView.setVisibility(View.VISIBLE);
            } else {
                showErrorTip(getString(R.string.no_network_error_tip));
            }
            showLoading(false);
            return;
        }
        mNetErrorView.setVisibility(View.GONE);
        showLoading(true);
        ShortCutMessageManager.getInstance().loadSelfShortCutMessageFormServer(new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                showLoading(false);
                // As with the team load, this takes effect only on the self tab with no search,
                // and later tab switches read the same cache.
                refreshSelf();
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                showLoading(false);
                showErrorTip("加载失败，请重试");
                Logger2.logError("加载失败:" + errorCode + errorDesc);
            }
        });
    }


    private void showLoading(final boolean isShow) {
        // Posted through the RecyclerView so the visibility change runs on the UI thread even when
        // called from a network callback.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showErrorTip(final String errorText) {
        // Toasts are posted to the UI thread because network error callbacks call this method.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShortCutMessageMainActivity.this, errorText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void selectShortCutMessage(ShortCutMessage shortCutMessage) {
        // 上报结果
        if (TextUtils.isEmpty(mSearchContent)) {
            if (mCurrentTab == 0) {
                ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.4");
            } else if (mCurrentTab == 1) {
                ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.7", 1);
            } else if (mCurrentTab == 2) {
                ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.7", 0);
            }
        } else {
            ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.2");
        }
        // Records the phrase as recently used, with no completion callback, before the result is
        // delivered.
        ShortCutMessageManager.getInstance().reportRecentShortCutMessage(shortCutMessage, null);

        Intent data = new Intent();
        // The caller receives the phrase text under "content". Finishing then returns control to
        // the caller.
        data.putExtra("content", shortCutMessage.msgData);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Mirrors selectShortCutMessage with its own report keys. It also sets "is_direct_send" to
     * true so the caller can tell a send apart from a plain pick.
     */
    private void sendShortCutMessage(ShortCutMessage shortCutMessage) {
        // 上报结果
        if (TextUtils.isEmpty(mSearchContent)) {
            if (mCurrentTab == 0) {
                ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.5");
            } else if (mCurrentTab == 1) {
                ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.8", 1);
            } else if (mCurrentTab == 2) {
                ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.8", 0);
            }
        } else {
            ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.3");
        }
        ShortCutMessageManager.getInstance().reportRecentShortCutMessage(shortCutMessage, null);

        Intent data = new Intent();
        data.putExtra("content", shortCutMessage.msgData);
        data.putExtra("is_direct_send", true);
        setResult(RESULT_OK, data);
        finish();
    }

    public void onControl(View view) {
        ShortCutMessageManager.getInstance().report("a68b3f.shortcut.set.1");
        // The control screen may change the cached groups. onResume refreshes this screen when the
        // user comes back.
        startActivity(new Intent(this, ShortCutMessageControlActivity.class));
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Exact equality check, so a mode that combines the hidden state with other flags is not
        // skipped. Nothing happens when no view has focus, because there is no window token to
        // pass.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * 点击清除输入框
     *
     * @param view
     */
    public void onClearSearch(View view) {
        // Setting empty text fires the TextWatcher, which clears mSearchContent, hides the clear
        // icon and restores the tab view through refreshSearch.
        mSearchET.setText("");
    }

    /**
     * 关闭时不使用动画
     */
    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after super.finish removes the exit animation of this transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void createContentView(ViewGroup parent) {
        // Inflates the same layout that getBaseContentView returns and attaches it to the given
        // parent.
        LayoutInflater.from(this).inflate(R.layout.lib_im_shortcut_message_main_activity,
                parent);
    }
}
