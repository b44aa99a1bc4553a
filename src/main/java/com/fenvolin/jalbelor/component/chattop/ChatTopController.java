/*
 * Builds a collapsible panel at the top of a group chat. It has two tabbed pages in a ViewPager,
 * the mission container at index 0 and the group-event container at index 1, plus a one-line
 * summary TextView in the header container. The bundle passed to the constructor decides whether
 * the panel exists at all. The views are built only once the mission container reports its welfare
 * count. After that, every height change goes through computeHeight into animateHeight, which
 * animates topView's layout height. computeHeight reads the shared fields currentState,
 * currentPage, currentHeight and hasMoreWelfare. The public refreshSummary and resetSummary do
 * nothing until initViews has created summaryView.
 */
package com.fenvolin.jalbelor.component.chattop;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChatTopController {

    private TextView summaryView;
    private View topView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView shrinkIndicator;
    private long participantId;
    private int chatType;
    private int groupType;
    private long userId;
    private int identity;

    private IMActivity activity;
    private ViewGroup headerContainer;
    private ViewGroup contentContainer;

    /**
     * Both containers are created only when groupType is 6; otherwise they stay null.
     */
    private TodayMessionContainer todayMissionContainer;
    private GroupEventContainer groupEventContainer;
    /**
     * True when more than three welfare items were loaded. It decides whether the shrink indicator
     * shows and whether its height is added to the half-open height.
     */
    private boolean hasMoreWelfare;
    /**
     * These three pixel sizes are converted in applyArguments from 40, 20 and 48 dp.
     */
    private int eventTopMargin;
    private int indicatorHeight;
    private int shrinkHeight;

    /**
     * Holds 0, 1 or 2 as interpreted by computeHeight, which overwrites it on every call.
     */
    private int currentState = 0;
    /**
     * The height last applied to topView by the animator, used as the start value of the next
     * animation.
     */
    private int currentHeight = 0;
    /**
     * Kept so a running animation can be cancelled before a new one starts.
     */
    private ValueAnimator heightAnimator;
    private int currentPage = 0;

    /**
     * Parallel lists handed by reference to TopPagerAdapter; index 0 is the mission page and index
     * 1 the group-event page.
     */
    private List<String> titles = new ArrayList<>();
    private List<View> pages = new ArrayList<>();


    public ChatTopController(IMActivity activity, ViewGroup headerContainer, ViewGroup contentContainer,
                             Bundle bundle){
        this.activity = activity;
        this.headerContainer = headerContainer;
        this.contentContainer = contentContainer;
        // Must run after activity is assigned, because the dp conversions in applyArguments use
        // it.
        applyArguments(bundle);
    }

    /**
     * Bundle getters return 0 for absent keys, so a bundle without the group-type key takes the
     * early return. The dp sizes are computed before that check, so they are set in every case.
     */
    public void applyArguments(final Bundle bundle){
        participantId = bundle.getLong("key_participant_id");
        groupType = bundle.getInt("key_chatac_grouptype");
        chatType = bundle.getInt("key_chat_type");
        userId = bundle.getLong("uid");
        identity = bundle.getInt("key_identity");
        eventTopMargin = DensityUtils2.dp2px(activity, 40);
        indicatorHeight = DensityUtils2.dp2px(activity, 20);
        shrinkHeight = DensityUtils2.dp2px(activity, 48);

        // the top panel is only built for group type 6
        if (groupType != 6){
            return;
        }
        // The event container is assigned before the mission load starts, so it is non-null when
        // onWelfareLoaded calls initViews, even if that callback fires during loadData.
        initGroupEvent(bundle);
        initTodayMission(bundle);
    }

    private void initGroupEvent(Bundle bundle){
        groupEventContainer = new GroupEventContainer(activity);
        groupEventContainer.loadData(bundle);
    }

    private void initTodayMission(final Bundle bundle){
        todayMissionContainer = new TodayMessionContainer(activity);
        todayMissionContainer.setGroupWelfareListener(new TodayMessionContainer.GroupWelfareListener() {
            @Override
            public void onWelfareLoaded(int welfareCount) {
                // For example, a count of 4 sets the flag and a count of 3 clears it.
                if (welfareCount > 3){
                    hasMoreWelfare = true;
                }else{
                    hasMoreWelfare = false;
                }

                // The views are built here because the indicator's visibility and the half-open
                // height both depend on hasMoreWelfare.
                initViews();
            }

            @Override
            public void onExpandRequested() {
                changeState(2);
            }
        });
        todayMissionContainer.loadData(bundle);
    }

    /**
     * Adds the summary text to the header and inflates the panel into the content container. It
     * then wires the tabs and pager and opens to half height, animating up from currentHeight.
     */
    private void initViews(){
        summaryView = new TextView(activity);
        summaryView.setMaxLines(1);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        summaryView.setText("收起");
        summaryView.setTextColor(activity.getResources().getColor(R.color.chat_group_title_text));
        summaryView.setTextSize(12);
        Drawable rightIcon = ContextCompat.getDrawable(activity, R.drawable.folded);
        summaryView.setCompoundDrawablesRelativeWithIntrinsicBounds(rightIcon, null, null, null);
        summaryView.setCompoundDrawablePadding(8);
        headerContainer.addView(summaryView);

        // The layout is inflated with no parent, so topView gets its layout params from addView.
        // animateHeight later edits those params in place.
        topView = LayoutInflater.from(activity).inflate(R.layout.im_widget_chat_top, null);
        contentContainer.addView(topView);

        tabLayout = (TabLayout) topView.findViewById(R.id.lib_im_tab_layout);
        viewPager =(ViewPager) topView.findViewById(R.id.lib_im_view_pager);
        shrinkIndicator =(ImageView) topView.findViewById(R.id.lib_im_img_shrink_indicator);
        if (hasMoreWelfare){
            shrinkIndicator.setVisibility(View.VISIBLE);
        }else{
            shrinkIndicator.setVisibility(View.GONE);
        }

        titles.add("今日任务");
        pages.add(todayMissionContainer);

        // computeHeight and onPageSelected assume the page order added below: missions at 0, group
        // events at 1.
        tabLayout.setVisibility(View.VISIBLE);
        titles.add("群动态");
        pages.add(groupEventContainer);
        // tab
        TopPagerAdapter adapter = new TopPagerAdapter(titles, pages);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // On the group-event page the indicator is hidden unless the panel is fully open.
                // Otherwise it is shown only when there is more welfare.
                if(position == 1 && currentState != 2){
                    shrinkIndicator.setVisibility(View.GONE);
                }
                else if(hasMoreWelfare){
                    shrinkIndicator.setVisibility(View.VISIBLE);
                }
                // Re-applies the same state so the panel resizes to the selected page. In the half
                // state, the height switches between the mission height and the event height, each
                // plus the margin.
                computeHeight(currentState);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabLayout.setupWithViewPager(viewPager);
        // Posted so the spacing change runs after the current pass, once setupWithViewPager has
        // populated the tab strip.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabSpacing(tabLayout, 60, 60);
            }
        });

        shrinkIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the indicator returns to the half-open state. changeState ignores the
                // tap if the panel is already in that state.
                changeState(1);
            }
        });

        computeHeight(1);
    }

    /**
     * Replaces the header text with a summary of the visible page and collapses the panel to
     * height 0.
     */
    public void refreshSummary(){
        if (summaryView == null){
            return;
        }

        String summary;
        if (currentPage == 0){
            summary = todayMissionContainer.getFirstGroupWelfare();
            // A null or empty first welfare item falls back to a fixed placeholder text.
            if (summary == null || "".equals(summary)){
                summary = "[今日任务]: 暂无新任务";
            }else {
                summary = "[今日任务]" + todayMissionContainer.getFirstGroupWelfare();
            }
        }else{
            summary = "群动态：点击查看更多内容";
        }
        summaryView.setText(summary);
        summaryView.setTextColor(activity.getResources().getColor(R.color.chat_group_title_text));
        summaryView.setTextSize(12);
        Drawable rightIcon = ContextCompat.getDrawable(activity, R.drawable.spreaded);
        summaryView.setCompoundDrawablesRelativeWithIntrinsicBounds(rightIcon, null, null, null);

        // Leaving the fully open state must go through changeState so the indicator gets its small
        // height and icon back. From the other states the height is simply animated to 0.
        if (currentState == 2){
            changeState(0);
        }else{
            computeHeight(0);
        }
    }

    /**
     * Restores the header text and icon and reopens to half height. This calls computeHeight
     * directly, so the indicator's size and visibility are left as they were.
     */
    public void resetSummary(){
        if (summaryView == null){
            return;
        }

        summaryView.setText("收起");
        summaryView.setTextColor(activity.getResources().getColor(R.color.chat_group_title_text));
        summaryView.setTextSize(12);
        Drawable rightIcon = ContextCompat.getDrawable(activity, R.drawable.folded);
        summaryView.setCompoundDrawablesRelativeWithIntrinsicBounds(rightIcon, null, null, null);

        computeHeight(1);
    }

    private void changeState(int newState){
        // Repeated requests are ignored. So are requests that arrive before initViews has created
        // topView.
        if (currentState == newState){
            return;
        }

        if (topView == null){
            return;
        }

        // When fully open, the indicator grows to the 48 dp size with the shrink icon. In the
        // other states it gets the 20 dp size and the plain indicator icon.
        if (newState == 2){
            shrinkIndicator.getLayoutParams().height = shrinkHeight;
            shrinkIndicator.setImageResource(R.drawable.im_ic_chat_top_bottom_shrink);
        }else{
            // The indicator is hidden when there is a single tab, or when two tabs exist and the
            // event page is showing.
            if (titles.size() == 1 || (titles.size() == 2 && currentPage == 1)){
                shrinkIndicator.setVisibility(View.GONE);
            }else if (hasMoreWelfare){
                shrinkIndicator.setVisibility(View.VISIBLE);
            }
            shrinkIndicator.getLayoutParams().height = indicatorHeight;
            shrinkIndicator.setImageResource(R.drawable.im_ic_chat_top_indicator);
        }
        // Needed because the height was changed on the existing layout params object, which by
        // itself does not trigger a new layout.
        shrinkIndicator.requestLayout();
        computeHeight(newState);
    }

    /**
     * Records the state before animating, so even an unknown state value becomes currentState.
     */
    private void computeHeight(int newState){
        currentState = newState;

        int height = 0;

        switch(newState){
            case 0:   // 全收起
                height = 0;
                break;
            case 1:   // 半展开
            {
                // Example: eventTopMargin 120 px, indicatorHeight 60 px and a mission show height
                // of 300 px give 300 + 120 + 60 = 480 px when hasMoreWelfare is set, or 420 px
                // when it is not.
                if (titles.size() == 2 && currentPage == 0){
                    height = todayMissionContainer.getShowHeight() + eventTopMargin;
                    if (hasMoreWelfare){
                        height += indicatorHeight;
                    }
                }else if(titles.size() != 2){
                    height = groupEventContainer.getShowHeight();
                }else{
                    height = groupEventContainer.getShowHeight() + eventTopMargin;
                }
                break;
            }
            case 2:   // 全展开
            {
                // Uses the container's current laid-out height, which is 0 if it has not been laid
                // out yet.
                height = contentContainer.getHeight();
                break;
            }
            default:
                // For any other value the target is the current height, so the panel stays where
                // it is.
                height = currentHeight;
                break;
        }

        animateHeight(height);
    }

    private void animateHeight(final int objectHeight){
        // Cancelling first keeps two animators from writing the same height. Because the new one
        // starts from currentHeight, an interrupted animation continues from wherever it stopped.
        if (heightAnimator != null){
            heightAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentHeight, objectHeight);
        heightAnimator = valueAnimator;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                topView.getLayoutParams().height = currentValue;
                topView.requestLayout();

                // Updated on every frame, so after a cancel it holds the last height actually
                // applied.
                currentHeight = currentValue;
            }
        });
        valueAnimator.setDuration(230);
        valueAnimator.start();
    }

    /**
     * Reaches the TabLayout's private tab strip by reflection and gives every tab zero padding,
     * equal width and dp-based side margins. If the field does not exist, it returns without
     * changing anything.
     */
    public void setTabSpacing(TabLayout layout, int left, int right){
        Class tabLayout = layout.getClass();
        // 1. get TabStrip object
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        // The field is private, so access has to be enabled before it can be read.
        tabStrip.setAccessible(true);
        LinearLayout tabView = null;
        try {
            tabView = (LinearLayout) tabStrip.get(layout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int leftSpacing = DensityUtils2.dp2px(activity, left);
        int rightSpacing = DensityUtils2.dp2px(activity, right);

        // 2. loop children
        for(int index=0; index < tabView.getChildCount(); index++){
            View tabChild = tabView.getChildAt(index);

            // 3. set spacing members to fixed value
            tabChild.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 shares the strip's width equally among the tabs once the
            // margins are taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1);
            params.leftMargin = leftSpacing;
            params.rightMargin = rightSpacing;
            tabChild.setLayoutParams(params);

            // 4. reset this child
            tabChild.invalidate();
        }
    }


    /**
     * Serves the pre-built page views. Each view is its own key, so isViewFromObject is an
     * identity check. destroyItem only detaches a view; it stays in the list to be attached again
     * later. The page count comes from pages, so titles must have at least as many entries.
     */
    static class TopPagerAdapter extends PagerAdapter {

        private List<String> titles;
        private List<View> pages;

        public TopPagerAdapter(List<String> titles, List<View> pages) {
            this.titles = titles;
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
