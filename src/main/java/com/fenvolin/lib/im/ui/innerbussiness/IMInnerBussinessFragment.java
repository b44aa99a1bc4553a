/*
 * Base class for pages hosted in one shared activity. Defaults: no title, toolbar shown, no menu,
 * back key not intercepted.
 */
package com.fenvolin.lib.im.ui.innerbussiness;

import android.view.Menu;

import com.fenvolin.lib.im.ui.IMFragment;

/**
 * IMInnerBussinessActivity 承载的页面基类：标题、菜单与返回键由页面决定
 */
public abstract class IMInnerBussinessFragment extends IMFragment {

	/**
	 * 工具栏标题，为空时不显示工具栏
	 */
	public String getTitle() {
		return null;
	}

	/**
	 * 是否显示工具栏
	 */
	public boolean showToolbar() {
		return true;
	}

	/**
	 * 向工具栏添加菜单
	 */
	public void setToolbarMenu(Menu menu) {
	}

	/**
	 * 返回键是否交给页面处理
	 */
	public boolean interceptBackEvent() {
		// When this returns true, interceptBack must do the navigation itself.
		return false;
	}

	/**
	 * interceptBackEvent 为 true 时，返回键与工具栏返回调用此方法
	 */
	public void interceptBack() {
	}
}
