/*
 * Edits one auto-reply text and saves it to the server. onCreate reads the reply type and the
 * prefill text from the fragment arguments, and onViewCreated puts that text in the EditText and
 * keeps a live length counter. The submit button checks the length, then sends the text; on
 * success it returns it to the calling activity as the "new_edit_text" extra with RESULT_OK. Back
 * presses are intercepted, and the user is asked to confirm unless the text still equals the
 * prefill.
 */
package com.fenvolin.lib.im.ui.innerbussiness;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

public class OrderAutoReplyContentFragment extends IMInnerBussinessFragment {

    /**
     * Upper bound on reply length, in chars as counted by Editable.length(); both the submit check
     * and the counter colour use it.
     */
    private static final int MAX_COUNT = 500;

    private TextView mCountTextView;
    private EditText editText;
    private TextView mSubmitTV;
    private View mLoadingLayout;

    /**
     * Reply type sent with the save request; OrderAutoReplyFragment passes NEW_TYPE (1) or
     * OLD_TYPE (2) under the "type" key, and 1 is the fallback.
     */
    private int type = 1;
    /**
     * Text the screen was opened with; submit and interceptBack compare the current text to it to
     * decide whether anything changed.
     */
    private String defaultShow = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match the bundle built in OrderAutoReplyFragment when it opens this screen.
        Bundle bundle = getArguments();
        type = bundle.getInt("type", 1);
        defaultShow = bundle.getString("default_show", "");
    }

    @Override
    public void createContentView(ViewGroup content) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_autoreply_order_content_edit, content);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        editText = (EditText) view.findViewById(R.id.im_orderautoreply_content_edittext);
        mCountTextView = (TextView) view.findViewById(R.id.im_orderautoreply_content_count);
        mLoadingLayout = view.findViewById(R.id.im_orderautoreply_message_content_page_loading);
        mSubmitTV = (TextView) view.findViewById(R.id.im_id_auto_reply_order_submit_tv);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit refreshes the counter, including the setText below, so a prefilled reply
            // shows its count at once.
            @Override
            public void afterTextChanged(Editable editable) {
                setCount(editable.length());
            }
        });

        if (!TextUtils.isEmpty(defaultShow)) {
            editText.setText(defaultShow);
            // Puts the cursor at the end of the prefilled text instead of the start.
            editText.setSelection(defaultShow.length());
        }

        mSubmitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAutoReplyContent();
            }
        });
    }

    /**
     * Rejects empty or over-long text with a toast before any request; for example, 501 chars
     * fails the MAX_COUNT check and nothing is sent.
     */
    private void saveAutoReplyContent() {
        int length = editText.getText().length();
        if (length == 0) {
            ToastUtils.showToast(getActivity(), "回复内容不能为空", Toast.LENGTH_SHORT);
            return;
        }
        if (length > MAX_COUNT) {
            ToastUtils.showToast(getActivity(), "回复内容长度不能超过" + MAX_COUNT + "字", Toast.LENGTH_SHORT);
            return;
        }
        submit();
    }

    /**
     * Shows "len/500" and switches to the warning colour when the text is empty or too long, the
     * same cases saveAutoReplyContent rejects, e.g. 0 gives "0/500" in the warning colour.
     */
    private void setCount(int len) {
        mCountTextView.setText(len + "/" + MAX_COUNT);
        if (len > MAX_COUNT || len == 0) {
            mCountTextView.setTextColor(getActivity().getResources().getColor(R.color.wd_color_101));
        } else {
            mCountTextView.setTextColor(getActivity().getResources().getColor(R.color.im_small_light_black));
        }
    }

    @Override
    public boolean interceptBackEvent() {
        return true;
    }

    /**
     * Leaves at once only when a non-empty prefill is still unchanged; an edited text, or any text
     * when there was no prefill, goes through the discard dialog.
     */
    @Override
    public void interceptBack() {
        if (!TextUtils.isEmpty(defaultShow) && editText != null && defaultShow.equals(editText.getText().toString())) {
            getActivity().finish();
            return;
        }
        showDialog();
    }

    /**
     * The positive button finishes the activity without saving; the negative one only dismisses
     * the dialog and keeps editing.
     */
    private void showDialog() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setMessage("当前编辑尚未保存，放弃当前编辑吗？");
        dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An unchanged non-empty prefill finishes without a request or setResult, so the caller gets
     * no RESULT_OK and keeps its text.
     */
    private void submit() {
        if (!TextUtils.isEmpty(defaultShow) && defaultShow.equals(editText.getText().toString())) {
            getActivity().finish();
            return;
        }
        // The loading overlay stays visible until one of the callbacks below hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Passes -1 as the switch argument together with the text, so this request only carries
        // content.
        RequestManager.sendThorRequest(HttpRequestFactory.setOrderAutoReply(type, -1, editText.getText().toString()), new IRespCallback<String>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String o) {
                // View work is posted to the UI thread, and the activity check guards against the
                // fragment having been detached while the request was pending.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        mLoadingLayout.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        // The caller reads this extra in its onActivityResult and shows it as the
                        // new reply text.
                        intent.putExtra("new_edit_text", editText.getText().toString());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errString) {
                // On failure the screen stays open with the text intact, so the user can submit
                // again.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        mLoadingLayout.setVisibility(View.GONE);
                        ToastUtils.showToast(getActivity(), "保存失败", Toast.LENGTH_SHORT);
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
        return "回复内容";
    }

    @Override
    public boolean showToolbar() {
        return true;
    }
}
