/*
 * Shows one on/off switch for a persistent notification, kept as the boolean preference
 * "key_fixation_notify". initView binds the views and calls refresh, which loads the stored value
 * into isOpen and picks the switch image. Each tap on the row flips isOpen, stores it, redraws,
 * and broadcasts the new value. The broadcast action is built from mActivity, so mActivity must be
 * set before any tap.
 */
package com.fenvolin.lib.im.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

public class IMSettingsNotifyFragment extends IMInnerBussinessFragment {
    @Override
    public void createContentView(ViewGroup parentView) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_settings_fixation_notify_layout, parentView);
    }

    private View mSwitchRoot;
    private ImageView mSwitchIV;
    /**
     * Mirrors the stored preference; refresh overwrites it from storage each time, so it matches
     * what was last written.
     */
    private boolean isOpen;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        initView(view);
    }

    @Override
    public void setToolbarMenu(Menu menu) {

    }

    @Override
    public String getTitle() {
        return "常驻通知栏设置";
    }

    @Override
    public boolean showToolbar() {
        return true;
    }

    private void initView(View view) {
        mSwitchRoot = view.findViewById(R.id.im_id_settings_fixation_notify_root);
        mSwitchIV = view.findViewById(R.id.im_id_settings_switch_iv);
        refresh();
        // Taps land on the whole row, not only on the switch image.
        mSwitchRoot.setOnClickListener((v)->{
            switchFixationNotify();
        });
    }

    /**
     * The value is written before refresh because refresh reloads isOpen from preferences;
     * swapping those steps would undo the toggle. Example: stored true, tap, isOpen becomes false,
     * false is written, refresh reads false and shows the off image, and the broadcast carries
     * false.
     */
    private void switchFixationNotify() {
        isOpen = !isOpen;
        IMUtils.getPreferenceEntry().putBoolean("key_fixation_notify", isOpen);
        refresh();
        Intent intent = new Intent(IMUtils.ActionUtil.notifyFixationNotifySwitchStatus(mActivity));
        intent.putExtra("key_fixation_notify",isOpen);
        AppUtils.sendBroadcast2(mActivity,intent);
    }


    private void refresh() {
        // A missing key counts as on, so the switch shows on until the user first turns it off.
        isOpen = IMUtils.getPreferenceEntry().getBoolean("key_fixation_notify", true);
        if(isOpen){
            mSwitchIV.setImageResource(R.drawable.lib_im_ic_switch_on);
        }else{
            mSwitchIV.setImageResource(R.drawable.lib_im_ic_switch_off);
        }
    }
}
