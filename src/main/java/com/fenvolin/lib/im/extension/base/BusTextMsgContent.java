/*
 * Text message content that carries a show type and a JSON data payload in its detail attributes.
 * The int constructors keep the show type in a field and also write it to the "type" attribute;
 * otherwise getShowType reads that attribute, defaulting to 1. Data is stored as a JSON string
 * under "data" and reparsed by every getter.
 */
package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;

import java.util.Map;

import org.json.JSONObject;

public class BusTextMsgContent extends TextMsgContent {
	/**
	 * -1 means no show type came through a constructor, so getShowType falls back to the detail
	 * attribute.
	 */
	private int mMsgShowType = -1;

	public BusTextMsgContent(int showType, String content) {
		super(content);
		mMsgShowType = showType;
		setDataShowType(mMsgShowType);
	}

	public BusTextMsgContent(String content, Map<String, Object> extraAttributes) {
		super(content, extraAttributes);
	}
	
	public BusTextMsgContent(String content, Map<String, Object> custormAttributes, Map<String, Object> extraAttributes) {
		super(content, custormAttributes, extraAttributes);
	}
	
	public BusTextMsgContent(int showType){
		// Passes null as the message text.
		this(showType, null);
	}
	
	@Override
	public int getShowType(){
		if(mMsgShowType != -1){
			return mMsgShowType;
		} else {
			return getIntAttributeFromDetail("type", 1);
		}
	}
	
	public void setDataShowType(int showType){
		addAttributeToDetail("type", showType);
	}
	
	public void addDataAttributes(Map<String, Object> attributes){
		// A null or empty map leaves any existing data unchanged.
		if(attributes == null || attributes.size() == 0){
			return;
		}
		addAttributeToDetail("data", IMUtils.getAttributesOfJson(attributes));
	}
	
	public JSONObject getData() {
		// Missing, empty or unparsable data yields an empty object, so the typed getters return
		// their defaults; with data {"n":5}, getIntPropertyFromData("n", 0) gives 5 and
		// getIntPropertyFromData("m", 0) gives 0.
		JSONObject jObj = new JSONObject();
		try {
			String data = getStrAttributeFromDetail("data");
			if(!TextUtils.isEmpty(data)) {
				jObj = new JSONObject(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger2.error("getData fail:"+ex.getMessage());
		}
		return jObj;
	}
	
	public int getIntPropertyFromData(String key, int defaultValue){
		JSONObject json = getData();
		Integer i = json!= null ? json.optInt(key, defaultValue) : null;
		return i != null ? i : defaultValue;
	}

	public boolean getBooleanPropertyFromData(String key, boolean defaultValue){
		JSONObject json = getData();
		Boolean b = json!= null ? json.optBoolean(key, defaultValue) : null;
		return b != null ? b : defaultValue;
	}
	
	public String getStrPropertyFromData(String key){
		JSONObject json = getData();
		return json!= null ? json.optString(key) : null;
	}

}
