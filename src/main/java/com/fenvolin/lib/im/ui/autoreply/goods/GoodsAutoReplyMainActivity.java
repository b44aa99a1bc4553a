/*
 * Shows the paged list of goods order auto-reply rules with an on/off switch for the feature, and
 * lets the user add, edit and delete rules. onCreate builds the views and fetches the switch
 * state, and loads the first page only when the license check passes. Load-more and the error
 * view's retry both call loadData, whose result refreshData merges into mDataList, the list the
 * adapter was built on. Adding and editing go through GoodsAutoReplyEditActivity with request
 * codes 1001 and 1002, and onActivityResult folds the returned rule back into mDataList. Network
 * callbacks post view changes through SystemUtils.runInUIThread.
 */
package com.fenvolin.lib.im.ui.autoreply.goods;

import android.app.Activity;
import android.content.DialogInterface;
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

import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyConfig;
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsListBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsRule;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.widget.LoadHelper;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsAutoReplyMainActivity extends IMActivity {
    private View mLoadingView;
    private View mNetErrorView;
    private ImageView mSwitch;
    private View mEmptyView;
    private GoodsAutoReplyMainAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private LoadHelper mRLHelper;
    private AutoReplyConfig mAutoReplyConfig;
    private TextView editTV;
    private GoodsAutoReplyMainActivity mActivity;
    private GoodsAutoReplyMainAdapter.OnItemControlListener mItemControlListener;
    /**
     * Last switch state the server reported or accepted; setSwitchStatus asks for its opposite.
     */
    private boolean isOpen = false;

    /**
     * Next page to request, counted from 1; refreshData clears mDataList while it is 1 and
     * advances it after each non-empty page.
     */
    private int mPage = 1;
    private int mLimit = 25;
    /**
     * Backing list shared with mAdapter, so every change made here is followed by a notify call on
     * the adapter.
     */
    private List<GoodsRule> mDataList = new ArrayList<GoodsRule>();

    @Override
    public void createContentView(ViewGroup root) {
        LayoutInflater.from(this)
            .inflate(R.layout.lib_im_auto_reply_goods_main, root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added to the window, so this runs
        // ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        mActivity = this;

        initView();

        getSwitchStatus();

        // The switch state was already requested above, so it is fetched even without the license;
        // only the rule list is gated by this check.
        if (!LicenseHelper.LicenseManager.getInstance().checkAccountOrderReplyLicense()) {
            findViewById(R.id.un_license_view).setVisibility(View.VISIBLE);
            return;
        }

        loadData();

    }


    private void initView(){
        getToolBar().setTitle("商品下单回复");
        mLoadingView = findViewById(R.id.im_id_autoreply_goods_loading);
        mNetErrorView = findViewById(R.id.imNetErrorRL);
        mEmptyView = findViewById(R.id.im_id_autoreply_none_view);
        mSwitch = (ImageView) findViewById(R.id.im_id_autoreply_goods_switch);
        findViewById(R.id.im_id_autoreply_switch_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchStatus();
            }
        });
        editTV = (TextView)findViewById(R.id.im_id_autoreply_goods_choose);
        editTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goRuleEdit(null);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.imGoodsAutoReplyRecyclerView);
        mNetErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to page 1 makes refreshData replace the list instead of appending to
                // it.
                mPage = 1;
                loadData();
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRLHelper = new LoadHelper(mRecyclerView);
        mRLHelper.setLoading(0);
        mRLHelper.setOnLoadListener(new LoadHelper.OnLoadListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        // mDataList is passed by reference: the activity changes it directly and then notifies
        // mAdapter.
        mAdapter = new GoodsAutoReplyMainAdapter(this, new GoodsAutoReplyMainAdapter.GoodsHolderCreator(), mDataList);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        setShortCutItemControlListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFinishing()) return;
        if (resultCode != Activity.RESULT_OK || data == null) return;
        // 1001 marks a new rule (see goRuleEdit); it is merged as a refresh, so it goes to the
        // front and mPage does not advance.
        if (requestCode==1001) {
            GoodsRule rule =
                    (GoodsRule) data.getSerializableExtra("rule");
            List<GoodsRule> temp = new ArrayList<GoodsRule>();
            temp.add(rule);
            refreshData(temp, true);
        }
        else if (requestCode==1002){
            GoodsRule rule =
                    (GoodsRule) data.getSerializableExtra("rule");
            int isDel = (Integer)data.getSerializableExtra("isDel");
            // indexOf finds the edited entry through GoodsRule equality; the entry is then
            // replaced by the returned object, or dropped when isDel is nonzero.
            int i=mDataList.indexOf(rule);
            mDataList.remove(i);
            // a rule that was not deleted goes back to its old position
            if (isDel == 0) {
                mDataList.add(i,rule);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    private void setShortCutItemControlListener(){
        mItemControlListener = new GoodsAutoReplyMainAdapter.OnItemControlListener() {
            @Override
            public void onEditClick(int position) {
                // The position comes from the adapter row and indexes the same mDataList.
                goRuleEdit(mDataList.get(position));
            }

            @Override
            public void onDeleteClick(int position) {
                deleteRule(position);
            }
        };
        mAdapter.setItemControlListener(mItemControlListener);
    }


        /**
         * Requests page mPage of up to mLimit rules and merges the result as a load, not a
         * refresh. Error code 19 shows a tip and closes the screen; any other error shows the
         * error view and a tip.
         */
        private void loadData() {
            GoodsReplyManager.getInstance().getGoodsAutoReplyRuleList(mPage, mLimit, new NetworkCallbackFactory.AbsCommonCallback<GoodsListBean>() {
                @Override
                public void onSuccess(final GoodsListBean goodsListBean) {
                    SystemUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshData(goodsListBean.itemGroups, false);
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // A response can arrive after the screen has gone away, so the error is
                    // ignored in that case.
                    if (mActivity == null)
                        return;
                    if (mActivity.isFinishing()) {
                        return;
                    }
                    if(errorCode == 19) {
                        showTips(TextUtils.isEmpty(errorMsg) ? "尚无操作权限,请联系店主开通" : errorMsg);
                        finish();
                    } else {
                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshErrorView();
                            }
                        });
                        showTips(TextUtils.isEmpty(errorMsg) ? "拉取数据失败，请稍后重试" : errorMsg);
                    }
                }
            });
        }

        /**
         * 刷新界面
         *
         * @param dataList 列表
         */
        private void refreshData(List<GoodsRule> dataList, boolean isRefresh) {
            // When dataList is non-empty, the rules are added at the front for a refresh, otherwise
            // at the end, and mPage advances only for a loaded page. Whenever the list ends up
            // empty, the empty view replaces the list. The error view is always hidden here.
            mRLHelper.setLoading(1);
            // Example: the first load returns 25 rules, so the list is cleared, 25 rows are
            // appended and mPage becomes 2. Rows are dropped whenever mPage is 1, including for a
            // refresh from onActivityResult.
            if (mPage == 1) {
                mDataList.clear();
            }
            if (dataList != null && dataList.size() > 0) {
                if (isRefresh){
                    mDataList.addAll(0,dataList);
                }
                else {
                    mPage++;
                    mDataList.addAll(dataList);
                }

            } else {
                mRLHelper.setLoading(0);
            }
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.GONE);
            mNetErrorView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            if (mDataList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A null rule becomes a blank GoodsRule. An empty ruleId marks it as new and selects
         * request code 1001, otherwise 1002, which onActivityResult uses to choose between
         * inserting and replacing.
         */
        private void goRuleEdit(GoodsRule rule){
            if (rule == null) {
                rule = new GoodsRule();
            }
            Intent intent = new Intent(this, GoodsAutoReplyEditActivity.class);
            intent.putExtra("rule", rule);
            int requestCode = TextUtils.isEmpty(rule.ruleId) ? 1001 : 1002;
            startActivityForResult(intent,requestCode);

        }

        /**
         * Asks for confirmation first; only the positive button starts the server delete.
         */
        private void deleteRule(final int position){
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage("确认删除该商品下单回复吗?");
            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleDeleteRule(position);
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    private void handleDeleteRule(int position) {
        // The loading view is hidden again in both callbacks.
        showLoading();
        // The rule object is captured before the request and later removed by object, not by
        // index, so rows that shift meanwhile do not cause the wrong one to be removed.
        final GoodsRule rule = mDataList.get(position);
        GoodsReplyManager.getInstance().deleteGoodsAutoReplyRule(rule.ruleId, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideLoading();
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mDataList.remove(rule);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideLoading();
                showTips(TextUtils.isEmpty(errorMsg) ? "删除请求失败，请稍后重试" : errorMsg);
            }
        });
    }

    private void setSwitchStatus() {
        // currentStatus is the state being requested: with the switch open it sends 0, with it
        // closed it sends 1.
        final int currentStatus = isOpen ? 0 : 1;
        GoodsReplyManager.getInstance().setGoodsAutoReplySwitchStatus(currentStatus, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // isOpen changes only on success, so a failed request leaves the switch image as
                // it was.
                isOpen = currentStatus == 1;
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSwitch();
                    }
                });

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showTips(TextUtils.isEmpty(errorMsg) ? "设置开关状态失败，请稍后重试" : errorMsg);
            }
        });
    }

    private void refreshSwitch(){
        if (isOpen){
            mSwitch.setBackgroundResource(R.drawable.lib_im_ic_switch_on);
        }
        else {
            mSwitch.setBackgroundResource(R.drawable.lib_im_ic_switch_off);
        }
    }

    private void getSwitchStatus(){
        GoodsReplyManager.getInstance().getGoodsAutoReplySwitchStatus(new NetworkCallbackFactory.AbsCommonCallback<GoodsCommon>() {
            @Override
            public void onSuccess(GoodsCommon common) {
                // Only the value 1 counts as open; any other value shows the off image.
                isOpen = common.itemOrderAutoReply == 1;
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSwitch();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mActivity == null)
                    return;
                if (mActivity.isFinishing()) {
                    return;
                }
                if(errorCode == 19) {
                    showTips(TextUtils.isEmpty(errorMsg) ? "尚无操作权限,请联系店主开通" : errorMsg);
                    finish();
                } else {
                    showTips(TextUtils.isEmpty(errorMsg) ? "获取开关状态失败，请稍后重试" : errorMsg);
                }
            }
        });
    }

    /**
     * Only swaps the list for the error view; the next successful refreshData hides it again.
     */
    private void refreshErrorView() {
        mNetErrorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }
    private void showLoading() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideLoading() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Posts to the UI thread, so network callbacks can call it directly.
     */
    private void showTips(final String tips){
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
