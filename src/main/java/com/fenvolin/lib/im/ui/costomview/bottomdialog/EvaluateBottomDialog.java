/*
 * Shows a bottom dialog where the user rates their satisfaction with the contact whose uid arrives
 * in the "to_uid" argument, using three mutually exclusive check boxes, and sends that rating to
 * the server. The layout and views come from getLayoutRes and bindView. The send button runs
 * toSendEvaluate, which finds the chosen level, reports a click event, shows the loading mask and
 * sends the request. The network callbacks hop to the main thread into onSendSuccess or
 * onSendFail. Success switches to the thanks panel, broadcasts the evaluate action, and closes the
 * dialog two seconds later.
 */
package com.fenvolin.lib.im.ui.costomview.bottomdialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.ui.costomview.IMCustomLoadView;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EvaluateBottomDialog extends BaseBottomDialog {

    private ImageView mImgClose;
    private FrameLayout mFryLayout;
    private CheckBox mCheckOne;
    private CheckBox mCheckTwo;
    private CheckBox mCheckThree;
    private Button mBtnSend;
    private IMCustomLoadView loadView;
    private RelativeLayout mRlySend;
    private RelativeLayout mRlySu;
    /**
     * Rated contact's uid; it stays 0 when no arguments were supplied.
     */
    private long mToUid;

    /**
     * The order of the boxes sets the rating: index i stands for level i + 1, and the listener
     * indexes and toSendEvaluate rely on that same order.
     */
    private ArrayList<CheckBox> ckList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // This is read before super builds the view, so the uid is set by the time the send
            // button can be pressed.
            mToUid = arguments.getLong("to_uid");
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.lib_im_chat_evaluate_layout;
    }

    @Override
    public void bindView(View view) {

        loadView = view.findViewById(R.id.cl_evaluate_loading);
        loadView.setMessage("请求中");
        mRlySend = view.findViewById(R.id.rly_evaluate_send_ct);
        mRlySu = view.findViewById(R.id.rly_evaluate_su_ct);
        mCheckOne = view.findViewById(R.id.ck_evaluate_one);
        mCheckTwo = view.findViewById(R.id.ck_evaluate_two);
        mCheckThree = view.findViewById(R.id.ck_evaluate_three);

        ckList.add(mCheckOne);
        ckList.add(mCheckTwo);
        ckList.add(mCheckThree);

        // Each box gets its own position, so checking one unchecks the other two, giving
        // radio-button behaviour.
        addCheckListener(mCheckOne, 0);
        addCheckListener(mCheckTwo, 1);
        addCheckListener(mCheckThree, 2);

        mImgClose = (ImageView) view.findViewById(R.id.img_evaluate_close);
        mFryLayout = (FrameLayout) view.findViewById(R.id.fry_evaluate_close);
        mBtnSend = (Button) view.findViewById(R.id.btn_evaluate_send_save);

        // Only the frame around the close icon has a click listener; the icon itself has none.
        mFryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendEvaluate();
            }
        });
    }

    // 满意度上报
    private void toSendEvaluate() {
        // Stays -1 when no box is checked, and the guard below then stops the send with a prompt
        // toast.
        int level = -1;
        // The first checked box wins; the listeners keep at most one checked. For example, with
        // only the second box checked, level is 2.
        for (int i = 0; i < ckList.size(); i++) {
            CheckBox ck = ckList.get(i);
            if (ck.isChecked()) {
                level = i + 1;
                break;
            }
        }

        if (level <= 0) {
            ToastUtils.show(IMUtils.getAppContext(), "请选择满意度");
            return;
        }

        loadView.setVisibility(View.VISIBLE);// 展示蒙层
        long uid = IMSessionManager.getInstance().getCurrentUid();

        Map<String, String> clickParams = new HashMap<String, String>();
        clickParams.put("uid", String.valueOf(uid));
        clickParams.put("judged_uid", String.valueOf(mToUid));
        // The rating is sent as its level number, for example "2".
        clickParams.put("content", String.valueOf(level));

        // Each level reports under its own event id; a level other than 1 to 3 can't occur,
        // because there are only three boxes.
        if (level == 1) {
            IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.2", clickParams);

        } else if (level == 2) {
            IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.3", clickParams);

        } else if (level == 3) {
            IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.4", clickParams);

        }

        IMContact contact = IMContactManager.getContact(mToUid, 0);
        // The server request uses the contact's mRealUid, not mToUid, while the click report above
        // uses mToUid.
        RequestManager.sendThorRequest(HttpRequestFactory.createContactSatisfactionThor(String.valueOf(uid),
                String.valueOf(contact.mRealUid), level), new IRespCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger2.log("model-shop: success");
                // The callback thread isn't assumed to be the main one, so view changes are posted
                // there.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onSendSuccess();
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errCode, String errMsg) {
                Logger2.log("model-shop: fail");
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onSendFail();
                    }
                });

            }
        });


    }

    /**
     * Runs on the main thread after the server accepts the rating. It hides the mask, announces
     * the rating by broadcast, and swaps the send panel for the success panel.
     */
    private void onSendSuccess() {
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.5");

        loadView.setVisibility(View.GONE);// 隐藏蒙层
        // An intent with the evaluate action is handed to AppUtils.dispatch only after a
        // successful send.
        Intent intent = new Intent(IMUtils.BroadcastActions.getEvaluateAction(getContext()));
        AppUtils.sendBroadcast2(getContext(), intent);
        mRlySu.setVisibility(View.VISIBLE);
        mRlySend.setVisibility(View.GONE);

        mRlySu.postDelayed(new Runnable() {  // 2 秒后消失弹框
            @Override
            public void run() {
                // Any exception from the delayed dismiss is swallowed, so a dialog that was
                // already closed can't crash this task.
                try {
                    dismiss();

                } catch (Exception e) {
                }
            }
        }, 2000);
    }

    /**
     * Hides the mask and keeps the send panel and the checked box, so the user can press send
     * again.
     */
    private void onSendFail() {
        loadView.setVisibility(View.GONE);// 隐藏蒙层
        ToastUtils.show(IMUtils.getAppContext(), "操作失败，请重试");
    }


    /**
     * The index is captured so the listener knows which box must stay checked.
     */
    private void addCheckListener(CheckBox checkBox, final int index) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking a box does nothing, so the setChecked(false) calls in
                // clearCheckedState don't trigger further clearing.
                if (isChecked) {
                    clearCheckedState(index);
                }
            }
        });
    }

    /**
     * Unchecks every box except the one at index. For example, index 0 clears the boxes at 1 and
     * 2.
     */
    private void clearCheckedState(int index) {
        for (int i = 0; i < ckList.size(); i++) {
            if (i != index) {
                ckList.get(i).setChecked(false);
            }
        }
    }

}
