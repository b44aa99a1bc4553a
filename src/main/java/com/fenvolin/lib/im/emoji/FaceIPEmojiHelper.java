/*
 * Builds the IP face set from the themes parsed by the emoji manager library and serves it in two
 * ways: as pages of FaceItem for the panel, and as a text-to-path lookup for showing faces found
 * in text. load walks every theme and emoticon once, filling mPathMap and mItems together and
 * setting mLoaded. Both public entry points are synchronized on the singleton, so a load never
 * interleaves with a read. getIPEmojiData initialises the library from the zip before each load;
 * getIPEmojiPath loads only when nothing is loaded yet.
 */
package com.fenvolin.lib.im.emoji;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.jalnelix.lib.emojimanager.WdbEmoticonManager;
import com.jalnelix.lib.emojimanager.bean.EmoticonItemBean;
import com.jalnelix.lib.emojimanager.bean.EmoticonThemeBean;
import com.jalnelix.lib.emojimanager.bean.EmoticonThemeMapBean;
import com.jalnelix.lib.emojimanager.util.EmoticonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IP 形象表情：数据来自 assets 里的 emoji.zip（由表情管理库解压解析），
 * 和 emoji 一样以 [名字] 文字插入输入框，显示时按文字找到本地图片
 */
public class FaceIPEmojiHelper {

    private static final String IP_EMOJI_GROUP_NAME = "hibo";
    private static final String IP_EMOJI_ZIP = "emoji.zip";
    /**
     * Faces per page before the delete key is added, so a page holds up to 21 items.
     */
    private static final int PAGE_SIZE = 20;

    private static volatile FaceIPEmojiHelper instance;

    /**
     * 表情文字 -> 本地图片路径
     */
    private final Map<String, String> mPathMap = new HashMap<>();
    private final List<FaceItem> mItems = new ArrayList<>();
    /**
     * Read and written only under the instance lock, since load runs only from synchronized
     * methods. It stays false after a load that got no theme data, so the next lookup tries again.
     */
    private boolean mLoaded = false;

    public static FaceIPEmojiHelper getInstance() {
        if (instance == null) {
            synchronized (FaceIPEmojiHelper.class) {
                if (instance == null) {
                    instance = new FaceIPEmojiHelper();
                }
            }
        }
        return instance;
    }

    private FaceIPEmojiHelper() {
    }

    public String getIPEmojiGroupName() {
        return IP_EMOJI_GROUP_NAME;
    }

    /**
     * 按页返回 IP 表情，每页 20 个加一个删除键。首次调用时解压表情包，需在工作线程调用
     */
    public synchronized List<List<FaceItem>> getIPEmojiData() {
        Context context = IMHelper.getInstance().getAppContext();
        // Runs on every call, not only the first, and load then rebuilds both collections each
        // time.
        EmoticonUtil.Emoticon.doInit(IP_EMOJI_ZIP, context, false);
        load(context);
        List<List<FaceItem>> pages = new ArrayList<>();
        // Example: 45 faces give pages of 20, 20 and 5, each followed by a delete item. Zero faces
        // give no pages at all.
        for (int start = 0; start < mItems.size(); start += PAGE_SIZE) {
            // Copies the subList, so appending the delete item does not change mItems.
            List<FaceItem> page = new ArrayList<>(mItems.subList(start, Math.min(start + PAGE_SIZE, mItems.size())));
            FaceItem del = new FaceItem(R.drawable.lib_im_face_del_icon, FaceEmojiHelper.EMOJI_DEL_DESC, true);
            del.isDelEmojiTag = true;
            page.add(del);
            pages.add(page);
        }
        return pages;
    }

    /**
     * @return 文字对应的本地图片路径，不是 IP 表情时为 null
     */
    public synchronized String getIPEmojiPath(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (!mLoaded) {
            // Unlike getIPEmojiData this does not call doInit, so it depends on the library
            // already holding data. If nothing loads, the result is null and loading is retried on
            // the next call.
            load(IMHelper.getInstance().getAppContext());
        }
        return mPathMap.get(text);
    }

    private void load(Context context) {
        EmoticonThemeMapBean bean = WdbEmoticonManager.Manager.getAllEmoticon(context);
        // Returns before clearing, so a failed read keeps whatever an earlier load filled in.
        if (bean == null || bean.getEmoji() == null) {
            return;
        }
        mPathMap.clear();
        mItems.clear();
        for (EmoticonThemeBean theme : bean.getEmoji()) {
            if (theme.getEmojiList() == null) {
                continue;
            }
            for (EmoticonItemBean emoticon : theme.getEmojiList()) {
                // The value is both the map key and the face's text, so emoticons without one are
                // left out.
                if (TextUtils.isEmpty(emoticon.getValue())) {
                    continue;
                }
                // Plain concatenation, so the theme path has to end with a separator for this to
                // name the file.
                String path = theme.getPath() + emoticon.getFileName();
                // A value repeated across themes maps to the later theme's path, while both
                // entries stay in mItems.
                mPathMap.put(emoticon.getValue(), path);
                // Resource id 0 because the image is loaded from loadUrl, not from a drawable.
                FaceItem item = new FaceItem(0, emoticon.getValue(), true);
                item.key = emoticon.getValue();
                item.loadUrl = path;
                item.groupName = IP_EMOJI_GROUP_NAME;
                Map<String, String> params = new HashMap<>();
                params.put("emojiTheme", theme.getEmojiTheme());
                params.put("emojiKey", emoticon.getKey());
                item.ipFaceReportParams = params;
                mItems.add(item);
            }
        }
        mLoaded = true;
    }
}
