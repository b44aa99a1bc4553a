/*
 * Lists the per-type system message switches fetched through SettingManager and lets the user flip
 * each one. initView gives the RecyclerView an adapter backed by mDataList, hooks item clicks to
 * setSystemMsgSwitchConfig and starts the load. On success, refresh copies the manager's cached
 * config into mDataList and notifies the adapter. Network callbacks post their work to the main
 * thread with ThreadUtil before touching views or toasts. Errors either close the screen (code 19)
 * or show a toast.
 */
package com.fenvolin.lib.im.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.setting.SystemMsgSwitchConfigBean;
import com.fenvolin.lib.im.ui.IMInnerBussinessActivity;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IMSystemMsgSwitchFragment extends IMInnerBussinessFragment {
    @Override
    public void createContentView(ViewGroup parentView) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_settings_system_msg_switch_layout, parentView);
    }
    private TextView mTopDescView;
    private RecyclerView mRecyclerView;
    private SystemMsgSwitchAdapter mAdapter;
    /**
     * Cast from getActivity, so the host activity must be an IMInnerBussinessActivity or
     * onViewCreated throws ClassCastException.
     */
    private IMInnerBussinessActivity mActivity;

    /**
     * Handed to the adapter at construction and never replaced, only cleared and refilled, so the
     * adapter keeps reading the same list object.
     */
    private List<SystemMsgSwitchConfigBean.MsgSwitch> mDataList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (IMInnerBussinessActivity) getActivity();
        initView(view);
    }

    private void initView(View view) {
        mTopDescView = view.findViewById(R.id.im_id_text_top_title_desc);
        mRecyclerView = view.findViewById(R.id.im_id_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        mAdapter = new SystemMsgSwitchAdapter(mActivity, new SystemMsgSwitchHolderCreator(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Any row tap immediately sends the flipped value for that row's item.
        mAdapter.setOnItemClickListener((position, msgSwitch) -> {
            setSystemMsgSwitchConfig(msgSwitch);
            return false;
        });
        loadSystemMsgSwitchConfig();
    }
    /**
     * Reads the manager's cached bean rather than a callback result, so it needs a prior
     * successful load. The bean and its switchList must be non-null here.
     */
    private void refresh() {
        SystemMsgSwitchConfigBean bean = SettingManager.getInstance().getSystemMsgSwitchConfigBean();
        // upperText fills the description area above the list.
        mTopDescView.setText(bean.upperText);
        mDataList.clear();
        mDataList.addAll(bean.switchList);
        mAdapter.notifyDataSetChanged();
    }

    private void loadSystemMsgSwitchConfig() {
        SettingManager.getInstance().loadSystemMsgSwitchConfig(new NetworkCallbackFactory.AbsRespDefaultCallback(){
            @Override
            public void onSuccess(Object result) {
                // Posted to the main thread because refresh updates a TextView and notifies the
                // adapter.
                ThreadUtil.runOnMainThread(() -> {
                    refresh();
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ThreadUtil.runOnMainThread(() -> {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // Code 19 closes the screen after showing the server message, or a default
                        // message if that is empty. Any other code only shows a generic failure
                        // toast and keeps the screen open.
                        if (errCode == 19) {
                            if (TextUtils.isEmpty(errMsg)) {
                                ToastUtils.show(getActivity(), "尚无操作权限,请联系店主开通");
                            } else {
                                ToastUtils.show(getActivity(), errMsg);
                            }
                            getActivity().finish();
                        } else {
                            ToastUtils.show(getActivity(), "拉取系统消息开关配置失败，请稍后重试");
                        }
                    }
                });
            }
        });
    }

    private void setSystemMsgSwitchConfig(SystemMsgSwitchConfigBean.MsgSwitch item){
        // selected is treated as 0 for off and any other value for on. The item is flipped in
        // place before the request, and the new value is sent. A failed request restores the old
        // value.
        final int oldSelected = item.selected;
        // Example: selected 0 becomes 1; selected 1, or any other non-zero value such as 2,
        // becomes 0.
        if(item.selected == 0){
            item.selected = 1;
        }else{
            item.selected = 0;
        }
        // Sends the row's type together with its already-flipped selected value.
        SettingManager.getInstance().setSystemMsgSwitchConfig(item.type, item.selected, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object result) {
                ThreadUtil.runOnMainThread(() -> {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // Rebuilds the whole list from the manager's cached bean, which replaces
                        // the item objects the adapter was showing.
                        refresh();
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ThreadUtil.runOnMainThread(() -> {
                    // The item was flipped without notifying the adapter, so its row still shows
                    // the old image. Restoring makes the data match that image again, which is why
                    // no redraw follows.
                    item.selected = oldSelected;
                    if (mActivity != null && !mActivity.isFinishing()) {
                        ToastUtils.show(mActivity, "设置系统消息开关失败，请稍后再试");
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
        return "系统消息接收与展示";
    }

    @Override
    public boolean showToolbar() {
        return true;
    }

    /**
     * Adds nothing to AbsAdapter; row types and holders come from the creator passed in.
     */
    class SystemMsgSwitchAdapter extends AbsAdapter<SystemMsgSwitchConfigBean.MsgSwitch> {

        public SystemMsgSwitchAdapter(Context context, ViewHolderCreator<SystemMsgSwitchConfigBean.MsgSwitch> viewHolderCreator, List<SystemMsgSwitchConfigBean.MsgSwitch> dataList) {
            super(context, viewHolderCreator, dataList);
        }
    }

    /**
     * There is a single view type, 0, so every row is built as a SystemMsgSwitchHolder whatever
     * the position or item.
     */
    public static class SystemMsgSwitchHolderCreator implements ViewHolderCreator<SystemMsgSwitchConfigBean.MsgSwitch> {
        private static final int ITEM_VIEW_TYPE_ALLOT = 0;
        @Override
        public Class<? extends ItemViewHolder<SystemMsgSwitchConfigBean.MsgSwitch>> getItemViewHolder(int viewType) {
            return SystemMsgSwitchHolder.class;
        }
        @Override
        public int getItemViewType(int position, SystemMsgSwitchConfigBean.MsgSwitch item) {
            return ITEM_VIEW_TYPE_ALLOT;
        }
    }

    /**
     * One switch row: onViewCreated finds the image and two text views, and onBindViewHolder fills
     * them from a MsgSwitch.
     */
    public static class SystemMsgSwitchHolder extends ItemViewHolder<SystemMsgSwitchConfigBean.MsgSwitch> {
        public ImageView mSwitchView;
        public TextView mTitleView;
        public TextView mDescView;

        public SystemMsgSwitchHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_settings_system_msg_switch_item);
        }

        @Override
        protected void onBindViewHolder(int position, SystemMsgSwitchConfigBean.MsgSwitch item) {
            // Uses the same rule as the toggle: 0 shows off, any other value shows on.
            if(item.selected == 0){
                mSwitchView.setImageResource(R.drawable.lib_im_ic_switch_off);
            }else{
                mSwitchView.setImageResource(R.drawable.lib_im_ic_switch_on);
            }
            mTitleView.setText(item.text);
            // detail is parsed as HTML, so markup in that text shows as formatting rather than raw
            // tags.
            mDescView.setText(Html.fromHtml(item.detail));
        }

        @Override
        protected void onViewCreated(View itemView) {
            mTitleView = itemView.findViewById(R.id.im_id_settings_switch_title_tv);
            mSwitchView= itemView.findViewById(R.id.im_id_settings_switch_iv);
            mDescView = itemView.findViewById(R.id.im_id_settings_switch_desc_tv);
        }
    }
}
