/*
 * Shows and changes the two order auto-reply settings, one for NEW_TYPE and one for OLD_TYPE, each
 * with an on/off switch and a reply text. loadDataFromServer runs once the activity is created: it
 * shows a loading layout, fetches the config list, and then shows either the main layout or an
 * error layout that retries when tapped. Tapping a switch sends the opposite of its current state,
 * and the view changes only after the server accepts it. Tapping a text opens the edit screen for
 * a result, and onActivityResult writes the returned text back into the matching row.
 */
package com.fenvolin.lib.im.ui.innerbussiness;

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

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.GetOrderAutoReplyInfo;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.List;

public class OrderAutoReplyFragment extends IMInnerBussinessFragment {

    /**
     * These values are sent as the request type and passed as "type" to the edit screen; the
     * server's confId values 1 and 2 map to them in loadDataFromServer.
     */
    public static final int NEW_TYPE = 1;
    public static final int OLD_TYPE = 2;

    /**
     * Used as request codes for startActivityForResult, telling onActivityResult which row to
     * update.
     */
    private static final int NEW_EDIT_RESULT_CODE = 666;
    private static final int OLD_EDIT_RESULT_CODE = 999;


    private ImageView mNewSwitch;
    private ImageView mOldSwitch;
    private ViewGroup mNewContentViewGroup;
    private ViewGroup mOldContentViewGroup;
    private TextView mNewContentTextView;
    private TextView mOldContentTextView;

    private View mUserMainLayout, mLoadingLayout, mErrorLayout;

    /**
     * Mirror the displayed switch state and change only through
     * setNewSwitchStatus/setOldSwitchStatus; they start true, so before any load a tap requests
     * "off" (0).
     */
    private boolean mNewSwitchOpen = true;
    private boolean mOldSwitchOpen = true;

    @Override
    public void createContentView(ViewGroup content) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_autoreply_order_main, content);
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
        // Sends 0 when the switch is shown open and 1 when closed, e.g. open → submit(NEW_TYPE, 0)
        // → on success setNewSwitchStatus(false).
        mNewSwitch.setOnClickListener(v -> submit(NEW_TYPE, !mNewSwitchOpen ? 1 : 0));
        mOldSwitch.setOnClickListener(v -> submit(OLD_TYPE, !mOldSwitchOpen ? 1 : 0));
        // The current row text becomes the edit screen's prefill, which lets that screen skip
        // saving when nothing changed.
        mNewContentTextView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("default_show", mNewContentTextView.getText().toString());
            bundle.putInt("type", NEW_TYPE);
            IMInnerActivityManager.startActivityForResult(this, IMInnerActivityManager.FRAG_TYPE_ORDER_AUTO_REPLY_EDIT
                    , NEW_EDIT_RESULT_CODE, bundle);
        });
        mOldContentTextView.setOnClickListener(v -> {
            Bundle bundle1 = new Bundle();
            bundle1.putString("default_show", mOldContentTextView.getText().toString());
            bundle1.putInt("type", OLD_TYPE);
            IMInnerActivityManager.startActivityForResult(this, IMInnerActivityManager.FRAG_TYPE_ORDER_AUTO_REPLY_EDIT
                    , OLD_EDIT_RESULT_CODE, bundle1);
        });
        // The error layout doubles as a retry button, restarting the full load sequence.
        mErrorLayout.setOnClickListener(v -> {
            loadDataFromServer();
        });
    }

    /**
     * Loading starts here, after onViewCreated has bound every view the callbacks touch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDataFromServer();
    }

    /**
     * Anything other than RESULT_OK, including the edit screen finishing on unchanged text, leaves
     * both rows as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // An empty returned text is ignored, so a row is never cleared through this path.
        String newEditText = data.getStringExtra("new_edit_text");
        if (TextUtils.isEmpty(newEditText)) {
            return;
        }
        switch (requestCode) {
            case NEW_EDIT_RESULT_CODE:
                mNewContentTextView.setText(newEditText);
                break;
            case OLD_EDIT_RESULT_CODE:
                mOldContentTextView.setText(newEditText);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the switch drawable, whether the content row is visible and the open flag together, so
     * the three stay consistent.
     */
    private void setNewSwitchStatus(boolean isOn) {
        if (isOn) {
            mNewSwitch.setBackgroundResource(R.drawable.lib_im_ic_switch_on);
            mNewContentViewGroup.setVisibility(View.VISIBLE);
            mNewSwitchOpen = true;
        } else {
            mNewSwitch.setBackgroundResource(R.drawable.lib_im_ic_switch_off);
            mNewContentViewGroup.setVisibility(View.GONE);
            mNewSwitchOpen = false;
        }
    }

    private void setOldSwitchStatus(boolean isOn) {
        if (isOn) {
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
     * These three methods make exactly one of the loading, error and main layouts visible at a
     * time.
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
     * The current flags and drawable stay unchanged until the server answers, so a failed request
     * needs no rollback: the row still shows the old state and a second tap sends the same value
     * again.
     */
    private void submit(final int type, final int switchType) {
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Content is passed as null here because only the switch value changes; the edit screen
        // sends the text separately.
        RequestManager.sendThorRequest(HttpRequestFactory.setOrderAutoReply(type, switchType, null), new IRespCallback<String>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String o) {
                ThreadUtil.runOnUiThread(() -> {
                    mLoadingLayout.setVisibility(View.GONE);
                    // Any type other than NEW_TYPE or OLD_TYPE only hides the loading overlay.
                    if (type == NEW_TYPE) {
                        setNewSwitchStatus(switchType == 1);
                    } else if (type == OLD_TYPE) {
                        setOldSwitchStatus(switchType == 1);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errString) {
                ThreadUtil.runOnUiThread(() -> {
                    mLoadingLayout.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), "设置失败");
                });
            }
        });
    }

    /**
     * Called from onActivityCreated and from the error layout's click listener; each call resets
     * the screen to the loading state first.
     */
    private void loadDataFromServer() {
        onLoadReplyBegin();
        RequestManager.sendThorRequest(HttpRequestFactory.getOrderAutoReply(), new IRespCallback<List<GetOrderAutoReplyInfo>>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(List<GetOrderAutoReplyInfo> infos) {
                ThreadUtil.runOnUiThread(() -> {
                    // The main layout is shown before the list is checked, so an empty or null
                    // list still leaves a usable screen with the layout's defaults.
                    onLoadReplySuccess();
                    if (infos == null || infos.isEmpty()) {
                        return;
                    }
                    // Entries are matched by confId; ids other than 1 and 2 are skipped, and a
                    // later entry with the same id overwrites an earlier one.
                    for (GetOrderAutoReplyInfo info : infos) {
                        if (info.confId == 1) {
                            // confSwitch 1 means on; any other value shows the switch off and
                            // hides its text row.
                            setNewSwitchStatus(info.confSwitch == 1);
                            mNewContentTextView.setText(info.confInfo);
                        } else if (info.confId == 2) {
                            setOldSwitchStatus(info.confSwitch == 1);
                            mOldContentTextView.setText(info.confInfo);
                        }
                    }
                });

            }

            @Override
            public void onError(int errCode, String errString) {
                ThreadUtil.runOnUiThread(() -> {
                    onLoadReplyFail();
                    // Error code 19 shows the server's message, or a fixed fallback when it is
                    // empty, and then closes the screen instead of leaving the retry layout up.
                    if (errCode == 19) {
                        if (TextUtils.isEmpty(errString)) {
                            ToastUtils.showToast(getActivity(), "尚无操作权限,请联系店主开通");
                        } else {
                            ToastUtils.showToast(getActivity(), errString);
                        }
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        // Every other error keeps the screen open on the error layout so the user
                        // can tap it to retry.
                        ToastUtils.showToast(getActivity(), "设置失败");
                    }
                });
            }
        });
    }

    @Override
    public void setToolbarMenu(Menu menu) {

    }

    @Override
    public String getTitle() {
        return "下单自动回复";
    }

    @Override
    public boolean showToolbar() {
        return true;
    }
}
