package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

/**
 * Content for big-face messages. Media type and show type are both 7, matching
 * BaseConfig.MESSAGE_TYPE_BIGFACE.
 */
public class BigFaceMsgContent extends AbsMsgContent {
	public static final String FACE_KEY_URL = "face_item_url";
	public static final String FACE_KEY_ANIM_URL = "face_item_animation_url";
	public static final String FACE_KEY_GROUP_NAME = "face_group_name";
	
	public BigFaceMsgContent() {
	}
	
	public BigFaceMsgContent(String summary) {
		super(summary);
	}

	public BigFaceMsgContent(String body, Map<String, Object> attributes) {
		super(body, attributes, null);
	}
	
	/**
	 * The animation URL is stored only when it is non-empty. The view proxy treats an empty one as
	 * a static face.
	 */
	public void setDetail(String faceUrl, String faceAnimUrl, String faceGroupName) {
		addAttributeToDetail(FACE_KEY_URL, faceUrl);
		if (!TextUtils.isEmpty(faceAnimUrl)) {
			addAttributeToDetail(FACE_KEY_ANIM_URL, faceAnimUrl);
		}
		addAttributeToDetail(FACE_KEY_GROUP_NAME, faceGroupName);
	}

	public void setMsgBody(String body) {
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
	
	public String getFaceGroupName() {
		return getStrAttributeFromDetail(FACE_KEY_GROUP_NAME);
	}

}
