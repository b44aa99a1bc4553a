/*
 * Shows the shortcut-message groups of a team tab and a personal tab, and either lets the user
 * pick one group, which goes back to the caller as the activity result, or lets them add, rename
 * and delete groups. Group data lives in ShortCutMessageManager's cached maps: the load methods
 * fetch from the server, and the refresh methods then copy the current tab's cache into
 * mGroupList, sort it and notify the adapter. mCurrentTab (0 team, 1 self) picks the cache, the
 * server call and the groupType sent with add and delete requests. Intent extras read in onCreate
 * set the mode, starting tab and highlighted group.
 */
package com.fenvolin.lib.im.ui.shortcut;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ReportUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 快捷话术分组控制
 */
public class ShortCutGroupControlActivity extends IMActivity {

    /**
     * Kept as the Context for dialogs, inflation and the input service, so inner listener classes
     * can reach it.
     */
    private Activity mActivity;
    /**
     * True is edit mode, which shows the tabs, hides group number 0 and ignores item clicks as
     * selections. False is picker mode, which hides the tab bar and returns the clicked group.
     */
    private boolean isEnableControl;
    /**
     * Used only as an argument to the ReportUtils calls.
     */
    private int mChatType;
    /**
     * 0 is the team tab and 1 is the self tab. Every branch that chooses a cache, a load or a
     * groupType reads this value.
     */
    private int mCurrentTab;
    /**
     * Raw "group_type" extra, read only to choose the starting tab in onCreate.
     */
    private int mGroupType;
    /**
     * Group handed to the adapter as the current one after each rebind.
     */
    private ShortCutGroup mShortCutGroup;

    private LinearLayout mTabLL;
    /**
     * Passed to the adapter at construction. Refreshes clear and refill this same instance instead
     * of reassigning it, and positions from adapter callbacks index into it.
     */
    private List<ShortCutGroup> mGroupList = new ArrayList<>();
    private View mNetErrorView;
    /**
     * Its visibility doubles as the "delete in progress" flag checked in
     * handleDeleteShortCutGroup.
     */
    private View mLoadingView;
    private View mAddGroupView;
    private RelativeLayout mTeamTabView;
    private TextView mTeamTabTV;
    private RelativeLayout mSelfTabView;
    private TextView mSelfTabTV;
    private RecyclerView mGroupRecyclerView;
    private ShortCutGroupControlAdapter mGroupAdapter;
    /**
     * Each dialog call replaces these fields, and the button handlers dismiss through them, so
     * they refer to the most recently opened dialog.
     */
    private Dialog mEditDialog;
    private Dialog mDeleteDialog;
    private LinearLayoutManager mLayoutManager;
    private ShortCutGroupControlAdapter.OnItemControlListener mItemControlListener;

    @Override
    public void createContentView(ViewGroup container) {
        // IMActivity supplies the container, and this layout holds every view looked up in
        // onCreate.
        LayoutInflater.from(this).inflate(R.layout.lib_im_shortcut_group_control_activity, container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // A missing extra gives -1 for the ints and false for enable_control, so picker mode is
        // the default.
        mChatType = getIntent().getIntExtra("chat_type", -1);
        isEnableControl = getIntent().getBooleanExtra("enable_control", false);
        mGroupType = getIntent().getIntExtra("group_type", -1);
        mShortCutGroup = (ShortCutGroup) getIntent().getSerializableExtra("group_data");
        // The mapping is inverted: group_type 0 starts on tab 1 (self) and group_type 1 on tab 0
        // (team). Any other value leaves mCurrentTab at its default of 0.
        if (mGroupType == 0) {
            mCurrentTab = 1;
        } else if (mGroupType == 1) {
            mCurrentTab = 0;
        }

        mTabLL = (LinearLayout) findViewById(R.id.im_id_shortcut_tab_ll);
        mTeamTabView = (RelativeLayout) findViewById(R.id.im_id_shortcut_team_tab);
        mTeamTabTV = (TextView) findViewById(R.id.im_id_shortcut_team_tab_name);
        mSelfTabView = (RelativeLayout) findViewById(R.id.im_id_shortcut_self_tab);
        mSelfTabTV = (TextView) findViewById(R.id.im_id_shortcut_self_tab_name);
        // Only the selected state is set here. Bold type and colours are applied only by
        // changeTab.
        mTeamTabView.setSelected(mCurrentTab == 0);
        mSelfTabView.setSelected(mCurrentTab == 1);
        mAddGroupView = findViewById(R.id.im_id_shortcut_add_group_ll);
        mGroupRecyclerView = (RecyclerView) findViewById(R.id.im_id_shortcut_group_recycler_view);
        mGroupRecyclerView.setVisibility(View.VISIBLE);
        mLoadingView = findViewById(R.id.im_shortcut_message_loading);
        mNetErrorView = findViewById(R.id.im_id_net_error_view);
        // Must run after the views are found, because it binds mGroupRecyclerView, and before the
        // size check below, which reads the seeded list.
        initRecyclerView();

        if (isEnableControl) {
            getToolBar().setTitle("编辑添加分组");
        } else {
            getToolBar().setTitle("选择分组");
            // In picker mode the user cannot switch tabs, so the list stays on the tab chosen from
            // group_type.
            mTabLL.setVisibility(View.GONE);
        }

        // Seeding in initRecyclerView fills the list from the current tab's cached groups. A server load
        // happens here only when that cache produced nothing to show.
        if (mGroupList.size() == 0) {
            if (mCurrentTab == 0) {
                loadTeamData();
            } else {
                loadSelfData();
            }
        }

        // One shared listener serves all four views and dispatches by view id.
        mAddGroupView.setOnClickListener(mListener);
        mNetErrorView.setOnClickListener(mListener);
        mTeamTabView.setOnClickListener(mListener);
        mSelfTabView.setOnClickListener(mListener);
    }

    /**
     * onResume also runs right after onCreate, so the unsorted seed list is replaced here by a
     * filtered, sorted copy of the cache. The same happens on each later return to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCurrentTab == 0) {
            refreshTeamData();
        } else {
            refreshSelfData();
        }
    }

    /**
     * Builds the adapter over mGroupList and wires the item click and edit/delete callbacks. It is
     * called once, from onCreate.
     */
    private void initRecyclerView() {
        // Seeds from the cached groups of the starting tab. These entries stay in map order,
        // not sorted, until the first refresh replaces them.
        Map<Integer, ShortCutGroup> groupMap = mCurrentTab == 0
                ? ShortCutMessageManager.getInstance().getTeamShortCutGroup()
                : ShortCutMessageManager.getInstance().getSelfShortCutGroup();
        for (ShortCutGroup group : groupMap.values()) {
            if (group.groupNum == 0 && isEnableControl) {// 编辑模式下隐藏0号分组
                continue;
            }
            mGroupList.add(group);
        }
        // The adapter receives mGroupList itself, which is why the refresh methods mutate that
        // list rather than creating a new one.
        mGroupAdapter = new ShortCutGroupControlAdapter(this, new ShortCutGroupControlAdapter.ShortCutHolderCreator(), mGroupList);
        mGroupAdapter.setEnableControl(isEnableControl);
        mGroupAdapter.setCurrentGroup(mShortCutGroup);
        mGroupRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mGroupRecyclerView.setLayoutManager(mLayoutManager);
        mGroupRecyclerView.setAdapter(mGroupAdapter);
        // Picker mode puts the clicked group in "group_data" with RESULT_OK and finishes. Edit
        // mode does nothing here. Returning true in both cases marks the click as handled.
        mGroupAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ShortCutGroup>() {
            @Override
            public boolean onItemClick(int position, ShortCutGroup group) {
                if (!isEnableControl) {
                    Intent intent = new Intent();
                    intent.putExtra("group_data", group);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                return true;
            }
        });
        setShortCutItemControlListener();
    }

    /**
     * Switches state and styling, then refreshes from the cache only, without a server request. If
     * the new tab's cache is empty, refresh leaves the list as it was.
     */
    private void changeTab(int tabIndex) {
        mCurrentTab = tabIndex;
        if (tabIndex == 0) {
            mTeamTabView.setSelected(true);
            mTeamTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTeamTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_selected));
            mSelfTabView.setSelected(false);
            mSelfTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mSelfTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_normal));
            refreshTeamData();
        } else {
            mTeamTabView.setSelected(false);
            mTeamTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTeamTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_normal));
            mSelfTabView.setSelected(true);
            mSelfTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mSelfTabTV.setTextColor(ContextCompat.getColor(this, R.color.im_tab_selected));
            refreshSelfData();
        }
    }

    /**
     * Routes the adapter's per-row edit and delete buttons, by position, into the dialog methods
     * below.
     */
    private void setShortCutItemControlListener() {
        mItemControlListener = new ShortCutGroupControlAdapter.OnItemControlListener() {
            @Override
            public void onEditClick(int pos) {
                editShortCutGroup(pos);
            }

            @Override
            public void onDeleteClick(int pos) {
                deleteShortCutGroup(pos);
            }
        };
        mGroupAdapter.setItemControlListener(mItemControlListener);
    }

    /**
     * A new group has no groupId, which is what makes handlerShortCutGroup treat it as an add.
     * groupType 1 pairs with tab 0.
     */
    private void addTeamShortCutGroup() {
        ReportUtils.reportQuickMsgAdd(this, mChatType);
        ShortCutGroup group = new ShortCutGroup();
        group.groupType = 1;
        handlerShortCutGroup(group);
    }

    /**
     * Same as the team variant but with groupType 0, which pairs with tab 1.
     */
    private void addSelfShortCutGroup() {
        ReportUtils.reportQuickMsgAdd(this, mChatType);
        ShortCutGroup group = new ShortCutGroup();
        group.groupType = 0;
        handlerShortCutGroup(group);
    }

    private void editShortCutGroup(int pos) {
        ReportUtils.reportQuickMsgModify(mActivity, mChatType);
        // pos comes from the adapter and indexes the same mGroupList, so the existing group, with
        // its groupId and groupNum, is edited.
        ShortCutGroup group = mGroupList.get(pos);
        handlerShortCutGroup(group);
    }

    /**
     * One dialog serves both add and rename. An empty groupId selects add, otherwise update, and
     * the title and OK action follow that choice.
     */
    private void handlerShortCutGroup(final ShortCutGroup group) {
        mEditDialog = new Dialog(mActivity, R.style.lib_im_default_dialog);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.lib_im_shortcut_group_edit_dialog, null);
        TextView titleTV = (TextView) view.findViewById(R.id.im_id_shortcut_group_dialog_title);
        final EditText editText = view.findViewById(R.id.im_id_shortcut_group_dialog_et);
        final TextView mnuTV = view.findViewById(R.id.im_id_shortcut_group_dialog_num_tv);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Live counter against the five-character limit set below, for example "abc" shows
                // "3/5".
                mnuTV.setText(s.length() + "/5");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titleTV.setText(TextUtils.isEmpty(group.groupId) ? "添加分组" : "编辑分组");
        editText.setText(group.groupName);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        // The counter and cursor use the trimmed name, so a name "abc" starts at "3/5" with the
        // cursor after the third character.
        String name = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            editText.setSelection(name.length());
        }
        mnuTV.setText(name.length() + "/5");

        view.findViewById(R.id.im_id_shortcut_group_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDialog.dismiss();
            }
        });

        view.findViewById(R.id.im_id_shortcut_group_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to empty and is rejected with a toast. The dialog
                // stays open so the user can correct it.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showErrorTip("分组名不能为空");
                    return;
                }
                // The dialog closes before the request is sent, so errors appear only as toasts.
                mEditDialog.dismiss();
                if (TextUtils.isEmpty(group.groupId)) {//add group
                    ShortCutMessageManager.getInstance().addShortCutGroup(name, group.groupType, new NetworkCallbackFactory.AbsRespDefaultCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            // After an add, the current tab is reloaded from the server rather
                            // than refreshed from the cache. The load call hides the spinner again
                            // when it finishes.
                            showLoading(true);
                            if (mCurrentTab == 0) {
                                loadTeamData();
                            } else {
                                loadSelfData();
                            }
                        }

                        @Override
                        public void onError(int code, String errMsg) {
                            Logger2.logError("添加分组失败 " + errMsg);
                            // Only for these two codes, and only with a non-empty message, is the
                            // server's text shown. All other failures get the generic message.
                            if ((code == 60000 || code == 60001) && !TextUtils.isEmpty(errMsg)) {
                                showErrorTip(errMsg);
                            } else {
                                showErrorTip("添加分组失败，请稍后重试");
                            }
                            showLoading(false);
                        }
                    });
                } else {//update group
                    // Updates are keyed by groupNum, not groupId. On success the list is rebuilt
                    // from the manager's cache without another server load.
                    ShortCutMessageManager.getInstance().updateShortCutGroup(group.groupNum, name, group.groupType, new NetworkCallbackFactory.AbsRespDefaultCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            if (mCurrentTab == 0) {
                                refreshTeamData();
                            } else {
                                refreshSelfData();
                            }
                        }

                        @Override
                        public void onError(int code, String errMsg) {
                            Logger2.logError("更新分组名失败 " + errMsg);
                            showErrorTip("更新分组名失败，请稍后重试");
                            showLoading(false);
                        }
                    });
                }
            }
        });
        mEditDialog.setContentView(view);
        mEditDialog.show();
        // Registered before requestFocus below so that the focus change triggers it. Posting
        // defers showSoftInput until the view has processed the focus change.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        editText.requestFocus();
    }

    /**
     * Offers two delete choices that differ only in the isMoveDefault value, 0 or 1, passed on.
     * Cancel just closes the dialog.
     */
    private void deleteShortCutGroup(final int pos) {
        mDeleteDialog = new Dialog(mActivity, R.style.lib_im_default_dialog);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.lib_im_shortcut_group_delete_dialog, null);
        mDeleteDialog.setContentView(view);
        mDeleteDialog.show();
        view.findViewById(R.id.im_id_shortcut_group_delete_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeleteShortCutGroup(pos, 0);
            }
        });
        view.findViewById(R.id.im_id_shortcut_group_delete_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDeleteShortCutGroup(pos, 1);
            }
        });
        view.findViewById(R.id.im_id_shortcut_group_delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
            }
        });
    }

    /**
     * The order of checks matters: the dialog closes and the report is sent first, then the delete
     * is abandoned without a network, while another delete is showing the loading view, or without
     * login info.
     */
    private void handleDeleteShortCutGroup(final int pos, final int isMoveDefault) {
        mDeleteDialog.dismiss();
        ReportUtils.reportQuickMsgDelete(this, mChatType);
        // Read before the early returns, so pos must still be a valid index even when nothing is
        // sent.
        ShortCutGroup group = mGroupList.get(pos);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showErrorTip((String) getResources().getText(R.string.no_network_error_tip));
            return;
        }
        // The loading view is set visible synchronously further down, so a second tap during a
        // pending delete is caught here.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            ToastUtils.showToast(this, "正在删除，请稍等");
            return;
        }
        if (IMSessionManager.getInstance().getCurLoginInfo() == null) {
            Logger2.logWarn("get logininfo fail");
            return;
        }
        // Set directly rather than through showLoading, so the guard above sees it at once instead
        // of after a posted runnable.
        mLoadingView.setVisibility(View.VISIBLE);
        // The tab maps to groupType as in the add methods: tab 0 sends 1 and tab 1 sends 0.
        int groupType = mCurrentTab == 0 ? 1 : 0;
        ShortCutMessageManager.getInstance().deleteShortCutGroup(group.groupNum, isMoveDefault, groupType, new NetworkCallbackFactory.AbsRespDefaultCallback() {

            @Override
            public void onSuccess(Object result) {
                // isMoveDefault 1 reloads the tab from the server. 0 only rebuilds from the cache.
                // Both paths end by hiding the loading view.
                if (isMoveDefault == 1) {
                    if (mCurrentTab == 0) {
                        loadTeamData();
                    } else {
                        loadSelfData();
                    }
                } else {
                    if (mCurrentTab == 0) {
                        refreshTeamData();
                    } else {
                        refreshSelfData();
                    }
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                Logger2.logError("删除快捷消息分组失败 " + errMsg);
                showErrorTip("删除快捷消息分组失败，请稍后重试");
                showLoading(false);
            }
        });
    }

    /**
     * Posts through the RecyclerView, so network callbacks can call it from any thread and the
     * change happens later on the UI thread.
     */
    private void showLoading(final boolean isShow) {
        mGroupRecyclerView.post(new Runnable() {
            public void run() {
                mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Lets callbacks raise a toast without knowing which thread they run on.
     */
    private void showErrorTip(final String text) {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShortCutGroupControlActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds the list from the team cache on the UI thread. A null or empty cache leaves
     * mGroupList and the adapter untouched. Otherwise it drops group 0 in edit mode, sorts, resets
     * adapter flags and notifies.
     */
    private void refreshTeamData() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
                Map<Integer, ShortCutGroup> groupMap = ShortCutMessageManager.getInstance().getTeamShortCutGroup();
                if (groupMap != null && groupMap.size() != 0) {
                    mGroupList.clear();
                    for (ShortCutGroup group : groupMap.values()) {
                        if (group.groupNum == 0 && isEnableControl) {// 编辑模式下隐藏0号分组
                            continue;
                        }
                        mGroupList.add(group);
                    }
                    sortGroup();
                    // Adapter mode and current group are reapplied on every rebind together with
                    // the new list contents.
                    mGroupAdapter.setEnableControl(isEnableControl);
                    mGroupAdapter.setCurrentGroup(mShortCutGroup);
                    mGroupAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Mirror of refreshTeamData that reads the self cache instead.
     */
    private void refreshSelfData() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
                Map<Integer, ShortCutGroup> groupMap = ShortCutMessageManager.getInstance().getSelfShortCutGroup();
                if (groupMap != null && groupMap.size() != 0) {
                    mGroupList.clear();
                    for (ShortCutGroup group : groupMap.values()) {
                        if (group.groupNum == 0 && isEnableControl) {// 编辑模式下隐藏0号分组
                            continue;
                        }
                        mGroupList.add(group);
                    }
                    sortGroup();
                    mGroupAdapter.setEnableControl(isEnableControl);
                    mGroupAdapter.setCurrentGroup(mShortCutGroup);
                    mGroupAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sorts by groupNum in descending order, for example 3, 1, 5 becomes 5, 3, 1. Collections.sort
     * is stable, so equal numbers keep their map order.
     */
    private void sortGroup() {
        Collections.sort(mGroupList, new Comparator<ShortCutGroup>() {
            @Override
            public int compare(ShortCutGroup lhs, ShortCutGroup rhs) {
                // Explicit comparisons rather than subtraction, so extreme groupNum values cannot
                // overflow the result.
                if (lhs.groupNum < rhs.groupNum) {
                    return 1;
                } else if (lhs.groupNum > rhs.groupNum) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.im_id_shortcut_add_group_ll) {
                if (mCurrentTab == 0) {
                    addTeamShortCutGroup();
                } else {
                    addSelfShortCutGroup();
                }
            } else if (view.getId() == R.id.im_id_net_error_view) {
                // Retrying hides the error view first. The load shows it again if the network is
                // still unavailable and the list is empty.
                mNetErrorView.setVisibility(View.GONE);
                if (mCurrentTab == 0) {
                    loadTeamData();
                } else {
                    loadSelfData();
                }
            } else if (view.getId() == R.id.im_id_shortcut_team_tab) {
                changeTab(0);
            } else if (view.getId() == R.id.im_id_shortcut_self_tab) {
                changeTab(1);
            }
        }
    };

    /**
     * Without a network, it shows the full error view when nothing is displayed, or only a toast
     * when old groups are still visible. On success it hides the spinner and rebuilds the list
     * from the freshly filled team cache.
     */
    private void loadTeamData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (mGroupList == null || mGroupList.isEmpty()) {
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
            public void onSuccess(Object result) {
                showLoading(false);
                // The server response goes into the manager's cache, and refreshTeamData copies it
                // from there into the list.
                refreshTeamData();
            }

            @Override
            public void onError(int code, String errMsg) {
                showLoading(false);
                // A failed load keeps whatever list is currently displayed and does not show the
                // error view.
                showErrorTip("加载失败，请重试");
                Logger2.logWarn("加载失败:" + code + errMsg);
            }
        });
    }

    /**
     * Same flow as loadTeamData, using the self server call and refreshSelfData.
     */
    private void loadSelfData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (mGroupList == null || mGroupList.isEmpty()) {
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
            public void onSuccess(Object result) {
                showLoading(false);
                refreshSelfData();
            }

            @Override
            public void onError(int code, String errMsg) {
                showLoading(false);
                showErrorTip("加载失败，请重试");
                Logger2.logWarn("加载失败:" + code + errMsg);
            }
        });
    }

}
