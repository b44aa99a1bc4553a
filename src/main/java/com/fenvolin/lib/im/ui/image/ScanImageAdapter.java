/*
 * Pages full-screen image browsing, one ScanImageFragment per ScanImageItem in mDataList. Pages
 * are built through createFragment, which subclasses can override to return their own fragment
 * type. Because getItemPosition always answers POSITION_NONE, calling notifyDataSetChanged after
 * setDataList tears down every page and rebuilds it from the new list.
 */
package com.fenvolin.lib.im.ui.image;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览的分页适配器，每页一个 ScanImageFragment
 */
public class ScanImageAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the caller's list by reference, so later changes to that list change what the pager
     * shows.
     */
    private List<ScanImageItem> mDataList = new ArrayList<>();

    public ScanImageAdapter(FragmentManager fm) {
        // With this behavior only the visible page reaches RESUMED; the other kept pages stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setDataList(List<ScanImageItem> dataList) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        mDataList = dataList == null ? new ArrayList<ScanImageItem>() : dataList;
    }

    public List<ScanImageItem> getDataList() {
        return mDataList;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(mDataList.get(position));
    }

    protected Fragment createFragment(ScanImageItem data) {
        // Subclasses can override to build a ScanImageFragment subclass; newInstance carries the
        // item to it through the arguments bundle.
        return ScanImageFragment.newInstance(ScanImageFragment.class, data);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据整体替换后重建各页
        return POSITION_NONE;
    }
}
