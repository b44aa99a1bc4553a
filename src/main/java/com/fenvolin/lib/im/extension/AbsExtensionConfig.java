/*
 * Abstract run config that subclasses must fill with a message show-type key map and bulk-action
 * items; the image loader and report hooks return null unless overridden.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.image.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * 定义对扩展的配置接口
 */
public abstract class AbsExtensionConfig implements IIMRunConfig {

    /**
     * 消息集合对应的Item实现
     */
    public abstract Map<Integer, String> getMsgShowTypeKeyMap();

    /**
     * 批量操作的View集合
     * List<IMBulkItem>
     */
    public abstract ArrayList<IMBulkItem> getBulkItemList();

    /**
     * 为IM设置图片加载器
     */
    @Override
    public ImageLoader createImageLoader() {
        return null;
    }

    @Override
    @Deprecated
    public IMReportAdapter createReport() {
        return null;
    }

}
