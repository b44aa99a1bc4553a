/*
 * Shared face data: an emoji flag, a preset image resource ID, and static and animated load
 * addresses.
 */
package com.fenvolin.lib.im.emoji.bean;

public class FaceBaseBean {
    public boolean isEmoji = false;
    public int emojiResourceId;                    //表情预置图片 ID
    public String  loadUrl = "";                   // 加载地址
    public String  loadAnimUrl = "";               //动画地址
}
