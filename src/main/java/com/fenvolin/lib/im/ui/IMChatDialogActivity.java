/*
 * Shows one conversation in a light dialog-style activity by placing a ChatFragment under a title
 * bar. The contact id, chat type and title from the launching intent drive everything: initData
 * reads them, clears the bar, swaps in a fresh fragment with the same values, and for chat type 0
 * loads the contact to show an optional label image beside the title. onNewIntent repeats this, so
 * one instance can switch conversations. The close and jump handlers finish with no transition,
 * and jump first reopens the conversation through the full chat action.
 */
package com.fenvolin.lib.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.util.IMUtils;

public class IMChatDialogActivity extends IMActivity {

    private long mContactId;
    private int mChatType;
    private String mTitle;
    private ChatFragment lastChatFragment;
    private TextView mTitleTV;
    private RelativeLayout mOfficalImageLayout;
    private ImageView mOfficalImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because resetView, the fragment's title listener and initLable
        // all use the views it finds.
        initView();
        initData(getIntent());
    }

    @Override
    public void createContentView(ViewGroup rootView) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_chat_activity_main_simple, rootView);
    }

    @Override
    protected int getBaseContentView() {
        return R.layout.lib_im_chat_activity_main_simple;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }

    private void initData(Intent intent) {
        // Missing extras fall back to contact id 0 and chat type 0; a missing title stays null,
        // which resetView shows as empty text.
        mContactId = intent.getLongExtra("key_to_userid", 0);
        mChatType = intent.getIntExtra("key_chat_type", 0);
        mTitle = intent.getStringExtra("key_title");
        // The title and label are reset on every call, so a reused instance never shows the
        // previous conversation's title or label.
        resetView();
        // While withFragment runs, lastChatFragment still points to the old fragment, so that
        // fragment can be removed; the field takes the new one only afterwards.
        lastChatFragment = withFragment();
        initLable();
    }

    private void resetView() {
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTV.setText(mTitle);
        } else {
            mTitleTV.setText("");
        }
        //关闭顶部官方logo默认不显示
        mOfficalImageLayout.setVisibility(View.GONE);
    }

    private void initView() {
        mTitleTV = findViewById(R.id.im_id_chat_simple_title);
        mOfficalImageLayout = findViewById(R.id.im_id_chat_simple_title_lable_layout);
        // The label view comes from the image loader and is added in code at wrap-content size;
        // initLable later overwrites its width and height.
        mOfficalImageView = IMLoadImageUtil.getImageLoader().createImageView(this);
        mOfficalImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mOfficalImageLayout.addView(mOfficalImageView, lp);
    }


    /**
     * 用于弹层fragment的构建
     */
    private ChatFragment withFragment() {
        ChatFragment chatFragment = new ChatFragment();
        // Only title changes are handled. A non-empty title replaces the bar text and an empty one
        // keeps the current text.
        chatFragment.setChatEventListener(new ChatFragment.IChatEventListener() {
            @Override
            public void onTitleChange(final String title, boolean isMax) {
                if (!TextUtils.isEmpty(title)) {
                    mTitleTV.setText(title);
                }
            }

            @Override
            public void onFocusChange() {

            }

            @Override
            public void onSetupTop(Bundle extras) {

            }

            @Override
            public void onRefreshTop(Bundle extras) {

            }

            @Override
            public void onSubTitleChange(String content) {

            }

            @Override
            public void onInputStatusChange(String newLineStr, long fromUserId) {

            }
        });
        Bundle extras = new Bundle();
        extras.putLong("key_to_userid", mContactId);
        extras.putInt("key_chat_type", mChatType);
        extras.putString("key_title", mTitle);
        chatFragment.setArguments(extras);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // On first creation there is nothing to remove. On a new intent, the remove and the add
        // are committed together, so the container holds at most one ChatFragment.
        if (lastChatFragment != null) {
            ft.remove(lastChatFragment);
        }
        ft.add(R.id.im_id_chat_ac_container, chatFragment);
        ft.commit();
        return chatFragment;
    }

    private void initLable() {
        //获取标签
        if (mChatType == 0) {
            IMContactManager.getContact(mContactId, mChatType, new IMContactManager.ILoadContactListener() {
                @Override
                public void onSuccess(IMContact contact) {
                    IMChatContact imChatContact = null;
                    try {
                        // A contact that is not an IMChatContact fails the cast, stays null and
                        // returns, leaving the label hidden.
                        imChatContact = (IMChatContact) contact;
                    } catch (ClassCastException e) {
                    }
                    if (imChatContact == null) {
                        return;
                    }

                    final String url = imChatContact.mExInfo.officialLable5;
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    try {
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }

                        // runOnUiThread runs the block at once on the UI thread and otherwise
                        // queues it there.
                        runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int width = 0;
                            int height = 0;
                            try {
                                // Size hints are read from the URL: h= runs to the end of the
                                // string and w= runs up to &h=, and both are doubled. A URL ending
                                // in w=40&h=20 gives width 80 and height 40. If h= is not last,
                                // parsing throws and both stay 0.
                                if (url.contains("w=") && url.contains("h=")) {
                                    height = Integer.valueOf(url.substring(url.indexOf("h=") + 2)) * 2;
                                    width = Integer.valueOf(url.substring(url.indexOf("w=") + 2, url.indexOf("&h="))) * 2;
                                }
                            } catch (Exception e) {
                            }

                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            if (height > 0 && width > 0) {
                                // A known size is scaled to the fixed label height with its ratio
                                // kept. For width 80, height 40 and a 24-pixel dimension, the
                                // width becomes 80*24/40 = 48, using integer division.
                                int dimensionHeight = getResources().getDimensionPixelOffset(R.dimen.im_recent_chat_laber_height);
                                width = width * dimensionHeight / height;
                                builder.setWidth(width).setHeight(dimensionHeight);
                            } else {
                                // 尺寸未知：不设宽高，按原图大小加载
                            }

                            builder.setPlaceholderColor(R.color.im_tran_white);
                            builder.setUrl(url);
                            ImageOptions options = builder.build();

                            // The view takes the option's width and height, which in the unsized
                            // branch are whatever the builder defaults to.
                            ViewGroup.LayoutParams lp = mOfficalImageView.getLayoutParams();
                            lp.width = options.getWidth();
                            lp.height = options.getHeight();
                            IMLoadImageUtil.getImageLoader().loadImage(mOfficalImageView, options, null);

                            // The label shows only once a load has been started.
                            mOfficalImageLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    public void close(View v) {
        finish();
        // Zero enter and exit animations make the dialog disappear without a transition.
        overridePendingTransition(0, 0);
    }

    public void jump(View v) {
        // Reopens the same conversation in the full chat screen with the same three extras, then
        // closes this dialog.
        Intent messageIntent = new Intent(IMUtils.ActionUtil.getStartChatAction(this));
        messageIntent.putExtra("key_to_userid", mContactId);
        messageIntent.putExtra("key_chat_type", mChatType);
        messageIntent.putExtra("key_title", mTitle);
        startActivity(messageIntent);
        finish();
        overridePendingTransition(0, 0);
    }
}
