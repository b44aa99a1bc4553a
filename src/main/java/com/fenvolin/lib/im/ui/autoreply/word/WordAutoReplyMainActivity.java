/*
 * A screen that lists keyword auto-reply rules for one filter group, page by page, and shows an
 * on/off switch kept on the server. onCreate sets the default filter group, builds the views, then
 * requests the switch state and the first page of rules. Every request goes through
 * WordAutoReplyManager, and its callbacks post any view change to the UI thread through
 * ThreadUtil. Child screens for choosing a group, editing a rule and managing groups report back
 * through onActivityResult under request codes 1000 to 1003. Those results either reload from page
 * 1 or insert or replace one rule in mDataList, the list handed to the adapter.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordListBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.widget.LoadHelper;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class WordAutoReplyMainActivity extends IMActivity {

    private WordAutoReplyMainActivity mActivity;

    private View mLoadingView;
    private LoadHelper mRLHelper;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Mirrors the server switch: it is set from the status fetch and changed only after a toggle
     * request succeeds.
     */
    private boolean isOpen = false;
    private ImageView mSwitchIV;
    private TextView mGroupTV;
    private View mNetErrorView;
    private View mEmptyView;
    private WordAutoReplyMainAdapter.OnItemControlListener mItemControlListener;
    private WordAutoReplyMainAdapter mAdapter;
    /**
     * Current filter. Group id "0" is the default, and goRuleEdit treats it as no specific group.
     */
    private WordGroup mFilterGroup;
    /**
     * Next page to request. It starts at 1, goes up only after a non-empty normal load, and is
     * reset to 1 before any full reload.
     */
    private int mPage  = 1;
    /**
     * Page size sent with every rule list request.
     */
    private int mLimit = 100;
    private List<WordRule> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // must run ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Builds the default filter group. The same id and name are restored in onActivityResult
        // when the filtered group is removed.
        mFilterGroup = new WordGroup();
        mFilterGroup.groupId = "0";
        mFilterGroup.groupName = "\u5168\u90e8\u5206\u7ec4";
        mFilterGroup.groupType = 2;
        initView();
        getSwitchStatus();
        loadData();
    }

    @Override
    public void createContentView(ViewGroup layout) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_word_auto_reply_main, layout);
    }

    private void initView(){
        getToolBar().setTitle("\u5173\u952e\u8bcd\u56de\u590d");
        mLoadingView = findViewById(R.id.imCustomLoadView);
        mNetErrorView = findViewById(R.id.imNetErrorRL);
        mEmptyView = findViewById(R.id.imNoDataLL);
        mSwitchIV = (ImageView) findViewById(R.id.imWordAutoReplySwitchIV);
        mGroupTV = (TextView) findViewById(R.id.imWordAutoReplyGroupTV);
        mRecyclerView = (RecyclerView) findViewById(R.id.imWordAutoReplyRecyclerView);

        findViewById(R.id.imWordAutoReplySwitchRL).setOnClickListener(v -> setSwitchStatus());
        findViewById(R.id.imWordAutoReplyGroupRL).setOnClickListener(v -> goGroupSelect());
        findViewById(R.id.imWordAutoReplyControlGroupTV).setOnClickListener(v -> goGroupManager());
        findViewById(R.id.imWordAutoReplyControlRuleTV).setOnClickListener(v -> goRuleEdit(null));
        // Retrying from page 1 makes refreshData clear the list before it appends the new results.
        mNetErrorView.setOnClickListener(v -> {
            mPage = 1;
            loadData();
        });
        initRecyclerView();

    }

    private void initRecyclerView(){
        mRLHelper = new LoadHelper(mRecyclerView);
        mRLHelper.setLoading(0);
        // Load-more calls loadData with the current mPage, which refreshData has already moved
        // past the last non-empty page.
        mRLHelper.setOnLoadListener(() -> WordAutoReplyMainActivity.this.loadData());

        mAdapter = new WordAutoReplyMainAdapter(this, new WordAutoReplyMainAdapter.WordHolderCreator(), mDataList);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((position, rule) -> {
            goRuleEdit(rule);
            return true;
        });

        setShortCutItemControlListener();
    }

    private void setShortCutItemControlListener() {
        mItemControlListener = new WordAutoReplyMainAdapter.OnItemControlListener() {
            @Override
            public void onEditClick(int pos) {
                // pos indexes mDataList directly, the same list the adapter was built with.
                WordRule rule = mDataList.get(pos);
                WordAutoReplyMainActivity.this.goRuleEdit(rule);
            }

            @Override
            public void onDeleteClick(int pos) {
                deleteRule(pos);
            }
        };
        mAdapter.setItemControlListener(mItemControlListener);
    }

    private void deleteRule(int position){
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage("\u786e\u8ba4\u5220\u9664\u8be5\u5173\u952e\u8bcd\u56de\u590d\u5417?");
        // The position captured here is passed on to handleDeleteRule only if the user confirms.
        dialog.setPositiveButton("\u786e\u8ba4", (dialog1, which) -> WordAutoReplyMainActivity.this.handleDeleteRule(position));
        dialog.setNegativeButton("\u53d6\u6d88", (dialog12, which) -> dialog12.dismiss());
        dialog.show();
    }

    private void handleDeleteRule(int position){

        showLoading();

        // The rule object is fetched before the request, so onSuccess removes that object rather
        // than whatever sits at the index when the reply arrives.
        WordRule rule = mDataList.get(position);
        WordAutoReplyManager.getInstance().deleteWordAutoReplyRule(rule.groupId, rule.ruleId, new NetworkCallbackFactory.AbsCommonCallback<Object>() {

            @Override
            public void onSuccess(final Object o) {

                // hideLoading posts to the UI thread itself, so it can be called straight from the
                // callback.
                hideLoading();

                ThreadUtil.runOnUiThread(() -> {
                    mDataList.remove(rule);
                    mAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int code, final String errMsg) {

                hideLoading();

                showTips(TextUtils.isEmpty(errMsg) ? "\u5220\u9664\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" : errMsg);
            }
        });
    }

    private void getSwitchStatus(){
        WordAutoReplyManager.getInstance().getWordAutoReplySwitchStatus(new NetworkCallbackFactory.AbsCommonCallback<WordCommon>() {

            @Override
            public void onSuccess(final WordCommon wordCommon) {
                // Only the value 1 counts as on. Any other value shows the switch as off.
                isOpen = wordCommon.keywordsAutoReply == 1;
                ThreadUtil.runOnUiThread(() -> refreshSwitch());
            }

            @Override
            public void onError(int code, final String errMsg) {

                // Skips toasts and finish once the activity is gone or closing.
                if(mActivity == null || mActivity.isFinishing()){
                    return;
                }

                // Error code 19 shows its message and closes the screen. Any other code only shows
                // a tip, and the switch icon keeps its current state.
                if (code == 19) {
                    showTips(TextUtils.isEmpty(errMsg) ? "\u5c1a\u65e0\u64cd\u4f5c\u6743\u9650,\u8bf7\u8054\u7cfb\u5e97\u4e3b\u5f00\u901a" : errMsg);
                    finish();
                } else {
                    showTips(TextUtils.isEmpty(errMsg) ? "\u83b7\u53d6\u5f00\u5173\u72b6\u6001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" : errMsg);
                }
            }
        });
    }

    private void setSwitchStatus(){

        // Asks for the opposite of the current state. For example, if the switch is open the
        // request sends 0.
        int keywordAutoReply = isOpen ? 0 : 1;
        WordAutoReplyManager.getInstance().setWordAutoReplySwitchStatus(keywordAutoReply, new NetworkCallbackFactory.AbsCommonCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                // The local flag takes the requested value only after the server accepts the
                // change, so a failed request leaves the icon as it was.
                isOpen = keywordAutoReply == 1;
                ThreadUtil.runOnUiThread(() -> refreshSwitch());
            }

            @Override
            public void onError(int code, final String errMsg) {
                showTips(TextUtils.isEmpty(errMsg) ? "\u8bbe\u7f6e\u5f00\u5173\u72b6\u6001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" : errMsg);
            }
        });
    }

    private void refreshSwitch(){
        if(isOpen){
            mSwitchIV.setBackgroundResource(R.drawable.lib_im_ic_switch_on);
        }else{
            mSwitchIV.setBackgroundResource(R.drawable.lib_im_ic_switch_off);
        }
    }

    /**
     * Merges one server result into mDataList. On page 1 the list is cleared first. A normal load
     * appends and advances the page, so a first load of 30 rules leaves 30 rows and mPage at 2.
     * Insert mode puts the rules at the top and leaves mPage unchanged. An empty or null list
     * reaches the else branch, which calls setLoading(0) instead.
     */
    private void refreshData(List<WordRule> list, boolean isInsertSort){

        mRLHelper.setLoading(1);

        if(mPage == 1){
            mDataList.clear();
        }

        if(list != null && list.size() > 0){
            if(isInsertSort){
                mDataList.addAll(0, list);
            }else{
                mPage++;
                mDataList.addAll(list);
            }

        }else{
            mRLHelper.setLoading(0);
        }

        mNetErrorView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // Picks the empty view or the list based on the merged size, not on the size of the
        // incoming batch.
        if(mDataList.size() == 0){
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    private void refreshErrorView(){
        mNetErrorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void loadData(){
        WordAutoReplyManager.getInstance().getWordAutoReplyRuleList(mFilterGroup.groupId, mPage, mLimit, new NetworkCallbackFactory.AbsCommonCallback<WordListBean>() {

            @Override
            public void onSuccess(final WordListBean wordListBean) {
                // ruleList may be null; refreshData treats null the same as an empty list.
                ThreadUtil.runOnUiThread(() -> refreshData(wordListBean.ruleList, false));
            }

            @Override
            public void onError(int code, final String errMsg) {

                if(mActivity == null || mActivity.isFinishing()){
                    return;
                }

                if (code == 19) {
                    showTips(TextUtils.isEmpty(errMsg) ? "\u5c1a\u65e0\u64cd\u4f5c\u6743\u9650,\u8bf7\u8054\u7cfb\u5e97\u4e3b\u5f00\u901a" : errMsg);
                    finish();
                } else {
                    // Only the visibility is switched here, so rows already loaded stay in
                    // mDataList behind the error view.
                    ThreadUtil.runOnUiThread(() -> refreshErrorView());

                    showTips(TextUtils.isEmpty(errMsg) ? "\u62c9\u53d6\u89c4\u5219\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5" : errMsg);
                }
            }
        });
    }

    private void goGroupSelect(){
        Intent intent = new Intent(WordAutoReplyMainActivity.this, WordAutoReplySelectGroupActivity.class);
        intent.putExtra("mode", "filter");
        intent.putExtra("groupId", mFilterGroup.groupId);
        // The result comes back under request code 1000 with the chosen group in the "group"
        // extra.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that arrive while the activity is closing are ignored, as are cancelled results
        // and results with no data.
        if(isFinishing()) return;

        if(resultCode != RESULT_OK || data == null){
            return;
        }

        if(requestCode == 1000){
            // The filter is replaced, and the list is cleared and reset to page 1, so rows from
            // the old group are never mixed with the new one.
            mFilterGroup = (WordGroup) data.getSerializableExtra("group");
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            mPage = 1;
            mGroupTV.setText(mFilterGroup.groupName);
            loadData();
        }else if(requestCode == 1001){
            WordRule rule = (WordRule) data.getSerializableExtra("rule");
            // mFilterGroup is changed in place here rather than replaced, so the object keeps any
            // other fields it held.
            if(!mFilterGroup.groupId.equals(rule.groupId)){
                mFilterGroup.groupId = rule.groupId;
                mFilterGroup.groupName = rule.groupName;
                mGroupTV.setText(mFilterGroup.groupName);
                mPage = 1;
                loadData();
            }else{
                List<WordRule> list = new ArrayList<>();
                list.add(rule);
                refreshData(list, true);
            }
        }else if(requestCode == 1002){
            WordRule rule = (WordRule) data.getSerializableExtra("rule");
            if(!mFilterGroup.groupId.equals(rule.groupId)){
                mFilterGroup.groupId = rule.groupId;
                mFilterGroup.groupName = rule.groupName;
                mGroupTV.setText(mFilterGroup.groupName);
                mPage = 1;
                loadData();
            }else{
                int pos = mDataList.indexOf(rule);
                mDataList.remove(pos);
                mDataList.add(pos, rule);
                mAdapter.notifyDataSetChanged();
            }
        }else if(requestCode == 1003){
            WordGroup group = (WordGroup) data.getSerializableExtra("group");
            String type = data.getStringExtra("type");
            if("edit".equals(type)){
                mFilterGroup.groupName = group.groupName;
                mGroupTV.setText(mFilterGroup.groupName);
            }else if("remove".equals(type)){
                mFilterGroup.groupId = "0";
                mFilterGroup.groupName = "\u5168\u90e8\u5206\u7ec4";
                mGroupTV.setText(mFilterGroup.groupName);
            }
            mPage = 1;
            loadData();
        }
    }

    private void goGroupManager(){
        Intent intent = new Intent(this, WordAutoReplyGroupActivity.class);
        intent.putExtra("group", mFilterGroup);
        startActivityForResult(intent, 1003);
    }

    /**
     * A null rule means create. The new rule takes the filter's group unless the filter is the
     * default "0". A rule whose ruleId is null or empty opens under 1001, and any other rule under
     * 1002, which decides how onActivityResult merges the saved result.
     */
    private void goRuleEdit(final WordRule r){
        WordRule rule = r;
        if(rule == null) {
            rule = new WordRule();
            if (!mFilterGroup.groupId.equals("0")) {
                rule.groupId = mFilterGroup.groupId;
                rule.groupName = mFilterGroup.groupName;
            }
        }

        Intent intent = new Intent(mActivity, WordAutoReplyEditActivity.class);
        intent.putExtra("rule", rule);
        startActivityForResult(intent, TextUtils.isEmpty(rule.ruleId) ? 1001 : 1002);
    }

    /**
     * The loading, hide and tip helpers post to the UI thread, so network callbacks can call them
     * directly.
     */
    private void showLoading(){
        ThreadUtil.runOnUiThread(() -> mLoadingView.setVisibility(View.VISIBLE));
    }

    private void hideLoading(){
        ThreadUtil.runOnUiThread(() -> mLoadingView.setVisibility(View.GONE));
    }

    private void showTips(final String msg) {
        ThreadUtil.runOnUiThread(() -> Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show());
    }
}
