/*
 * Shows one tappable icon per face group in a horizontal strip and keeps it in step with a
 * ViewPager of face pages. setFaceUrl supplies the IconBean list, and notifyDataSetChanged, which
 * setViewPager also runs, rebuilds the icon row from that list. The list must therefore be set
 * before binding, or the row refreshed afterwards. Tapping an icon jumps the pager to the first
 * page of that group. When the pager reports a selected page, setCurrentItem highlights the icon
 * at the page's outer index and scrolls it to the middle of the strip.
 */
package com.fenvolin.lib.im.emoji.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.bean.FaceBaseBean;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.view.FacePageView;
import com.fenvolin.lib.im.emoji.view.FacePagerAdapter;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.ArrayList;
import java.util.List;

public class FaceIconIndicator extends HorizontalScrollView implements PageIndicator {

    private ViewPager mViewPager;
    /**
     * 表情头像布局
     */
    private FaceIconLinearLayout mIconLinearLayout;

    /**
     * 滚动具体实现，post延时滚动
     */
    private Runnable mIconSelector;

    private List<IconBean> mFaceGroupBeanList = new ArrayList();


    /**
     * 当前表情组
     */
    private int mCurrentFaceIndex;
    /**
     * 当前表情page
     */
    private int mOutCurrentItem = 0;

    /**
     * 单个头像宽度
     */
    private int mImageWidth;
    /**
     * 单个头像高度
     */
    private int mImageHeight;

    /**
     * 头像宽度，高度（dp）
     */
    public static final int DP_WIDTH = 40;
    public static final int DP_HEIGHT = 36;

    public FaceIconIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        //不显示滚动栏
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(getResources().getColor(R.color.im_white));
        mImageWidth = DensityUtils2.dip2px(context, DP_WIDTH);
        mImageHeight = DensityUtils2.dip2px(context, DP_HEIGHT);

        Logger2.debug("Face:in faceIconIndicator calute width:" + mImageWidth);

        mIconLinearLayout = new FaceIconLinearLayout(context);
        // The icon row is the scroll view's single child, and its children follow the order of the
        // bean list, which setCurrentItem and animateToIcon rely on.
        this.addView(mIconLinearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

        mCurrentFaceIndex = 0;
    }

    /**
     * Only stores the reference; the icons change only when notifyDataSetChanged or setViewPager
     * runs afterwards.
     */
    public void setFaceUrl(List<IconBean> beanList) {
        mFaceGroupBeanList = beanList;
    }

    /**
     * 滚动到表情头像
     */
    private void animateToIcon(final int position) {
        // Cancels any pending scroll so only the latest selection is animated, and measures inside
        // the posted runnable, after the icon has been laid out.
        final View iconView = mIconLinearLayout.getChildAt(position);
        if (mIconSelector != null) {
            removeCallbacks(mIconSelector);
        }
        mIconSelector = () -> {
            // Centres the icon in the strip: strip width 400, icon left 240 and icon width 120
            // give 240 - (400 - 120) / 2 = 100.
            final int scrollPos = iconView.getLeft() - (getWidth() - iconView.getWidth()) / 2;
            smoothScrollTo(scrollPos, 0);
            // Clearing the field marks the scroll as done, so onAttachedToWindow does not repeat
            // it.
            mIconSelector = null;
        };
        post(mIconSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll still pending when the view was detached runs once the view is attached again.
        if (mIconSelector != null) {
            // Re-post the selector we saved
            post(mIconSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only unposts the runnable; the field keeps it so onAttachedToWindow can post it again.
        if (mIconSelector != null) {
            removeCallbacks(mIconSelector);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every icon from scratch, so repeated calls never duplicate icons.
        mIconLinearLayout.removeAllViews();

        for(int i = 0; i < mFaceGroupBeanList.size(); ++i) {
            final IconBean bean = mFaceGroupBeanList.get(i);
            FaceIconView iconView = new FaceIconView(getContext(), bean);

            iconView.setOnClickListener(v -> {
                int desGroup = bean.groupIndex;

                // Tapping the current group does nothing; otherwise the pager jumps without
                // animation, and its onPageSelected callback then moves the highlight.
                if(desGroup == mCurrentFaceIndex) {
                    return;
                }
                mCurrentFaceIndex = desGroup;
                int desGroupPage = convertGroupToPage(desGroup);
                mViewPager.setCurrentItem(desGroupPage, false);
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
            iconView.setGravity(Gravity.CENTER);
            mIconLinearLayout.addView(iconView, params);
        }
        requestLayout();
    }

    /**
     * 表情组数据转page
     */
    private int convertGroupToPage(int desGroup) {
        // The pager's adapter must be a FacePagerAdapter. A linear scan finds the first page whose
        // group index matches; if none matches the result is page 0.
        FacePagerAdapter adapter = (FacePagerAdapter) mViewPager.getAdapter();
        List<FacePageView> faceList = adapter.getDataList();

        int facePageNumber = 0;
        for(int i = 0; i < faceList.size(); ++i) {
            if(faceList.get(i).getFaceGroup().mGroupIndex == desGroup) {
                facePageNumber = i;
                break;
            }
        }
        return facePageNumber;
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing. A different pager first removes this listener
        // from the old one, and a pager without an adapter is rejected before any field changes.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(FaceIconIndicator.this);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        FacePagerAdapter fAdapter = (FacePagerAdapter) mViewPager.getAdapter();
        FacePageView facePage = fAdapter.getItem(item);
        // The page's outer index serves as the icon position, so icon i is highlighted exactly
        // when i equals it and every other icon is cleared.
        mOutCurrentItem = facePage.getOutterIndex();
        for (int i = 0, k = mIconLinearLayout.getChildCount(); i < k; ++i) {
            View iconView = mIconLinearLayout.getChildAt(i);
            boolean selected = (i == mOutCurrentItem);
            ((FaceIconView) iconView).selected(selected);

            if (selected) {
                mCurrentFaceIndex = mOutCurrentItem;
                animateToIcon(mCurrentFaceIndex);
            }
        }

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    public void onPageScrollStateChanged(int state) {
    }

    public static class IconBean extends FaceBaseBean {
        //表情组名
        public String groupName;
        //表情组id
        public int groupIndex;
        //是否为收藏表情
        public boolean isCustomFace;

        /**
         * Copies the display fields of the group and pairs them with its index, which the click
         * handler uses to find the group's first page.
         */
        public IconBean(int _groupIndex, FaceGroup group) {
            groupIndex = _groupIndex;
            groupName = group.faceGroupName;
            isEmoji = group.isEmoji;
            isCustomFace = group.isCustomFace;
            loadUrl = group.loadUrl;
            emojiResourceId = group.emojiResourceId;
        }

    }

}
