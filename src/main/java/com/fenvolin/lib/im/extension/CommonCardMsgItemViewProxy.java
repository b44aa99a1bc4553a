package com.fenvolin.lib.im.extension;

import android.widget.ImageView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;

/**
 * 卡片类消息行的基类：卡片整体响应点击和长按，点击数据由子类在 buildClickEventData 中补充
 */
public abstract class CommonCardMsgItemViewProxy extends CommonMsgItemViewProxy {

	public CommonCardMsgItemViewProxy(MessageAdapter adapter) {
		super(adapter);
	}

	/**
	 * A null URL loads nothing and clears the previous image and tag. The URL is kept as the
	 * view's tag, so a rebind with the same URL as last time skips the load.
	 */
	protected static void bindCardImage(ImageView iv, ImageOptions options) {
		if (options.getUrl() == null) {
			iv.setTag(R.string.image_view_key, null);
			iv.setImageDrawable(null);
		} else if (!options.getUrl().equals(iv.getTag(R.string.image_view_key))) {
			iv.setTag(R.string.image_view_key, options.getUrl());
			IMLoadImageUtil.getImageLoader().loadImage(iv, options, null);
		}
	}
}
