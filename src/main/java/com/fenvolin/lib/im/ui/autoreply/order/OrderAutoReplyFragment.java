/*
 * Drives a screen where the user switches on or off, and edits, the automatic reply sent when an
 * order is placed, kept separately for two customer types (NEW_TYPE and OLD_TYPE). After a license
 * check, loadDataFromServer fetches both settings and fills the switch icons and reply texts,
 * while three layouts (loading, error, main) are swapped so only one is shown. A switch tap goes
 * through submit, and the icon and flag change only once the server accepts the request. A text
 * tap opens the editor page for a result, and onActivityResult writes the returned text into the
 * matching view. Every network callback posts back through SystemUtils.runInUIThread before it
 * touches any view.
 */
package com.fenvolin.lib.im.ui.autoreply.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.GetOrderAutoReplyInfo;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.Iterator;
import java.util.List;

public class OrderAutoReplyFragment extends IMInnerBussinessFragment {

    /**
     * These values go to setOrderAutoReply and into the editor bundle; in loaded data they match
     * confId 1 and confId 2.
     */
    public static final int NEW_TYPE = 1;
    public static final int OLD_TYPE = 2;
    /**
     * Passed as the request code to startActivityForResult, so onActivityResult can tell which
     * text view gets the edited text.
     */
    private static final int NEW_EDIT_RESULT_CODE = 666;
    private static final int OLD_EDIT_RESULT_CODE = 999;

    private View mErrorLayout;
    private View mLoadingLayout;
    private View mUserMainLayout;
    private ImageView mNewSwitch;
    private ImageView mOldSwitch;
    /**
     * These flags track the state last applied by the setters, and the click handlers read them to
     * choose what to send. Both start true, so a tap before any successful load sends 0.
     */
    private boolean mNewSwitchOpen = true;
    private boolean mOldSwitchOpen = true;

    private ViewGroup mNewContentViewGroup;
    private ViewGroup mOldContentViewGroup;

    private TextView mNewContentTextView;
    private TextView mOldContentTextView;

    /**
     * Shown in place of the loaded content when the license check fails.
     */
    private View mUnLicenseView;

    @Override
    public String getTitle() {
        return "新老客户下单回复";
    }

    @Override
    public boolean showToolbar() {
        return true;
    }

    @Override
    public void setToolbarMenu(Menu menu) {

    }

    @Override
    public void createContentView(ViewGroup viewGroup) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_autoreply_order_main, viewGroup);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mUserMainLayout = view.findViewById(R.id.im_orderautoreply_main_use);
        mLoadingLayout = view.findViewById(R.id.im_orderautoreply_message_main_page_loading);
        mErrorLayout = view.findViewById(R.id.im_net_error_view);
        mNewSwitch = (ImageView) view.findViewById(R.id.im_id_orderautoreply_new_switch);
        mOldSwitch = (ImageView) view.findViewById(R.id.im_id_orderautoreply_old_switch);
        mNewContentViewGroup = (ViewGroup) view.findViewById(R.id.im_id_orderautoreply_new_secondline);
        mOldContentViewGroup = (ViewGroup) view.findViewById(R.id.im_id_orderautoreply_old_secondline);
        mNewContentTextView = (TextView) view.findViewById(R.id.im_id_orderautoreply_new_content);
        mOldContentTextView = (TextView) view.findViewById(R.id.im_id_orderautoreply_old_content);
        mUnLicenseView = view.findViewById(R.id.un_license_view);

        // Each tap sends the opposite of the current flag: open sends 0 and closed sends 1, for
        // example. The flag itself is not changed here.
        mNewSwitch.setOnClickListener(view1 -> submit(NEW_TYPE, mNewSwitchOpen ? 0 : 1));
        mOldSwitch.setOnClickListener(view12 -> submit(OLD_TYPE, mOldSwitchOpen ? 0 : 1));

        // 259 opens the reply text editor page
        mNewContentTextView.setOnClickListener(view13 -> {
            Bundle bundle = new Bundle();
            // The editor receives the current text as its starting content under "default_show",
            // together with the customer type.
            bundle.putString("default_show", mNewContentTextView.getText().toString());
            bundle.putInt("type", NEW_TYPE);
            IMInnerActivityManager.startActivityForResult(OrderAutoReplyFragment.this,
                    259, NEW_EDIT_RESULT_CODE, bundle);
        });

        mOldContentTextView.setOnClickListener(view14 -> {
            Bundle bundle = new Bundle();
            bundle.putString("default_show", mOldContentTextView.getText().toString());
            bundle.putInt("type", OLD_TYPE);
            IMInnerActivityManager.startActivityForResult(OrderAutoReplyFragment.this,
                    259, OLD_EDIT_RESULT_CODE, bundle);
        });

        // Tapping the error view retries the whole load.
        mErrorLayout.setOnClickListener(view15 -> loadDataFromServer());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without the order-reply license, only the unlicensed view is made visible and no request
        // is sent, so the other layouts keep their inflated visibility.
        if (!LicenseHelper.manager.getInstance().checkAccountPlaceOrderReplyLicense()) {
            mUnLicenseView.setVisibility(View.VISIBLE);
        } else {
            loadDataFromServer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing. An empty "new_edit_text" is also ignored, so a reply
        // can't be cleared through the editor. Only the local view is updated here, and nothing is
        // sent to the server.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String message = data.getStringExtra("new_edit_text");
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Any other request code falls through untouched.
        switch (requestCode) {
            case NEW_EDIT_RESULT_CODE:
                mNewContentTextView.setText(message);
                break;
            case OLD_EDIT_RESULT_CODE:
                mOldContentTextView.setText(message);
                break;
        }
    }

    /**
     * Keeps the icon, the visibility of the second line and the flag in step. It must run on the
     * UI thread because it touches views.
     */
    private void setNewSwitchStatus(boolean open) {
        if (open) {
            mNewSwitch.setBackgroundResource(R.drawable.lib_im_ic_switch_on);
            mNewContentViewGroup.setVisibility(View.VISIBLE);
            mNewSwitchOpen = true;
        } else {
            mNewSwitch.setBackgroundResource(R.drawable.lib_im_ic_switch_off);
            mNewContentViewGroup.setVisibility(View.GONE);
            mNewSwitchOpen = false;
        }
    }

    private void setOldSwitchStatus(boolean open) {
        if (open) {
            mOldSwitch.setBackgroundResource(R.drawable.lib_im_ic_switch_on);
            mOldContentViewGroup.setVisibility(View.VISIBLE);
            mOldSwitchOpen = true;
        } else {
            mOldSwitch.setBackgroundResource(R.drawable.lib_im_ic_switch_off);
            mOldContentViewGroup.setVisibility(View.GONE);
            mOldSwitchOpen = false;
        }
    }

    /**
     * Together with the two methods below it, this leaves exactly one of loading, error and main
     * content visible.
     */
    private void onLoadReplyBegin() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mUserMainLayout.setVisibility(View.GONE);
    }

    private void onLoadReplySuccess() {
        mLoadingLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mUserMainLayout.setVisibility(View.VISIBLE);
    }

    private void onLoadReplyFail() {
        mLoadingLayout.setVisibility(View.GONE);
        mUserMainLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * switchType 1 means open and 0 means closed. The loading view is laid over the main layout,
     * which stays visible meanwhile.
     */
    private void submit(int type, int switchType) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        RequestManager.sendRequest(HttpRequestFactory.setOrderAutoReply(type, switchType, null), new IRespCallback<String>() {
            @Override
            public void onSuccess(String response) {
                SystemUtils.runInUIThread(() -> {
                    mLoadingLayout.setVisibility(View.GONE);
                    // Example: the new switch is open, a tap calls submit(NEW_TYPE, 0), and
                    // success calls setNewSwitchStatus(false), which hides the new second line. A
                    // type other than the two constants only hides the loading view.
                    if (type == NEW_TYPE) {
                        setNewSwitchStatus(switchType == 1);
                    } else if (type == OLD_TYPE) {
                        setOldSwitchStatus(switchType == 1);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SystemUtils.runInUIThread(() -> {
                    mLoadingLayout.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), "设置失败");
                });
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    /**
     * Called from onActivityCreated and from the error-view retry. It shows the loading layout
     * until a callback replaces it.
     */
    private void loadDataFromServer() {
        onLoadReplyBegin();
        RequestManager.sendRequest(HttpRequestFactory.getOrderAutoReply(), new IRespCallback<List<GetOrderAutoReplyInfo>>() {
            @Override
            public void onSuccess(List<GetOrderAutoReplyInfo> replyInfoList) {
                SystemUtils.runInUIThread(() -> {
                    // The main layout is shown even for a null or empty list, in which case both
                    // switches and texts keep their current state.
                    onLoadReplySuccess();
                    if (replyInfoList != null && !replyInfoList.isEmpty()) {
                        Iterator<GetOrderAutoReplyInfo> iterator = replyInfoList.iterator();
                        while (iterator.hasNext()) {
                            GetOrderAutoReplyInfo info = iterator.next();
                            // confId 1 fills the new-customer views and confId 2 the old-customer
                            // ones, while other ids are skipped. If an id repeats, the later entry
                            // wins. A confSwitch of 1 means open, and any other value means
                            // closed.
                            if (info.confId == 1) {
                                setNewSwitchStatus(info.confSwitch == 1);
                                mNewContentTextView.setText(info.confInfo);
                            } else if (info.confId == 2) {
                                setOldSwitchStatus(info.confSwitch == 1);
                                mOldContentTextView.setText(info.confInfo);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SystemUtils.runInUIThread(() -> {
                    onLoadReplyFail();
                    // For error code 19, the toast shows the server message, or a fixed fallback
                    // text when that message is empty, and then the host activity is finished.
                    // getActivity() can be null once the fragment is detached, hence the check
                    // before finish.
                    if (errorCode == 19) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.showToast(getActivity(), "尚无操作权限,请联系店主开通");
                        } else {
                            ToastUtils.showToast(getActivity(), errorMsg);
                        }
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        // All other errors show a generic failure toast and leave the error view
                        // visible so the user can tap to retry.
                        ToastUtils.showToast(getActivity(), "设置失败");
                    }
                });
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }
}
