/*
 * Factory the host supplies for the image loader and the report adapter.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.image.ImageLoader;

/**
 * IM 运行时需要宿主提供的组件
 */
public interface IIMRunConfig {

	ImageLoader createImageLoader();

	IMReportAdapter createReport();
}
