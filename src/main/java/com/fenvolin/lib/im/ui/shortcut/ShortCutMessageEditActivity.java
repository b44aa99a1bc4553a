/*
 * Screen for adding a new shortcut message or editing an existing one, chosen by the "type" intent
 * extra. The user types the text and can pick a group through ShortCutGroupControlActivity, whose
 * result replaces the current group. Saving checks login, any request already running, the
 * network, the text and the group, then calls ShortCutMessageManager to update or add.
 * isRequesting and the loading view change together, so only one save request runs at a time, and
 * the screen closes only when the request succeeds.
 */
package com.fenvolin.lib.im.ui.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutMessage;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.IMCustomLoadView;
import com.fenvolin.lib.im.util.others.NetworkUtils;

public class ShortCutMessageEditActivity extends IMActivity {

    private Activity mActivity;
    private ShortCutGroup mShortCutGroup;
    private ShortCutMessage mShortCutMessage;

    /**
     * Used only to build the counter label.
     */
    private static final int MAX_CONTENT_SUM = 300;
    private boolean isEditMessage;
    /**
     * True while a save request is running; it is set and cleared only in updateLoadingStatus, so
     * it always matches the loading view's visibility.
     */
    private boolean isRequesting = false;

    private View mGroupRL;
    private TextView mGroupTV;
    private EditText mContentET;
    private TextView mContentNumTV;
    private InputMethodManager mInputMethodManager;
    private IMCustomLoadView loadingView;

    private static final int REQUEST_CODE_SELECT_GROUP = 1000;

    private int mGroupType;//0:人,1:群

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;

        // 0 starts from a new blank message, 1 edits the message passed in. The group extra may be
        // null and can then be chosen with the picker.
        int type = getIntent().getIntExtra("type", 0);//0,add 1,edit
        mGroupType = getIntent().getIntExtra("group_type", 0);
        mShortCutGroup = (ShortCutGroup) getIntent().getSerializableExtra("group_data");
        if(type == 0) {
            mShortCutMessage = new ShortCutMessage();
            isEditMessage = false;
        } else if(type == 1) {
            isEditMessage = true;
            mShortCutMessage = (ShortCutMessage) getIntent().getSerializableExtra("message_data");
        }
        init();
    }

    @Override
    public void createContentView(ViewGroup contentViewGroup) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_shortcut_message_edit_activity, contentViewGroup);
    }

    private void init() {
        mGroupRL = findViewById(R.id.im_id_shortcut_select_group_rl);
        mGroupTV = (TextView) findViewById(R.id.im_id_shortcut_select_group_tv);
        mContentET = (EditText) findViewById(R.id.im_id_shortcut_content_et);
        mContentNumTV = (TextView) findViewById(R.id.im_id_shortcut_content_num_tv);
        loadingView = (IMCustomLoadView) findViewById(R.id.im_shortcut_message_loading);
        View saveBtn = findViewById(R.id.im_id_save_shortcut_msg);
        saveBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                saveShortCutMessage();
            }
        });

        // With no group passed in, the label keeps its layout text until a group is picked.
        if(mShortCutGroup != null) {
            mGroupTV.setText(mShortCutGroup.groupName);
        }

        // In edit mode the text and counter are prefilled; in add mode the title depends on
        // mGroupType, and any value other than 0 gets the team title.
        if(isEditMessage) {
            getToolBar().setTitle("编辑快捷消息");
            mContentET.setText(mShortCutMessage.msgData);
            updateContentNum(mShortCutMessage.msgData.length());
        } else {
            if(mGroupType == 0) {
                getToolBar().setTitle("添加个人快捷消息");
            } else {
                getToolBar().setTitle("添加团队快捷消息");
            }
            updateContentNum(mShortCutMessage.msgData.length());
        }
        mContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the counter in step with every change, including pastes and deletions.
                updateContentNum(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opens the group picker with controls disabled and passes the current group along; the
        // choice comes back in onActivityResult.
        mGroupRL.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ShortCutGroupControlActivity.class);
                intent.putExtra("enable_control", false);
                intent.putExtra("group_type", mGroupType);
                intent.putExtra("group_data", mShortCutGroup);
                startActivityForResult(intent, REQUEST_CODE_SELECT_GROUP);
            }
        });
        // The cursor goes to the end of any prefilled text. The keyboard is shown 200 ms after
        // focus is requested, because showSoftInput can be ignored for a view that is not yet
        // ready for input.
        mContentET.setSelection(mContentET.getText().length());
        mContentET.requestFocus();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mContentET.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

    /**
     * The checks run in order and each one returns early, so at most one toast is shown and
     * nothing is sent until every check passes.
     */
    private void saveShortCutMessage() {
        if(!IMSessionManager.getInstance().isLogin()) {
            return;
        }
        // Blocks a second tap from sending a duplicate request while one is running.
        if(isRequesting) {
            return;
        }
        // The keyboard is hidden first so that it does not cover the toasts below.
        hideKeyboard();
        if(!NetworkUtils.isNetworkAvailable(ShortCutMessageEditActivity.this)) {
            Toast.makeText(ShortCutMessageEditActivity.this, R.string.no_network_error_tip, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Text that is only whitespace counts as empty, and the trimmed text is what gets saved.
        String msgText = mContentET.getText().toString().trim();
        if(TextUtils.isEmpty(msgText)) {
            Toast.makeText(ShortCutMessageEditActivity.this, "请输入快捷消息", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if(mShortCutGroup == null) {
            Toast.makeText(ShortCutMessageEditActivity.this, "必须选择分组", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // This also sets isRequesting, so later taps are ignored until a callback clears it.
        updateLoadingStatus(true);
        mShortCutMessage.msgData = msgText;
        // An update passes the group separately, while an add first copies groupNum and groupType
        // from the group onto the message.
        if(isEditMessage) {
            ShortCutMessageManager.getInstance().updateShortCutMessage(mShortCutGroup, mShortCutMessage,
                    new NetworkCallbackFactory.AbsRespDefaultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Posting to the view runs the UI work on the main thread, whatever
                            // thread invokes the callback.
                            loadingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateLoadingStatus(false);
                                    finish();
                                }
                            });
                        }
                        @Override
                        public void onError(final int code, final String msg) {
                            loadingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateLoadingStatus(false);
                                    // The server's message is shown only for these two codes and
                                    // only when it is non-empty; any other error shows the fixed
                                    // retry text.
                                    String toastMsg = (code == 60002 || code == 60003) && !TextUtils.isEmpty(msg) ? msg : "更新快捷消息失败，请重试";
                                    Toast.makeText(ShortCutMessageEditActivity.this, toastMsg,
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }
                    });
        } else {
            mShortCutMessage.groupNum = mShortCutGroup.groupNum;
            mShortCutMessage.groupType = mShortCutGroup.groupType;
            ShortCutMessageManager.getInstance().addShortCutMessage(mShortCutMessage,
                    new NetworkCallbackFactory.AbsRespDefaultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            loadingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateLoadingStatus(false);
                                    finish();
                                }
                            });
                        }
                        @Override
                        public void onError(final int code, final String msg) {
                            loadingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateLoadingStatus(false);
                                    String toastMsg = (code == 60002 || code == 60003) && !TextUtils.isEmpty(msg) ? msg : "添加快捷消息失败，请重试";
                                    Toast.makeText(ShortCutMessageEditActivity.this, toastMsg,
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replaces the group. If that result lacks the extra, the group becomes
        // null and saving then asks for a group.
        if(resultCode == Activity.RESULT_OK) {
            mShortCutGroup = (ShortCutGroup) data.getSerializableExtra("group_data");
            if(mShortCutGroup != null) {
                mGroupTV.setText(mShortCutGroup.groupName);
            }
        }
    }

    /**
     * Shows the length against the limit, e.g. 12 characters shows "12/300".
     */
    private void updateContentNum(int listSize) {
        mContentNumTV.setText(listSize + "/" + MAX_CONTENT_SUM);
    }

    public void updateLoadingStatus(boolean isLoadingShow) {
        isRequesting = isLoadingShow;
        loadingView.setVisibility(isLoadingShow ? View.VISIBLE : View.GONE);
    }

    private void hideKeyboard() {
        // Skips hiding when the window's soft-input mode is STATE_HIDDEN, or when no view has
        // focus, because the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard() {
        mInputMethodManager.showSoftInput(mContentET, 0);
    }

    /**
     * Closes the screen without saving.
     */
    public void onBack(View view) {
        finish();
    }
}
