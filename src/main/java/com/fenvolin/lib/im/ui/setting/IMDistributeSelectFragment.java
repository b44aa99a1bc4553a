/*
 * Lists the options of one strategy group and sends the chosen one to the server. onCreate reads
 * key_im_distribute_type, where 0 is the message distribution plan and 1 is primary account
 * participation. initView copies that group's strategyList into the adapter's list and sets the
 * toolbar title and header text. Tapping a row calls setDistributeConfig, which marks the clicked
 * option as current in SettingManager's shared bean before sending all three values. On success
 * the activity closes, and on failure the previous option is restored and the list redrawn.
 */
package com.fenvolin.lib.im.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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
import com.fenvolin.lib.im.request.http.bean.setting.DistributeConfigBean;
import com.fenvolin.lib.im.ui.IMInnerBussinessActivity;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IMDistributeSelectFragment extends IMInnerBussinessFragment {

    /**
     * Declared with the concrete activity type, hiding the inherited mActivity, so getToolBar()
     * can be called.
     */
    private IMInnerBussinessActivity mActivity;

    private RecyclerView mRecyclerView;
    private DistributeAdapter mAdapter;
    private TextView mDistributeDescView;
    /**
     * Holds references to the Strategy objects owned by SettingManager, so selected-flag changes
     * appear after notifyDataSetChanged.
     */
    private List<DistributeConfigBean.Strategy> mDataList = new ArrayList<>();
    private int mDistributeType;     //是配置方案还是主账号参与分流

    @Override
    public void createContentView(ViewGroup parentView) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        layoutInflater.inflate(R.layout.lib_im_distribute_select_layout, parentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the fragment arguments without a null check, so the fragment must be started with
        // them; a missing key defaults to 0.
        mDistributeType = getArguments().getInt("key_im_distribute_type", 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = (IMInnerBussinessActivity) getActivity();
        initView(view);
    }

    private void initView(View rootView) {
        mDistributeDescView = rootView.findViewById(R.id.im_id_text_distribute_title_desc);
        mRecyclerView = rootView.findViewById(R.id.im_id_recycler_view);
        DistributeConfigBean.StrategyBean messageSet = SettingManager.getInstance().getDistributeStrategy();
        DistributeConfigBean.StrategyBean primarySet = SettingManager.getInstance().getPrimaryAccountStrategy();
        // If the matching bean is not loaded, neither branch runs and the list stays empty.
        if (mDistributeType == 0 && messageSet != null) {
            mActivity.getToolBar().setTitle("店铺消息分流方案");
            mDistributeDescView.setText(messageSet.upperText);
            mDataList.addAll(messageSet.strategyList);
        } else if (mDistributeType == 1 && primarySet != null) {
            mActivity.getToolBar().setTitle("主账号是否参与分流");
            mDistributeDescView.setText(primarySet.upperText);
            mDataList.addAll(primarySet.strategyList);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new DistributeAdapter(mActivity, new DistributeHolderCreator(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Every row click goes straight to setDistributeConfig with that row's Strategy.
        mAdapter.setOnItemClickListener((position, data) -> {
            setDistributeConfig(data);
            return false;
        });
    }

    /**
     * 分流配置非离线消息池生效
     */
    private void setDistributeConfig(DistributeConfigBean.Strategy clickedStrategy) {
        DistributeConfigBean.StrategyBean messageStrategy = SettingManager.getInstance().getDistributeStrategy();
        DistributeConfigBean.StrategyBean offlineStrategy = SettingManager.getInstance().getOfflinePoolStrategy();
        DistributeConfigBean.StrategyBean primarySet = SettingManager.getInstance().getPrimaryAccountStrategy();
        if (clickedStrategy == null || messageStrategy == null || offlineStrategy == null || primarySet == null) {
            return;
        }
        // Captured before the swap so onError can restore it.
        final DistributeConfigBean.Strategy previousStrategy = mDistributeType == 0 ? messageStrategy.currStrategy : primarySet.currStrategy;
        // Example for type 0 with option A current and option B tapped: A.selected becomes 0,
        // currStrategy becomes B, and B.selected becomes 1.
        if (mDistributeType == 0) {
            if (messageStrategy.currStrategy != null) {
                messageStrategy.currStrategy.selected = 0;
            }
            messageStrategy.currStrategy = clickedStrategy;
        } else {
            if (primarySet.currStrategy != null) {
                primarySet.currStrategy.selected = 0;
            }
            primarySet.currStrategy = clickedStrategy;
        }
        clickedStrategy.selected = 1;

        //确定上面最新的方案是离线消息池还是主账号
        DistributeConfigBean.Strategy currentStrategy = offlineStrategy.currStrategy.selected == 1 ?
                offlineStrategy.currStrategy : primarySet.currStrategy;

        // The third argument is the pool option's selected flag. For type 1 with the pool off, the
        // second argument is the type of the option just tapped, because primarySet.currStrategy
        // was already swapped.
        SettingManager.getInstance().setDistributeConfig(messageStrategy.currStrategy.type, currentStrategy.type, offlineStrategy.currStrategy.selected, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                ThreadUtil.runOnUiThread(() -> {
                    // Closing only while the activity is alive returns to the main screen, whose
                    // onResume refreshes from the updated beans.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.log("设置分流策略失败 " + errorCode + ", " + errorMsg);
                ThreadUtil.runOnUiThread(() -> {
                    // Rolls back the changes made before the request, on the UI thread, so the
                    // list redraws with the old check mark.
                    clickedStrategy.selected = 0;
                    if (previousStrategy != null) {
                        previousStrategy.selected = 1;
                    }
                    if (mDistributeType == 0) {
                        messageStrategy.currStrategy = previousStrategy;
                    } else {
                        primarySet.currStrategy = previousStrategy;
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Code 4010 shows the server's message; any other code shows a generic failure
                    // text.
                    if (errorCode == 4010) {
                        ToastUtils.showToast(mActivity, errorMsg);
                    } else {
                        ToastUtils.showToast(mActivity, "设置分流策略失败，请稍后再试");
                    }
                });

            }
        });
    }

    /**
     * Adds nothing to AbsAdapter; all binding is done by DistributeHolder through the creator.
     */
    class DistributeAdapter extends AbsAdapter<DistributeConfigBean.Strategy> {

        public DistributeAdapter(Context context, ViewHolderCreator<DistributeConfigBean.Strategy> creator, List<DistributeConfigBean.Strategy> dataList) {
            super(context, creator, dataList);
        }
    }

    public static class DistributeHolderCreator implements ViewHolderCreator<DistributeConfigBean.Strategy> {

        /**
         * Single view type, so every row is built as a DistributeHolder.
         */
        private final static int ITEM_VIEW_TYPE_ALLOT = 0;

        @Override
        public int getItemViewType(int pos, DistributeConfigBean.Strategy data) {
            return ITEM_VIEW_TYPE_ALLOT;
        }

        @Override
        public Class<? extends ItemViewHolder<DistributeConfigBean.Strategy>> getItemViewHolder(int itemViewType) {
            return DistributeHolder.class;
        }
    }

    public static class DistributeHolder extends ItemViewHolder<DistributeConfigBean.Strategy> {

        public ImageView iconView;
        public TextView titleView;
        public TextView descView;

        public DistributeHolder(Context context, RecyclerView parentView) {
            // Each row inflates the select-item layout through the base holder.
            super(context, parentView, R.layout.lib_im_distribute_select_allot_layout);
        }

        @Override
        protected void onBindViewHolder(int pos, DistributeConfigBean.Strategy data) {
            // The check icon stays INVISIBLE rather than GONE when the option is not selected, so
            // rows keep the same layout; any non-zero value shows it.
            if (data.selected == 0) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
            }
            titleView.setText(data.text);
            // detail is parsed as HTML, as on the main screen.
            descView.setText(Html.fromHtml(data.detail));
        }

        @Override
        protected void onViewCreated(View itemView) {
            // Binds the row views that onBindViewHolder then fills.
            iconView = itemView.findViewById(R.id.im_id_img_allot_select_icon);
            titleView = itemView.findViewById(R.id.im_id_text_allot_title);
            descView = itemView.findViewById(R.id.im_id_text_allot_desc);
        }
    }

    @Override
    public String getTitle() {
        // Fallback title; initView overrides the toolbar title when its group bean is loaded.
        return "分流策略配置方案";
    }

    @Override
    public void setToolbarMenu(Menu menu) {

    }

    @Override
    public boolean showToolbar() {
        return true;
    }
}
