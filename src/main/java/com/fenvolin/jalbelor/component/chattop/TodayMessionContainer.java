/*
 * Shows a group's daily task card as a vertical list: one plan summary followed by welfare
 * entries, loaded by one async request keyed by the group id. The constructor only inflates the
 * layout; init must then be called once to read the arguments, size the rows, wire the list and
 * touch listener, and start loadTodayTask. On success the callback reports a plan click for the
 * returned train id, builds a summary item at index 0 from the response's header, body, footer and
 * train id, appends the returned item list, and passes the new count to the listener.
 * getShowHeight and the swipe check both depend on that count, so they reflect the list only after
 * a load.
 */
package com.fenvolin.jalbelor.component.chattop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.jalbelor.base.page.intent.PageIntent;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.component.chattop.bean.TodayMissionBean;
import com.fenvolin.lib.im.R;
import com.fenvolin.jalbelor.network.ApiExecManager;
import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.api.IRequestError;
import com.qualator.framework.Framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 置顶群福利区域。
 */

public class TodayMessionContainer extends LinearLayout {


    /**
     * onMissionsLoaded receives the list size after each successful load; onScrollUp is called
     * from the touch listener on a long, mostly vertical drag.
     */
    public interface TodayMissionListener {
        void onMissionsLoaded(int missionCount);
        void onScrollUp();
    }

    private int horizontalPadding;
    private int itemSpacing;
    private RecyclerView recyclerView;
    private TodayMissionAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Given to the adapter as its item list; index 0 is the built summary item, later indexes hold
     * the returned welfare items.
     */
    private List<TodayMissionBean.Data.Item> missions = new ArrayList<>();
    /**
     * Row height in pixels used by getShowHeight: 72dp of content plus 16dp of padding on each
     * side.
     */
    private int itemHeight;
    private long participantId;
    private TodayMissionListener listener;
    private int groupType;
    private int chatType;
    private long uid;
    private int identity;

    private Context context;

    public TodayMessionContainer(Context context) {
        this(context, null);
    }

    public TodayMessionContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayMessionContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.im_fragment_group_welfare, this);
    }

    public void init(Bundle args) {
        itemSpacing = DensityUtils2.dip2px(context, 10);
        horizontalPadding = DensityUtils2.dip2px(context, 16);
        // At 3x density 72dp = 216 px and 16dp = 48 px, so itemHeight = 216 + 48*2 = 312.
        itemHeight = DensityUtils2.dip2px(context, 72) + horizontalPadding * 2;
        participantId = args.getLong("key_participant_id");
        groupType = args.getInt("key_chatac_grouptype");
        chatType = args.getInt("key_chat_type");
        uid = args.getLong("uid");
        identity = args.getInt("key_identity");
        recyclerView = findViewById(R.id.lib_im_group_top_recycler_view);
        adapter = new TodayMissionAdapter(context, new TodayMissionCreator(), missions);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.addItemDecoration(new LastItemSpacingDecoration(itemSpacing));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The touch listener and the request both use the list view and adapter set above, so they
        // run last.
        setupSwipeListener();
        loadTodayTask();
    }

    private void loadTodayTask() {
        Map<String, String> params = new HashMap<>();
        params.put("imGid", participantId + "");
        ApiExecManager.getInstance().asyncThorRequest("todoserver", "clockGroup.todayTask", "1.0", params, new Callback.DefaultCommonCallback<TodayMissionBean>() {
            @Override
            public void onSuccess(TodayMissionBean response) {
                // The plan click is reported before the list is built, and the outcome of that
                // report is ignored.
                reportPlanClick(response.data.trainId);
                // The response's top-level header, body, footer and train id become the summary
                // item at index 0, which the creator binds with OrderDetailHolder.
                TodayMissionBean.Data.Item item = new TodayMissionBean.Data.Item();
                item.body = response.data.body;
                item.footer = response.data.footer;
                item.header = response.data.header;
                item.trainId = response.data.trainId;
                // Appended without clearing; loadTodayTask runs once per init call.
                missions.add(item);
                // A null or empty itemList leaves only the summary item, so the listener is told
                // 1.
                if (response.data.itemList != null && response.data.itemList.size() > 0) {
                    missions.addAll(response.data.itemList);
                }
                adapter.notifyDataSetChanged();
                // The listener is only told if it was registered before the response arrived; one
                // set later does not get this count.
                if (listener != null) {
                    listener.onMissionsLoaded(missions.size());
                }
            }

            @Override
            public void onFail(IRequestError error) {
                super.onFail(error);
            }

            public void onFinished() {

            }
        });
    }

    public void reportPlanClick(int planId) {
        Map<String, Object> params = new HashMap<>();
        params.put("planId", planId);
        ApiExecManager.getInstance().asyncThorRequest("todoserver", "shopquality.reportClickPlan", "1.0", params, new Callback.DefaultCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(IRequestError error) {

            }
        });
    }

    /**
     * Returns "" until a load has brought a welfare item. Index 0 is the summary item built in
     * loadTodayTask, so the first welfare is at index 1.
     */
    public String getFirstGroupWelfare() {
        if (missions == null || missions.size() < 2) {
            return "";
        } else {
            return missions.get(1).title;
        }
    }

    /**
     * Height the container should show, in pixels: more than two items give two rows plus eight
     * spacing gaps, exactly two give two rows, and fewer give one row, even before anything has
     * loaded. With itemHeight 312 and 10dp = 30 px spacing, three items give 312*2 + 30*8 = 864,
     * two give 624, and one gives 312.
     */
    public int getShowHeight() {
        if (missions.size() > 2) {
            return itemHeight * 2 + itemSpacing * 8;
        } else if (missions.size() == 2){
            return itemHeight * 2;
        } else {
            return itemHeight;
        }
    }

    private void setupSwipeListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Start point of the current gesture, kept in this listener instance between events.
            float startX;
            float startY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only startY is reset on release; startX is overwritten on the next down.
                        startY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Distances are absolute, so upward and downward drags count the same. A
                        // down at (200, 500) and a move to (220, 380) give dx = 20 and dy = 120,
                        // which is mostly vertical and over 100 px, so with more than two items
                        // onScrollUp fires, and again on each later move still past the threshold.
                        float dx = Math.abs(startX - event.getX());
                        float dy = Math.abs(startY - event.getY());
                        if (dy > dx) {
                            if (dy > 100 && missions.size() > 2) {
                                if (listener != null) {
                                    listener.onScrollUp();
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the list view still handles it
                // and scrolls normally.
                return false;
            }
        });
    }

    public void setGroupWelfareListener(TodayMissionListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the summary row at index 0: the header always, body and footer only when they have
     * text, plus a link to the plan detail page.
     */
    public static class OrderDetailHolder extends ItemViewHolder<TodayMissionBean.Data.Item> {

        private Context mContext;
        private TextView mMissionTitle;
        private TextView mMissionTitle1;
        private TextView mMissionTitle2;
        private RelativeLayout mMoreDetailLayout;

        public OrderDetailHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.im_item_group_order_detail);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(final int position, final TodayMissionBean.Data.Item data) {
            mMissionTitle.setText(data.header);
            // Hidden only when the text equals the empty string; any other value, including null,
            // leaves the line visible.
            if ("".equals(data.body)) {
                mMissionTitle1.setVisibility(View.GONE);
            } else {
                mMissionTitle1.setVisibility(View.VISIBLE);
                mMissionTitle1.setText(data.body);
            }

            if ("".equals(data.footer)) {
                mMissionTitle2.setVisibility(View.GONE);
            } else {
                mMissionTitle2.setVisibility(View.VISIBLE);
                mMissionTitle2.setText(data.footer);
            }

            // Opens the plan detail page with the item's train id passed as planId; the click
            // listener is replaced on every bind, so it always uses the item now bound.
            mMoreDetailLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("planId", data.trainId);
                    PageIntent.page(getContext(), "SMShopScorePlanDetailPage").putExtras(bundle).open();
                }
            });
        }

        @Override
        protected void onViewCreated(View view) {
            mMissionTitle = view.findViewById(R.id.mission_title);
            mMissionTitle1 = view.findViewById(R.id.mission_sub_title1);
            mMissionTitle2 = view.findViewById(R.id.mission_sub_title2);
            mMoreDetailLayout = view.findViewById(R.id.more_detail_layout);
        }
    }

    /**
     * Binds one welfare row: a title, an optional tip showing the action text, and a button label.
     */
    public static class GroupWelfareHolder extends ItemViewHolder<TodayMissionBean.Data.Item> {

        private Context mContext;
        private TextView title;
        private TextView subTitle;
        private TextView shareAct;
        private RelativeLayout tipLayout;

        public GroupWelfareHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.im_item_group_today_mission);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, final TodayMissionBean.Data.Item data) {
            title.setText(data.title);
            // TextUtils.isEmpty treats null and the empty string alike, so the tip row is hidden
            // for either.
            if (TextUtils.isEmpty(data.action)) {
                tipLayout.setVisibility(View.GONE);
            } else {
                tipLayout.setVisibility(View.VISIBLE);
                subTitle.setText(data.action);
            }
            shareAct.setText(data.buttonWenan);
            // The button opens actionUrl and the tip text opens forwardUrl, each as a web page
            // opened with the application context.
            shareAct.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", data.actionUrl);
                    WDWebPageHelper.openWebPage(Framework.appContext(), bundle);
                }
            });

            subTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", data.forwardUrl);
                    WDWebPageHelper.openWebPage(Framework.appContext(), bundle);
                }
            });
        }

        @Override
        protected void onViewCreated(View view) {
            title = view.findViewById(com.airbnb.lottie.R.id.title);
            subTitle = view.findViewById(R.id.sub_title);
            shareAct = view.findViewById(R.id.share_act);
            tipLayout = view.findViewById(R.id.tip_layout);
        }
    }

    public static class TodayMissionCreator implements ViewHolderCreator<TodayMissionBean.Data.Item> {

        @Override
        public int getItemViewType(int position, TodayMissionBean.Data.Item item) {
            return resolveViewType(position, item);
        }

        @Override
        public Class<? extends ItemViewHolder<TodayMissionBean.Data.Item>> getItemViewHolder(int viewType) {
            // Any view type other than 0 gets OrderDetailHolder.
            if (viewType == 0) {
                return GroupWelfareHolder.class;
            } else {
                return OrderDetailHolder.class;
            }
        }

        // The first item is the plan summary, the rest are list entries
        public int resolveViewType(int position, TodayMissionBean.Data.Item item) {
            // Position 0 gives type 1 and so OrderDetailHolder; positions 1, 2 and onward give
            // type 0 and so GroupWelfareHolder.
            if (position == 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    class TodayMissionAdapter extends AbsAdapter<TodayMissionBean.Data.Item> {
        public TodayMissionAdapter(Context context, ViewHolderCreator<TodayMissionBean.Data.Item> creator, List<TodayMissionBean.Data.Item> itemList) {
            super(context, creator, itemList);
        }
    }
}
