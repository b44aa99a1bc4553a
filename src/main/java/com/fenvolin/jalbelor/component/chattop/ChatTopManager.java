/*
 * Builds and drives a collapsible panel above a chat, only for group type 6. The panel has a title
 * row in the header container and a two-page pager in the content container: today's missions
 * first, group events second. The constructor reads the bundle and creates both page views.
 * initViews builds the panel only after the mission view reports its count. Height follows a
 * three-state machine: setState adjusts the shrink indicator, then applyState records the state,
 * computes a pixel target, and animateHeight tweens to it from the last drawn height.
 * refreshTitle, collapse, page changes and indicator taps move between states, and the two public
 * methods return early until the views exist.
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

public class ChatTopManager {

    //顶部面板状态：0 高度为0，1 正常高度，2 占满整个内容区域
    private static final int CHILD_SCROLL_DOWN = 0;
    private static final int CHILD_NORMAL = 1;
    private static final int CHILD_SCROLL_UP = 2;

    private IMActivity activity;
    private ViewGroup headerContainer;
    private ViewGroup contentContainer;

    /**
     * Holds one of CHILD_SCROLL_DOWN, CHILD_NORMAL or CHILD_SCROLL_UP, and only applyState writes
     * it.
     */
    private int state = CHILD_SCROLL_DOWN;
    /**
     * Height last written to topView by the animator, in pixels. Each new tween starts from it, so
     * an interrupted animation carries on from where it stopped instead of jumping.
     */
    private int currentHeight = 0;
    /**
     * The running tween is kept so that a new target can cancel it before starting its own.
     */
    private ValueAnimator heightAnimator;
    /**
     * Index of the selected pager page: 0 is today's missions and 1 is group events, in the order
     * initViews adds them.
     */
    private int currentPage = 0;

    /**
     * Pixel sizes set once in readArguments from 40, 20 and 48 dp: the tab row, the normal
     * indicator, and the taller indicator used in the full-height state.
     */
    private int tabHeight;
    private int indicatorHeight;
    private int expandedIndicatorHeight;

    private TextView titleView;
    private View topView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView shrinkIndicator;
    /**
     * Filled in parallel by initViews and handed by reference to the pager adapter, so index i of
     * titles names index i of pageViews.
     */
    private List<String> titles = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();

    //今日任务列表
    private TodayMessionContainer todayMissionContainer;
    //是否存在更多福利
    private boolean hasMoreWelfare;

    //群动态
    private GroupEventContainer groupEventContainer;

    private long participantId;
    private int groupType;
    private int chatType;
    private long userId;
    private int identity;

    public ChatTopManager(IMActivity activity, ViewGroup headerContainer, ViewGroup contentContainer, Bundle bundle) {
        this.activity = activity;
        this.headerContainer = headerContainer;
        this.contentContainer = contentContainer;
        readArguments(bundle);
    }

    /**
     * Missing keys read as 0 from the Bundle getters. The dimensions are computed for every group
     * type, but for any type other than 6 no page view is created, titleView stays null, and
     * refreshTitle and collapse return at once.
     */
    public void readArguments(Bundle bundle) {
        participantId = bundle.getLong("key_participant_id");
        groupType = bundle.getInt("key_chatac_grouptype");
        chatType = bundle.getInt("key_chat_type");
        userId = bundle.getLong("uid");
        identity = bundle.getInt("key_identity");

        tabHeight = DensityUtils2.dip2px(activity, 40.0F);
        indicatorHeight = DensityUtils2.dip2px(activity, 20.0F);
        expandedIndicatorHeight = DensityUtils2.dip2px(activity, 48.0F);

        //只有群类型6才显示顶部面板
        if (groupType != 6) {
            return;
        }

        //初始化群动态
        initGroupEvent(bundle);

        //初始化今日群任务
        initTodayMission(bundle);
    }

    private void initGroupEvent(Bundle bundle) {
        groupEventContainer = new GroupEventContainer(activity);
        groupEventContainer.setupFromBundle(bundle);
    }

    private void initTodayMission(Bundle bundle) {
        todayMissionContainer = new TodayMessionContainer(activity);
        // The panel views are built from onMissionsLoaded, so nothing appears until the mission
        // container reports a count; each such callback runs initViews.
        todayMissionContainer.setGroupWelfareListener(new TodayMessionContainer.TodayMissionListener() {
            @Override
            public void onMissionsLoaded(int size) {
                // More than three missions means extra welfare exists: a size of 4 sets the flag
                // and 3 clears it. The flag decides whether the shrink indicator shows and whether
                // its height is added in the normal state.
                if (size > 3) {
                    hasMoreWelfare = true;
                } else {
                    hasMoreWelfare = false;
                }
                initViews();
            }

            @Override
            public void onScrollUp() {
                setState(CHILD_SCROLL_UP);
            }
        });
        todayMissionContainer.init(bundle);
    }

    /**
     * Adds the title row to the header and the inflated panel to the content container, wires both
     * pages into the pager, then animates to the normal height. The panel grows from 0 because
     * currentHeight starts at 0.
     */
    private void initViews() {
        titleView = new TextView(activity);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText("收起");
        titleView.setTextColor(activity.getResources().getColor(R.color.chat_group_title_text));
        titleView.setTextSize(12);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.folded);
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        titleView.setCompoundDrawablePadding(8);
        headerContainer.addView(titleView);

        // Inflated with no parent. Adding it to contentContainer gives it layout params, which
        // animateHeight later edits directly.
        topView = LayoutInflater.from(activity).inflate(R.layout.im_widget_chat_top, null);
        contentContainer.addView(topView);

        tabLayout = topView.findViewById(R.id.lib_im_tab_layout);
        viewPager = topView.findViewById(R.id.lib_im_view_pager);
        shrinkIndicator = topView.findViewById(R.id.lib_im_img_shrink_indicator);

        if (hasMoreWelfare) {
            shrinkIndicator.setVisibility(View.VISIBLE);
        } else {
            shrinkIndicator.setVisibility(View.GONE);
        }

        //今日任务
        titles.add("今日任务");
        pageViews.add(todayMissionContainer);
        tabLayout.setVisibility(View.VISIBLE);

        //群动态
        titles.add("群动态");
        pageViews.add(groupEventContainer);

        ChatTopPagerAdapter pagerAdapter = new ChatTopPagerAdapter(titles, pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The normal height depends on the page, so the current state is reapplied. With a
                // tab row of 80 and a mission height of 300, page 0 targets 380 plus the
                // indicator, while page 1 targets 80 plus the event height. On page 1 the
                // indicator is hidden unless the panel is at full height.
                currentPage = position;
                if (position == 1 && state != CHILD_SCROLL_UP) {
                    shrinkIndicator.setVisibility(View.GONE);
                } else {
                    if (hasMoreWelfare) shrinkIndicator.setVisibility(View.VISIBLE);
                }
                applyState(state);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // The margins are set in a task posted to the tab layout, so it runs after
        // setupWithViewPager has created the tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabMargins(tabLayout, 60, 60);
            }
        });

        // Tapping the indicator returns the panel to the normal height from any other state.
        shrinkIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(CHILD_NORMAL);
            }
        });

        //设置默认高度
        applyState(CHILD_NORMAL);
    }

    /**
     * 刷新标题文字并收起顶部面板
     */
    public void refreshTitle() {
        // Null until initViews has run.
        if (titleView == null) {
            return;
        }
        String text;
        if (currentPage == 0) {
            // A blank or null first welfare text shows the no-task placeholder; otherwise that
            // text is appended after the label.
            if ("".equals(todayMissionContainer.getFirstGroupWelfare()) || todayMissionContainer.getFirstGroupWelfare() == null) {
                text = "[今日任务]: 暂无新任务";
            } else {
                text = "[今日任务]" + todayMissionContainer.getFirstGroupWelfare();
            }
        } else {
            text = "群动态：点击查看更多内容";
        }
        titleView.setText(text);
        titleView.setTextColor(activity.getResources().getColor(R.color.chat_group_title_text));
        titleView.setTextSize(12);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.spreaded);
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

        // From full height the change goes through setState so the indicator shrinks back to its
        // normal size and image. From any other state only the height is changed.
        if (state == CHILD_SCROLL_UP) {
            setState(CHILD_SCROLL_DOWN);
        } else {
            applyState(CHILD_SCROLL_DOWN);
        }
    }

    /**
     * Counterpart of refreshTitle: it restores the fold label and icon and brings the panel back
     * to the normal height, while refreshTitle shrinks it to 0.
     */
    public void collapse() {
        if (titleView == null) {
            return;
        }
        titleView.setText("收起");
        titleView.setTextColor(activity.getResources().getColor(R.color.chat_group_title_text));
        titleView.setTextSize(12);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.folded);
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        if (state == CHILD_SCROLL_UP) {
            setState(CHILD_NORMAL);
        } else {
            applyState(CHILD_NORMAL);
        }
    }

    /**
     * 切换顶部面板状态，同时更新指示器
     */
    private void setState(final int targetState) {
        // A call for the current state does nothing, so a repeated scroll-up callback or indicator
        // tap starts no new animation. A null topView means initViews has not run.
        if (state == targetState) {
            return;
        }
        if (topView == null) {
            return;
        }
        // Full height uses the taller indicator and its own image. Every other state resets the
        // size and image, and hides the indicator when there is one page or page 1 of two is
        // shown.
        if (targetState == CHILD_SCROLL_UP) {
            shrinkIndicator.getLayoutParams().height = expandedIndicatorHeight;
            shrinkIndicator.setImageResource(R.drawable.im_ic_chat_top_bottom_shrink);
        } else {
            if (titles.size() == 1 || (titles.size() == 2 && currentPage == 1)) {
                shrinkIndicator.setVisibility(View.GONE);
            } else if (hasMoreWelfare) {
                shrinkIndicator.setVisibility(View.VISIBLE);
            }
            shrinkIndicator.getLayoutParams().height = indicatorHeight;
            shrinkIndicator.setImageResource(R.drawable.im_ic_chat_top_indicator);
        }
        // Needed because the height was changed in place on the existing layout params object.
        shrinkIndicator.requestLayout();

        applyState(targetState);
    }

    private void applyState(int targetState) {
        int target = 0;
        // The state is stored before the tween starts, so a page change during the animation
        // recomputes from the new state.
        state = targetState;

        switch (targetState) {
            case CHILD_SCROLL_DOWN:
                target = 0;
                break;

            case CHILD_NORMAL:
                int pagerHeight;
                // Mission page: tab row plus mission height, plus the indicator height when more
                // welfare exists, e.g. 80 + 300 + 40 = 420.
                if (titles.size() == 2 && currentPage == 0) {
                    pagerHeight = todayMissionContainer.getShowHeight();
                    target = tabHeight + pagerHeight;
                    if (hasMoreWelfare) {
                        target += indicatorHeight;
                    }
                } else {
                    //群动态或没有今日任务
                    if (titles.size() != 2) {
                        // With a single page no tab row is counted, only the event view's own
                        // height.
                        target = groupEventContainer.getShowHeight();
                    } else {
                        pagerHeight = groupEventContainer.getShowHeight();
                        target = tabHeight + pagerHeight;
                    }
                }
                break;

            case CHILD_SCROLL_UP:
                // Fills the whole content area. This reads 0 if the container has not been laid
                // out yet.
                target = contentContainer.getHeight();
                break;

            default:
                // An unrecognised state keeps the current height.
                target = currentHeight;
                break;
        }

        animateHeight(target);
    }

    /**
     * Cancels any running tween so only one animator writes topView's height. It then animates
     * from currentHeight to target over 230 ms, setting the height and requesting layout on every
     * frame; going from 0 to 420 passes through values such as 210.
     */
    private void animateHeight(final int target) {
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentHeight, target);
        heightAnimator = valueAnimator;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                topView.getLayoutParams().height = value;
                topView.requestLayout();
                currentHeight = value;
            }
        });
        valueAnimator.setDuration(230);
        valueAnimator.start();
    }

    /**
     * 设置tab左右外间距
     */
    public void setTabMargins(TabLayout tabLayout, int leftDip, int rightDip) {
        // Finds the tab strip through the mTabStrip field by reflection. It falls back to the
        // TabLayout's first child when the field is missing or cannot be read. Margins are given
        // in dp and converted once before the loop.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout layout = null;
        if (tabStrip != null) {
            tabStrip.setAccessible(true);
            try {
                layout = (LinearLayout) tabStrip.get(tabLayout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (layout == null) {
            // 新版 TabLayout 没有 mTabStrip 字段，标签条是它的第一个子 View
            layout = (LinearLayout) tabLayout.getChildAt(0);
        }
        int left = DensityUtils2.dip2px(activity, leftDip);
        int right = DensityUtils2.dip2px(activity, rightDip);

        // Each tab gets its padding cleared and new params of zero width and weight 1, so all tabs
        // share the strip width equally, each inset by the same side margins.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Serves the manager's own views as pages: instantiateItem adds the view to the pager and
     * returns it as the page key, so isViewFromObject is an identity check. It holds the manager's
     * lists, not copies, so its count follows their size.
     */
    static class ChatTopPagerAdapter extends PagerAdapter {
        private List<String> titles;
        private List<View> pageViews;

        public ChatTopPagerAdapter(List<String> titles, List<View> pageViews) {
            this.titles = titles;
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
