/*
 * Page indicator contract: it hears ViewPager page changes, binds to a pager with an optional
 * start page, and redraws on notifyDataSetChanged.
 */
package com.fenvolin.lib.im.emoji.view.indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * 绑定到表情 ViewPager 的页码指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void notifyDataSetChanged();
}
