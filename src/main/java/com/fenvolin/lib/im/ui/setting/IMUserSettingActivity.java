/*
 * Chat settings screen whose entry rows are shown or hidden by a config loaded through
 * SettingManager. onCreate removes the window title, builds the base activity and starts the load;
 * on success, refresh runs on the main thread, applies the config flags to row visibility and
 * fills in the device-brand label. The public methods that take a View each log a click event,
 * then open a screen through an intent, IMInnerActivityManager or an in-app URL.
 */
package com.fenvolin.lib.im.ui.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.setting.SettingConfigBean;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.ui.autoreply.question.AutoReplyMainActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

public class IMUserSettingActivity extends IMActivity {

    /**
     * Holds the last config read in refresh; it stays null until a load succeeds.
     */
    private SettingConfigBean mSettingConfig;

    @Override
    public void createContentView(ViewGroup parentView) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_user_setting_layout, parentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getToolBar().setTitle("聊天设置");
        loadSettingConfig();
    }

    private void refresh() {
        mSettingConfig = SettingManager.getInstance().getSettingConfig();
        // Without a cached config every row keeps the visibility set in the layout.
        if (mSettingConfig == null) {
            return;
        }

        // Every flag below follows one rule: 0 hides the row and any other value shows it.
        // Example: autoReply 2 shows the row and 0 hides it.
        if ((mSettingConfig.autoReply) == 0) {
            findViewById(R.id.im_id_user_setting_autoreply).setVisibility(View.GONE);
        } else {
            findViewById(R.id.im_id_user_setting_autoreply).setVisibility(View.VISIBLE);
        }

        if (mSettingConfig.orderReply == 0) {
            findViewById(R.id.im_id_user_setting_orderautoreply).setVisibility(View.GONE);
        }else{
            findViewById(R.id.im_id_user_setting_orderautoreply).setVisibility(View.VISIBLE);
        }

        if (mSettingConfig.workTime == 0) {
            findViewById(R.id.im_id_user_setting_customer_work_time).setVisibility(View.GONE);
        } else {
            findViewById(R.id.im_id_user_setting_customer_work_time).setVisibility(View.VISIBLE);
        }

        if (mSettingConfig.messageDistribute == 0) {
            findViewById(R.id.im_id_user_setting_customer_distribute).setVisibility(View.GONE);
        } else {
            findViewById(R.id.im_id_user_setting_customer_distribute).setVisibility(View.VISIBLE);
        }

        if (mSettingConfig.repeatedBuy == 0) {
            findViewById(R.id.im_id_user_setting_repeated_buy).setVisibility(View.GONE);
        } else {
            findViewById(R.id.im_id_user_setting_repeated_buy).setVisibility(View.VISIBLE);
        }

        if (mSettingConfig.systemMessageShow == 0) {
            findViewById(R.id.im_id_user_setting_system_msg_switch).setVisibility(View.GONE);
        } else {
            findViewById(R.id.im_id_user_setting_system_msg_switch).setVisibility(View.VISIBLE);
        }

        // An unrecognised brand yields an empty name, so the label is built with nothing between
        // its two fixed parts.
        String brand=getNameByBrand();
        ((TextView)findViewById(R.id.im_id_user_setting_whitelist_testview)).setText("一键开启"+brand+"系统通知");
    }

    private void loadSettingConfig() {
        SettingManager.getInstance().loadSettingConfig(new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object result) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            // Failures are ignored: no message appears and the rows keep their layout visibility.
            @Override
            public void onError(int errCode, String errMsg) {
            }
        });
    }

    /**
     * The handlers from here to systemMsgSwitch log through reportSeller, which attaches the
     * current shop id, before opening their screen.
     */
    public void setAutoReply(View view) {
        reportSeller("a68b3f.msg_set.1.0");//自动回复
        Intent intent = new Intent(this, AutoReplyMainActivity.class);
        AppUtils.startActivity(this, intent);
    }

    public void setOrderAutoReply(View view) {
        reportSeller("a68b3f.msg_set.2.0");//订单自动回复
        IMInnerActivityManager.startActivity(this, IMInnerActivityManager.FRAG_TYPE_ORDER_AUTO_REPLY);
    }

    public void setCustomerWorkTime(View view) {
        reportSeller("a68b3f.msg_set.3.0");
        Intent intent = new Intent(IMUtils.ActionUtil.getCustomerWorkSettingAction());
        AppUtils.startActivity(this, intent);
    }

    public void setCustomerDistribute(View view) {
        reportSeller("a68b3f.msg_set.4.0");
        IMInnerActivityManager.startActivity(this, IMInnerActivityManager.FRAG_TYPE_DISTRIBUTE_MAIN);
    }

    public void setRepeatedBuy(View view) {
        reportSeller("a68b3f.msg_set.5.0");
        // Opens its page through an in-app URL handled by IMUtils.processUrlInMsg instead of
        // through an intent.
        IMUtils.processUrlInMsg(this, "kdbridge://shop.example?module=page&identifier=CRMRepurchaseReminderInfoPage&param=%7B%7D");
    }

    public void systemMsgSwitch(View view) {
        reportSeller("a68b3f.msg_set.6.0");
        IMInnerActivityManager.startActivity(this, IMInnerActivityManager.FRAG_TYPE_SYSTEM_MSG_SWITCH);
    }

    /**
     * Logs through a different report call that needs no page and adds no shop parameters.
     */
    public void setWhiteList(View view) {
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID()
                , "au2a3g.wGgC6dJbvcLKkaPtAIEH.bmHxdnfvT9.0");
        Intent intent = new Intent("fenvolin.intent.action.OPEN_WHITE_LIST");
        AppUtils.startActivity(this, intent);
    }

    /**
     * The only entry point that records no click event.
     */
    public void fixationNotify(View v) {
        IMInnerActivityManager.startActivity(this, IMInnerActivityManager.FRAG_TYPE_FIXATION_NOTIFY);
    }

    /**
     * Gets the contact for the current session uid and casts it to IMChatContact. The lookup must
     * return a non-null IMChatContact, or the cast or the mSid read throws. The shop id goes in as
     * the single "shopid" parameter.
     */
    private void reportSeller(String ctr) {
        IMChatContact contact = (IMChatContact) IMContactManager.getContact(IMSessionManager.getInstance().getCurrentUid(), 0);
        Map<String, String> params = new HashMap<>();
        params.put("shopid", contact.mSid);
        IMReportManager.getInstance().simpleReportClick(this, ctr, params);
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Lowercases the device brand, so the matching ignores case, then tests fixed substrings in
     * order; the first match wins. A brand with none of the substrings returns "". Example: a
     * brand of "ABC" becomes "abc", matches no branch, and yields an empty name.
     */
    public static String getNameByBrand()
    {
         String _brand = android.os.Build.BRAND.toLowerCase();
        if(_brand.contains("huawei")||_brand.contains("honor")){
            _brand = "华为";
        }else if(_brand.contains("gionee")){
            _brand = "金立";
        }else if(_brand.contains("leeco")||_brand.contains("letv")){
            _brand = "乐视";
        }else if(_brand.contains("meizu")){
            _brand = "魅族";
        }else if(_brand.contains("oppo")){
            _brand = "OPPO";
        }else if(_brand.contains("samsung")){
            _brand = "三星";
        }else if(_brand.contains("vivo")){
            _brand = "VIVO";
        }else if(_brand.contains("xiaomi")){
            _brand = "小米";
        }else {
            _brand = "";
        }
        return _brand;
    }
}
