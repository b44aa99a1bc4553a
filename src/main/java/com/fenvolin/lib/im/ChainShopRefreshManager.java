/*
 * Tracks a server-side full data refresh for chain-shop accounts and drives a progress dialog. The
 * refresh status is saved per user in preferences. tryRefreshChainShop asks the server for
 * progress. When the refresh is still running and the dialog is marked visible, startRefresh sends
 * the start request, and on success a poll is scheduled on a dedicated HandlerThread every second.
 * Each poll stores the new status and progress, then either reschedules itself or finishes the
 * session and re-shows the dialog on the UI thread. The refreshing and dialogShowing flags, plus
 * the status and progress fields, are shared by the public calls, the network callbacks and the
 * poll thread.
 */
package com.fenvolin.lib.im;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.request.http.bean.ChainShopRefreshBean;
import com.fenvolin.lib.im.ui.costomview.chainshop.ChainShopRefreshDialog;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

// 连锁店刷新数据管理类
public class ChainShopRefreshManager {
    // 1-正在全量刷新，2-已完成全量刷新
    private static final int STATUS_initing = 1;
    /**
     * These values are compared against refreshBean.status and saved through saveRefreshStatus; 0
     * is the "nothing known yet" value used as the preference default and by reset.
     */
    private static final int STATUS_init_finish = 2;
    // 弹框是否显示
    private boolean dialogShowing = false;
    // 是否待弹出完成弹框
    private boolean dialogPending = false;
    // 记录刷新状态
    private int refreshStatus = 0;
    // 记录刷新进度 0-100
    private int refreshProgress = 0;
    // 是否正在刷新
    private boolean refreshing = false;
    /**
     * The same dialog instance shows progress and is shown again when polling finishes; only
     * dismissDialog clears the reference.
     */
    private ChainShopRefreshDialog dialog;
    /**
     * Bound to the background looper built in the constructor; message code 1 means "poll progress
     * now".
     */
    private Handler handler;

    /**
     * Runs on the HandlerThread's looper, so each poll request starts off the main thread; only
     * what == 1 is handled, the code sent by scheduleProgressPoll and removed by reset.
     */
    class RefreshHandler extends Handler {

        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                pollRefreshProgress();
            }
        }
    }

    /**
     * The instance is built once, when getInstance first touches this holder class.
     */
    private static class SingletonHolder {
        static ChainShopRefreshManager instance = new ChainShopRefreshManager();
    }

    public static ChainShopRefreshManager getInstance() {
        return ChainShopRefreshManager.SingletonHolder.instance;
    }

    /**
     * The background thread is started here and is not quit anywhere in this class, so it lives as
     * long as the singleton.
     */
    private ChainShopRefreshManager() {
        HandlerThread handlerThread = new HandlerThread("ChainShopRefresh");
        handlerThread.start();
        handler = new RefreshHandler(handlerThread.getLooper());
    }

    // 获取关联数据刷新状态
    public int loadRefreshStatus() {
        // The key includes the current uid, so each logged-in user keeps a separate status; 0
        // comes back when nothing was saved yet.
        return IMUtils.getPreferenceEntry().getInt("key_chain_shop_refresh_status_new" + IMSessionManager.getInstance().getCurrentUid(), 0);
    }

    // 缓存数据刷新状态
    public void saveRefreshStatus(int status) {
        IMUtils.getPreferenceEntry().putInt("key_chain_shop_refresh_status_new" + IMSessionManager.getInstance().getCurrentUid(), status);
    }

    /**
     * A per-user flag set by showDialog, so that finished polling (or a later showDialog) shows
     * the dialog once the refresh is complete.
     */
    public boolean isNeedCompleteDialog(){
        return IMUtils.getPreferenceEntry().getBoolean("key_chain_shop_need_complete_dialog" + IMSessionManager.getInstance().getCurrentUid(), false);
    }

    public void setNeedCompleteDialog(boolean isNeed){
        IMUtils.getPreferenceEntry().putBoolean("key_chain_shop_need_complete_dialog" + IMSessionManager.getInstance().getCurrentUid(), isNeed);
    }

    public int getRefreshStatus() {
        return this.refreshStatus;
    }

    public int getRefreshProgress() {
        return this.refreshProgress;
    }

    /**
     * 尝试关联数据刷新
     * 首次调用进行刷新数据，如果已在刷新中，则直接返回。
     */
    public boolean tryRefreshChainShop() {
        // 判断是否需要刷新数据
        if (!IMSessionManager.getInstance().isChainShop() || loadRefreshStatus() == STATUS_init_finish) {
            // Accounts that are not chain shops, or ones whose saved status is already finished,
            // report done (status 2, progress 100); false means no refresh is needed.
            this.refreshStatus = STATUS_init_finish;
            this.refreshProgress = 100;
            return false;
        }
        // A refresh is already under way, so no new request is sent; the dialog is only brought
        // back if it is meant to be visible but was hidden.
        if (this.refreshing) {
            if (this.dialogShowing) {
                if (this.dialog != null && !this.dialog.isShowing()) {
                    this.dialog.show();
                }
            }
            return true;
        }
        // 请求是否可以开始刷新
        requestRefreshProgress(new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object o) {
                // By this point handleProgress has already stored and saved the status. When the
                // server reports status 1, the refresh starts only if the dialog is visible,
                // nothing is running and the user is logged in; otherwise it waits for showDialog
                // to call startRefresh.
                ChainShopRefreshBean refreshBean = (ChainShopRefreshBean) o;
                if (refreshBean.status == STATUS_init_finish) {
                    // 后台已刷新完成
                    ImDbManager.resetTables();
                    IMSessionManager.getInstance().sessionSuccessAfter();
                } else if (refreshBean.status == STATUS_initing && dialogShowing && !refreshing
                        && IMSessionManager.getInstance().isLogin()) {
                    startRefresh();
                }
            }
        });
        // True means a refresh is needed or running while the progress answer is still pending.
        return true;
    }

    // 显示弹框
    public boolean showDialog(Context context) {
        if (!IMSessionManager.getInstance().isChainShop()) {
            return false;
        }
        // When the refresh is already finished, a dialog is shown only if the completion flag was
        // saved earlier; false tells the caller no progress dialog is up.
        if (loadRefreshStatus() == STATUS_init_finish) {
            if (isNeedCompleteDialog()) {
                dialog = new ChainShopRefreshDialog(context);
                dialog.show();
            }
            return false;
        }
        // Marking the dialog visible lets tryRefreshChainShop's callback start the refresh, and
        // the saved flag makes the poll show the dialog again at 100%.
        dialogShowing = true;
        setNeedCompleteDialog(true);
        dialog = new ChainShopRefreshDialog(context);
        if (IMSessionManager.getInstance().isLogin()) {
            dialog.show();
            // 如果待刷新，立即刷新
            if (this.refreshStatus == STATUS_initing && !this.refreshing) {
                startRefresh();
            }
        }
        return true;
    }

    // 隐藏弹框
    public void dismissDialog() {
        // The visible flag is cleared even when there is no dialog; the reference is dropped only
        // if the dialog was actually showing.
        this.dialogShowing = false;
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    // 刷新数据
    public void startRefresh() {
        // Set before the request so repeated tryRefreshChainShop calls do not start again. Only a
        // finished poll, a failed start request or reset() clears it.
        this.refreshing = true;
        // 执行刷新任务
        requestRefreshStart();
    }

    /**
     * On success, polling begins one second later; on error, refreshing is cleared so a later
     * tryRefreshChainShop or showDialog can try again.
     */
    private void requestRefreshStart() {
        HttpRequestProxy request = HttpRequestFactory.chainShopRefreshStart();
        RequestManager.execute(request, new IRespCallback<Object>() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onSuccess(Object o) {
                Logger2.info("-lz-chain- 开始刷新连锁店数据成功");
                scheduleProgressPoll();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("-lz-chain- 开始刷新连锁店数据失败 " + errorCode + errorMsg);
                refreshing = false;
            }
        });
    }

    /**
     * handleProgress updates the shared fields and saves the status before the caller's callback
     * runs, so callbacks read fresh refreshStatus and refreshProgress values.
     */
    private void requestRefreshProgress(NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        HttpRequestProxy request = HttpRequestFactory.chainShopRefreshProgress();
        RequestManager.execute(request, new IRespCallback<ChainShopRefreshBean>() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onSuccess(ChainShopRefreshBean refreshBean) {
                handleProgress(refreshBean);
            }

            public void handleProgress(ChainShopRefreshBean refreshBean) {
                refreshStatus = refreshBean.status;
                // 连锁店刷新进度
                if (refreshBean.finishContact == 0 || refreshBean.totalContact == 0) {
                    refreshProgress = 0;
                } else {
                    // This is integer percentage math, for example 37 finished of 120 total gives
                    // 3700 / 120 = 30.
                    refreshProgress = refreshBean.finishContact * 100 / refreshBean.totalContact;
                }
                // A finished status forces 100 even when the counts disagree.
                if (refreshStatus == STATUS_init_finish) {
                    // 初始化完成
                    refreshProgress = 100;
                }
                // Saving the status lets a later loadRefreshStatus see "finished" and skip the
                // whole flow.
                saveRefreshStatus(refreshStatus);
                Logger2.info("-lz-chain- 请求连锁店刷新状态成功 当前状态 " + refreshStatus);
                if (callback != null) {
                    callback.onSuccess(refreshBean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("-lz-chain- 请求连锁店刷新状态失败 " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    // 轮询刷新进度
    private void pollRefreshProgress() {
        requestRefreshProgress(new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object o) {
                // Either a finished status or counts reaching 100 end polling; for example 120 of
                // 120 with status still 1 stops here too.
                if (refreshStatus == STATUS_init_finish || refreshProgress == 100) {
                    // 刷新完成
                    IMSessionManager.getInstance().sessionSuccessAfter();
                    refreshing = false;
                    if (dialogShowing && isNeedCompleteDialog()) {
                        // 完成弹框
                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        });

                    }
                } else if (refreshStatus == STATUS_initing && refreshProgress < 100) {
                    // Any other status, such as 0, neither reschedules nor finishes, so polling
                    // stops.
                    scheduleProgressPoll();
                }
                // Progress is broadcast after every successful poll, including the last one.
                broadcastProgress();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Failed polls retry every second until reset removes the pending message.
                scheduleProgressPoll();
            }
        });
    }

    // 重置所有数据
    public void reset() {
        // Only in-memory state is cleared; the saved status and the completion flag stay as they
        // are.
        dismissDialog();
        handler.removeMessages(1);
        refreshStatus = 0;
        refreshProgress = 0;
        refreshing = false;
    }

    // 定时轮询
    private void scheduleProgressPoll() {
        // A 1000 ms delay with code 1, the code RefreshHandler matches.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    // 广播刷新进度
    private void broadcastProgress() {
        // The intent carries no extras; receivers read getRefreshProgress and getRefreshStatus
        // from this singleton.
        Context context = IMHelper.getInstance().getAppContext();
        Intent intent = new Intent(IMUtils.ActionUtil.notifyChainShopRefreshProgressAction(context));
        AppUtils.sendBroadcast2(context, intent);
    }
}
