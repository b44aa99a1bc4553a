/*
 * Builds the list of chat extension items. getDefaultBulkList, when datasource is 0, first tries
 * the server config cached in the settings table. It falls back to two locally built items.
 * filterBulkItemList turns server entries into items. Ids with a local implementation reuse that
 * item with the server's name, tag and tip fields, kept only if it reports itself shown. Other
 * entries become web-jump items, except type 0, which is dropped. The cache is a JSON array of
 * each entry's string form, stored under LOCAL_CACHED_BULK_ITEM_LIST and read back in the same
 * order.
 */
package com.fenvolin.lib.im.extension;

import android.text.TextUtils;

import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.extension.common.CommonWebviewJumpBulkitem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMCameraBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMImageBulkItem;
import com.fenvolin.lib.im.request.http.bean.ExtenedItem;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IMBulkItemHelper {
    public final static String LOCAL_CACHED_BULK_ITEM_LIST = "local_cached_bulk_item_list";
    /**
     * Any datasource other than 0 skips the cache. An empty, missing or unparsable cache also
     * falls through to the two defaults.
     */
    public static List<IMBulkItem> getDefaultBulkList(int datasource){
        if( datasource == 0 ){
            List<ExtenedItem> cachedConfig = getCachedChatBulkListConfig();
            if( cachedConfig != null && !cachedConfig.isEmpty() ){
                // needCache is false so that rebuilding from the cache does not write the same
                // config back.
                return filterBulkItemList(cachedConfig,false);
            }
        }
        // The fallback list always has two entries: id 103 first, then id 100. A local item is
        // used when the config manager has one, otherwise a new item is built.
        List<IMBulkItem> bulkItemList = new ArrayList<IMBulkItem>();
        HashMap<Integer,IMBulkItem> localDefaultItems = ExtensionConfigManager.getInstance().getLocalSupportBulkItem();
        // 103: camera, 100: image
        if (localDefaultItems.containsKey(103)) {
            bulkItemList.add(localDefaultItems.get(103));
        } else {
            IMCameraBulkItem cameraBulkItem = new IMCameraBulkItem();
            bulkItemList.add(cameraBulkItem);
        }
        if (localDefaultItems.containsKey(100)) {
            bulkItemList.add(localDefaultItems.get(100));
        } else {
            bulkItemList.add(new IMImageBulkItem());
        }
        return bulkItemList;
    }


    /**
     * Each entry adds at most one item, in input order. For example, entries with ids 103 and 500
     * (type 1) give the local 103 item, if shown, followed by a web-jump item for 500. A null or
     * empty input gives an empty list and writes no cache.
     */
    public static List<IMBulkItem> filterBulkItemList(List<ExtenedItem> extenedItems,boolean needCache){
        List<IMBulkItem> bulkItemResult = new ArrayList<IMBulkItem>();
        if( extenedItems != null && !extenedItems.isEmpty() ){
            if( needCache ){
                cacheChatBulkListConfig(extenedItems);
            }
            HashMap<Integer,IMBulkItem> localSupportBulkItem = ExtensionConfigManager.getInstance().getLocalSupportBulkItem();
            for (ExtenedItem extenedItem : extenedItems ){
                int iconId = Integer.valueOf(extenedItem.iconId);
                // Only the exact string "1" turns the red tag on; null or any other value turns it
                // off.
                boolean showRed = "1".equals(extenedItem.newFlag);
                if( localSupportBulkItem.containsKey(iconId)){ //本地图片优先
                    IMBulkItem bulkItem = localSupportBulkItem.get(iconId);
                    bulkItem.mIsShowRedTag = showRed;
                    bulkItem.mTagName = extenedItem.name;
                    bulkItem.showTips = extenedItem.showPrompt;
                    bulkItem.tipsContent = extenedItem.prompt;
                    // A local item that reports not shown is dropped, and continue still stops it
                    // from becoming a web-jump item.
                    if( bulkItem.isShow(new HashMap<String,Object>()) ){
                        bulkItemResult.add(localSupportBulkItem.get(iconId));
                    }
                    continue;
                }
                // Type 0 entries without a local implementation are logged and left out.
                if (Integer.valueOf(extenedItem.type) == 0) {
                    Logger2.log("can not support extend with " + extenedItem.name);
                    continue;
                }
                String normalUrl = extenedItem.url;
                String clickUrl = extenedItem.clickUrl;
                // A non-empty V1 URL replaces the base one, e.g. url "a" with urlV1 "b" gives "b",
                // and urlV1 "" keeps "a"; clickUrl follows the same rule.
                if ( !TextUtils.isEmpty(extenedItem.urlV1)) {
                    normalUrl = extenedItem.urlV1;
                }
                if ( !TextUtils.isEmpty(extenedItem.clickUrlV1)) {
                    clickUrl = extenedItem.clickUrlV1;
                }
                CommonWebviewJumpBulkitem webviewJump = new CommonWebviewJumpBulkitem(iconId,extenedItem.name,normalUrl,clickUrl,showRed,extenedItem.jumpUrl);
                bulkItemResult.add(webviewJump);
            }
        }
        return bulkItemResult;
    }

    /**
     * Any exception while building or saving the array is caught and ignored, so
     * filterBulkItemList still returns its list.
     */
    private static void cacheChatBulkListConfig(List<ExtenedItem> extenedItems){
        if( extenedItems != null && !extenedItems.isEmpty() ){
            try {
                JSONArray array = new JSONArray();
                for (ExtenedItem item : extenedItems) {
                    // Each element is stored as a JSON string rather than a nested object, which
                    // is why the reader uses getString.
                    array.put(item.toJsonString());
                }
                ImDbManager.saveSetting(LOCAL_CACHED_BULK_ITEM_LIST, array.toString());
            }catch (Exception e){
            }
        }
    }

    private static List<ExtenedItem> getCachedChatBulkListConfig(){
        List<ExtenedItem> list = new ArrayList<ExtenedItem>();
        String chatBulkListConfig = ImDbManager.queryString(LOCAL_CACHED_BULK_ITEM_LIST);
        if( TextUtils.isEmpty(chatBulkListConfig) ){
            return list;
        }

        try {
            // A JSONException stops parsing, but entries already added stay in the returned list.
            JSONArray jsonArray = new JSONArray(chatBulkListConfig);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(ExtenedItem.toExtendItemObject(jsonArray.getString(i)));
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }
}
