/*
 * Base adapter for a staggered grid: each item gives its height for a column width and a string
 * key, and subclasses read a load flag that the grid switches off while filling its layout, so
 * they can put off slow work.
 */
package com.fenvolin.widget;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * StaggeredGridAdapterView的适配器：每项按列宽给出高度，
 * 布局填充期间关闭加载（isLoadEnabled），子类据此推迟图片等耗时加载
 */
public abstract class StaggeredGridAdapter extends BaseAdapter {

	/**
	 * True by default, so loading is allowed until the grid turns it off.
	 */
	private boolean loadEnabled = true;

	/**
	 * 返回第position项在给定列宽下的高度
	 */
	public abstract int getItemHeight(int position, int columnWidth);

	/**
	 * 项的标识，位置不变但标识改变时视图会重新获取
	 */
	public String getItemKey(int position) {
		// By default the key follows getItemId, so the view is fetched again only when the id at a
		// position changes.
		return String.valueOf(getItemId(position));
	}

	public boolean isLoadEnabled() {
		return loadEnabled;
	}

	public void setLoadEnabled(boolean loadEnabled) {
		this.loadEnabled = loadEnabled;
	}

	/**
	 * 视图被回收时调用，可释放视图持有的资源
	 */
	public void onViewRecycled(View view) {
	}
}
