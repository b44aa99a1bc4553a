/*
 * Loads an unpacked emoji package from the local cache into a FaceGroup that FaceManager already
 * knows about. loadInfoFromLocal finds the group's folder and its emoji_group.json.
 * parseConfigFile reads that file and strips its callback wrapper. parseJson fills the group's
 * buyer, seller and general type lists and keeps only the entries whose source group matches the
 * client's source type. It then checks that each listed image file exists and splits the kept
 * items into pages of eight. The FaceGroup is shared state, and parseJson is synchronized on the
 * singleton so that two loads do not interleave their writes to it.
 */
package com.fenvolin.lib.im.emoji.loader;

import android.text.TextUtils;

import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMReportManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：表情资源加载管理类，读取本地表情解压包
 */
public class FaceInfoLoadManager {

    private static FaceInfoLoadManager instance = null;

    /**
     * Lazily creates the single instance, checking for null both outside and inside the class lock
     * so that the lock is only taken before the first creation.
     */
    public static FaceInfoLoadManager getInstance(){
        if (instance == null) {
            synchronized (FaceInfoLoadManager.class) {
                if ( instance == null) {
                    instance = new FaceInfoLoadManager();
                }
            }
        }
        return instance;
    }

    private FaceInfoLoadManager() {
    }

    /**
     * Returns true only when the group folder exists, the group is already registered in
     * FaceManager and its config parses fully; every other path returns false.
     */
    public boolean loadInfoFromLocal(String groupName) {
        Logger2.log("Face:begin to load local group item info:" + groupName);
        // The cache path is joined to the group name by plain concatenation, so it must end with a
        // separator for this folder to be found.
        File imageDir = new File(FaceManager.getInstance().getCacheDirPath() + groupName + "/");
        if (imageDir.exists() && imageDir.isDirectory()) {
            Logger2.log("Face:begin to load local group item info, and dir find ,to find config info");
            //在imageDir目录找配置文件
            String config = imageDir.getAbsolutePath() + "/emoji_group.json";
            //根据资源名，找到对应的FaceGroup的实体类
            FaceGroup faceGroup = FaceManager.getInstance().getFixFaceGroup(groupName);
            // No FaceGroup is created here; an unregistered group name simply fails the load.
            if (faceGroup == null) {
                return false;
            }
            return parseConfigFile(config, faceGroup);
        }

        return false;
    }

    /**
     * Reads the whole config into one string, dropping line breaks, which does not affect the
     * JSON. A missing file or an IOException gives false.
     */
    private boolean parseConfigFile(String configPath, FaceGroup faceGroup) {
        File file = new File(configPath);
        if (!file.exists()) {
            return false;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ( (line = br.readLine()) != null) {
                sb.append(line);
            }
            // Strips the "im_jsonconf_callback(" wrapper. The second replaceAll removes only the
            // closing ")" at the end of the text.
            return parseJson(sb.toString().replaceAll("im_jsonconf_callback\\(","").replaceAll("\\)\\s*;?\\s*$",""), faceGroup);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally, so it is also released after an exception or after
            // the early return from parseJson.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private synchronized boolean parseJson(String json, FaceGroup faceGroup){
        try {
            JSONObject root = new JSONObject(json);
            //先拿到消息体字段
            JSONArray buyertype = root.optJSONArray("buyer_type");
            // parseArray appends to the group's existing lists rather than replacing them.
            parseArray(buyertype, faceGroup.mBuyerTypeList);
            JSONArray sellertype = root.optJSONArray("seller_type");
            parseArray(sellertype, faceGroup.mSellerTypeList);
            JSONArray generaltype = root.optJSONArray("general_type");
            parseArray(generaltype, faceGroup.mGenerTypeList);

            //验证下是否有表情展示
            List<String> allSaveSourceGroup = new ArrayList<>();
            // Each check adds at most one name, so this list holds between zero and three of the
            // strings "buyer_type", "seller_type" and "general_type".
            allSaveSourceGroup.addAll(checkClientSourceType("buyer_type", faceGroup.mBuyerTypeList));
            allSaveSourceGroup.addAll(checkClientSourceType("seller_type", faceGroup.mSellerTypeList));
            allSaveSourceGroup.addAll(checkClientSourceType("general_type", faceGroup.mGenerTypeList));
            // If the client's source type appears in none of the three lists, the load fails
            // before any emoji entry is read.
            if (allSaveSourceGroup.size() <= 0) {
                //一个表情都没保存
                Logger2.log("FaceInfoLoadManager: can not get any sourceType value in zip");
                return false;
            }

            // The item array is read under the key "emoji_grop", spelled exactly as written.
            JSONArray emojiGroup = root.optJSONArray("emoji_grop");
            if (emojiGroup == null) {
                return false;
            }
            List<FaceItem> itemList = new ArrayList<>();
            for (int i = 0; i < emojiGroup.length(); i++) {
                JSONObject jsonObject = emojiGroup.optJSONObject(i);
                String groupName = jsonObject.optString("source_group");
                String fileName = jsonObject.optString("file_name");
                File imageFile = new File(FaceManager.getInstance().getCacheDirPath() + faceGroup.faceGroupName + "/" + fileName);
                // The first missing image file fails the whole load, even for an entry whose
                // source group would be skipped. Because this happens before mFaceItems is
                // cleared, the pages already there are kept.
                if (!imageFile.exists()) {
                    return false;
                }
                // For example, with client type 3 and buyer_type [1,3], only entries whose
                // source_group is "buyer_type" are kept.
                if (allSaveSourceGroup.contains(groupName)) {
                    FaceItem faceItem = new FaceItem();
                    faceItem.key = jsonObject.optString("key");
                    faceItem.loadUrl = jsonObject.optString("emoji_url");
                    faceItem.loadAnimUrl = jsonObject.optString("emoji_animation_url");
                    faceItem.fileName = jsonObject.optString("file_name");
                    faceItem.fileAnimName = jsonObject.optString("file_animation_name");
                    // An item counts as animated whenever an animation file name is present.
                    faceItem.isAnim = !TextUtils.isEmpty(faceItem.fileAnimName);
                    faceItem.sourceGroup = groupName;
                    faceItem.groupName = faceGroup.faceGroupName;
                    itemList.add(faceItem);
                }
            }
            faceGroup.mFaceItems.clear();
            // 每页8个表情
            List<FaceItem> dataList = null;
            for (int i=0; i < itemList.size(); i++) {
                // left is the position within the current page. For 19 items, indexes 0–7 and 8–15
                // fill two full pages and 16–18 form a third page of three.
                int left = i % 8;
                if (dataList == null) {
                    dataList = new ArrayList<>();
                    faceGroup.mFaceItems.add(dataList);
                }
                dataList.add(itemList.get(i));
                // After index 7 of a page, the reference is dropped so that the next item opens a
                // new page, and a page is never left empty.
                if (left == 7) {
                    dataList = null;
                }
            }
            return true;
        } catch (JSONException e) {
            Logger2.log("Face:json error in parse face item config info");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a list holding sourceStr once if any value equals the client's source type, and an
     * empty list otherwise. A null or empty input gives an empty list.
     */
    private List<String> checkClientSourceType(String sourceStr, List<Integer> sourceTypeList) {
        List<String> list = new ArrayList<>();

        if (sourceTypeList == null || sourceTypeList.isEmpty()) {
            return list;
        }
        int sourceClientType = FaceManager.getInstance().getClientSourceType();
        for (int i=0; i < sourceTypeList.size(); i++) {
            Integer value = sourceTypeList.get(i);
            if (value != null && value.intValue() == sourceClientType) {
                list.add(sourceStr);
                break;
            }
        }
        return list;
    }

    private void parseArray(JSONArray jsonArray, List<Integer> list) {
        if (jsonArray == null) {
            return;
        }
        try {
            for (int i=0; i < jsonArray.length(); i++) {
                if (i < jsonArray.length()) {
                    // optInt yields 0 for an entry that is not a number, so such entries are
                    // stored as type 0 rather than skipped.
                    list.add(jsonArray.optInt(i));
                }
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            // If indexing fails, the entries added before the failure stay in the list, and the
            // failure is reported with the raw array and the exception message instead of being
            // thrown.
            Map<String, String> params = new HashMap<>();
            params.put("class_info", getClass().getSimpleName());
            params.put("data_info", jsonArray.toString());
            params.put("exception_info", exception.getMessage());
            IMReportManager.getInstance().simpleReportWithoutPage("3059", "im_config_parse_spm", params);
        }
    }
}
