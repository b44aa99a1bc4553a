/*
 * Holds one entry item's icon, name, links, new flag and prompt, and converts it to and from a
 * JSON string. toJsonString writes each field under a key of the same name, and toExtendItemObject
 * reads those same keys back. Errors during writing or parsing are caught and ignored, so a round
 * trip can give a partly filled item rather than throwing.
 */
package com.fenvolin.lib.im.request.http.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtenedItem {

    /**
     * 图标
     */
    public String iconId;
    /**
     * 跳转链接
     */
    public String url;

    public String urlV1;
    /**
     * 点击统计
     */
    public String clickUrl;

    public String clickUrlV1;
    /**
     * NEW标志（为空则不显示，否则显示）
     */
    public String newFlag;
    /**
     * 名称
     */
    public String name;
    /**
     * 类型（1-native页面 2-h5页面）
     */
    public String type;

    /**
     * Stays null unless the parsed JSON held a jumpUrl array; toJsonString writes this key only
     * when the list is non-null.
     */
    public ArrayList<String> jumpUrl;

    /**
     * 是否在入口上显示提示气泡，以及气泡文字
     */
    public boolean showPrompt;

    public String prompt;

    public ExtenedItem() {
    }

    /**
     * With Android's org.json, putting a null value removes the key, so null string fields do not
     * appear in the output at all.
     */
    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("iconId", iconId);
            object.put("name", name);
            object.put("newFlag", newFlag);
            object.put("type", type);
            object.put("url", url);
            object.put("clickUrl", clickUrl);
            object.put("urlV1", urlV1);
            object.put("clickUrlV1", clickUrlV1);
            object.put("showPrompt", showPrompt);
            object.put("prompt", prompt);
            if (jumpUrl != null) {
                JSONArray arr = new JSONArray();
                for (String link : jumpUrl) {
                    arr.put(link);
                }
                object.put("jumpUrl", arr);
            }
        } catch (Exception e) {
        }

        return object.toString();
    }

    /**
     * Returns null only for a null or empty input; otherwise it always returns an item, and on a
     * parse failure the fields read before the failure keep their values.
     */
    public static ExtenedItem toExtendItemObject(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        ExtenedItem item = new ExtenedItem();
        try {
            // Keys are read in this order. A missing or null string key is read as null, and a
            // missing jumpUrl key leaves jumpUrl null.
            JSONObject object = new JSONObject(ext);
            item.showPrompt = object.optBoolean("showPrompt");
            item.prompt = object.optString("prompt", null);
            item.iconId = object.optString("iconId", null);
            item.name = object.optString("name", null);
            item.newFlag = object.optString("newFlag", null);
            item.type = object.optString("type", null);
            item.url = object.optString("url", null);
            item.clickUrl = object.optString("clickUrl", null);
            item.urlV1 = object.optString("urlV1", null);
            item.clickUrlV1 = object.optString("clickUrlV1", null);
            // jumpUrl is read last, so a missing or non-array value throws here only after every
            // other field has been set.
            JSONArray arr = object.getJSONArray("jumpUrl");
            item.jumpUrl = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // A non-string element throws ClassCastException, leaving jumpUrl holding only the
                // elements added before it.
                item.jumpUrl.add((String) arr.get(i));
            }
        } catch (Exception e) {
        }

        return item;
    }
}
