/*
 * Shows the customer message distribution settings screen, with three strategy groups read from
 * the SettingManager singleton: the message distribution plan, whether the primary account takes
 * part, and the sub-account offline message pool. initView wires the row clicks and starts a
 * config load. Both the load's success and every onResume call refresh, which rebinds the views
 * from the shared beans. The first two rows open the select screen with key_im_distribute_type 0
 * or 1, while the offline row toggles the pool directly through setDistributeConfig. The pool and
 * primary account participation lock each other, and network callbacks switch to the UI thread
 * through ThreadUtil before touching views.
 */
package com.fenvolin.lib.im.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.setting.DistributeConfigBean;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

/**
 * 消息分流
 */
public class IMDistributeMainFragment extends IMInnerBussinessFragment {

    /**
     * Bound in initView and filled by refresh, so initView must have run before refresh, which
     * uses these views without null checks.
     */
    private TextView mMessageDistributeSelectedView;     //消息分流方案当前分流方式
    private TextView mMessageDistributeDescView;         //消息分流方案描述
    private TextView mPrimaryAccountDistributeSelectedView;   //主账号参与分流当前分流方式
    private TextView mPrimaryAccountDistributeDescView;       //主账号参与分流方案描述
    private TextView mSubAccountOfflineDescTV;           //子账号离线消息描述
    private TextView mSubAccountOfflineTitleTV;          //子账号离线消息标题
    private ImageView mSubAccountOfflineSwitchIV;        //子账号离线消息开关

    /**
     * Snapshots of SettingManager's beans taken on each refresh; the click handlers re-read
     * SettingManager rather than these fields.
     */
    private DistributeConfigBean.StrategyBean mDistributeStrategy;        //消息分流方案 分流开关
    private DistributeConfigBean.StrategyBean mPrimaryAccountStrategy;    //主账号参与分流
    private DistributeConfigBean.StrategyBean mOfflinePoolStrategy;       //子账号离线消息开关

    @Override
    public void createContentView(ViewGroup parentView) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Passing parentView as root attaches the inflated layout to it.
        layoutInflater.inflate(R.layout.lib_im_distribute_main_layout, parentView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made on the select screen, which edits the
        // same SettingManager beans before it closes.
        refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the host activity in the inherited mActivity field, used as the context for
        // starting the select screen and for toasts.
        mActivity = getActivity();
        initView(view);
    }

    private void initView(View rootView) {
        mMessageDistributeSelectedView = rootView.findViewById(R.id.im_id_text_message_distribute_selected);
        mMessageDistributeDescView = rootView.findViewById(R.id.im_id_text_message_distribute_desc);
        mPrimaryAccountDistributeSelectedView = rootView.findViewById(R.id.im_id_text_primary_account_distribute_selected);
        mPrimaryAccountDistributeDescView = rootView.findViewById(R.id.im_id_text_primary_account_distribute_desc);

        mSubAccountOfflineSwitchIV = rootView.findViewById(R.id.im_id_offline_pool_switch);
        mSubAccountOfflineTitleTV = rootView.findViewById(R.id.im_id_offline_pool_title_tv);
        mSubAccountOfflineDescTV = rootView.findViewById(R.id.im_id_offline_pool_desc_tv);

        rootView.findViewById(R.id.im_id_layout_message_distribute).setOnClickListener((v) -> onMessageDistribute());
        rootView.findViewById(R.id.im_id_layout_primary_account_distribute).setOnClickListener((v) -> onPrimaryAccountDistribute());
        rootView.findViewById(R.id.im_id_layout_diversion_rl).setOnClickListener((v) -> onDiversionGuide());
        rootView.findViewById(R.id.im_id_offline_pool_rl).setOnClickListener((v) -> onSwitchOffline());

        // Runs once per view creation; the success callback rebinds the views through refresh.
        loadDistributeConfig();
    }

    /**
     * 消息分流方案设置
     */
    public void onMessageDistribute() {
        Bundle bundle = new Bundle();
        // Type 0 makes the select screen list the message distribution plan options.
        bundle.putInt("key_im_distribute_type", 0);
        IMInnerActivityManager.startActivity(mActivity, IMInnerActivityManager.FRAG_TYPE_DISTRIBUTE_SELECT, bundle);
    }

    public void onDiversionGuide() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setMessage("客服分流系统升级！支持售前售后的客户咨询分流给指定客服个人或客服分组。商城版商家可前往【网页版商铺消息-分流设置-高级设置】操作");
        dialog.setNegativeButton("知道了", null);
        // The positive button hands a fixed page address to IMUtils.processUrlInMsg; the negative
        // button has no listener.
        dialog.setPositiveButton("立即升级使用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IMUtils.processUrlInMsg(getContext(), "https://mall.example/h5-micromall/#/index?wfr=msg_distribution_appim");
            }
        });
        dialog.show();
    }

    /**
     * 主账户参与分流
     */
    public void onPrimaryAccountDistribute() {
        // Reads the live bean from SettingManager rather than the mOfflinePoolStrategy snapshot; a
        // selected value of 1 blocks the change and only shows the dialog.
        DistributeConfigBean.StrategyBean offlineStrategy = SettingManager.getInstance().getOfflinePoolStrategy();
        if (offlineStrategy != null && offlineStrategy.currStrategy != null && offlineStrategy.currStrategy.selected == 1) {
            CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setMessage("若要修改主账户分流方式，请先关闭离线消息池功能");
            dialog.setPositiveButton("我知道了", null);
            dialog.setNegativeButton("", null);
            dialog.show();
            return;
        }
        Bundle bundle = new Bundle();
        // Type 1 makes the select screen list the primary account participation options.
        bundle.putInt("key_im_distribute_type", 1);
        IMInnerActivityManager.startActivity(mActivity, IMInnerActivityManager.FRAG_TYPE_DISTRIBUTE_SELECT, bundle);
    }

    /**
     * 子账号离线消息
     */
    public void onSwitchOffline() {
        // primaryStrategy holds the message distribution plan bean and subAccountStrategy holds
        // the primary account bean, so primaryCurStrategy below is the primary account's current
        // option.
        DistributeConfigBean.StrategyBean primaryStrategy = SettingManager.getInstance().getDistributeStrategy();
        DistributeConfigBean.StrategyBean offlineStrategy = SettingManager.getInstance().getOfflinePoolStrategy();
        DistributeConfigBean.StrategyBean subAccountStrategy = SettingManager.getInstance().getPrimaryAccountStrategy();
        // Returns silently while any bean is still unloaded.
        if (primaryStrategy == null || offlineStrategy == null || subAccountStrategy == null) {
            return;
        }
        DistributeConfigBean.Strategy primaryCurStrategy = subAccountStrategy.currStrategy;
        DistributeConfigBean.Strategy offlineCurStrategy = offlineStrategy.currStrategy;
        // If a bean lacks its current option, a toast is shown and the config is reloaded instead
        // of sending a request.
        if (primaryCurStrategy == null || offlineCurStrategy == null || primaryStrategy.currStrategy == null) {
            ToastUtils.showToast(getActivity(), "分流数据错误，请稍后重试");
            loadDistributeConfig();
            return;
        }

        // isOfflineOn stays 0 unless the pool is being switched on. For example, pool selected 0
        // and primary type 0 sends (planType, poolType, 1); pool selected 1 sends (planType,
        // primaryType, 0).
        int isOfflineOn = 0;
        DistributeConfigBean.Strategy lastStrategy;
        if (offlineCurStrategy.selected == 0) {
            // Switching the pool on requires the primary account's current type to be 0; otherwise
            // only the dialog is shown.
            if (primaryCurStrategy.type != 0) {
                //开启必须满足主账户不参与分流
                CustomDialog dialog = new CustomDialog(getActivity());
                dialog.setMessage("离线消息池仅在主账户不参与分流的情况下才能开启");
                dialog.setPositiveButton("我知道了", null);
                dialog.setNegativeButton("", null);
                dialog.show();
                return;
            } else {
                isOfflineOn = 1;
                lastStrategy = offlineCurStrategy;
            }
        } else {
            lastStrategy = primaryCurStrategy;
        }

        // Effectively final copy so the anonymous callback can read it.
        int finalIsOfflineOn = isOfflineOn;
        SettingManager.getInstance().setDistributeConfig(primaryStrategy.currStrategy.type, lastStrategy.type, isOfflineOn, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                Logger2.log("设置离线消息池开关成功");
                // Only the selected flag of the shared pool option is updated, on the callback's
                // thread, before refresh reads it on the UI thread.
                offlineCurStrategy.selected = finalIsOfflineOn;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.log("设置分流策略失败 " + errorCode + ", " + errorMsg);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For codes 4008 and 4009 the server's message is shown as is. Local state
                        // is not changed on failure, so the switch keeps its old image.
                        if (errorCode == 4008 || errorCode == 4009) {
                            ToastUtils.showToast(mActivity, errorMsg);
                        } else {
                            ToastUtils.showToast(mActivity, "离线消息池开关失败，请稍后重试");
                        }
                    }
                });
            }
        });
    }

    private void refresh() {
        // Each group is guarded on its own; a missing bean or current option leaves that group's
        // previous text in place.
        mDistributeStrategy = SettingManager.getInstance().getDistributeStrategy();
        if (mDistributeStrategy != null && mDistributeStrategy.currStrategy != null) {
            DistributeConfigBean.Strategy CurrentStrategy = mDistributeStrategy.currStrategy;
            mMessageDistributeSelectedView.setText(CurrentStrategy.desc);
            mMessageDistributeDescView.setText(handleString(getContext(), CurrentStrategy));
        }
        mOfflinePoolStrategy = SettingManager.getInstance().getOfflinePoolStrategy();
        if (mOfflinePoolStrategy != null && mOfflinePoolStrategy.currStrategy != null) {
            DistributeConfigBean.Strategy CurrentStrategy = mOfflinePoolStrategy.currStrategy;
            // The switch image follows the selected flag: 1 shows on, and any other value shows
            // off.
            if (CurrentStrategy.selected == 1) {
                mSubAccountOfflineSwitchIV.setImageResource(R.drawable.lib_im_ic_switch_on);
            } else {
                mSubAccountOfflineSwitchIV.setImageResource(R.drawable.lib_im_ic_switch_off);
            }
            mSubAccountOfflineDescTV.setText(handleString(getContext(), CurrentStrategy));
            // LinkMovementMethod lets the ClickableSpan built by handleString receive taps in this
            // view.
            mSubAccountOfflineDescTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
        mPrimaryAccountStrategy = SettingManager.getInstance().getPrimaryAccountStrategy();
        if (mPrimaryAccountStrategy != null && mPrimaryAccountStrategy.currStrategy != null) {
            DistributeConfigBean.Strategy CurrentStrategy = mPrimaryAccountStrategy.currStrategy;
            mPrimaryAccountDistributeSelectedView.setText(CurrentStrategy.desc);
            mPrimaryAccountDistributeDescView.setText(handleString(getContext(), CurrentStrategy));
        }
    }

    //下载配置
    private void loadDistributeConfig() {
        SettingManager.getInstance().loadDistributeConfig(new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                ThreadUtil.runOnUiThread(() -> refresh());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ThreadUtil.runOnUiThread(() -> {
                    // The fragment may already be detached when the response arrives, and then
                    // nothing is shown.
                    if (getActivity() != null) {
                        // Code 19 shows the server message, or a fixed permission text when it is
                        // empty, and closes the screen; other codes only show a toast.
                        if (errorCode == 19) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showToast(getActivity(), "尚无操作权限,请联系店主开通");
                            } else {
                                ToastUtils.showToast(getActivity(), errorMsg);
                            }
                            getActivity().finish();
                        } else {
                            ToastUtils.showToast(getActivity(), "拉取分流配置失败，请稍后重试");
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds "desc: detail", plus " msg" when a url is present, and makes the trailing msg a link.
     * Example: desc "A", detail "B", msg "查看" gives "A: B 查看" (length 7), with the link over
     * offsets 5 to 7. The offsets are taken from the end of the rendered text, so the link
     * stays within it when Html.fromHtml changes the length.
     */
    private SpannableString handleString(Context context, DistributeConfigBean.Strategy strategy) {
        String fullString;
        if (strategy.url == null) {
            fullString = strategy.desc + ": " + strategy.detail;
        } else {
            fullString = strategy.desc + ": " + strategy.detail + " " + strategy.url.msg;
        }

        // Html.fromHtml parses the combined text, so markup in desc, detail or msg is rendered
        // rather than shown.
        SpannableString spanStr = new SpannableString(Html.fromHtml(fullString));
        if (strategy.url != null) {
            // Math.max keeps the span start at 0 or above when the rendered text is shorter than
            // msg.
            spanStr.setSpan(new NoLineClickSpan(context, strategy.url.url), Math.max(0, spanStr.length() - strategy.url.msg.length()), spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }

    /**
     * ClickableSpan that draws the link in a fixed blue without underline and passes its url to
     * IMUtils.processUrlInMsg using the context given at construction.
     */
    private class NoLineClickSpan extends ClickableSpan {

        private String jumpUrl;
        private Context context;

        public NoLineClickSpan(Context context, String jumpUrl) {
            this.context = context;
            this.jumpUrl = jumpUrl;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //设置文字颜色
            ds.setColor(Color.parseColor("#4384D8"));
            //下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            IMUtils.processUrlInMsg(context, jumpUrl);
        }
    }

    @Override
    public String getTitle() {
        // Title text supplied to the base fragment.
        return "客户消息分流";
    }

    @Override
    public void setToolbarMenu(Menu menu) {

    }

    @Override
    public boolean showToolbar() {
        // Asks the base fragment to show the toolbar.
        return true;
    }
}
