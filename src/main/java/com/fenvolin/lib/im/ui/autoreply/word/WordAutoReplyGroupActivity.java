/*
 * Shows the word auto-reply groups in a list and lets the user add, rename and delete groups.
 * Group pages of 100 are fetched through WordAutoReplyManager, and every result is handed to the
 * UI thread through ThreadUtil before views or mDataList are touched. mDataList is the same list
 * object the adapter renders, so each change to it is followed by notifyDataSetChanged. The group
 * passed in by the caller (mGroup) is compared with edited or deleted groups to set isEdit or
 * isRemove. onBackPressed reports those flags back with RESULT_OK.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.widget.LoadHelper;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class WordAutoReplyGroupActivity extends IMActivity {
    private View mLoadingView;
    private View mNetErrorView;
    private View mEmptyView;
    private View mDeleteRL;
    private RecyclerView mRecyclerView;
    private WordAutoReplyGroupAdapter mAdapter;
    private LoadHelper mRLHelper;
    private LinearLayoutManager mLayoutManager;
    /**
     * Page number for the next list request; it is advanced only after a non-empty page arrives.
     */
    private int mPage = 1;
    private int mLimit = 100;
    private WordAutoReplyGroupActivity mActivity;
    private Dialog mEditDialog;
    private WordAutoReplyGroupAdapter.OnItemControlListener mItemControlListener;
    /**
     * Row chosen for deletion by onDeleteClick; -1 means no row is pending.
     */
    private int mDeletePosition = -1;
    /**
     * This instance is handed to the adapter at construction, so the adapter renders it directly.
     */
    private List<WordGroup> mDataList = new ArrayList<>();
    /**
     * isEdit and isRemove record whether the caller's group was affected; they only decide the
     * result sent from onBackPressed.
     */
    private boolean isEdit = false;
    private boolean isRemove = false;
    private WordGroup mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes ahead
        // of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The network callbacks later read mGroup.groupId, so the launching intent needs a "group"
        // extra.
        mGroup = (WordGroup) getIntent().getSerializableExtra("group");

        initView();
        loadData();
    }

    @Override
    public void createContentView(ViewGroup parent) {
        // IMActivity supplies the parent; the screen layout is inflated straight into it.
        LayoutInflater.from(this).inflate(R.layout.lib_im_word_auto_reply_group, parent);
    }

    private void initView() {
        getToolBar().setTitle("分组管理");
        mLoadingView = findViewById(R.id.imCustomLoadView);
        mNetErrorView = findViewById(R.id.imNetErrorRL);
        mEmptyView = findViewById(R.id.imNoDataLL);
        mDeleteRL = findViewById(R.id.imWordAutoReplyGroupDeleteRL);
        // The two delete buttons pass type 1 and type 0 on to the delete request unchanged.
        findViewById(R.id.imWordAutoReplyGroupDeleteTV0).setOnClickListener(v -> handleDeleteWordGroup(1));
        findViewById(R.id.imWordAutoReplyGroupDeleteTV1).setOnClickListener(v -> handleDeleteWordGroup(0));
        // Tapping the overlay itself, as well as the cancel text, hides the delete sheet without
        // sending anything.
        findViewById(R.id.imWordAutoReplyGroupDeleteRL).setOnClickListener(v -> mDeleteRL.setVisibility(View.GONE));
        findViewById(R.id.imWordAutoReplyGroupCancelTV).setOnClickListener(v -> mDeleteRL.setVisibility(View.GONE));

        mRecyclerView = findViewById(R.id.imWordAutoReplyGroupRecyclerView);
        findViewById(R.id.imWordAutoReplyGroupAddLL).setOnClickListener(v -> handlerWordGroup(new WordGroup()));
        // A retry from the error view restarts paging, so refreshData clears the old rows before
        // adding the first page.
        mNetErrorView.setOnClickListener(v -> {
            mPage = 1;
            loadData();
        });

        initRecyclerView();
    }

    private void initRecyclerView() {
        mRLHelper = new LoadHelper(mRecyclerView);
        mRLHelper.setLoading(0);
        // Each load request uses the current mPage, so successive loads fetch successive pages.
        mRLHelper.setOnLoadListener(() -> loadData());
        mAdapter = new WordAutoReplyGroupAdapter(this, new WordAutoReplyGroupAdapter.WordHolderCreator(), mDataList);
        mAdapter.setEnableControl(true);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        setShortCutItemControlListener();
    }

    /**
     * 设置回调
     */
    private void setShortCutItemControlListener() {
        mItemControlListener = new WordAutoReplyGroupAdapter.OnItemControlListener() {
            @Override
            public void onEditClick(int position) {
                // position indexes mDataList directly, because the adapter shows this same list.
                WordGroup group = mDataList.get(position);
                handlerWordGroup(group);
            }

            @Override
            public void onDeleteClick(int position) {
                // Only the position is stored here; the request is sent when a button on the sheet
                // is tapped.
                mDeletePosition = position;
                mDeleteRL.setVisibility(View.VISIBLE);
            }
        };
        mAdapter.setItemControlListener(mItemControlListener);
    }

    /**
     * 添加或编辑组
     **/
    private void handlerWordGroup(WordGroup group) {
        // A new dialog is built on each call, and mEditDialog always refers to the most recent
        // one.
        mEditDialog = new Dialog(mActivity, R.style.lib_im_default_dialog);
        View shortcutView = LayoutInflater.from(mActivity).inflate(R.layout.lib_im_shortcut_group_edit_dialog, null);
        TextView titleTV = (TextView) shortcutView.findViewById(R.id.im_id_shortcut_group_dialog_title);
        final EditText contentET = (EditText) shortcutView.findViewById(R.id.im_id_shortcut_group_dialog_et);
        TextView mnuTV = (TextView) shortcutView.findViewById(R.id.im_id_shortcut_group_dialog_num_tv);
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the current length against the cap of 10, for example "abc"
                // shows "3/10".
                mnuTV.setText(charSequence.length() + "/" + 10);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // An empty groupId marks a group that does not exist yet, so the same dialog serves both
        // adding and renaming.
        titleTV.setText(TextUtils.isEmpty(group.groupId) ? "添加分组" : "编辑分组");
        contentET.setText(group.groupName);
        // The length filter is set after setText, so it limits only the edits the user makes
        // afterwards.
        contentET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        if (!TextUtils.isEmpty(group.groupName)) {
            contentET.setSelection(group.groupName.length());
        }

        // The counter is set again explicitly after the initial text has been placed.
        mnuTV.setText(group.groupName.length() + "/" + 10);
        shortcutView.findViewById(R.id.im_id_shortcut_group_dialog_cancel).setOnClickListener(v -> mEditDialog.dismiss());
        shortcutView.findViewById(R.id.im_id_shortcut_group_dialog_ok).setOnClickListener(view -> {
            String text = contentET.getText().toString().trim();
            // A name that is blank after trimming shows a tip and leaves the dialog open.
            if (TextUtils.isEmpty(text)) {
                showErrorTip("分组名不能为空");
                return;
            }
            mEditDialog.dismiss();
            if (TextUtils.isEmpty(group.groupId)) {
                // A new group takes its name before the request, while a renamed group takes its
                // new name only after the server accepts it.
                group.groupName = text;
                handleAddGroup(group);
            } else {
                handleEditGroup(group, text);
            }
        });
        mEditDialog.setContentView(shortcutView);
        mEditDialog.show();
        // showSoftInput is posted to the view's queue so that it runs after the dialog has been
        // shown; the requestFocus call below triggers it.
        contentET.setOnFocusChangeListener((v, h) ->
                contentET.post(() -> ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(contentET, InputMethodManager.SHOW_IMPLICIT))
        );
        contentET.requestFocus();
    }

    /**
     * 添加分组
     **/
    private void handleAddGroup(WordGroup group) {
        WordAutoReplyManager.getInstance().addWordAutoReplyGroup(group.groupName, new NetworkCallbackFactory.AbsCommonCallback<WordCommon>() {
            @Override
            public void onSuccess(WordCommon wordCommon) {
                showLoading(false);
                // The id assigned by the server is stored on the local object before it is
                // inserted, so it can be edited or deleted later.
                group.groupId = wordCommon.groupId;
                // New groups are inserted at index 0, so they appear at the top of the list.
                ThreadUtil.runOnUiThread(() -> addData(group));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("添加分组失败 " + errorMsg);
                showErrorTip(TextUtils.isEmpty(errorMsg) ? "添加分组失败，请稍后重试" : errorMsg);
                showLoading(false);
            }
        });
    }

    /**
     * 修改分组
     **/
    private void handleEditGroup(WordGroup group, String text) {
        WordAutoReplyManager.getInstance().editWordAutoReplyGroup(group.groupId, text, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                showLoading(false);
                group.groupName = text;
                // Updating mGroup's name means the intent sent back from onBackPressed carries the
                // new name.
                if (group.groupId.equals(mGroup.groupId)) {
                    mGroup.groupName = group.groupName;
                    isEdit = true;
                }
                // When the caller's group id is "0", any successful rename is reported as an edit.
                if(mGroup.groupId.equals("0")) {
                    isEdit = true;
                }
                ThreadUtil.runOnUiThread(() -> mAdapter.notifyDataSetChanged());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("编辑分组失败 " + errorMsg);
                showErrorTip(TextUtils.isEmpty(errorMsg) ? "编辑分组失败，请稍后重试" : errorMsg);
                showLoading(false);
            }
        });
    }

    /**
     * 删除分组
     **/
    private void handleDeleteWordGroup(int type) {
        mDeleteRL.setVisibility(View.GONE);

        // A negative position means no row was chosen, so no request is sent.
        if (mDeletePosition < 0) {
            showErrorTip("分组删除失败，请稍后重试");
            return;
        }

        WordGroup group = mDataList.get(mDeletePosition);

        // The network, busy and login checks return early and keep mDeletePosition, so the next
        // tap on the sheet retries the same row.
        if (!NetworkUtils.isNetworkAvailable(WordAutoReplyGroupActivity.this)) {
            showErrorTip((String) getResources().getText(R.string.no_network_error_tip));
            return;
        }

        // A visible loading view means a delete is still running, which prevents a second request
        // for the same row.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            ToastUtils.show(WordAutoReplyGroupActivity.this, "正在删除，请稍等");
            return;
        }

        if (IMSessionManager.getInstance().getCurLoginInfo() == null) {
            Logger2.info("get logininfo fail");
            return;
        }
        showLoading(true);
        // The success callback removes the group read above, wherever it now sits.
        WordAutoReplyManager.getInstance().deleteWordAutoReplyGroup(group.groupId, type, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                showLoading(false);
                // isRemove is set when the deleted group is the caller's group, or when the
                // caller's group id is "0".
                if (group.groupId.equals(mGroup.groupId) || mGroup.groupId.equals("0")) {
                    isRemove = true;
                }
                ThreadUtil.runOnUiThread(() -> {
                    mDataList.remove(group);
                    mAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showLoading(false);
                showErrorTip(TextUtils.isEmpty(errorMsg) ? "删除分组失败，请稍后重试" : errorMsg);
            }
        });
        // The position is cleared once the request has been sent, before its result arrives,
        // because the callback does not use the index.
        mDeletePosition = -1;
    }

    private void addData(WordGroup group) {
        mDataList.add(0, group);
        mAdapter.notifyDataSetChanged();
    }

    private void refreshData(List<WordGroup> wordGroupList) {
        mRLHelper.setLoading(1);
        // The first page replaces everything; later pages are appended. For example, if page 1
        // returns 100 groups, mPage becomes 2 and the next load asks for page 2.
        if (mPage == 1) {
            mDataList.clear();
        }

        if (wordGroupList != null && wordGroupList.size() > 0) {
            mPage++;
            mDataList.addAll(wordGroupList);
        } else {
            // An empty or null page leaves mPage unchanged.
            mRLHelper.setLoading(0);
        }

        mNetErrorView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Visibility depends on the whole list, so an empty later page still shows the rows
        // already loaded.
        if (mDataList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    private void refreshErrorView() {
        mNetErrorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void loadData() {
        WordAutoReplyManager.getInstance().getWordAutoReplyGroupList(mPage, mLimit, new NetworkCallbackFactory.AbsCommonCallback<List<WordGroup>>() {
            @Override
            public void onSuccess(List<WordGroup> wordGroupList) {
                ThreadUtil.runOnUiThread(() -> refreshData(wordGroupList));
            }

            @Override
            public void onError(int errorCode, String msg) {
                ThreadUtil.runOnUiThread(() -> refreshErrorView());
                // showErrorTip posts to the UI thread itself, so it is called directly here.
                showErrorTip(TextUtils.isEmpty(msg) ? "获取分组列表请求失败，请稍后重试" : msg);
            }
        });
    }

    private void showLoading(boolean show) {
        // Callbacks may arrive off the main thread, so the visibility change is posted to the UI
        // thread.
        ThreadUtil.runOnUiThread(() -> mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    /**
     * 展示错误提示
     */
    private void showErrorTip(String content) {
        ThreadUtil.runOnUiThread(() -> Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onBackPressed() {
        if (isEdit || isRemove) {
            Intent intent = new Intent();
            intent.putExtra("group", mGroup);
            // When both flags are set, the second putExtra replaces the first, so "type" ends up
            // as "remove".
            if (isEdit) {
                intent.putExtra("type", "edit");
            }
            if (isRemove) {
                intent.putExtra("type", "remove");
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // If nothing affected the caller's group, the screen closes without setting a result.
            super.onBackPressed();
        }
    }
}
