/*
 * A face entry that adds a key, file names, grouping, a description and flags to the base data.
 */
package com.fenvolin.lib.im.emoji.bean;

import java.util.Map;

public class FaceItem extends FaceBaseBean {
    public String key;
    public String fileName;             //表情存储名称
    public String fileAnimName;         //动图存储名称
    public String sourceGroup;          //所属类别
    public String groupName;            //表情包名称
    public String emojiDes;

    public boolean isDelEmojiTag = false; // 是否是删除按钮

    public long faceId;                 //收藏表情的 id，非收藏表情为 0
    public boolean isAnim = false;      //是否为动图
    public Map<String, String> ipFaceReportParams; //IP 表情点击时的上报参数

    public FaceItem(){
    }

    /**
     * Sets only the resource ID, description and emoji flag, so key, file names and groups stay
     * null.
     */
    public FaceItem(int emojiRes,String emojiDes,boolean isEmoji){
        this.emojiResourceId = emojiRes;
        this.emojiDes = emojiDes;
        this.isEmoji = isEmoji;
    }
}
