/*
 * A RelativeLayout that spreads a list of bulk items over ViewPager pages of up to eight items
 * each and binds a page Indicator to the pager. setBulkItemList must be called first: it builds
 * the page layouts, and notifyOnActivityResultData then passes an activity result to every page.
 */
package com.fenvolin.lib.im.ui.bottom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;

import java.util.ArrayList;
import java.util.List;

public class IMBottomItemContainer extends RelativeLayout {

    /**
     * Number of items placed on each page.
     */
    public final static int BULK_BOTTOM_COUNT = 8;

    private List<IMBulkItem> mBulkItemList;
    private List<IMBottomItemLayout> mBottomItemLayoutList;
    private BottomViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private Indicator mPointIndicator;

    public IMBottomItemContainer(Context context) {
        this(context, null);
    }

    public IMBottomItemContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMBottomItemContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lib_im_chat_bottom_view, IMBottomItemContainer.this, true);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mViewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        mPointIndicator = (Indicator) findViewById(R.id.chat_bottom_point_indicator);
    }

    public void setBulkItemList(Fragment fragment, List<IMBulkItem> bulkItemList, IMBottomItemLayout.IMBulkItemNotifyListener listener) {
        configView(fragment, bulkItemList, listener);
    }

    public List<IMBulkItem> getBulkItemList() {
        return mBulkItemList;
    }

    private void configView(Fragment fragment, List<IMBulkItem> bulkItemList, IMBottomItemLayout.IMBulkItemNotifyListener listener) {
        mBulkItemList = bulkItemList;
        mBottomItemLayoutList = new ArrayList<>();
        // Ceiling division: 17 items gives 17/8 = 2 plus 1 for the remainder, so 3 pages of 8, 8
        // and 1; an empty list gives no pages.
        int layoutSize = mBulkItemList.size() / BULK_BOTTOM_COUNT + (mBulkItemList.size() % BULK_BOTTOM_COUNT > 0 ? 1 : 0);
        for (int i = 0; i < layoutSize; i++) {
            int startIndex = i * BULK_BOTTOM_COUNT;
            // When the fragment has no context, that page is skipped entirely, so the pager can
            // have fewer pages than layoutSize and the skipped items are not shown.
            if (fragment.getContext() != null) {
                IMBottomItemLayout bottomItemLayout = new IMBottomItemLayout(fragment.getContext());
                mBottomItemLayoutList.add(bottomItemLayout);
                List<IMBulkItem> oneList = new ArrayList<>();
                // The min bound limits the last page to the items that remain.
                for (int j = startIndex; j < Math.min(startIndex + BULK_BOTTOM_COUNT, mBulkItemList.size()); j++) {
                    oneList.add(mBulkItemList.get(j));
                }
                bottomItemLayout.configBulkItemList(fragment, oneList, listener);
            }
        }
        // A new adapter is built on every call, replacing any earlier pages; the indicator is
        // bound after the adapter is set.
        mPagerAdapter = new BottomViewPagerAdapter(mBottomItemLayoutList);
        mViewPager.setAdapter(mPagerAdapter);
        mPointIndicator.setViewPager(mViewPager);
    }

    public void notifyOnActivityResultData(int requestCode, Intent data) {
        // The list is null until setBulkItemList runs, and then the result is dropped.
        if (mBottomItemLayoutList != null && !mBottomItemLayoutList.isEmpty()) {
            for (IMBottomItemLayout bottomItemLayout : mBottomItemLayoutList) {
                bottomItemLayout.onActivityResultData(requestCode, data);
            }
        }
    }

    /**
     * Pages are views built ahead of time, so instantiateItem returns the view itself, and the
     * identity check in isViewFromObject matches it.
     */
    public static final class BottomViewPagerAdapter extends PagerAdapter {
        private List<IMBottomItemLayout> mLayoutList = new ArrayList<>();

        public BottomViewPagerAdapter(List<IMBottomItemLayout> layoutList) {
            // Uses the container's own list rather than a copy.
            mLayoutList = layoutList;
        }

        public IMBottomItemLayout getItem(int position) {
            return mLayoutList.get(position);
        }

        @Override
        public int getCount() {
            return mLayoutList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached but stays in the list, so it can be added back when the user
            // pages back.
            container.removeView(mLayoutList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mLayoutList.get(position));
            return mLayoutList.get(position);
        }
    }

}
