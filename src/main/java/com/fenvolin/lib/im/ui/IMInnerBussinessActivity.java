/*
 * Hosts one IMInnerBussinessFragment, chosen by an integer show type from the launching intent,
 * and passes the intent's extras bundle to it as arguments. onCreate builds the fragment through
 * IMInnerActivityManager, sets up the toolbar from the fragment's title and flags, and then places
 * the fragment in the container. By reporting interceptBackEvent, the fragment can take over both
 * the toolbar navigation click and the system back key.
 */
package com.fenvolin.lib.im.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.ui.wechatmsg.IMWeChatRecentContactFragment;

/**
 * <p>
 * 统一的活动管理器
 * </p>
 */

public class IMInnerBussinessActivity extends IMActivity {

    public static final String INNER_AC_SHOW_TYPE = "inner_ac_show_type";
    public static final String INNER_AC_EXTRAS = "inner_ac_extras";

    /** 活动内容 */
    private FrameLayout mLayoutContainer;
    /** 加载fragemnt的类型 */
    private int mShowType;
    /** 当前显示的fragment */
    private IMInnerBussinessFragment fragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing; without an intent, the field also stays 0.
            mShowType = intent.getIntExtra(INNER_AC_SHOW_TYPE, 0);
        }

        mLayoutContainer = (FrameLayout) this.findViewById(R.id.im_id_inner_bus_container);

        // 获取并绑定fragment
        fragment = buildFragment();
        // When no fragment is produced for the show type, nothing is attached and the container
        // stays empty.
        if (fragment != null) {
            if (intent != null && intent.getBundleExtra(INNER_AC_EXTRAS) != null) {
                fragment.setArguments(intent.getBundleExtra(INNER_AC_EXTRAS));
            }
            //Toolbar设置
            Toolbar toolbar = getToolBar();
            if (toolbar != null) {
                // The toolbar shows only when the fragment asks for it and supplies a non-empty
                // title; otherwise it is hidden.
                if (fragment.showToolbar() && !TextUtils.isEmpty(fragment.getTitle())) {
                    toolbar.setTitle(fragment.getTitle());
                    fragment.setToolbarMenu(toolbar.getMenu());
                } else {
                    toolbar.setVisibility(View.GONE);
                }
                if(fragment.interceptBackEvent()){
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.interceptBack();
                        }
                    });
                }
                // For these two fragment types, the extras' key_title entry replaces the title;
                // this runs after the branch above, so it applies even when the toolbar was just
                // hidden.
                if (fragment instanceof ChatADSFragment || fragment instanceof IMWeChatRecentContactFragment) {
                    Bundle chatBundle = intent.getBundleExtra(INNER_AC_EXTRAS);
                    if (chatBundle != null) {
                        toolbar.setTitle(chatBundle.getString("key_title"));
                    }
                }
            }


            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.im_id_inner_bus_container, fragment);
            transaction.commit();

        }
    }

    @Override
    public void createContentView(ViewGroup parentView) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_inner_bussiness_ac, parentView);
    }

    /**
     * 获取fragment
     */
    public IMInnerBussinessFragment buildFragment() {
        return IMInnerActivityManager.createFragment(mShowType);
    }

    @Override
    public void onBackPressed() {
        // Whenever the fragment intercepts, back presses go to it instead of closing the activity,
        // matching the toolbar navigation listener set in onCreate.
        if(fragment != null && fragment.interceptBackEvent()){
            fragment.interceptBack();
        }else {
            super.onBackPressed();
        }
    }
}
