/*
 * Settings screen with two server-backed toggles: an order-check switch and, shown only while that
 * is on, a seller-visibility switch. onCreate builds the views, then loadDataFromServer reads both
 * flags. Every later change goes through a network request whose success callback updates the
 * boolean fields and calls refresh() on the UI thread, so the fields follow the server rather than
 * the taps. Turning the order check on first asks checkShopStatus whether the shop's mall plan is
 * open, and shows a dialog if it is not. Clickable spans in the hint texts show a mask with one of
 * two previews, and a tap on the mask hides it.
 */
package com.fenvolin.lib.im.ui.setting.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.CommonRequestManager;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean;
import com.fenvolin.lib.im.request.http.bean.setting.CheckOrderBean;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

public class IMCheckOrderActivity extends IMActivity {
    /**
     * Mirrors the server's checkOrderSwitch value, where 1 means on; it stays false until
     * loadDataFromServer succeeds.
     */
    private boolean isOpenCheckOrder = false;
    /**
     * Mirrors sellerVisibleSwitch; the user can only reach its row while isOpenCheckOrder is true,
     * because refresh hides the row otherwise.
     */
    private boolean isOpenShopShow = false;
    private View imCheckOrderSwitchRL1;
    private ImageView imCheckOrderSwitchIV1;
    private TextView imCheckOrderTipsTV1;
    private View imCheckOrderSwitchRL2;
    private ImageView imCheckOrderSwitchIV2;
    private TextView imCheckOrderTipsTV2;
    /**
     * Overlay holding the two preview panels; PreviewClickSpan shows it and a tap on it hides it
     * again.
     */
    private View imCheckOrderMaskRL;
    private View imCheckOrderPreviewRL1;
    private View imCheckOrderPreviewRL2;
    /**
     * Held so the network callbacks can show toasts and call finish() through it.
     */
    private IMCheckOrderActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before any content is set, which is why it comes before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Views are looked up before the request starts, so refresh() in the callbacks finds them
        // assigned.
        initView();
        loadDataFromServer();
    }

    @Override
    public void createContentView(ViewGroup contentView) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_order_check_activity, contentView);
    }

    private void initView() {
        getToolBar().setTitle("核对订单");
        // Without the order-check license an extra view is made visible; the rest of the setup
        // still runs.
        if (!LicenseHelper.Companion.getInstance().checkAccountOrderCheckLicense()) {
            findViewById(R.id.un_license_view).setVisibility(View.VISIBLE);
        }

        imCheckOrderSwitchRL1 = findViewById(R.id.imCheckOrderSwitchRL1);
        imCheckOrderSwitchIV1 = (ImageView) findViewById(R.id.imCheckOrderSwitchIV1);
        imCheckOrderTipsTV1 = (TextView) findViewById(R.id.imCheckOrderTipsTV1);
        imCheckOrderSwitchRL2 = findViewById(R.id.imCheckOrderSwitchRL2);
        imCheckOrderSwitchIV2 = (ImageView) findViewById(R.id.imCheckOrderSwitchIV2);
        imCheckOrderTipsTV2 = (TextView) findViewById(R.id.imCheckOrderTipsTV2);
        imCheckOrderMaskRL = findViewById(R.id.imCheckOrderMaskRL);
        imCheckOrderPreviewRL1 = findViewById(R.id.imCheckOrderPreviewRL1);
        imCheckOrderPreviewRL2 = findViewById(R.id.imCheckOrderPreviewRL2);

        // The first row goes through checkShopStatus, which may stop it from turning on; the
        // second row toggles directly.
        imCheckOrderSwitchRL1.setOnClickListener(view -> checkShopStatus());
        imCheckOrderSwitchRL2.setOnClickListener(view -> onSwitchShopShow());
        imCheckOrderMaskRL.setOnClickListener(view -> imCheckOrderMaskRL.setVisibility(View.GONE));
        bindTips();
    }

    /**
     * Each hint gets the same preview link text appended, and the span covers only the appended
     * part. For example, a 20-character hint gives a span from 20 to 26, the six characters of the
     * link.
     */
    private void bindTips() {
        String hint1 = getString(R.string.im_order_check_hint);
        SpannableString spannableString1 = new SpannableString(hint1 + "查看效果预览");
        spannableString1.setSpan(new PreviewClickSpan(0), hint1.length(), spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fully transparent highlight keeps the tapped link from flashing a background color.
        imCheckOrderTipsTV1.setHighlightColor(Color.parseColor("#00000000"));
        imCheckOrderTipsTV1.setText(spannableString1);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the link text
        // does nothing.
        imCheckOrderTipsTV1.setMovementMethod(LinkMovementMethod.getInstance());

        String hint2 = getString(R.string.im_order_check_shop_switch_hint);
        SpannableString spannableString2 = new SpannableString(hint2 + "查看效果预览");
        spannableString2.setSpan(new PreviewClickSpan(1), hint2.length(), spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        imCheckOrderTipsTV2.setHighlightColor(Color.parseColor("#00000000"));
        imCheckOrderTipsTV2.setText(spannableString2);
        imCheckOrderTipsTV2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Rebuilds all switch visuals from the two flags, so it can be called after any change. The
     * second row and its tip are hidden whenever the order check is off, but isOpenShopShow keeps
     * its value.
     */
    private void refresh() {
        if (isOpenCheckOrder) {
            imCheckOrderSwitchIV1.setBackgroundResource(R.drawable.lib_im_ic_switch_on);
            imCheckOrderSwitchRL2.setVisibility(View.VISIBLE);
            imCheckOrderTipsTV2.setVisibility(View.VISIBLE);
        } else {
            imCheckOrderSwitchIV1.setBackgroundResource(R.drawable.lib_im_ic_switch_off);
            imCheckOrderSwitchRL2.setVisibility(View.GONE);
            imCheckOrderTipsTV2.setVisibility(View.GONE);
        }
        if (isOpenShopShow) {
            imCheckOrderSwitchIV2.setBackgroundResource(R.drawable.lib_im_ic_switch_on);
        } else {
            imCheckOrderSwitchIV2.setBackgroundResource(R.drawable.lib_im_ic_switch_off);
        }
    }

    private void loadDataFromServer() {
        CheckOrderManager.getInstance().getCheckOrderSwitchStatus(new NetworkCallbackFactory.AbsCommonCallback<CheckOrderBean>() {

            @Override
            public void onSuccess(CheckOrderBean checkOrderBean) {
                // Only the value 1 counts as on; any other number, including 0, reads as off.
                isOpenCheckOrder = checkOrderBean.checkOrderSwitch == 1 ? true : false;
                isOpenShopShow = checkOrderBean.sellerVisibleSwitch == 1 ? true : false;
                // View updates from the network callbacks are posted through runInUIThread rather
                // than done in place.
                SystemUtils.runInUIThread(() -> refresh());
            }

            @Override
            public void onError(int code, String msg) {
                SystemUtils.runInUIThread(() -> {
                    // Error code 19 shows a toast and closes the screen, using the server message
                    // when there is one. Any other error only shows a toast and keeps the default
                    // flag values.
                    if (code == 19) {
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.show(mActivity, "尚无操作权限,请联系店主开通");
                        } else {
                            ToastUtils.show(mActivity, msg);
                        }
                        mActivity.finish();
                    } else {
                        ToastUtils.show(mActivity, "拉取自动回复数据失败，请稍后重试");
                    }
                });
            }
        });
    }

    private void checkShopStatus() {
        // Turning the switch off needs no plan check, so it goes straight to the toggle request.
        if (isOpenCheckOrder){
            onSwitchCheckOrder();
            return;
        }
        CommonRequestManager.INSTANCE.checkShopStatus(new NetworkCallbackFactory.AbsCommonCallback<MallShopBean>() {
            @Override
            public void onSuccess(MallShopBean mallShopBean) {
                // openStatus decides between toggling and showing the plan dialog.
                SystemUtils.runInUIThread(() -> checkShopStatusResult(mallShopBean.openStatus));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SystemUtils.runInUIThread(() -> {
                    if (errorCode == 19) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(mActivity, "尚无操作权限,请联系店主开通");
                        } else {
                            ToastUtils.show(mActivity, errorMsg);
                        }
                        mActivity.finish();
                    } else {
                        ToastUtils.show(mActivity, "拉取自动回复数据失败，请稍后重试");
                    }
                });
            }
        });
    }

    /**
     * check openStatus
     * 0.未开通 | 1.开通 | 其他.过期
     *
     * @param openStatus
     */
    private void checkShopStatusResult(int openStatus) {
        // Status 1 goes on to the toggle. Status 0 gets the text saying the mall version is needed
        // and a use-now button. Any other value is treated as expired and gets a renew button.
        // Both buttons open the same link through IMUtils.processUrlInMsg.
        if (openStatus == 1) {
            onSwitchCheckOrder();
            return;
        }

        CustomDialog dialog = new CustomDialog(this);
        String message;
        if (openStatus == 0) {
            message = "买家如果购买了需要物流的商品，会向买家发送核对订单卡片。如果店铺交易设置和订单状态允许，买家可自行修改收货信息。该功能需开通商城版使用。";
        } else {
            message ="您的商城版已过期，续费后可正常使用该功能。";
        }

        dialog.setMessage(message);
        dialog.setPositiveButton(openStatus == 0 ? "立即使用" : "去续费", (dialogInterface, i) -> IMUtils.processUrlInMsg(this, "https://mall.example/h5-micromall/#/index?wfr=imhddd_app&leadSign=3703028279"));
        dialog.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.show();
    }

    /**
     * Link span created by bindTips; type 0 comes from the first hint and shows preview 1, and
     * every other value shows preview 2.
     */
    private class PreviewClickSpan extends ClickableSpan {
        private int type; // 0 显示预览1，其他显示预览2

        public PreviewClickSpan(int type) {
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in a fixed blue without an underline, replacing the default link
            // style.
            ds.setColor(Color.parseColor("#297CE6"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // Exactly one preview panel is left visible under the mask, so tapping one link after
            // the other never shows both panels.
            imCheckOrderMaskRL.setVisibility(View.VISIBLE);
            if (type == 0) {
                imCheckOrderPreviewRL1.setVisibility(View.VISIBLE);
                imCheckOrderPreviewRL2.setVisibility(View.GONE);
            } else {
                imCheckOrderPreviewRL1.setVisibility(View.GONE);
                imCheckOrderPreviewRL2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the opposite of the current flag; for example, isOpenCheckOrder false sends 1.
     */
    private void onSwitchCheckOrder() {
        int checkOrder = 0;
        if (!isOpenCheckOrder) {
            //目前是关，改为开
            checkOrder = 1;
        }

        // checkOrder is reassigned, so it is copied to a final local that the callback lambda can
        // capture.
        final int targetCheckOrder = checkOrder;
        CheckOrderManager.getInstance().setCheckOrderSwitchStatus("checkOrderSwitch", checkOrder, new NetworkCallbackFactory.AbsCommonCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                SystemUtils.runInUIThread(() -> {
                    // The flag takes the sent state only after the server accepts the change, so a
                    // failed request leaves the switch as it was.
                    isOpenCheckOrder = targetCheckOrder == 1;
                    refresh();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure only a toast appears; the flag and the visuals stay as they were.
                SystemUtils.runInUIThread(() -> ToastUtils.show(IMCheckOrderActivity.this, "网络存在问题，请稍后重试" ));
            }
        });
    }

    /**
     * Same request as onSwitchCheckOrder but with the sellerVisibleSwitch key, and no plan check.
     */
    private void onSwitchShopShow() {
        int sellerVisible = 0;
        if (!isOpenShopShow) {
            //目前是关，改为开
            sellerVisible = 1;
        }

        final int targetSellerVisible = sellerVisible;
        CheckOrderManager.getInstance().setCheckOrderSwitchStatus("sellerVisibleSwitch", sellerVisible, new NetworkCallbackFactory.AbsCommonCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                SystemUtils.runInUIThread(() -> {
                    // As with the order switch, the flag changes only after the server reports
                    // success.
                    isOpenShopShow = targetSellerVisible == 1;
                    refresh();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SystemUtils.runInUIThread(() -> ToastUtils.show(IMCheckOrderActivity.this, "网络存在问题，请稍后重试" ));
            }
        });
    }
}
