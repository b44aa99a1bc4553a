/*
 * Shows a non-cancelable dialog that starts and tracks a chain-shop refresh whose state lives in
 * the ChainShopRefreshManager singleton. The dialog's single button acts on the manager's status.
 * At 0 it resets the database tables and starts the refresh. At 1 it closes and broadcasts a
 * go-home action. Otherwise it clears the complete-dialog flag and broadcasts a completion action.
 * While shown, a receiver listens for the progress broadcast and calls checkStatus, which redraws
 * the title, content, button text, progress bar and percentage from the manager; the receiver is
 * registered on show and unregistered on dismiss.
 */
package com.fenvolin.lib.im.ui.costomview.chainshop;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ChainShopRefreshManager;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

public class ChainShopRefreshDialog extends Dialog {

    // 标题
    private TextView mTitleTV;
    // 进度布局（包含进度条和百分比）
    private LinearLayout mProgressLL;
    // 进度条
    private ProgressBar mProgressPB;
    // 进度百分比
    private TextView mProgressTV;
    // 详细内容
    private TextView mContentTV;
    // 处理中提示
    private TextView mTipsTV;
    // 按钮
    private TextView mPositiveTV;

    /**
     * Views are bound before init because init's checkStatus writes into them at once; calling
     * init first would hit null fields.
     */
    public ChainShopRefreshDialog(Context context) {
        super(context, R.style.lib_im_default_dialog);
        setContentView(R.layout.lib_im_chain_shop_refresh_dialog);
        mTitleTV = (TextView) findViewById(R.id.im_chain_shop_refresh_dialog_title_tv);
        mProgressLL = (LinearLayout) findViewById(R.id.im_chain_shop_refresh_dialog_progress_ll);
        mProgressPB = (ProgressBar) findViewById(R.id.im_chain_shop_refresh_dialog_progress_pb);
        mProgressTV = (TextView) findViewById(R.id.im_chain_shop_refresh_dialog_progress_tv);
        mContentTV = (TextView) findViewById(R.id.im_chain_shop_refresh_dialog_content_tv);
        mTipsTV = (TextView) findViewById(R.id.im_chain_shop_refresh_dialog_tips_tv);
        mPositiveTV = (TextView) findViewById(R.id.im_chain_shop_refresh_dialog_ok_tv);
        init();
    }

    private void init() {
        checkStatus();
        // Back and outside taps cannot close the dialog, so leaving it always goes through dismiss
        // and therefore through the receiver unregister in onDismiss.
        setCancelable(false);
        initListener();
    }

    private void initListener() {
        mPositiveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 状态：0 未刷新，1 刷新中，其他 刷新完成
                if (ChainShopRefreshManager.getInstance().getRefreshStatus() == 0) {
                    mProgressLL.setVisibility(View.VISIBLE);
                    mTipsTV.setVisibility(View.VISIBLE);
                    mTitleTV.setText(R.string.im_chain_shop_refresh_loading_title);
                    mContentTV.setText(R.string.im_chain_shop_refresh_loading_content);
                    mPositiveTV.setText(R.string.im_chain_shop_refresh_loading_btn);
                    // 开启刷新
                    ImDbManager.resetTables();
                    ChainShopRefreshManager.getInstance().startRefresh();
                } else if (ChainShopRefreshManager.getInstance().getRefreshStatus() == 1) {
                    // Closing here does not stop the running refresh, and the go-home broadcast is
                    // sent after dismiss, so this dialog's receiver is already gone.
                    dismiss();
                    // 返回首页
                    Intent intent = new Intent(IMUtils.ActionUtil.notifyChainShopRefreshGoHomeAction(getContext()));
                    AppUtils.sendBroadcast2(getContext(), intent);
                } else {
                    dismiss();
                    // 通知刷新完成
                    ChainShopRefreshManager.getInstance().setNeedCompleteDialog(false);
                    Intent intent = new Intent(IMUtils.ActionUtil.notifyChainShopRefreshCompleteAction(getContext()));
                    AppUtils.sendBroadcast2(getContext(), intent);
                }
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Status is read again on every show because the manager may have moved on while
                // the dialog was hidden; registering here keeps the receiver alive only while the
                // dialog is visible.
                checkStatus();
                IntentFilter intentFilter = new IntentFilter(IMUtils.ActionUtil.notifyChainShopRefreshProgressAction(getContext()));
                getContext().registerReceiver(mReceiver, intentFilter);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Pairs with the registration in onShow, so every dismiss must follow a show of
                // this dialog.
                getContext().unregisterReceiver(mReceiver);
            }
        });
    }

    /**
     * Ignores the intent's contents and pulls status and progress straight from the manager.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    public void setTitle(String title) {
        mTitleTV.setVisibility(View.VISIBLE);
        mTitleTV.setText(title);
    }

    public void setContent(String content) {
        mContentTV.setText(content);
    }

    /**
     * Replaces the status-driven listener set in initListener; from then on the button only calls
     * the given listener with the positive id, then dismisses.
     */
    public void setPositiveButton(CharSequence text, final OnClickListener listener) {
        mPositiveTV.setText(text);
        mPositiveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(ChainShopRefreshDialog.this, R.id.im_tv_custom_dialog_positive);
                }
                dismiss();
            }
        });
    }

    private void checkStatus() {
        // The same progress value feeds both the bar and the label, so a value of 42 sets the bar
        // to 42 and shows "42%".
        mProgressPB.setProgress(ChainShopRefreshManager.getInstance().getRefreshProgress());
        mProgressTV.setText(ChainShopRefreshManager.getInstance().getRefreshProgress() + "%");

        // Same status codes as the button: 0 idle, 1 running, any other value complete.
        if (ChainShopRefreshManager.getInstance().getRefreshStatus() == 0) {
            mTitleTV.setText(R.string.im_chain_shop_refresh_start_title);
            mContentTV.setText(R.string.im_chain_shop_refresh_start_content);
            mPositiveTV.setText(R.string.im_chain_shop_refresh_start_btn);
            mProgressLL.setVisibility(View.GONE);
            mContentTV.setVisibility(View.VISIBLE);
            mTipsTV.setVisibility(View.GONE);
        } else if (ChainShopRefreshManager.getInstance().getRefreshStatus() == 1) {
            mTitleTV.setText(R.string.im_chain_shop_refresh_loading_title);
            mContentTV.setText(R.string.im_chain_shop_refresh_loading_content);
            mPositiveTV.setText(R.string.im_chain_shop_refresh_loading_btn);
            mProgressLL.setVisibility(View.VISIBLE);
            mContentTV.setVisibility(View.VISIBLE);
            mTipsTV.setVisibility(View.VISIBLE);
        } else {
            // In the complete state the content text hides but the progress row stays visible,
            // showing the last percentage.
            mTitleTV.setText(R.string.im_chain_shop_refresh_complete_title);
            mPositiveTV.setText(R.string.im_chain_shop_refresh_complete_btn);
            mProgressLL.setVisibility(View.VISIBLE);
            mContentTV.setVisibility(View.GONE);
            mTipsTV.setVisibility(View.GONE);
        }
    }
}
