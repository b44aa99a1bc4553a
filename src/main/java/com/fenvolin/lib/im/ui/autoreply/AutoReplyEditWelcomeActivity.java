/*
 * Edits one auto-reply welcome text and saves it through AutoReplyManager; an intent extra picks
 * whether it is a reply or a product recommendation. onCreate reads the type and the current
 * content, sets the character limit, then builds the views. A TextWatcher keeps a count label in
 * step with the text, including the prefilled content. Saving checks the limit and emptiness
 * before the network call. On back, the text is compared with the content passed in to decide
 * whether to ask before leaving.
 */
package com.fenvolin.lib.im.ui.autoreply;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

/**
 * 自动回复-编辑欢迎语
 */

public class AutoReplyEditWelcomeActivity extends IMActivity {

    public static final String KEY_EDIT_WELCOME_TYPE = "key_edit_welcome_type"; // 欢迎语类型，回复内容 or 商品推荐语
    public static final String KEY_EDIT_WELCOME_CONTENT = "key_edit_welcome_content"; // 欢迎语内容

    public static final int WELCOME_TYPE_SHOP = 1; // 普通欢迎语
    public static final int WELCOME_TYPE_RECOMMEND = 2; // 商品推荐语

    private AutoReplyEditWelcomeActivity mActivity;

    private View mLoadingLayout;
    private EditText mWelcomeET;
    private TextView mCountTV;
    private int mType;
    private String mWelcomeContent;

    /**
     * Starts at 1000 and is cut to 100 in onCreate for the recommendation type, so it must only be
     * read after that adjustment.
     */
    private int mMaxCount = 1000; // 最大可以输入的最大字数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because window features have to be set before any
        // content is added to the window.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;

        // A missing type defaults to the plain reply. Only WELCOME_TYPE_RECOMMEND lowers the
        // limit, and initView shows the reply title and hint only for exactly WELCOME_TYPE_SHOP.
        mType = getIntent().getIntExtra(KEY_EDIT_WELCOME_TYPE, WELCOME_TYPE_SHOP);
        mWelcomeContent = getIntent().getStringExtra(KEY_EDIT_WELCOME_CONTENT);

        // 商品推荐语的字数限制为普通欢迎语的十分之一
        if (mType == WELCOME_TYPE_RECOMMEND) {
            mMaxCount = mMaxCount / 10;
        }

        // Must run after the limit is adjusted, because setting the prefilled text in initView
        // fires the watcher, which draws the count using mMaxCount.
        initView();
    }

    @Override
    public void createContentView(ViewGroup view) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_welcome_edit, view);
    }

    private void initView() {
        mWelcomeET = (EditText) findViewById(R.id.im_id_autoreply_welcome_et);
        mCountTV = (TextView) findViewById(R.id.im_id_autoreply_welcome_count_tv);

        if (mType == WELCOME_TYPE_SHOP) {
            getToolBar().setTitle("回复内容");
            mWelcomeET.setHint("请输入回复内容");
        } else {
            getToolBar().setTitle("商品推荐语");
            mWelcomeET.setHint("请输入商品推荐语");
        }

        mWelcomeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 输入字数变化的时候，设置可以输入字数大小
                setCount(charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The text is set after the watcher is attached so the count label is filled at once, and
        // the cursor goes to the end. With no prefilled content, the label stays unset until the
        // first edit.
        if (!TextUtils.isEmpty(mWelcomeContent)) {
            mWelcomeET.setText(mWelcomeContent);
            mWelcomeET.setSelection(mWelcomeContent.length());
        }
    }

    // 设置可输入的字数
    @SuppressLint("SetTextI18n")
    private void setCount(int count) {
        // For example, 120 characters with the recommendation limit gives "120/100"; the slash is
        // at index 3, so characters 0 to 2 ("120") are the span coloured below.
        String style = count + "/" + mMaxCount;
        mCountTV.setText(style);

        int index = style.indexOf("/");
        // At exactly the limit the plain text stays; only a count above the limit is coloured.
        if (count > mMaxCount) {
            // 超过最大限制，数字使用红色高亮
            SpannableString spannableString = new SpannableString(style);
            spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.wd_color_101)),
                    0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCountTV.setText(spannableString);
        }
    }

    @Override
    public void onBackPressed() {
        checkOnBack();
    }

    // 判断是否可以结束当前界面
    private void checkOnBack() {
        String welcomeContent = mWelcomeET.getText().toString();
        // A null original and an empty field count as unchanged. Otherwise the exact strings must
        // match, so even added spaces bring up the discard dialog.
        if ((TextUtils.isEmpty(welcomeContent) && TextUtils.isEmpty(mWelcomeContent))
                || welcomeContent.equals(mWelcomeContent)) {
            // 内容未改变，直接退出
            finish();
            return;
        }

        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage("当前编辑尚未保存，放弃当前编辑吗？");
        dialog.setPositiveButton("放弃", (dialogInterface, which) -> finish());
        dialog.setNegativeButton("取消", (dialogInterface, which) -> dialogInterface.dismiss());
        dialog.show();
    }

    public void saveWelcome(View view) {
        String welcomeContent = mWelcomeET.getText().toString();
        // Checked before trimming, so leading and trailing spaces count toward the limit even
        // though they are not sent.
        if (welcomeContent.length() > mMaxCount) {
            ToastUtils.showToast(this, "内容超过最大限制，请删除");
            return;
        }

        welcomeContent = welcomeContent.trim();
        // Only the reply type requires text; an empty recommendation is sent as an empty string.
        if (TextUtils.isEmpty(welcomeContent) && mType == WELCOME_TYPE_SHOP) {
            ToastUtils.showToast(this, "请输入回复内容");
            return;
        }

        AutoReplyManager.getInstance().setAutoReplyWelcomeMsg(welcomeContent, mType, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Callbacks are moved to the main thread before showing toasts or finishing the
                // activity.
                ThreadUtil.runOnMainThread(() -> {
                    ToastUtils.showToast(mActivity, "欢迎语设置成功");
                    finish();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ThreadUtil.runOnMainThread(() -> {
                    // 请求失败，提示用户
                    if (errorCode == 10005) {
                        // 直接提示服务端返回的错误信息
                        ToastUtils.showToast(mActivity, errorMsg);
                    } else {
                        ToastUtils.showToast(mActivity, "网络请求失败，请稍后重试");
                    }
                });
            }
        });
    }

}
