/*
 * Turns bracketed text codes such as "[赞]" into inline images in chat text, and supplies paged
 * emoji grids for a picker. Three static tables map each description string to a drawable: two
 * alternative sets and a small set of legacy spellings. A single lazily created instance reads a
 * stored flag that picks which set is paged into the picker and is searched first. getEmojiContent
 * walks a SpannableString with dealExpression and uses getResID, or FaceIPEmojiHelper as a
 * fallback, to attach image spans. deleteFace lets an input box remove a whole code on backspace,
 * and VerticalImageSpan centres each image on its text line.
 */
package com.fenvolin.lib.im.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceEmojiHelper {
    /**
     * Description of the delete cell that getData appends to the end of every picker page; that
     * item is marked with isDelEmojiTag.
     */
    public static final String EMOJI_DEL_DESC = "[删除]";

    /**
     * Set used for paging when the stored flag is false; getResID searches it in both modes. It
     * holds 45 entries, so it makes 3 pages of 20, 20 and 5 emoji.
     */
    private static List<FaceItem> EMOJI_LIST1 = new ArrayList<FaceItem>();//单纯emoji表情列表
    /**
     * Set used for paging when the flag is true, and searched before EMOJI_LIST1 in that mode. Its
     * 100 entries make exactly 5 pages of 20.
     */
    private static List<FaceItem> EMOJI_LIST2 = new ArrayList<FaceItem>();//单纯emoji表情列表
    /**
     * Legacy spellings searched last by getResID; they are never paged into the picker.
     */
    private static List<FaceItem> EMOJI_OLD_COMPATIBLE = new ArrayList<FaceItem>();//兼容旧版表情解析列表

    static {
        //emoji1表情
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_10, "[抠鼻]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_23, "[酷]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_4, "[疑问]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_34, "[偷笑]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_26, "[傻笑]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_35, "[委屈]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_36, "[抓狂]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_9, "[再见]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_19, "[握手]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_11, "[对手指]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_38, "[可怜]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_14, "[收声]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_40, "[抱抱]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_42, "[拜托]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_22, "[胡子大叔]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji_15, "[期待]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_44, "[笑脸]", true));
        // "[委屈]" also appears earlier in this set. getResID returns the first match, so the text
        // renders with emoji_35 and not this drawable; the same holds for the repeated "[酷]",
        // "[抓狂]" and "[疑问]".
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_35, "[委屈]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_36, "[抓狂]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_53, "[冷汗]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_23, "[酷]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_57, "[双手赞成]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_63, "[爱心]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_64, "[心动]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_65, "[叹号]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_4, "[疑问]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_68, "[星星]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_69, "[水滴]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_72, "[牵手]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_73, "[起来嗨]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_74, "[跳舞]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_75, "[钻石]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_76, "[干杯]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_77, "[咖啡]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_82, "[礼物]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_86, "[比基尼]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_87, "[冰激凌]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_88, "[蛋糕]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_89, "[流星]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_90, "[焰火]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_91, "[彩虹]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_92, "[备忘]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_93, "[秘密]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_94, "[男人]", true));
        EMOJI_LIST1.add(new FaceItem(R.drawable.emoji2_95, "[女人]", true));

        //emoji2表情
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_1, "[傻笑]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_2, "[微笑]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_3, "[呲牙]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_4, "[害羞]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_5, "[色]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_6, "[眨眼]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_7, "[得意]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_8, "[笑哭]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_9, "[亲亲]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_10, "[飞吻]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_11, "[美味]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_12, "[淘气]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_13, "[吐舌]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_14, "[聪明]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_15, "[惬意]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_16, "[激动]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_17, "[书呆子]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_18, "[帅气]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_19, "[小丑]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_20, "[不想说话]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_21, "[思考]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_22, "[鄙视]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_23, "[失落]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_24, "[愤怒]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_25, "[瞪眼]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_26, "[翻白眼]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_27, "[眼花]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_28, "[生气]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_29, "[担心]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_30, "[难过]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_31, "[流泪]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_32, "[流汗]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_33, "[惊讶]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_34, "[震惊]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_35, "[邪恶]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_36, "[生病]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_37, "[气炸了]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_38, "[困了]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_39, "[流口水]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_40, "[流鼻涕]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_41, "[圆月脸]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_42, "[弯月脸]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_43, "[眼睛]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_44, "[便便]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_45, "[赞]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_46, "[胜利]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_47, "[加油]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_48, "[拳击]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_49, "[挥手]", true));
        // Matching in getResID uses equals, so it is case-sensitive: "[OK]" does not match here
        // and is resolved by the legacy table to the same emoji3_50 drawable.
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_50, "[ok]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_51, "[握手]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_52, "[鼓掌]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_53, "[双手合十]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_54, "[摊手]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_55, "[拒绝]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_56, "[捂脸]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_57, "[孕妇]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_58, "[爱情]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_59, "[幸福的一家]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_60, "[自拍]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_61, "[鬼脸]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_62, "[庆祝]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_63, "[气球]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_64, "[火]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_65, "[闪烁]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_66, "[土豪]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_67, "[晚安]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_68, "[满分]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_69, "[奖杯]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_70, "[唱歌]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_71, "[圣诞老人]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_72, "[圣诞树]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_73, "[心]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_74, "[心碎]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_75, "[丘比特]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_76, "[礼盒]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_77, "[嘴唇]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_78, "[玫瑰]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_79, "[花朵]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_80, "[花束]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_81, "[狗]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_82, "[猫]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_83, "[牛]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_84, "[猪]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_85, "[捂脸猴]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_86, "[热带鱼]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_87, "[西瓜]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_88, "[草莓]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_89, "[橙子]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_90, "[番茄]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_91, "[苹果]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_92, "[椰子树]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_93, "[稻穗]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_94, "[向日葵]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_95, "[四叶草]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_96, "[仙人掌]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_97, "[风叶]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_98, "[枫叶]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_99, "[落叶]", true));
        EMOJI_LIST2.add(new FaceItem(R.drawable.emoji3_100, "[太阳]", true));


        //老的表情兼容，之前有用到的图标，要预留下来，用在表情解析中使用
        EMOJI_OLD_COMPATIBLE.add(new FaceItem(R.drawable.emoji3_50, "[OK]", true));
        // Each legacy entry reuses an emoji3 drawable under another spelling, so older message
        // text keeps rendering as an image.
        EMOJI_OLD_COMPATIBLE.add(new FaceItem(R.drawable.emoji3_85, "[捂脸候]", true));
        EMOJI_OLD_COMPATIBLE.add(new FaceItem(R.drawable.emoji3_53, "[双手合一]", true));

    }


    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FaceEmojiHelper instance;
    /**
     * Emoji per picker page, not counting the delete cell, so each page list holds up to pageSize
     * + 1 items.
     */
    private int pageSize = 20;


    /**
     * Pages built by init. The same list object is cleared and refilled in place, so a reference
     * returned by getPageData sees later rebuilds.
     */
    private List<List<FaceItem>> mEmojiLists = new ArrayList<List<FaceItem>>();

    /**
     * Selects EMOJI_LIST2 over EMOJI_LIST1 for paging and gives it lookup priority in getResID.
     */
    private boolean isNewEmojiAvailable = true;


    /**
     * The first call runs the constructor, which reads the preference and builds the pages.
     */
    public static FaceEmojiHelper getInstance() {
        if (instance == null) {
            instance = new FaceEmojiHelper();
        }
        return instance;
    }

    private FaceEmojiHelper() {
        // The stored "new_emoji_available" value defaults to true when absent. This is the only
        // place the preference is read; the flag must be set before init runs because init pages
        // according to it.
        isNewEmojiAvailable = IMUtils.getPreferenceEntry().getBoolean("new_emoji_available", true);
        init();
    }


    /**
     * Rebuilds the pages only when the flag actually changes. It updates the in-memory flag only
     * and does not write the preference.
     */
    public void updateEmojiAvailable(boolean isAvailable) {
        if (isAvailable != this.isNewEmojiAvailable) {
            this.isNewEmojiAvailable = isAvailable;
            init();
        }
    }

    private boolean isNewEmojiAvailable() {
        return isNewEmojiAvailable;
    }

    /**
     * Rebuilds mEmojiLists from the set chosen by the current flag.
     */
    private void init() {
        if (!mEmojiLists.isEmpty()) {
            mEmojiLists.clear();
        }
        int count = isNewEmojiAvailable() ? EMOJI_LIST2.size() : EMOJI_LIST1.size();
        // Rounds the page count up. For example, EMOJI_LIST1 with 45 entries gives ceil(45 / 20.0)
        // = 3, and EMOJI_LIST2 with 100 entries gives 5.
        int pagesTotal = (int) Math.ceil(count / (float) pageSize);
        for (int i = 0; i < pagesTotal; i++) {
            mEmojiLists.add(getData(i));
        }
    }

    /**
     * Returns the live internal list, not a copy, so changes made by callers alter the picker
     * data.
     */
    public List<List<FaceItem>> getPageData() {
        return mEmojiLists;
    }


    /**
     * 解析单纯的emoji图片，用于历史消息加载和聊天消息的解析
     */
    public SpannableString getEmojiContent(Context ctx, CharSequence src) {
        // The spans attach to this copy, and the result is returned even if parsing stops partway.
        SpannableString spannableString = new SpannableString(src);
        // Matches a '[' followed by one or more characters other than ']' and then the closing
        // ']'. For example, "hi[赞]x" yields "[赞]". An empty pair "[]" does not match.
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        // 解析新版配置的表情包
        try {
            // Start offset 0 means the whole text is scanned.
            dealExpression(ctx, spannableString, pattern, 0);
        } catch (Exception e) {
            // On an exception, spans already set by earlier recursion levels stay on the returned
            // string.
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /**
     * 判断一段文字内是否包含emoji表情
     */
    public boolean isEmojiContent(Context ctx, CharSequence src) {
        int resId;
        // Same bracket pattern as getEmojiContent.
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(src);
        while (matcher.find()) {
            String key = matcher.group();
            // Only the local tables are checked, not FaceIPEmojiHelper. Text containing only
            // IP-image codes therefore returns false here even though getEmojiContent would render
            // it.
            resId = getResID(key);
            if (resId != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成emoji表情的图片Span
     */
    public SpannableString addFace(Context ctx, FaceItem faceItem) {
        // Returns null rather than an empty string for a null or empty description, so callers
        // must check the result.
        if (TextUtils.isEmpty(faceItem.emojiDes)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(faceItem.emojiDes);
        // A nonzero resource id selects the bundled drawable; otherwise loadUrl is decoded as a
        // file path.
        if (faceItem.emojiResourceId != 0) {
            ImageSpan span = this.createEmojiImgSpan(ctx, faceItem.emojiResourceId);
            // The span covers the whole description, so the text keeps the code string while
            // displaying one image.
            spannableString.setSpan(span, 0, faceItem.emojiDes.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ImageSpan span = this.createEmojiImgSpan(ctx, faceItem.loadUrl);
            spannableString.setSpan(span, 0, faceItem.emojiDes.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }


    /**
     * 根据所在选中位置，以及前面的字符串，判断是否删除emoji表情字符串长度
     */
    public int deleteFace(int cursorIndex, String beforeSelectedStr) {
        // Returns 0 when there is nothing before the cursor or the cursor lies beyond the string;
        // otherwise the result is at least 1.
        if (cursorIndex == 0 || TextUtils.isEmpty(beforeSelectedStr) || cursorIndex > beforeSelectedStr.length()) {
            return 0;
        }
        // Only the text up to the cursor is examined.
        String inputStr = beforeSelectedStr.substring(0, cursorIndex);
        // If the character just before the cursor is not ']', a single character is removed.
        if (inputStr.charAt(cursorIndex - 1) != ']') {
            return 1;
        }
        // The nearest '[' before the cursor marks the start of the candidate code.
        int i = inputStr.lastIndexOf("[");
        if (i < 0)
            return 1;
        // Example: with "hi[赞]" and the cursor at 5, i is 2, filterStr is "[赞]" and the method
        // returns 3. Whether that code resolves depends on the current flag, because "[赞]" exists
        // only in EMOJI_LIST2.
        String filterStr = inputStr.substring(i, cursorIndex);

        //emoji的
        if (getResID(filterStr) != 0)
            return filterStr.length();

        //IP形象的表情

        if (!TextUtils.isEmpty(FaceIPEmojiHelper.getInstance().getIPEmojiPath(filterStr)))
            return filterStr.length();


        // The bracketed text is not a known code, so only the ']' is removed.
        return 1;
    }

    /**
     * 解析emoji表情文字，同时生成图片SPAN，同时设置给SpannableString对象
     */
    private void dealExpression(Context ctx, SpannableString spannableString, Pattern patten, int start) throws Exception {
        // Each call creates a new matcher that scans from the start of the text and skips matches
        // before start.
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            // Skips matches that an outer call already handled.
            if (matcher.start() < start) {
                continue;
            }
            // The first token at or after start is handled here; the recursion below then handles
            // the rest.
            final int resId = getResID(key);
            if (resId != 0) {
                // The end index is exclusive and is also the start offset for the next recursion
                // level.
                int end = matcher.start() + key.length();
                ImageSpan span = createEmojiImgSpan(ctx, resId);
                spannableString.setSpan(span, matcher.start(), end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Stops recursing when the token ends the text. The recursion depth grows by one
                // for each bracketed token, recognised or not.
                if (end < spannableString.length()) {
                    dealExpression(ctx, spannableString, patten, end);
                }
            }else{
                //再兼容iP面孔那边的表情，之前的老的表情兼容一下
                String ipemojiPath = FaceIPEmojiHelper.getInstance().getIPEmojiPath(key);
                // Computed in this branch as well, so unknown tokens still advance the scan past
                // themselves.
                int end = matcher.start() + key.length();
                // If neither the local tables nor FaceIPEmojiHelper know the token, it stays as
                // plain text.
                if(!TextUtils.isEmpty(ipemojiPath)){
                    ImageSpan span = createEmojiImgSpan(ctx, ipemojiPath);
                    spannableString.setSpan(span, matcher.start(), end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // Continues after an unrecognised token, so a later valid code such as "[x][赞]"
                // still gets its span.
                if (end < spannableString.length()) {
                    dealExpression(ctx, spannableString, patten, end);
                }

            }
            // Ends this level after its first token, because the recursive call has already
            // processed the remaining matches.
            break;
        }
    }

    /**
     * Scales the bundled drawable to the im_emoji_width dimension so that every emoji has the same
     * width.
     */
    private ImageSpan createEmojiImgSpan(Context ctx, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);// 压缩表情图片
        int emojiWdith = ctx.getResources().getDimensionPixelSize(R.dimen.im_emoji_width);
        bitmap = ImageUtils.scaleToWidth(bitmap, emojiWdith);
        // If the scaled bitmap is null, falls back to a span built straight from the resource.
        if (bitmap != null)
            return new VerticalImageSpan(ctx, bitmap);

        // This fallback skips the width scaling.
        return new VerticalImageSpan(ctx, resId);
    }

    /**
     * 创建用户自定义表情ImageSpan
     */
    private ImageSpan createEmojiImgSpan(Context ctx, String loadUrl) {
        // loadUrl is read as a local file path. Unlike the resource version, there is no fallback
        // when the bitmap is null.
        Bitmap bitmap = BitmapFactory.decodeFile(loadUrl);
        int emojiWdith = ctx.getResources().getDimensionPixelSize(R.dimen.im_emoji_width);
        bitmap = ImageUtils.scaleToWidth(bitmap, emojiWdith);
        return new VerticalImageSpan(ctx, bitmap);
    }

    /**
     * emoji表情生成图片墙的数据
     */
    private List<FaceItem> getData(int num) {
        // The table follows the current flag, matching the page count computed in init.
        List<FaceItem> targetLists = EMOJI_LIST1;
        if (isNewEmojiAvailable()) { //根据是否可用新版的emoji表情，配置数据
            targetLists = EMOJI_LIST2;
        }
        // Example: with page 4 of EMOJI_LIST2, startIndex is 80 and endIndex is min(100, 100),
        // which gives entries 80 to 99.
        int startIndex = pageSize * num;
        int count = targetLists.size();
        // Clamps the last page. For page 2 of EMOJI_LIST1, the result is min(60, 45) = 45, so the
        // page holds 5 emoji.
        int endIndex = Math.min(startIndex + pageSize, count);

        List<FaceItem> list = new ArrayList<FaceItem>();
        // Copies into a new list, so the pages do not alias the static tables through subList
        // views.
        list.addAll(targetLists.subList(startIndex, endIndex));
        // A fresh delete cell is appended to each page.
        FaceItem item = new FaceItem(R.drawable.lib_im_face_del_icon, EMOJI_DEL_DESC, true);
        item.isDelEmojiTag = true;
        list.add(item);
        return list;
    }


    /**
     * Returns 0 when the key is unknown; callers treat 0 as "not an emoji".
     */
    private int getResID(String key) {
        //按照最新配置的，必须要能先解析到
        if (isNewEmojiAvailable()) {
            // When the flag is true this set wins. For example, "[傻笑]" resolves to emoji3_1 and
            // not to emoji_26 in EMOJI_LIST1.
            for (int i = 0; i < EMOJI_LIST2.size(); i++) {
                if (EMOJI_LIST2.get(i).emojiDes.equals(key))
                    return EMOJI_LIST2.get(i).emojiResourceId;
            }
        }
        // Searched in both modes, so old codes render even when EMOJI_LIST2 is in use. When the
        // flag is false, codes found only in EMOJI_LIST2 return 0.
        for (int i = 0; i < EMOJI_LIST1.size(); i++) {
            if (EMOJI_LIST1.get(i).emojiDes.equals(key))
                return EMOJI_LIST1.get(i).emojiResourceId;
        }

        //老的表情兼容
        for (int i = 0; i < EMOJI_OLD_COMPATIBLE.size(); i++) {
            // Legacy spellings are checked last and resolve to EMOJI_LIST2 drawables whatever the
            // flag's value.
            if (EMOJI_OLD_COMPATIBLE.get(i).emojiDes.equals(key))
                return EMOJI_OLD_COMPATIBLE.get(i).emojiResourceId;
        }


        return 0;
    }

    /**
     * An ImageSpan that adjusts line metrics and draw position so the image sits vertically
     * centred on the text.
     */
    private static class VerticalImageSpan extends ImageSpan {

        /**
         * Both constructors pass the application context to ImageSpan.
         */
        public VerticalImageSpan(Context context, Bitmap b) {
            super(context.getApplicationContext(), b);
        }

        public VerticalImageSpan(Context context, int resourceId) {
            super(context.getApplicationContext(), resourceId);
        }

        /**
         * Reports the drawable's right bound as the span width and, when fm is given, replaces the
         * line metrics with values derived from the image height.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            // fm is null when only the width is being measured; in that case the metrics are left
            // unchanged.
            if (fm != null) {
                Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
                // Uses the paint's own font metrics rather than fm, because fm is being
                // overwritten below.
                int fontHeight = metricsInt.bottom - metricsInt.top;
                int drHeight = rect.bottom - rect.top;

                int halfDrHeight = drHeight / 2;
                int quarterFontHeight = fontHeight / 4;
                // The image height is split around the baseline and shifted up by a quarter of the
                // font height. Example: an image height of 40 and a font height of 32 give
                // offsetTop 28 and offsetBottom 12.
                int offsetTop = halfDrHeight + quarterFontHeight;
                int offsetBottom = halfDrHeight - quarterFontHeight;

                // Ascent and descent together span exactly the drawable height, so the line is at
                // least as tall as the image.
                fm.ascent = -offsetTop;
                fm.top = -offsetTop;
                fm.bottom = offsetBottom;
                fm.descent = offsetBottom;
            }

            // Width in pixels; assumes the drawable bounds start at x = 0.
            return rect.right;
        }

        /**
         * Draws the drawable centred within the line box rather than on the baseline.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

            Drawable d = getDrawable();
            canvas.save();
            // Centres the image between top and bottom. Example: top 0, bottom 48 and an image
            // height of 40 give transY = 4.
            int transY = top + ((bottom - top) - d.getBounds().bottom) / 2;
            paint.setAntiAlias(true);
            // Turns on anti-aliasing and bitmap filtering for the image, whose size was changed
            // when it was scaled.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // Moves the origin to the span's x position and the centred y position before drawing.
            canvas.translate(x, transY);
            d.draw(canvas);
            // Undoes the translation so the text drawn after the span is not shifted.
            canvas.restore();
        }

    }


}
