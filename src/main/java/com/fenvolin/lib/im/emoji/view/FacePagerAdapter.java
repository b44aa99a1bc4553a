/*
 * Supplies a ViewPager with prebuilt face page views kept in an internal list, which
 * setPageDataList replaces as a whole. Each page object is itself the view: instantiateItem
 * attaches and returns it, isViewFromObject compares identity, and getItemPosition maps a page
 * back to its list index.
 */
package com.fenvolin.lib.im.emoji.view;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示表情列表(ViewPager)的Adapter
 */
public class FacePagerAdapter extends PagerAdapter {
    private List<FacePageView> mViewList = new ArrayList<FacePageView>();

    private List<Integer> mNeedUpdateList = new ArrayList<Integer>();

    public FacePagerAdapter(List<FacePageView> pageList) {
        setPageDataList(pageList);
    }

    public void setPageDataList(List<FacePageView> pageList){
        // Clearing first means a null or empty argument leaves zero pages; nothing here notifies
        // the pager, so callers must do that after replacing the list.
        mViewList.clear();
        if (pageList != null && !pageList.isEmpty()) {
            mViewList.addAll(pageList);
        }
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    public FacePageView getItem(int pos) {
        return mViewList.get(pos);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FacePageView pageView = mViewList.get(position);
        pageView.setTag(pageView.getFaceGroup().faceGroupName);
        FacePageView facePageView = pageView;
        // A view can have only one parent, so a page still attached elsewhere is detached first.
        // Only this page is removed; any other children of that parent stay.
        ViewGroup viewParent = (ViewGroup) pageView.getParent();
        if(viewParent != null){
            viewParent.removeView(pageView);
        }
        container.addView(facePageView);
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mViewList.indexOf(object);
        // A page dropped by setPageDataList gives POSITION_NONE and is removed on the next
        // notifyDataSetChanged, while a kept page moved from index 3 to 1 reports 1.
        return index >= 0 ? index : POSITION_NONE;
    }

    public List<FacePageView> getDataList() {
        // This is the live internal list, so edits through it change the pages without any
        // notification.
        return mViewList;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
