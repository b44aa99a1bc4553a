/*
 * Shows a group's pinned area: a three-column grid of event entries and a notice row, filled from
 * one async request keyed by the group id read from the arguments. The constructor only inflates
 * the layout; setupFromBundle must then be called once to find the child views, compute sizes,
 * wire the grid and start loadDynamics, and the other methods rely on the fields it sets. The
 * request callback fills the dynamics list given to the adapter and configures the notice row.
 * Taps on grid cells go through handleBridgeUrl, which sends bridge URLs either to a web page or
 * to the boostbus page service.
 */
package com.fenvolin.jalbelor.component.chattop;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.design.widget.Divider;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.jalbelor.base.jump.JumpHelper;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.fenvolin.jalbelor.component.chattop.bean.GroupEventBean;
import com.fenvolin.jalbelor.hybrid.bridge.IBridgeHandler;
import com.fenvolin.jalbelor.hybrid.util.WDBridgeUtil;
import com.fenvolin.lib.im.R;
import com.fenvolin.jalbelor.network.ApiExecManager;
import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.fenvolin.jalbelor.network.api.IRequestError;
import com.qualator.framework.Framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 置顶群动态区域。
 */

public class GroupEventContainer extends LinearLayout {


    public interface GroupEventListener {
        void onGroupEvent();
    }

    private int columnCount = 3;
    /**
     * Static, so one value is shared by every instance and overwritten by whichever instance runs
     * setupFromBundle last.
     */
    private static int itemWidth;
    private int horizontalPadding;
    private int itemSpacing;
    private RecyclerView topRecyclerView;
    private GroupEventAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Given to the adapter as its item list; the request callback appends to it and then notifies
     * the adapter.
     */
    private List<GroupEventBean.Data.Item> dynamics = new ArrayList<>();
    private LinearLayout eventLayout;
    private LinearLayout noticeLayout;
    private int showHeight;
    /**
     * Group id read from key_participant_id and sent as the imGid request parameter.
     */
    private long participantId;
    private GroupEventListener listener;
    private TextView noticeContent;
    private TextView noticeTitle;
    private Divider divider;
    /**
     * Read from key_identity; a value of 1 lets the notice row open a web page even when no notice
     * URL came back.
     */
    private int identity;

    private Context context;

    public GroupEventContainer(Context context) {
        this(context, null);
    }

    public GroupEventContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupEventContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflates the layout into this view itself, so the ids looked up in setupFromBundle are
        // found inside this container.
        LayoutInflater.from(context).inflate(R.layout.im_fragment_group_event, this);
    }

    public void setupFromBundle(Bundle args) {
        horizontalPadding = DensityUtils2.dip2px(context, 8);
        itemSpacing = DensityUtils2.dip2px(context, 8);
        // Cell width in pixels: the screen width minus columnCount + 1 spacing gaps and the
        // padding on both edges, split evenly with integer division. With a 1080 px screen and 8dp
        // = 24 px, (1080 - 24*4 - 24*2) / 3 = 936 / 3 = 312.
        itemWidth = (DensityUtils2.getScreenWidth(context) - itemSpacing * (columnCount + 1) - horizontalPadding * 2) / columnCount;
        participantId = args.getLong("key_participant_id");
        topRecyclerView = findViewById(R.id.lib_im_group_top_recycler_view);
        noticeContent = findViewById(R.id.notice_content);
        divider = findViewById(R.id.divider);
        noticeTitle = findViewById(R.id.notice_title);
        eventLayout = findViewById(R.id.group_event_layout);
        noticeLayout = findViewById(R.id.group_notice_layout);
        identity = args.getInt("key_identity");
        // The adapter is built over the dynamics field, which is still empty here; cells appear
        // only once loadDynamics succeeds.
        adapter = new GroupEventAdapter(context, new GroupEventCreator(), dynamics);
        layoutManager = new GridLayoutManager(context, columnCount);
        topRecyclerView.addItemDecoration(new GridSpacingDecoration(columnCount, itemSpacing));
        topRecyclerView.setLayoutManager(layoutManager);
        topRecyclerView.setAdapter(adapter);
        // A tap on any cell passes that item's url to handleBridgeUrl and returns true.
        adapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<GroupEventBean.Data.Item>() {
            @Override
            public boolean onItemClick(int position, GroupEventBean.Data.Item item) {
                handleBridgeUrl(item.url);
                return true;
            }
        });
        // Runs last because its callback writes to the views and adapter set up above.
        loadDynamics();
    }

    private void loadDynamics() {
        Map<String, String> params = new HashMap<>();
        params.put("imGid", participantId + "");
        ApiExecManager.getInstance().asyncThorRequest("todoserver", "clockGroup.listDynamic", "1.0", params, new Callback.DefaultCommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                final GroupEventBean bean = JSON.parseObject(response, GroupEventBean.class);
                // With no data or an empty event list, the grid and divider are hidden; only a
                // null data object ends the callback here, so an empty event list still lets the
                // notice row be configured below.
                if (bean.data == null || bean.data.dynamics == null || bean.data.dynamics.size() == 0) {
                    topRecyclerView.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    if (bean.data == null) {
                        return;
                    }
                }
                // A non-empty notice shows a title at 17sp plus the notice text; otherwise the
                // text view is hidden and a placeholder title is shown at 13sp.
                if (bean.data.notice != null && !"".equals(bean.data.notice)) {
                    noticeTitle.setText("群公告");
                    noticeTitle.setTextSize(17);
                    noticeContent.setVisibility(VISIBLE);
                    noticeContent.setText(bean.data.notice);
                } else {
                    noticeContent.setVisibility(GONE);
                    noticeTitle.setText("暂无群公告");
                    noticeTitle.setTextSize(13);
                }
                noticeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a web page when a notice URL is present or when identity is 1; in
                        // the second case the url put in the bundle may be null or empty.
                        if ((bean.data.noticeUrl != null && !"".equals(bean.data.noticeUrl)) || identity == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", bean.data.noticeUrl);
                            WDWebPageHelper.openWebPage(Framework.appContext(), bundle);
                        }
                    }
                });
                if (bean.data.dynamics != null) {
                    // Appends without clearing first; loadDynamics runs once per setupFromBundle
                    // call.
                    dynamics.addAll(bean.data.dynamics);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(IRequestError error) {
                super.onFail(error);
            }

            public void onFinished() {

            }
        });
    }

    /**
     * Once the event area has been measured, returns its height plus one spacing gap and caches
     * it; before that it returns the cached value, which starts at 0. A 300 px area with 24 px
     * spacing gives 324. setupFromBundle must have run, since it sets eventLayout.
     */
    public int getShowHeight() {
        if (eventLayout.getHeight() != 0) {
            showHeight = eventLayout.getHeight() + itemSpacing;
        }
        return showHeight;
    }

    public void setGroupEventListener(GroupEventListener listener) {
        this.listener = listener;
    }

    private void handleBridgeUrl(final String url) {
        // Only bridge URLs are acted on; any other url does nothing.
        if (WDBridgeUtil.isBridgeUrl(url, new String[0])) {
            WDBridgeUtil.handleBridgeUrl(url, new IBridgeHandler() {
                @Override
                public boolean handle(String route, String page, JSONObject params) {
                    // Handles only the page route for pages JumpHelper supports; any other route
                    // or page returns false.
                    if ("page".equals(route) && JumpHelper.isSupport(page)) {
                        Bundle bundle = new Bundle();
                        if ("webView".equals(page)) {
                            // The webView page carries its target as a URL-encoded url parameter,
                            // which is decoded before the page opens.
                            bundle.putString("url", WDHttpUtils.urlDecode(params.getString("url")));
                            WDWebPageHelper.openWebPage(getContext(), bundle);
                        } else {
                            // Other pages get the bridge parameters converted into a Bundle, then
                            // planId is put again explicitly as a string; if that throws, the
                            // error is printed and the page still opens.
                            Bundle data = WDHttpUtils.parseJSONObjToBundle(params);
                            try {
                                data.putString("planId", params.getString("planId"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The page is opened through the service registered under
                            // boostbus_service.
                            IBoostbusService boostbusService = (IBoostbusService) Framework.service("boostbus_service");
                            boostbusService.openPage(getContext(), page, data);
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
            }, new String[0]);
        }
    }

    public static class GroupEventHolder extends ItemViewHolder<GroupEventBean.Data.Item> {

        public TextView groupEventText;
        private Context mContext;

        public GroupEventHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.im_item_group_event);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, GroupEventBean.Data.Item data) {
            // Each cell shows only the item's title; clicks are wired on the adapter, not in the
            // holder.
            groupEventText.setText(data.title);
        }

        @Override
        protected void onViewCreated(View view) {
            groupEventText = view.findViewById(R.id.group_event_text);
        }
    }

    public static class GroupEventCreator implements ViewHolderCreator<GroupEventBean.Data.Item> {

        @Override
        public int getItemViewType(int position, GroupEventBean.Data.Item item) {
            return resolveViewType(position, item);
        }

        @Override
        public Class<? extends ItemViewHolder<GroupEventBean.Data.Item>> getItemViewHolder(int viewType) {
            // Every position resolves to view type 1 and any type returns GroupEventHolder, so all
            // grid cells share one layout.
            return GroupEventHolder.class;
        }

        public int resolveViewType(int position, GroupEventBean.Data.Item item) {
            return 1;
        }
    }

    class GroupEventAdapter extends AbsAdapter<GroupEventBean.Data.Item> {
        public GroupEventAdapter(Context context, ViewHolderCreator<GroupEventBean.Data.Item> creator, List<GroupEventBean.Data.Item> itemList) {
            super(context, creator, itemList);
        }
    }

}
