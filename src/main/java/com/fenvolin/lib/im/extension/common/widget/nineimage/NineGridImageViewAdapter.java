/*
 * Supplies the grid's cells: NineGridImageView calls generateImageView once for each new cell
 * position it has not cached, and calls onDisplayImage every time data is set.
 */
package com.fenvolin.lib.im.extension.common.widget.nineimage;

import android.content.Context;
import android.widget.ImageView;

import com.fenvolin.lib.im.image.IMLoadImageUtil;

/**
 * 九宫格的数据适配：子类负责把一项数据显示到格子里的图片上
 */
public abstract class NineGridImageViewAdapter<T> {

	protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

	/**
	 * 格子里的图片由 IM 的图片加载器创建，加载时才能用同一个加载器
	 */
	protected ImageView generateImageView(Context context) {
		ImageView imageView = IMLoadImageUtil.getImageLoader().createImageObject(context);
		// Center crop fills the square cell without distortion and trims whatever overflows.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
}
