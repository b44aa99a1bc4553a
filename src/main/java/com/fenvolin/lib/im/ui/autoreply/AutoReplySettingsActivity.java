/*
 * Auto-reply settings screen. onCreate shows or hides four entry rows according to LicenseHelper
 * checks, unless the order-reply check is true, in which case only the unlicensed view is made
 * visible. The first-reply and order-reply entries report a click and then open their screens at
 * once. The keyword and goods entries first request the shop status from the network. The callback
 * moves to the UI thread and then either opens the matching screen or shows a dialog offering to
 * open or renew the mall edition.
 */
package com.fenvolin.lib.im.ui.autoreply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.CommonRequestManager;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.ui.autoreply.goods.GoodsAutoReplyMainActivity;
import com.fenvolin.lib.im.ui.autoreply.question.AutoReplyMainActivity;
import com.fenvolin.lib.im.ui.autoreply.word.WordAutoReplyMainActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AutoReplySettingsActivity extends IMActivity {
    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_auto_reply_settings_layout, parent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window gets its content, so it comes
        // ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getToolBar().setTitle("自动回复");
        RelativeLayout autoReply = findViewById(R.id.im_id_user_setting_autoreply);
        RelativeLayout autoReplyNotify = findViewById(R.id.im_id_user_setting_notify);
        RelativeLayout orderAutoReply = findViewById(R.id.im_id_user_setting_orderautoreply);
        RelativeLayout goodsAutoReply = findViewById(R.id.im_id_user_setting_goods);

        // When this check is true, the four rows keep whatever visibility the layout gives them,
        // and only un_license_view is shown.
        if (LicenseHelper.LicenseManager.getInstance().checkOrderReplyLicense()) {
            findViewById(R.id.un_license_view).setVisibility(View.VISIBLE);
        } else {
            // Each row has its own license check: first reply, keyword reply, place-order reply
            // and order reply, in that order.
            updaterReplyVisible(autoReply, LicenseHelper.LicenseManager.getInstance().checkShopFirstReplyLicense());
            updaterReplyVisible(autoReplyNotify, LicenseHelper.LicenseManager.getInstance().checkShopKeywordReplyLicense());
            updaterReplyVisible(orderAutoReply, LicenseHelper.LicenseManager.getInstance().checkShopPlaceOrderReplyLicense());
            updaterReplyVisible(goodsAutoReply, LicenseHelper.LicenseManager.getInstance().checkShopOrderReplyLicense());
        }
    }

    private void updaterReplyVisible(RelativeLayout relativeLayout, boolean show) {
        if (show) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * These four public handlers take a View and have the shape Android needs for click handlers
     * named in layout XML.
     */
    public void goFirstAutoReply(View view) {
        reportSeller("a68b3f.msg_set.1.0");
        Intent intent = new Intent(this, AutoReplyMainActivity.class);
        AppUtils.startActivity(this, intent);
    }

    public void goWordAutoReply(View view) {
       // The type string must be exactly one of the two that checkShopStatusResult compares
       // against.
       checkShopStatus("wordAutoReply");
    }

    public void goOrderAutoReply(View view) {
        reportSeller("a68b3f.msg_set.2.0");
        IMInnerActivityManager.startActivity(this, IMInnerActivityManager.FRAG_TYPE_ORDER_AUTO_REPLY);
    }

    public void goGoodsAutoReply(View view) {
        //跳转商品自动回复
        checkShopStatus("commodityAutoReply");

    }

    public void onBack(View view) {
        finish();
    }

    /**
     * The contact for the current uid (second argument 0) is cast to IMChatContact, and its mSid
     * is reported under the "shopid" key.
     */
    private void reportSeller(String key) {
        IMChatContact contact = (IMChatContact) IMContactManager.getContact(IMSessionManager.getInstance()
                .getCurrentUid(), 0);
        Map<String, String> map = new HashMap<>();
        map.put("shopid", contact.mSid);
        IMReportManager.getInstance().simpleReportClick(this, key, map);
    }

    private void checkShopStatus(String type) {
        // Both callbacks hand their work to runInUIThread before touching the activity, because
        // views, dialogs and toasts need the main thread.
        CommonRequestManager.INSTANCE.checkShopStatus(new NetworkCallbackFactory.AbsCommonCallback<MallShopBean>() {
            @Override
            public void onSuccess(final MallShopBean mallShopBean) {
                SystemUtils.runInUIThread(() -> checkShopStatusResult(mallShopBean.openStatus, type));
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                SystemUtils.runInUIThread(() -> {
                    // TextUtils.isEmpty covers both null and "", so either one gets the generic
                    // network-problem toast.
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(AutoReplySettingsActivity.this, "网络存在问题，请稍后重试");
                    } else {
                        ToastUtils.show(AutoReplySettingsActivity.this, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * 检测完小铺状态的处理逻辑
     */
    private void checkShopStatusResult(int status, String type) {
        // Only status 1 opens the feature. Any other value shows the dialog. Status 0 gets the
        // introduction text and the "立即使用" button. Any other value, for example 2, gets the
        // expired text and the "去续费" button.
        if (status == 1) {
            //开通了直接使用
            Intent intent = null;
            // The intent stays null for a type other than the two known strings, and that null is
            // passed to AppUtils.startActivity.
            if (type.equals("wordAutoReply")) {
                intent = new Intent(this, WordAutoReplyMainActivity.class);
            } else if (type.equals("commodityAutoReply")) {
                intent = new Intent(this, GoodsAutoReplyMainActivity.class);
            }
            AppUtils.startActivity(this, intent);
        } else {
            //未开通、过期
            CustomDialog dialog = new CustomDialog(this);
            // Each type has its own introduction text for status 0 but the same expiry text
            // otherwise. A type other than the two known strings leaves the dialog without a
            // message.
            if (type.equals("wordAutoReply")) {
                //跳转关键字自动回复
                if (status == 0) {
                    dialog.setMessage("商家可设置买家消息关键词对应的回复内容，当买家消息模糊匹配或完全匹配到关键词时，系统将内容自动发送给买家。开通商城版即可使用。");
                } else {
                    dialog.setMessage("您的商城版已过期，续费可正常使用该功能。");
                }
            } else if (type.equals("commodityAutoReply")) {
                //商品自动回复
                if (status == 0) {
                    dialog.setMessage(" 商家可选择商品设置对应的回复内容，当买家下单对应商品后，系统将下单商品对应的回复内容⾃动发送给买家。该功能需开通商城版使⽤。");
                } else {
                    dialog.setMessage("您的商城版已过期，续费可正常使用该功能。");
                }
            }

            // Both the open and renew choices go to the same mall page through processUrlInMsg.
            // Only the button label depends on status.
            dialog.setPositiveButton(status == 0 ? "立即使用" : "去续费", (dialogInterface, i) -> {
                //立即使用/去续费
                IMUtils.processUrlInMsg(this, "https://micromall.example/h5/h5-micromall/#/index?wfr=imsphf_app&leadSign=3703028712");
            });
            // Cancel only dismisses the dialog. Nothing is re-checked, so the next tap requests
            // the shop status again.
            dialog.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());
            dialog.show();
        }
    }
}
