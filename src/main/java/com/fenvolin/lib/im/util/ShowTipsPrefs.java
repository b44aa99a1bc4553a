/*
 * Stores one-time UI hint flags in the IMUtils preference entry. Each hint counts as shown (true)
 * until a hide or dismiss call writes false and hides its view; the reset and set calls write the
 * flag again. Face-group hints have one flag per group, because the group ID is appended to the
 * key.
 */
package com.fenvolin.lib.im.util;

import android.content.Context;
import android.view.View;

import com.fenvolin.lib.im.ui.costomview.EmojiTipsBubbleView;

public class ShowTipsPrefs {
    
    /**
     * 是否显示‘更多’V2提示
     * @param context
     * @return
     */
    public static boolean isShowMoreV2(Context context) {
        return IMUtils.getPreferenceEntry().getBoolean("show_more_v2", true);
    }

    /**
     * 隐藏‘更多’V2提示
     * @param context
     * @param showMoreTag
     */
    public static void hideMoreTag(Context context, View showMoreTag) {
        // The more tag is hidden only while its hint is still shown and show_more_tag_with_bottom,
        // which defaults to false, is true. Otherwise nothing is written and the view is left as
        // it is.
        boolean show_more_tag_with_bottom = IMUtils.getPreferenceEntry().getBoolean("show_more_tag_with_bottom", false);
        if (isShowMoreV2(context) && show_more_tag_with_bottom) {
            IMUtils.getPreferenceEntry().putBoolean("show_more_v2", false);
            showMoreTag.setVisibility(View.GONE);
        }
    }

    /**
     * 显示表情
     * @param context
     * @return
     */
    public static boolean isShowEmojiBottom(Context context) {
        return IMUtils.getPreferenceEntry().getBoolean("show_emoji_bottom", true);
    }

    /**
     * 重置表情显示
     */
    public static void resetEmojiBottom() {
        IMUtils.getPreferenceEntry().putBoolean("show_emoji_bottom", true);
    }

    /**
     * 隐藏表情
     * @param context
     * @param view
     */
    public static void hideEmojiBottom(Context context, View view) {
        // Acts only while the flag is true. Once it is false, later calls leave the passed view
        // untouched.
        if (isShowEmojiBottom(context)) {
            IMUtils.getPreferenceEntry().putBoolean("show_emoji_bottom", false);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 显示emoji动态气泡
     * @return
     */
    public static boolean isShowEmojiTipsBubble() {
        return IMUtils.getPreferenceEntry().getBoolean("show_emoji_tips_bubble", true);
    }

    /**
     * 设置显示emoji动态气泡状态
     * @param enable
     */
    public static void setShowEmojiTipsBubble(boolean enable) {
        IMUtils.getPreferenceEntry().putBoolean("show_emoji_tips_bubble", enable);
    }

    /**
     * 隐藏emoji动态气泡
     * @param emojiTipsBubbleView
     */
    public static void dismissEmojiTipsBubble(EmojiTipsBubbleView emojiTipsBubbleView) {
        // A null bubble view skips the write, so the flag stays true.
        if (isShowEmojiTipsBubble() && emojiTipsBubbleView != null) {
            IMUtils.getPreferenceEntry().putBoolean("show_emoji_tips_bubble", false);
            emojiTipsBubbleView.dismiss();
        }
    }

   /**
    * 显示表情组提示
    * @param faceGroupId
    * @return
    */
    public static boolean isShowFaceGroup(String faceGroupId) {
        // The key is the prefix followed by the ID; for example, group "12" reads
        // "show_face_group12". A null ID gives "show_face_groupnull".
        return IMUtils.getPreferenceEntry().getBoolean("show_face_group" + faceGroupId, true);
    }

    /**
     * 重置表情组提示显示
     * @param faceGroupId
     */
    public static void resetFaceGroup(String faceGroupId) {
        IMUtils.getPreferenceEntry().putBoolean("show_face_group" + faceGroupId, true);
    }

    /**
     * 隐藏表情组提示
     * @param faceGroupId
     * @param view
     */
    public static void hideFaceGroup(String faceGroupId, View view) {
        // Acts only the first time for each group ID, until resetFaceGroup sets the flag back to
        // true.
        if (isShowFaceGroup(faceGroupId)) {
            IMUtils.getPreferenceEntry().putBoolean("show_face_group" + faceGroupId, false);
            view.setVisibility(View.GONE);
        }
    }
}
