/*
 * Builds and drives a collapsible panel at the top of a chat screen. The panel is set up only when
 * the bundle's group type is 5. `init` reads the bundle and creates the event and welfare
 * containers. The welfare listener's item count then triggers `setupTop`, which adds a title text
 * view and a `ViewPager` holding one page (event) or two pages (welfare, then event). The panel
 * has three states: hidden, shown and spread. `changeTopHeight` records the state, picks a target
 * height and animates the content view toward it, then tells the welfare container whether to
 * pause refreshing. External `hideTop`/`showTop` calls do nothing until `setupTop` has set
 * `isInited`, and `onFinish` clears the activity so later calls return early.
 */
package com.fenvolin.lib.im.extension.buyer.chattop;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.chattop.GroupWelfareList;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话置顶控制类
 *
 */
public class ChatTopConfig {

    /**
     * 收起
     */
    public static final int TOP_STATE_HIDE = 0;
    /**
     * 展开普通
     */
    public static final int TOP_STATE_SHOW = 1;
    /**
     * 展开大
     */
    public static final int TOP_STATE_SPREAD = 2;
    /**
     * Set to null by `onFinish`; the null checks in `setupTop`, `hideTop` and `showTop` rely on
     * this to stop work after the screen finishes.
     */
    private IMActivity mActivity;
    private ViewGroup mTopTitleContainer;
    private ViewGroup mTopContentContainer;
    private TextView mTopTitleView;
    private View mTopContentView;

    private LinearLayout mTabLL;
    private ViewPager mViewPager;
    private ImageView mShrinkIndicator;

    /**
     * `isActivate` is set in `init` only for group type 5, and `isInited` only at the end of
     * `setupTop`; `hideTop` and `showTop` need both.
     */
    private boolean isInited = false;
    private boolean isActivate = false;
    /**
     * 顶部状态
     */
    private int mCurrentState = TOP_STATE_HIDE;
    /**
     * The last height the animator wrote to the content view; it is the start value of the next
     * animation, so an interrupted animation continues from where it stopped.
     */
    private int mCurrentHeight = 0;

    /**
     * Kept so a running animation can be cancelled before a new one starts.
     */
    private ValueAnimator mHeightAnimator;

    /**
     * The selected page. With two pages, 0 is welfare and 1 is event; with one page, 0 is the
     * event page.
     */
    private int mCurrentIndex = 0;

    /**
     * 是否可展开
     */
    private boolean isExtensible;

    /**
     * Pixel sizes converted in `init` from 40, 16 and 48 dp: the tab row, the normal indicator and
     * the spread indicator.
     */
    private int mTabHeight;
    private int mIndicatorHeight;
    private int mIndicatorSpreadHeight;
    private long mParticipantId;
    private long mUid;
    private int mGroupType;
    private int mChatType;
    private int mIdentity;

    /**
     * Parallel lists handed to the adapter. A size of 2 means the welfare page sits at index 0; a
     * size of 1 means only the event page exists. Many branches below test this size.
     */
    private List<String> mTitleList = new ArrayList<>();
    private List<View> mTopViews = new ArrayList<>();

    private GroupEventContainer mEventContainer;
    private GroupWelfareContainer mWelfareContainer;
    private RelativeLayout mWelfareTabView;
    private TextView mWelfareTabTV;
    private RelativeLayout mEventTabView;
    private TextView mEventTabTV;

    public ChatTopConfig(IMActivity activity, ViewGroup topTitleContainer, ViewGroup topContentContainer, Bundle bundle) {
        mActivity = activity;
        mTopTitleContainer = topTitleContainer;
        mTopContentContainer = topContentContainer;
        init(bundle);
    }

    public void init(Bundle bundle) {
        mParticipantId = bundle.getLong("key_participant_id");
        mGroupType = bundle.getInt("key_chatac_grouptype");
        mChatType = bundle.getInt("key_chat_type");
        mUid = bundle.getLong("uid");
        mIdentity = bundle.getInt("key_identity");
        mTabHeight = DensityUtils2.dip2px(mActivity, 40);
        mIndicatorHeight = DensityUtils2.dip2px(mActivity, 16);
        mIndicatorSpreadHeight = DensityUtils2.dip2px(mActivity, 48);
        // Any other group type leaves `isActivate` false, so no containers are built and the
        // public show/hide calls are no-ops.
        if (mGroupType != 5) {
            return;
        }
        isActivate = true;
        // The event container is created first so it already exists if the welfare listener runs
        // `setupTop`, which adds it as a page.
        initGroupEvent(bundle);
        initGroupWelfare(bundle);
    }

    /**
     * 初始化群动态
     */
    private void initGroupEvent(Bundle bundle) {
        mEventContainer = new GroupEventContainer(mActivity);
        mEventContainer.init(bundle);
    }

    /**
     * 群福利
     */
    private void initGroupWelfare(Bundle bundle) {
        mWelfareContainer = new GroupWelfareContainer(mActivity);
        mWelfareContainer.setGroupWelfareListener(new GroupWelfareContainer.GroupWelfareListener() {
            @Override
            public void onEnableWelfare(int count) {
                // More than two welfare items makes the panel spreadable: 3 gives true, 2 gives
                // false. A count of 0 builds the panel with only the event page.
                if (count > 2) {
                    isExtensible = true;
                } else {
                    isExtensible = false;
                }
                setupTop(count > 0);
            }

            @Override
            public void onSpreadTop() {
                // Asks for the spread state; `enableSpreadTop` ignores this if the panel is
                // already spread or not yet built.
                enableSpreadTop(TOP_STATE_SPREAD);
            }
        });
        mWelfareContainer.init(bundle);
    }

    /**
     * 创建顶置View
     */
    private void setupTop(boolean needWelfare) {
        // Skips building when the activity is finishing or `onFinish` has already cleared it.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mTopTitleView = new TextView(mActivity);
        mTopTitleView.setMaxLines(1);
        mTopTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTopTitleView.setText("收起");
        mTopTitleView.setTextColor(mActivity.getResources().getColor(R.color.im_chat_top_tip));
        mTopTitleView.setTextSize(12);
        // `setCompoundDrawables` uses the drawable's bounds as they are, so they are set to the
        // intrinsic size first.
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.lib_im_ic_chat_top_arrow_shrink);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTopTitleView.setCompoundDrawables(drawable, null, null, null);
        mTopTitleView.setCompoundDrawablePadding(8);
        mTopTitleContainer.addView(mTopTitleView);

        // Inflated without a parent and then added; its height is later driven through its layout
        // params by `animChange`.
        mTopContentView = LayoutInflater.from(mActivity).inflate(R.layout.lib_im_widget_chat_top, null);
        mTopContentContainer.addView(mTopContentView);
        ViewUtils.setupView(mActivity, mTopContentView);
        mTabLL = mTopContentView.findViewById(R.id.im_id_chat_top_tab_ll);
        mWelfareTabView = mTopContentView.findViewById(R.id.im_id_chat_top_group_welfare_tab);
        mWelfareTabTV = mTopContentView.findViewById(R.id.im_id_chat_top_group_welfare_tab_name);
        mEventTabView = mTopContentView.findViewById(R.id.im_id_chat_top_group_event_tab);
        mEventTabTV = mTopContentView.findViewById(R.id.im_id_chat_top_group_event_tab_name);

        // Marks the welfare tab selected to match the pager's initial page 0.
        mWelfareTabView.setSelected(true);
        mWelfareTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `mViewPager` is assigned a few lines below, but clicks only arrive after
                // `setupTop` returns, so it is set by then.
                mViewPager.setCurrentItem(0);
            }
        });
        mEventTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        mViewPager = mTopContentView.findViewById(R.id.lib_im_view_pager);

        mShrinkIndicator = mTopContentView.findViewById(R.id.lib_im_img_shrink_indicator);
        // The bottom indicator, which toggles spreading, is shown only when there are more than
        // two welfare items.
        if (isExtensible) {
            mShrinkIndicator.setVisibility(View.VISIBLE);
        } else {
            mShrinkIndicator.setVisibility(View.GONE);
        }

        // The welfare page is added before the event page so that it lands at index 0; the tab row
        // is shown only when both pages exist.
        if (needWelfare) {
            mTitleList.add("群福利");
            mTopViews.add(mWelfareContainer);
            mTabLL.setVisibility(View.VISIBLE);
        } else {
            mTabLL.setVisibility(View.GONE);
        }
        mTitleList.add("群动态");
        mTopViews.add(mEventContainer);

        GroupViewAdapter adapter = new GroupViewAdapter(mTitleList, mTopViews);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching to the event page hides the indicator (unless spread) and pauses
                // welfare refresh; other positions resume refresh. The height is then recomputed
                // because each page has its own show height.
                changeTab(position);
                mCurrentIndex = position;
                if (position == 1 && mCurrentState != TOP_STATE_SPREAD) {
                    mShrinkIndicator.setVisibility(View.GONE);
                    IMReportManager.getInstance().simpleGroupReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.dongtai.0", mParticipantId);
                    if (mWelfareContainer != null) {
                        mWelfareContainer.onPauseRefresh(true);
                    }
                } else {
                    if (isExtensible) {
                        IMReportManager.getInstance().simpleGroupReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.fuli.0", mParticipantId);
                        mShrinkIndicator.setVisibility(View.VISIBLE);
                    }
                    if (mWelfareContainer != null) {
                        mWelfareContainer.onPauseRefresh(false);
                    }
                }
                changeTopHeight(mCurrentState);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger2.log("-lz- viewpager scroll changed " + state);
                if (mWelfareContainer != null) {
                    // Refresh resumes only when scrolling is idle (state 0) with two pages and the
                    // welfare page selected; it pauses while dragging or settling.
                    if (state == 0 && mTitleList.size() == 2 && mCurrentIndex == 0) {
                        mWelfareContainer.onPauseRefresh(false);
                    } else {
                        mWelfareContainer.onPauseRefresh(true);
                    }
                }
            }
        });
        // Toggles between spread and normal show.
        mShrinkIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == TOP_STATE_SPREAD) {
                    enableSpreadTop(TOP_STATE_SHOW);
                } else {
                    enableSpreadTop(TOP_STATE_SPREAD);
                }
            }
        });

        // The panel opens in the show state, animating up from height 0.
        changeTopHeight(TOP_STATE_SHOW);
        isInited = true;
    }

    /**
     * 隐藏置顶view
     */
    public void hideTop() {
        if (mActivity == null || mActivity.isFinishing() || !isActivate || !isInited) {
            return;
        }
        IMReportManager.getInstance().simpleGroupReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.top_enter.1", mParticipantId);
        String title = "";
        // With a single page or the event page selected, the event hint is used; otherwise the
        // welfare text depends on the first welfare item's type, with a bare label if there is no
        // item.
        if (mTitleList.size() == 1 || mCurrentIndex == 1) {
            title = "[群动态] 点击查看群内新鲜事";
        } else {
            GroupWelfareList.GroupWelfareBean item = mWelfareContainer.getFirstGroupWelfare();
            if (item != null) {
                if (item.type == 0) {
                    title = "[群福利] 群专享优惠进行中";
                } else {
                    title = "[群福利] 有红包尚未领取或使用";
                }
            } else {
                title = "[群福利] ";
            }
        }
        SpannableString spannableString = new SpannableString(title);
        ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.im_chat_top_special));
        // Colors the first 5 characters, which is exactly the bracketed label such as "[群动态]".
        spannableString.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTopTitleView.setText(spannableString);
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.lib_im_ic_chat_top_arrow_spread);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTopTitleView.setCompoundDrawables(drawable, null, null, null);

        // Leaving the spread state goes through `enableSpreadTop` so the indicator shrinks back to
        // its normal size before collapsing.
        if (mCurrentState == TOP_STATE_SPREAD) {
            enableSpreadTop(TOP_STATE_HIDE);
        } else {
            changeTopHeight(TOP_STATE_HIDE);
        }
        // Report state is reset only when a welfare page exists.
        if (mWelfareContainer != null && mTitleList.size() == 2) {
            mWelfareContainer.resetReport();
        }
    }

    /**
     * 展示置顶view
     */
    public void showTop() {
        if (mActivity == null || mActivity.isFinishing() || !isActivate || !isInited) {
            return;
        }
        IMReportManager.getInstance().simpleGroupReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.top_enter.2", mParticipantId);
        // Always restores the normal show state, even if the panel was spread before it was
        // hidden.
        mTopTitleView.setText("收起");
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.lib_im_ic_chat_top_arrow_shrink);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTopTitleView.setCompoundDrawables(drawable, null, null, null);

        changeTopHeight(TOP_STATE_SHOW);
    }

    /**
     * Selects one tab and deselects the other: bold text with the selected color versus normal
     * text with the normal color. Any position other than 0 counts as the event tab.
     */
    private void changeTab(int position) {
        if (position == 0) {
            mWelfareTabView.setSelected(true);
            mWelfareTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mWelfareTabTV.setTextColor(ContextCompat.getColor(mActivity, R.color.im_tab_selected));
            mEventTabView.setSelected(false);
            mEventTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mEventTabTV.setTextColor(ContextCompat.getColor(mActivity, R.color.im_tab_normal));
        } else {
            mWelfareTabView.setSelected(false);
            mWelfareTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mWelfareTabTV.setTextColor(ContextCompat.getColor(mActivity, R.color.im_tab_normal));
            mEventTabView.setSelected(true);
            mEventTabTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mEventTabTV.setTextColor(ContextCompat.getColor(mActivity, R.color.im_tab_selected));
        }
    }

    /**
     * 展开或收回top页面
     */
    private void enableSpreadTop(int state) {
        // No-op when the state is unchanged or the content view has not been built.
        if (mCurrentState == state) {
            return;
        }
        if (mTopContentView == null) {
            return;
        }
        if (state == TOP_STATE_SPREAD) {
            mShrinkIndicator.getLayoutParams().height = mIndicatorSpreadHeight;
            mShrinkIndicator.setImageResource(R.drawable.lib_im_ic_chat_top_bottom_shrink);
        } else {
            // Leaving spread hides the indicator when no welfare page is visible (a single page,
            // or the event page selected). It shows the indicator again only if the panel is
            // extensible.
            if (mTitleList.size() == 1 || (mTitleList.size() == 2 && mCurrentIndex == 1)) {
                mShrinkIndicator.setVisibility(View.GONE);
            } else if (isExtensible) {
                mShrinkIndicator.setVisibility(View.VISIBLE);
            }
            mShrinkIndicator.getLayoutParams().height = mIndicatorHeight;
            mShrinkIndicator.setImageResource(R.drawable.lib_im_ic_chat_top_indicator);
        }
        // The changed layout param height takes effect only after a layout request.
        mShrinkIndicator.requestLayout();
        changeTopHeight(state);
    }

    private void changeTopHeight(int state) {
        // The state is recorded before the animation starts, so the welfare callbacks below and
        // later page changes see the new state.
        mCurrentState = state;
        int height;
        if (state == TOP_STATE_HIDE) {
            height = 0;
        } else if (state == TOP_STATE_SHOW) {
            // Example of the show height: on the welfare page with extensible items, the welfare
            // show height + 40 dp tabs + 16 dp indicator. On the event page with two tabs, the
            // event height + 40 dp. With a single page, the event height alone.
            if (mTitleList.size() == 2 && mCurrentIndex == 0) {
                height = mWelfareContainer.getShowHeight() + mTabHeight + (isExtensible ? mIndicatorHeight : 0);
            } else if (mTitleList.size() == 2) {
                height = mEventContainer.getShowHeight() + mTabHeight;
            } else {
                height = mEventContainer.getShowHeight();
            }
        } else {
            if (state == TOP_STATE_SPREAD) {
                // Spread fills the content container's current height; any unknown state keeps the
                // current height.
                height = mTopContentContainer.getHeight();
            } else {
                height = mCurrentHeight;
            }
        }
        animChange(height);
        // The welfare container refreshes only while the panel is not hidden and its own page is
        // selected; otherwise it is paused.
        if (mWelfareContainer != null) {
            mWelfareContainer.onChangeTop(state);
            if (mCurrentState != TOP_STATE_HIDE) {
                if (mTitleList.size() == 2 && mCurrentIndex == 0) {
                    mWelfareContainer.onPauseRefresh(false);
                } else {
                    mWelfareContainer.onPauseRefresh(true);
                }
            } else {
                mWelfareContainer.onPauseRefresh(true);
            }
        }
    }

    private void animChange(int height) {
        // Cancelling first stops two animators from writing the height at the same time.
        if (mHeightAnimator != null) {
            mHeightAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(mCurrentHeight, height);
        mHeightAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the height into the layout params, requests layout and stores
                // the value in `mCurrentHeight`.
                int currentValue = (Integer) animation.getAnimatedValue();
                mTopContentView.getLayoutParams().height = currentValue;
                mTopContentView.requestLayout();
                mCurrentHeight = currentValue;
            }
        });
        // Every transition lasts 180 ms, whatever the distance.
        animator.setDuration(180);
        animator.start();
    }

    /**
     * TabLayout 指示器反射方法
     */
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads the private `mTabStrip` field declared on the tab layout's runtime class. It
        // returns when that field is absent, then gives each tab child an equal-weight width and
        // left/right margins converted from dp.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null){
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = DensityUtils2.dip2px(mActivity, leftDip);
        int right = DensityUtils2.dip2px(mActivity, rightDip);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Detaches the welfare container and drops the activity, so the guards in later calls return
     * early.
     */
    public void onFinish() {
        if (mWelfareContainer != null) {
            mWelfareContainer.onDetach();
        }
        mActivity = null;
    }

    /**
     * The pages are prebuilt views kept in the same lists `ChatTopConfig` fills. `instantiateItem`
     * adds a view and returns it as its own key, `isViewFromObject` compares by identity, and
     * `destroyItem` removes the view.
     */
    static class GroupViewAdapter extends PagerAdapter {

        //标题
        private List<String> mTitleList;

        // ViewPage显示的View
        private List<View> mViewList;

        public GroupViewAdapter(List<String> titleList, List<View> viewList) {
            this.mTitleList = titleList;
            this.mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);// 返回一个页面
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        //ViewPage的标题设置
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }
    }
}
