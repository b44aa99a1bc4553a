/*
 * Lists the auto-reply questions held by AutoReplyManager and lets the user toggle, edit, delete
 * or add them, then save the whole set. Each change goes into the manager's map at once. refresh
 * rebuilds the list from a copy of that map; it runs on every onResume, so edits made in
 * AutoReplyEditQuestionActivity show on return. Row clicks travel from QuestionHolder as action
 * strings, through the adapter's message handler, to the listener built in init. The manager's
 * isChanged flag decides whether saving is needed and whether leaving must ask first; discarding
 * resets the map.
 */
package com.fenvolin.lib.im.ui.autoreply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyInfo;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.autoreply.question.AutoReplyEditQuestionActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.AttachmentViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动回复问题设置
 */

public class AutoReplyListActivity extends IMActivity {

    /**
     * Upper bound on questions, checked against the size of mDataList when adding.
     */
    private static final int MAX_ITEM = 10;

    private AutoReplyListActivity mActivity;

    private View mLoadingLayout;
    private QuestionAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Shared with mAdapter by reference. refresh clears and refills this same instance, so
     * reassigning the field would leave the adapter showing a stale list.
     */
    private ArrayList<AutoReplyInfo> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;

        getToolBar().setTitle("选择自动回复问题");

        init();
    }

    @Override
    public void createContentView(ViewGroup view) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_question_list, view);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads here rather than once in onCreate, so changes saved into the manager by the
        // question editor appear when it returns.
        refresh();
    }

    private void init() {
        mLoadingLayout = findViewById(R.id.im_id_autoreply_loading_view);

        mRecyclerView = (RecyclerView) findViewById(R.id.im_autoreply_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        QuestionHolderCreator questionHolderCreator = new QuestionHolderCreator();
        mAdapter = new QuestionAdapter(this, questionHolderCreator, mDataList, new OnQuestionActionListener() {
            @Override
            public void onCheckClick(int position, AutoReplyInfo info) {
                checkAutoReply(info);
            }

            @Override
            public void onEditClick(int position, AutoReplyInfo info) {
                editAutoReply(info);
            }

            @Override
            public void onDeleteClick(int position, AutoReplyInfo info) {
                deleteAutoReply(info);
            }
        });

        // 添加一个footer，用于添加问题
        View footerView = LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_question_list_item_add, null);
        // The add row is an adapter footer, not an entry in mDataList, so it is not counted
        // against MAX_ITEM.
        mAdapter.getAttachment().addFooter(new AttachmentViewHolder(mRecyclerView.getContext(), footerView) {
            @Override
            public void onItemClick(int position) {
                addAutoReply();
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    // 刷新question列表
    private void refresh() {
        mDataList.clear();
        // The row order follows the iteration order of the copied map's values; no order is kept
        // here.
        mDataList.addAll(AutoReplyManager.getInstance().getReplyInfoMapCopy().values());
        mAdapter.notifyDataSetChanged();
    }

    public void saveAutoReplyQuestionList(View view) {
        // Skips the network call entirely when the manager reports no change.
        if (!AutoReplyManager.getInstance().isChanged()) {
            ToastUtils.showToast(mActivity, "没有修改内容，不需要保存");
            return;
        }

        // The loading view stays up until the callback, which hides it on both success and error.
        mLoadingLayout.setVisibility(View.VISIBLE);
        AutoReplyManager.getInstance().setAutoReplyMsgList(new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ThreadUtil.runOnMainThread(() -> {
                    mLoadingLayout.setVisibility(View.GONE);
                    ToastUtils.showToast(mActivity, "保存自动回复问题成功");
                    finish();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ThreadUtil.runOnMainThread(() -> {
                    mLoadingLayout.setVisibility(View.GONE);
                    ToastUtils.showToast(mActivity, "网络请求失败，请稍后重试");
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        checkDataOnBack();
    }

    /**
     * Public and taking a View, the form used by layout onClick attributes; it shares the
     * back-press check.
     */
    public void onBack(View view) {
        checkDataOnBack();
    }

    // 退出前，判断数据是否发生改变
    private void checkDataOnBack() {
        if (AutoReplyManager.getInstance().isChanged()) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage("当前编辑尚未保存，放弃当前编辑吗？");
            dialog.setPositiveButton("放弃", (dialogInterface, which) -> {
                // Resetting before finish drops the discarded edits from the manager, so they do
                // not show the next time the list opens.
                AutoReplyManager.getInstance().resetAutoReplyInfoMap();
                finish();
            });
            dialog.setNegativeButton("取消", (dialogInterface, which) -> dialogInterface.dismiss());
            dialog.show();
        } else {
            finish();
        }
    }

    // 选择问题
    private void checkAutoReply(AutoReplyInfo info) {
        // Questions the manager marks illegal cannot be toggled; the status is left untouched.
        if (AutoReplyManager.getInstance().isIllegal(info)) {
            ToastUtils.showToast(mActivity, "该问题中的图片未审核通过，请删除后重试");
            return;
        }

        // 修改状态，更新map数据
        info.qaStatus = (info.qaStatus == 1) ? 0 : 1;
        // The line above flips the item in place: 1 becomes 0 and any other value becomes 1.
        // Writing it back marks the manager's map as edited before the list is rebuilt.
        AutoReplyManager.getInstance().addOrUpdateAutoReplyInfo(info);
        refresh();
    }

    // 编辑问题
    private void editAutoReply(AutoReplyInfo info) {
        Intent intent = new Intent(mActivity, AutoReplyEditQuestionActivity.class);
        // Type 2 plus the item's msgNum opens the editor on that question; addAutoReply sends type
        // 1 with no number.
        intent.putExtra("key_edit_question_type", 2);
        intent.putExtra("key_edit_question_num", info.msgNum);
        startActivity(intent);
    }

    // 删除问题
    private void deleteAutoReply(AutoReplyInfo info) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage("删除该自动回复问题？");
        dialog.setPositiveButton("删除", (dialogInterface, which) -> {
            // Removal changes only the manager's map; nothing reaches the server until the list is
            // saved.
            AutoReplyManager.getInstance().removeAutoReplyInfo(info);

            refresh();
            ToastUtils.showToast(mActivity, "删除成功");
        });
        dialog.setNegativeButton("取消", (dialogInterface, which) -> dialogInterface.dismiss());
        dialog.show();
    }

    // 添加问题
    private void addAutoReply() {
        // With 10 questions already listed, the editor is not opened and the toast names the
        // limit.
        if (mDataList.size() >= MAX_ITEM) {
            ToastUtils.showToast(this, "最多可以添加" + MAX_ITEM + "个问题");
            return;
        }

        // 跳转到设置问题界面
        Intent intent = new Intent(mActivity, AutoReplyEditQuestionActivity.class);
        intent.putExtra("key_edit_question_type", 1);
        startActivity(intent);
    }

    private interface OnQuestionActionListener {
        // 选中回调
        void onCheckClick(int position, AutoReplyInfo info);

        void onEditClick(int position, AutoReplyInfo info);

        void onDeleteClick(int position, AutoReplyInfo info);
    }

    /**
     * Adapter that turns row actions into OnQuestionActionListener calls; it works on the list
     * passed in, here the activity's mDataList.
     */
    public static class QuestionAdapter extends AbsAdapter<AutoReplyInfo> {

        public static final String KEY_CHECK = "key_check";
        public static final String KEY_EDIT = "key_edit";
        public static final String KEY_DELETE = "key_delete";

        private OnQuestionActionListener itemSelectListener;

        public QuestionAdapter(Context context, ViewHolderCreator<AutoReplyInfo> holderCreator, List<AutoReplyInfo> dataList, OnQuestionActionListener listener) {
            super(context, holderCreator, dataList);

            itemSelectListener = listener;
            // Matches the action string against the three keys. Unknown actions and a null
            // listener are ignored.
            mMessageHandler = new MessageHandler<AutoReplyInfo>() {
                @Override
                public void handlerMessage(String action, int position, AutoReplyInfo data, Bundle bundle) {
                    if (action.equals(KEY_CHECK)) {
                        if (itemSelectListener != null) {
                            itemSelectListener.onCheckClick(position, data);
                        }
                    } else if (action.equals(KEY_EDIT)) {
                        if (itemSelectListener != null) {
                            itemSelectListener.onEditClick(position, data);
                        }
                    } else if (action.equals(KEY_DELETE)) {
                        if (itemSelectListener != null) {
                            itemSelectListener.onDeleteClick(position, data);
                        }
                    }
                }
            };
        }
    }

    /**
     * Returns the same view type and QuestionHolder for every position, so all data rows share one
     * layout.
     */
    public static class QuestionHolderCreator implements ViewHolderCreator<AutoReplyInfo> {

        private final static int ITEM_VIEW_TYPE_DATA = 1;

        @Override
        public Class<? extends ItemViewHolder<AutoReplyInfo>> getItemViewHolder(int viewType) {
            return QuestionHolder.class;
        }

        @Override
        public int getItemViewType(int position, AutoReplyInfo data) {
            return ITEM_VIEW_TYPE_DATA;
        }

    }

    /**
     * Row view for one question, with a selection icon, an edit icon and a delete icon.
     */
    public static class QuestionHolder extends ItemViewHolder<AutoReplyInfo> {

        TextView mContentTV;
        ImageView mEditRL;
        ImageView mDeleteRL;
        ImageView mSelectIV;

        public QuestionHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_autoreply_question_list_item);
        }

        @Override
        protected void onBindViewHolder(int position, AutoReplyInfo data) {
            mContentTV.setText(data.question);
            // The icon shows as selected only when qaStatus is exactly 1, the same value
            // checkAutoReply flips.
            mSelectIV.setSelected(data.qaStatus == 1);
        }

        @Override
        protected void onViewCreated(View itemView) {
            // Views are looked up once, when the row is created. Each click sends one of
            // QuestionAdapter's action keys, which its handler passes on to the activity's
            // listener.
            mContentTV = (TextView) itemView.findViewById(R.id.im_id_autoreply_question_content_tv);
            mSelectIV = (ImageView) itemView.findViewById(R.id.im_id_autoreply_question_select_iv);
            mEditRL = (ImageView) itemView.findViewById(R.id.im_id_autoreply_question_edit_iv);
            mDeleteRL = (ImageView) itemView.findViewById(R.id.im_id_autoreply_question_delete_iv);

            // 选中按钮点击
            mSelectIV.setOnClickListener(view -> sendMessage(QuestionAdapter.KEY_CHECK));

            // 编辑按钮点击
            mEditRL.setOnClickListener(view -> sendMessage(QuestionAdapter.KEY_EDIT));

            // 删除
            mDeleteRL.setOnClickListener(view -> sendMessage(QuestionAdapter.KEY_DELETE));
        }
    }

}
