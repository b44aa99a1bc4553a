/*
 * The base for JSBridge plugins on IM pages; subclasses reach the hosting Activity through
 * mActivity, which is set once in the constructor.
 */
package com.fenvolin.lib.im.ui.webview;

import android.app.Activity;

import com.qualator.lib.wdjsbridge.interfaces.IPlugin;

/**
 * IM 页面中 JSBridge 插件的基类，持有所在页面
 */
public abstract class IMBasePlugin implements IPlugin {

    protected Activity mActivity;

    public IMBasePlugin(Activity activity) {
        mActivity = activity;
    }
}
