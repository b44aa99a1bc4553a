package com.jalnelix.lib.pulltorefresh.base.listener;

import android.content.Context;

import com.jalnelix.lib.pulltorefresh.base.loadview.BaseHeadLoadingView;

/**
 * 自定义刷新头,使用该方式可以应用到所有的的场景
 */
public interface HeadLoadingViewFactory {

    /**
     * 统一配置刷新头
     * 使用该方式可以统一修改刷新头
     *
     * @param context
     * @return 返回刷新Header，为空时使用默认刷新头
     */
    BaseHeadLoadingView create(Context context);
}
