/*
 * Base for an entry in the chat's bottom extension panel, holding its type number, label, local
 * icon and red tag resources or icon URLs, and whether to show a red tag. Subclasses implement the
 * click action and the parsing of an activity result. handleDataFromActivityResult passes the
 * parsed data, together with mBulkType, to the listener set by setBulkItemNotifyListener.
 * mBulkType is also the key by which ExtensionConfigManager merges items from its configs.
 */
package com.fenvolin.lib.im.extension;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemLayout;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;

import java.util.Map;

public abstract class IMBulkItem {

    private static final String DEFAULT_TIP_TEXT = "标签";

    private static int DEFAULT_ICON_RES =  R.drawable.lib_im_chat_more_item_commodity_selector;

    private static int DEFAULT_REDTAG_ICON_RES = R.drawable.lib_im_chat_tip_new;

    private static final String DEFAULT_REDTAG_KEY = "chat_bulk_item_redtag_";

    public int mBulkType;

    public String mTagName;

    public int mLoadResourceId;

    public int mRedTagResourceId;

    private String mRedTagKey;

    public String mIconUrl;

    public String mPressedIconUrl;

    public boolean mIsShowRedTag = true;

    /**
     * 服务端配置的点击提示：showTips 为 true 时点击先提示 tipsContent
     */
    public boolean showTips = false;

    public String tipsContent;

    private IMBottomItemLayout.IMBulkItemNotifyListener mChatNotifyListener;

    /**
     * Shows the red tag by default.
     */
    public IMBulkItem(int bulkType,String tagName,int loadResourceId,int redTagResourceId){
        this(bulkType, tagName, loadResourceId, redTagResourceId, true);
    }

    public IMBulkItem(int bulkType, String tagName, int loadResourceId, int redTagResourceId, boolean showRedTag) {
        this.mBulkType = bulkType;
        this.mTagName = tagName;
        this.mLoadResourceId = loadResourceId;
        this.mRedTagResourceId = redTagResourceId;
        this.mIsShowRedTag = showRedTag;
        // The red tag key is the prefix plus the bulk type, so type 8 gives
        // "chat_bulk_item_redtag_8" and items of the same type share a key.
        mRedTagKey = DEFAULT_REDTAG_KEY + mBulkType;
    }

    public IMBulkItem(int bulkType,String tagName,String iconUrl,String pressedIconUrl,boolean showNewTag){
        this.mBulkType = bulkType;
        this.mTagName = tagName;
        this.mIconUrl = iconUrl;
        this.mPressedIconUrl = pressedIconUrl;
        this.mIsShowRedTag = showNewTag;
        // URL-based items still get the default local icon and red tag resources.
        mLoadResourceId = DEFAULT_ICON_RES;
        mRedTagResourceId = DEFAULT_REDTAG_ICON_RES;
        mRedTagKey = DEFAULT_REDTAG_KEY + mBulkType;
    }

    public IMBulkItem(int bulkType,String tagName,int loadResourceId){
        this(bulkType,tagName,loadResourceId,DEFAULT_REDTAG_ICON_RES);
    }

    public IMBulkItem(int bulkType,String tagName){
        this(bulkType,tagName, DEFAULT_ICON_RES, DEFAULT_REDTAG_ICON_RES);
    }

    public IMBulkItem(){
        // The no-arg form uses bulk type 8 with the default label and icons.
        this(8,DEFAULT_TIP_TEXT);
    }

    public IMBulkItem(int bulkType, String tagName, int loadResourceId, boolean showRedTag){
        this(bulkType, tagName, loadResourceId, DEFAULT_REDTAG_ICON_RES, showRedTag);
    }

    public abstract void onItemClick(Fragment fragment, View v, Bundle globalBundle);

    public abstract IMBulkViewData onParseData(Intent data);

    /**
     * 目前主要根据消息类型来确定是否显示
     */
    @Deprecated
    public boolean isSupport(int msgtype, int mediaType, int showType){
        // Only message type 0 returns true; the media and show types are ignored.
        return msgtype == 0;
    }

    /**
     * 是否显示该扩展项
     */
    public boolean isShow(Map bundle){
        // Shows for any input unless a subclass overrides it.
        return true;
    }

    public void setBulkItemNotifyListener(IMBottomItemLayout.IMBulkItemNotifyListener listener){
        mChatNotifyListener = listener;
    }



    public void handleDataFromActivityResult(Intent data) {
        IMBulkViewData viewData = onParseData(data);
        notifyData(viewData);
    }

    protected void notifyData(IMBulkViewData data) {
        // Without a listener, parsed data is dropped silently.
        if(mChatNotifyListener == null){
            return;
        }

        mChatNotifyListener.notifyMessage(data,mBulkType);
    }

    public String getRedTagKey() {
        return mRedTagKey;
    }

}
