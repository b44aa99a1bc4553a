/*
 * Carries one face group's config fields, its download and update flags, and its faces split into
 * pages. getItemCount counts pages, not faces, and getItemList returns one page.
 */
package com.fenvolin.lib.im.emoji.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个表情组（emoji、IP 表情、收藏表情或服务端下发的大表情包），表情按页存放
 */
public class FaceGroup extends FaceBaseBean {
    public String faceGroupName;
    public String faceGroupUrl;             // 表情包 zip 地址
    public int faceGroupVersion;
    public String faceGroupJson;            // 配置中这一组的原始 json
    public String faceSourceGroup;          // buyer_type / seller_type / general_type
    public int status;                      // 1 表示服务端已下线，需删除
    public boolean isCustomFace = false;    // 收藏表情
    public int mGroupIndex;                 // 在底部表情组图标中的位置

    /**
     * Outer list is pages, inner list the faces on one page.
     */
    public List<List<FaceItem>> mFaceItems = new ArrayList<>();

    public boolean isNeedToLoad = false;    // 新表情包，尚未下载
    public boolean isNeedToUpdate = false;  // 版本升级，需要重新下载
    public boolean isZipDownNotUpdateInfo = false; // zip 已下载但还没解压加载

    public List<Integer> mBuyerTypeList = new ArrayList<>();
    public List<Integer> mSellerTypeList = new ArrayList<>();
    public List<Integer> mGenerTypeList = new ArrayList<>();

    /**
     * 页数
     */
    public int getItemCount() {
        return mFaceItems.size();
    }

    /**
     * pageIndex must lie in 0..getItemCount()-1, or List.get throws IndexOutOfBoundsException.
     */
    public List<FaceItem> getItemList(int pageIndex) {
        return mFaceItems.get(pageIndex);
    }
}
