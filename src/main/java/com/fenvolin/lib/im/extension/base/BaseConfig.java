/*
 * Declares the built-in message types for the extension mechanism: each annotated constant ties a
 * type id to its content class, tap and menu event class, row view proxy and media type, and each
 * mediaType equals the constant's value. The overrides supply the text type's show-type key, the
 * shared default image loader and no bulk items.
 */
package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.extension.AbsExtensionConfig;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.MessageHandle;
import com.fenvolin.lib.im.image.DefaultImageLoader;
import com.fenvolin.lib.im.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述:基本消息类类型的注解配置
 *
 */
public class BaseConfig extends AbsExtensionConfig{
	
	/**
	 * Unlike the other type constants it carries no MessageHandle annotation.
	 */
	public static final int MESSAGE_TYPE_SYSTEMTIP = 0;
	
	@MessageHandle(content = ImageMsgContent.class, event = ImageMsgEvent.class, show=ImageMsgItemViewProxy.class, mediaType = 2)
	public static final int MESSAGE_TYPE_IMAGE = 2;

	@MessageHandle(content = AudioMsgContent.class, event = AudioMsgEvent.class, show=AudioMsgItemViewProxy.class, mediaType = 3)
	public static final int MESSAGE_TYPE_AUDIO = 3;

	@MessageHandle(content = ShortVideoMsgContent.class,event = ShortVideoMsgEvent.class, show = ShortVideoMsgItemViewProxy.class, mediaType = 12)
	public static final int MESSAGE_TYPE_SHORTVIDEO = 12;

	@MessageHandle(content = BigFaceMsgContent.class, event = BigFaceMsgEvent.class, show=BigFaceMsgItemViewProxy.class, mediaType = 7)
	public static final int MESSAGE_TYPE_BIGFACE = 7;
	
	@MessageHandle(content=TextMsgContent.class, event = TextMsgEvent.class, show=TextMsgItemViewProxy.class, mediaType = 1)
	public static final int MESSAGE_TYPE_TEXT = 1;
	
	public static final String MESSAGE_TYPE_TEXT_KEY = "type";
	
	@Override
	public Map<Integer, String> getMsgShowTypeKeyMap(){
		// Only the text type maps to a key; "type" is the same detail attribute that
		// BusTextMsgContent writes and reads for its show type.
		Map<Integer, String> maps = new HashMap<Integer, String>();
		maps.put(MESSAGE_TYPE_TEXT, MESSAGE_TYPE_TEXT_KEY);
		return maps;
	}
	
	@Override
	public ImageLoader createImageLoader() {
		return DefaultImageLoader.getInstance();
	}

	@Override
	public ArrayList<IMBulkItem> getBulkItemList() {
		return null;
	}
}
