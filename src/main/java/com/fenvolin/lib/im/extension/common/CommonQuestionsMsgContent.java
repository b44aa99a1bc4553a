/*
 * Parses an auto-reply payload from the data JSON into a welcome message, an ordered
 * id-to-question map, and a list of recommended items with their lead text. Parsing runs only in
 * the constructor, and only when data is given and extra is null. Otherwise the bean stays empty,
 * the recommend list stays empty and the recommend text stays null. CommonQuestionVIewProxy reads
 * the question map to build its rows.
 */
package com.fenvolin.lib.im.extension.common;

import com.fenvolin.lib.im.extension.base.BusTextMsgContent;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyRecommend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonQuestionsMsgContent extends BusTextMsgContent {

    private static final String LIST = "questions";
    private static final String ITEM_ID = "id";
    private static final String ITEM_QUESTION = "question";
    private static final String WELCOMEMSG = "welcomeMessage";

    private AutoReplyBean mAutoReplyBean = new AutoReplyBean();
    private String mRecommendText;
    private List<AutoReplyRecommend> mRecommendList = new ArrayList<>();

    public CommonQuestionsMsgContent(String msgText, Map<String, Object> data, Map<String, Object> extra) {
        super(msgText, data, extra);
        if (extra == null && data != null) {
            mAutoReplyBean.welcomeMessage = getStrPropertyFromData(WELCOMEMSG);
            parseItem(LIST);
            parseRecommend();
        }
    }

    public CommonQuestionsMsgContent(String msgText, Map<String, Object> data) {
        this(msgText, data, null);
    }

    /**
     * getJSONArray, getInt and getString throw JSONException when a list, id or question is
     * missing, and this stops the loop; entries added before the failure remain. A repeated id
     * replaces the earlier question but keeps its earlier position. Returns the array, or null
     * when there is no data or no list.
     */
    private JSONArray parseItem(String listName) {
        JSONObject json = getData();
        JSONArray array = null;
        if (json != null) {
            try {
                array = json.getJSONArray(listName);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int id = object.getInt(ITEM_ID);
                    String question = object.getString(ITEM_QUESTION);
                    mAutoReplyBean.questions.put(id, question);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public AutoReplyBean getmAutoReplyBean() {
        return mAutoReplyBean;
    }

    public String getAtuoReplyRecommendText(){
    	return mRecommendText;
    }
    
    public List<AutoReplyRecommend> getAtuoReplyRecommend(){
    	return mRecommendList;
    }
    
    
	private void parseRecommend() {
    	// The list is reset before filling, so it holds only items from this parse. A missing
    	// recommendText or item field becomes an empty string through optString, and a missing
    	// itemInfoList skips the loop and leaves the list empty.
    	mRecommendList = new ArrayList<>();
		JSONObject json = getData();
		if (json != null) {
			try {
				mRecommendText = json.optString("recommendText");
				JSONArray array = json.optJSONArray("itemInfoList");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					AutoReplyRecommend rcmd = new AutoReplyRecommend();
					rcmd.itemId = object.optString("itemId");
					rcmd.itemName = object.optString("itemName");
					rcmd.itemPrice = object.optString("itemPrice");
					rcmd.itemImgUrl = object.optString("itemImgUrl");
					rcmd.jumpUrl = object.optString("jumpUrl");
					mRecommendList.add(rcmd);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
    
    @Override
    public String getSummary() {
        return "[自动回复]";
    }

    /**
     * Non-static inner class with a private constructor, so only the enclosing content creates it,
     * once for each instance.
     */
    public class AutoReplyBean {
        public String welcomeMessage;
        public LinkedHashMap<Integer, String> questions = new LinkedHashMap<>();

        private AutoReplyBean() {
        }
    }
}
