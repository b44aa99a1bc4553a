/*
 * Base fragment for IM screens: it wraps each subclass's content in a shared shell layout and
 * checks sub-account authorization, swapping the content for a no-auth view on one error status.
 * It also listens for an exit broadcast and a talk-reminder broadcast. onCreate registers the
 * long-lived exit receiver, which onDestroy unregisters. onResume and onPause register and
 * unregister the talk receiver each time the fragment is shown. After the first layout pass it may
 * show a one-time offline dialog that lets a sub-account switch itself online. Subclasses supply
 * their views through createContentView and may opt into kick-out handling by overriding
 * isRegisterKickReceiver.
 */
package com.fenvolin.lib.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.jalnelix.android.lib.ut.IModuleName;
import com.jalnelix.android.lib.ut.IPageAlias;

import java.lang.ref.WeakReference;

public abstract class IMFragment extends Fragment implements IModuleName, IPageAlias {

    /**
     * Captured in onAttach so subclasses can reach the host activity through this field.
     */
    protected Activity mActivity;
    /**
     * Set true in onResume and false in onStop, so it marks the span in which the fragment is in
     * the foreground.
     */
    protected boolean isFront = false;
    private BroadcastReceiver mReceiver;
    private BroadcastReceiver mTalkReceiver;
    protected WDPermission mWdPermission;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IMUtils.ActionUtil.getExitWhenKickOutAction(getActivity()));
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // The receiver holds the activity weakly and this fragment strongly; it is registered on
        // the activity, and onDestroy unregisters it from the same activity.
        mReceiver = new IMCommonReceiver(getActivity(), IMFragment.this);
        getActivity().registerReceiver(mReceiver, intentFilter);

        // Registration here is paired with unregistration in onDestroy through the same hook, so
        // an override should return the same answer for the whole life of the fragment.
        if(isRegisterKickReceiver()) {
            KickoutHelper.registerKickoutReceiver(getActivity());
        }

        mWdPermission = new WDPermission(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the talk receiver is only registered while
        // the fragment is resumed; the instance is kept and reused on the next resume.
        if(mTalkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mTalkReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied; the
        // subclass fills only the inner content group.
        final ViewGroup baseViewGroup = (ViewGroup) inflater.inflate(R.layout.lib_im_base_fragment_layout, null);
        ViewGroup contentViewGroup = (ViewGroup) baseViewGroup.findViewById(R.id.im_base_fragment_content);
        createContentView(contentViewGroup);


        // The authorization request is sent only for a child customer-service account or when no
        // session is logged in.
        if (IMSessionManager.getInstance().isChildCustomService() || !IMSessionManager.getInstance().isLogin()) {
            HttpRequestProxy proxy = HttpRequestFactory.getSubAccountAuth();

            if(proxy != null) {
                RequestManager.sendThorRequest(proxy, new IRespCallback<String>() {

                    @Override
                    public void onSuccess(String data) {

                    }

                    @Override
                    public void onError(int status, String msg) {
                        // Only status 19 hides the content and shows the no-auth view; success and
                        // every other error leave the content visible. The views are changed on
                        // the UI thread through ThreadUtil.
                        if (status == 19) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    baseViewGroup.findViewById(R.id.im_base_fragment_content).setVisibility(View.GONE);
                                    baseViewGroup.findViewById(R.id.im_base_fragment_no_atuh).setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        }
        // Deferred until the first global layout so the offline check runs once the view is laid
        // out; the listener removes itself, so the check runs once per created view.
        baseViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                baseViewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                checkCustomOffline();
            }
        });

        return baseViewGroup;
    }

    /**
     * Called from onCreateView with the inner content group of the shell; the subclass adds its
     * views to that group.
     */
    public abstract void createContentView(ViewGroup viewGroup);

    @Override
    public String module() {
        return "im";
    }

    @Override
    public String spm() {
        return IMReportManager.IMReportInnerConstantPage.IM_CHAT_OTHER.getValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
        if(mTalkReceiver == null) {
            mTalkReceiver = new IMCommonReceiver(getActivity(), IMFragment.this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalnelix.android.wdb.talk.remind.msg");
        // With priority 10 and the abortBroadcast call in the receiver, this receiver can stop an
        // ordered talk-reminder broadcast from reaching lower-priority receivers while the
        // fragment is resumed.
        intentFilter.setPriority(10);
        getActivity().registerReceiver(mTalkReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        isFront = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        if(isRegisterKickReceiver()) {
            KickoutHelper.unregisterKickoutReceiver(getActivity());
        }

    }

    protected void checkCustomOffline() {
        // All four conditions must hold. The activity must exist and not be finishing, and the
        // session must be an offline sub-account. The static flag must also be unset, so the
        // dialog is shown at most once across all IM fragments until the flag is reset.
        if(getActivity() != null && !getActivity().isFinishing() && IMSessionManager.getInstance().isChildCustomServiceOffline() && !IMChatConfig.mCustomerOfflineDialog){
            showSubAccountOfflineDialog();
        }
    }

    protected void showSubAccountOfflineDialog() {
        // The flag is set before showing and is never cleared here, so cancelling the dialog does
        // not let this class show it again.
        IMChatConfig.mCustomerOfflineDialog = true;
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setMessage("目前是离线状态，无法收发消息，请切换在线状态后重试");
        dialog.setPositiveButton("切换到在线", (dialogInterface, which) -> {
            IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getClickEventID(),"a68b3f.online_float.1.1",IMReportManager.IMReportInnerConstantPage.IM_CHAT_OTHER.getValue());

            // Requests status 1. The dialog is dismissed only on success; on error it stays open
            // and a failure toast is shown.
            IMChatManager.getInstance().setCustomerServiceStatus(1, new NetworkCallbackFactory.AbsRespDefaultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    ThreadUtil.runOnUiThread(() -> {
                        ToastUtils.show(IMHelper.getInstance().getAppContext(), "操作成功");
                        dialogInterface.dismiss();
                    });
                }

                @Override
                public void onError(int code, String message) {
                    ThreadUtil.runOnUiThread(() -> ToastUtils.show(IMHelper.getInstance().getAppContext(), "操作失败"));
                }
            });
        });
        dialog.setNegativeButton("取消", (dialogInterface, which) -> dialogInterface.dismiss());
        dialog.show();
        // The show event is reported after the dialog is shown, using this fragment's spm value as
        // the page.
        IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getShowEventID(),"a68b3f.online_float.1.0",spm());
    }

    /**
     * A static nested class holds the activity through a WeakReference, so the registered receiver
     * does not keep the activity reachable through that field.
     */
    private static class IMCommonReceiver extends BroadcastReceiver {

        private WeakReference<Activity> mAcitivtyRecerence;
        private Fragment mFragment;

        public IMCommonReceiver(Activity activity, Fragment fragment) {
            mAcitivtyRecerence = new WeakReference<Activity>(activity);
            mFragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored once the activity has been collected or is finishing.
            if (mAcitivtyRecerence.get() == null || mAcitivtyRecerence.get().isFinishing()) {
                return;
            }
            String action = intent.getAction();
            // The exit action finishes the host activity only when the global exit flag is on, and
            // it is ignored when the fragment is a RecentContactFragment.
            if (IMUtils.ActionUtil.getExitWhenKickOutAction(mAcitivtyRecerence.get()).equals(action) && IMChatConfig.mExistWhenKickout){
                if(mFragment instanceof RecentContactFragment) {
                    return;
                }
                mAcitivtyRecerence.get().finish();
            }else if ("com.jalnelix.android.wdb.talk.remind.msg".equals(action)) {
                // Aborting only has an effect on ordered broadcasts, such as the prioritised
                // talk-reminder filter registered in onResume.
                abortBroadcast();
            }
        }
    }

    private void initLayoutLoad() {
    }

    /**
     * Returns false by default, so kick-out registration in onCreate and onDestroy is skipped
     * unless a subclass overrides this.
     */
    public boolean isRegisterKickReceiver(){
        return false;
    }

}
