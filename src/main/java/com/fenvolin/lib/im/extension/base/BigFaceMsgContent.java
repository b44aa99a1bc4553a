/*
 * Message content for a large face sticker, kept as string attributes in the base class detail
 * map. setDetail writes the static URL, the optional animation URL and the group name, and the
 * getters read the same keys back. The FaceItem overload also stores an id and a display URL when
 * faceId is nonzero.
 */
package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

public class BigFaceMsgContent extends AbsMsgContent {
	public static final String FACE_KEY_URL = "face_item_url";
	public static final String FACE_KEY_ANIM_URL = "face_item_animation_url";
	public static final String FACE_KEY_GROUP_NAME = "face_group_name";
	public static final String FACE_KEY_ID = "face_id";
	public static final String FACE_KEY_CUSTOM_URL = "face_custom_url";
	
	public BigFaceMsgContent() {
	}
	
	public BigFaceMsgContent(String summary) {
		super(summary);
	}

	public BigFaceMsgContent(String body, Map<String, Object> attributes) {
		super(body, attributes, null);
	}

	public BigFaceMsgContent(String body, Map<String, Object> attributes, Map<String, Object> extra) {
		super(body, attributes, extra);
	}
	
	public void setDetail(String faceUrl, String faceAnimUrl, String faceGroupName) {
		addAttributeToDetail(FACE_KEY_URL, faceUrl);
		// The animation key is written only when non-empty, so static faces carry no animation
		// entry.
		if (!TextUtils.isEmpty(faceAnimUrl)) {
			addAttributeToDetail(FACE_KEY_ANIM_URL, faceAnimUrl);
		}
		addAttributeToDetail(FACE_KEY_GROUP_NAME, faceGroupName);
	}

	/**
	 * 收藏表情（faceId 不为 0）另外记下 id 和图片地址，对方按地址显示
	 */
	public void setDetail(FaceItem item) {
		setDetail(item.loadUrl, item.loadAnimUrl, item.groupName);
		if (item.faceId != 0) {
			addAttributeToDetail(FACE_KEY_ID, String.valueOf(item.faceId));
			// Picks the URL the receiver should show: with isAnim true the animation URL is
			// stored, otherwise the static URL.
			addAttributeToDetail(FACE_KEY_CUSTOM_URL, item.isAnim ? item.loadAnimUrl : item.loadUrl);
		}
	}

	public void setMsgBody(String body) {
		// Sets the inherited body field directly, so the body can change after construction.
		this.mMsgBody = body;
	}
	
	@Override
	public int getMediaType() {
		return 7;
	}

	@Override
	public int getShowType() {
		return 7;
	}
	
	public String getFaceUrl() {
		return getStrAttributeFromDetail(FACE_KEY_URL);
	}
	
	public String getFaceAnimUrl() {
		return getStrAttributeFromDetail(FACE_KEY_ANIM_URL);
	}
	
	public long getFaceId() {
		// Falls back to 0 when no id was stored, which matches the faceId != 0 check in
		// setDetail(FaceItem).
		return getLongAttributeFromDetail(FACE_KEY_ID, 0);
	}

	public String getFaceCustomUrl() {
		return getStrAttributeFromDetail(FACE_KEY_CUSTOM_URL);
	}

	public String getFaceGroupName() {
		return getStrAttributeFromDetail(FACE_KEY_GROUP_NAME);
	}

}
