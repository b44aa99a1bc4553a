/*
 * Runs contact and group searches against the local IM database and binds each result to a
 * search-list row. searchSingle and searchGroup escape the key with sqliteEscape, query through
 * ImDbManager with a cap of MAX_SEARCH_SIZE rows, and turn each record into a ContactSearchBean
 * tagged with the field that matched. fillDataWithItemView then picks the single or group filler.
 * The filler shows the matched text through effect, which highlights the key and, once the view is
 * laid out, cuts the text to one line with ellipses. goToChatPage opens the chat for a chosen
 * bean, and ItemViewBean.create must run once per row view before any filling, since it adds the
 * avatar view.
 */
package com.fenvolin.lib.im.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 搜索管理类, 执行具体搜索操作
 * 展示需要的view的bean在本类中
 */

public class IMContactSearchManager {

    private static final int MAX_SEARCH_SIZE_CONTACT = 2000;

    // 每次查询最多返回的记录数
    private static final int MAX_SEARCH_SIZE = 500;


    //用于展示的bean
    static class ItemViewBean {
        /**
         * View references looked up once from a row layout so rebinding needs no findViewById.
         * lyContactInfoOne and lyContactInfoTwo are the two alternative text layouts that the fill
         * methods switch between.
         */
        TextView tvBigName;
        TextView tvSmallName;
        ImageView imgIcon;
        RelativeLayout rlyContainer;
        LinearLayout lyContactInfoOne;
        LinearLayout lyContactInfoTwo;
        TextView tvBigNameTwo;
        LinearLayout lySmallContainer;
        /**
         * Short label shown before the small line; the fillers set it to a field prefix for
         * nickname, shop or group member hits.
         */
        TextView tvPreName;


        /**
         * Binds a holder to headerView and builds the avatar ImageView through the shared image
         * loader, adding it to rlyContainer at the avatar dimension in both width and height;
         * calling it twice on the same view would add a second avatar.
         */
        public static ItemViewBean create(Context context, View headerView) {
            ItemViewBean item = new ItemViewBean();
            item.tvBigName = (TextView) headerView.findViewById(R.id.im_id_search_contact_item_big);
            item.tvSmallName = (TextView) headerView.findViewById(R.id.im_id_search_contact_item_small);
            item.rlyContainer = (RelativeLayout) headerView.findViewById(R.id.im_id_search_contact_item_img_container);
            item.lyContactInfoOne = (LinearLayout) headerView.findViewById(R.id.im_id_search_contact_info_one);
            item.lyContactInfoTwo = (LinearLayout) headerView.findViewById(R.id.im_id_search_contact_info_two);
            item.tvBigNameTwo = (TextView) headerView.findViewById(R.id.im_id_search_contact_item_big_two);
            // The avatar comes from the image loader's factory, not from the layout, and loadImage
            // later draws into this same view.
            item.imgIcon = IMLoadImageUtil.getImageLoader().createImageView(context);
            item.imgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            item.lySmallContainer = (LinearLayout) headerView.findViewById(R.id.im_id_search_contact_item_small_group);
            item.tvPreName = (TextView) headerView.findViewById(R.id.im_id_search_contact_prename);

            // Square size in pixels, the same dimension the fillers pass to ImageOptions for width
            // and height.
            int imgSize = context.getResources().getDimensionPixelSize(R.dimen.im_recent_chat_avatar);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgSize, imgSize);
            item.rlyContainer.addView(item.imgIcon, lp);
            return item;
        }

    }

    /**
     * Dispatches on isGroupChat; the bean is expected to come from searchSingle or searchGroup so
     * that hitType and searchKey are already set.
     */
    public static void fillDataWithItemView(ItemViewBean holder, ContactSearchBean bean
            , Context context) {
        if (bean.isGroupChat) {
            //群组
            fillGroup(holder, bean, context);
        } else {
            fillSingle(holder, bean, context);
        }
    }

    // 填充私聊数据
    private static void fillSingle(ItemViewBean holder, ContactSearchBean bean, Context context) {
        // Each branch shows one of the two text layouts and hides the other; INVISIBLE keeps the
        // hidden layout's space in the row.
        if (bean.hitType == ContactSearchBean.HIT_MEMO) {
            holder.lyContactInfoTwo.setVisibility(View.VISIBLE);
            holder.lyContactInfoOne.setVisibility(View.INVISIBLE);
            //备注
            effect(context, bean.memo, bean.searchKey, holder.tvBigNameTwo);
        } else if (bean.hitType == ContactSearchBean.HIT_USER_NAME) {
            //用户名
            holder.lyContactInfoTwo.setVisibility(View.VISIBLE);
            holder.lyContactInfoOne.setVisibility(View.INVISIBLE);
            effect(context, bean.userName, bean.searchKey, holder.tvBigNameTwo);
        } else if (bean.hitType == ContactSearchBean.HIT_NICK) {
            //昵称
            if (!TextUtils.isEmpty(bean.memo)) {
                // With a memo present the memo becomes the big title and the matched nickname goes
                // on the labelled small line; without one the nickname alone fills the single-line
                // layout.
                holder.lyContactInfoTwo.setVisibility(View.INVISIBLE);
                holder.lyContactInfoOne.setVisibility(View.VISIBLE);

                holder.tvBigName.setText(bean.memo);
                holder.tvPreName.setText("昵称:");
                effect(context, bean.nickName, bean.searchKey, holder.tvSmallName);
            } else {
                holder.lyContactInfoTwo.setVisibility(View.VISIBLE);
                holder.lyContactInfoOne.setVisibility(View.INVISIBLE);
                effect(context, bean.nickName, bean.searchKey, holder.tvBigNameTwo);
            }
        } else {
            //店铺
            holder.lyContactInfoTwo.setVisibility(View.INVISIBLE);
            // Reached for HIT_SHOP and also for hitType 0, so a record that matched no field in
            // the Java checks still renders with the shop line.
            holder.lyContactInfoOne.setVisibility(View.VISIBLE);
            // 备注 > 昵称 > 用户名
            if (!TextUtils.isEmpty(bean.memo)) {
                holder.tvBigName.setText(bean.memo);
            } else if (!TextUtils.isEmpty(bean.nickName)) {
                holder.tvBigName.setText(bean.nickName);
            } else {
                holder.tvBigName.setText(bean.userName);
            }
            holder.tvPreName.setText("店铺:");
            // Only the shop name is highlighted; if the key does not occur in it, effect leaves
            // tvSmallName with whatever text it already had.
            effect(context, bean.shopName, bean.searchKey, holder.tvSmallName);
        }

        // Avatar request: circular, sized to the avatar dimension, with the default head icon as
        // placeholder.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        int imgSize = context.getResources().getDimensionPixelOffset(R.dimen.im_recent_chat_avatar);
        builder.width(imgSize).height(imgSize).circle(true);
        if (!TextUtils.isEmpty(bean.icon)) {
            builder.placeholder(R.drawable.lib_im_chat_head_icon).url(bean.icon);
        } else {
            // Without a URL the default head drawable's resource id is wrapped by the loader's
            // scheme so it loads through the same pipeline as a remote icon.
            int imgId = R.drawable.lib_im_chat_head_icon;
            builder.placeholder(imgId).url(IMLoadImageUtil.getScheme().wrap(String.valueOf(imgId), 6));
        }
        IMLoadImageUtil.getImageLoader().loadImage(holder.imgIcon, builder.build(), null);
    }

    // 填充群
    public static void fillGroup(ItemViewBean holder, ContactSearchBean bean, Context context) {
        // Only HIT_GROUP_NAME, or HIT_GROUP_MEMBER with a non-empty groupMember, changes the
        // layouts; any other bean leaves visibility and text as the holder last had them.
        if (bean.hitType == ContactSearchBean.HIT_GROUP_NAME) {
            //群名称
            holder.lyContactInfoTwo.setVisibility(View.VISIBLE);
            holder.lyContactInfoOne.setVisibility(View.INVISIBLE);
            effect(context, bean.groupName, bean.searchKey, holder.tvBigNameTwo);
        } else if (bean.hitType == ContactSearchBean.HIT_GROUP_MEMBER) {
            if (!TextUtils.isEmpty(bean.groupMember)) {
                holder.lyContactInfoTwo.setVisibility(View.INVISIBLE);
                holder.lyContactInfoOne.setVisibility(View.VISIBLE);

                // groupName here already carries the member-count suffix added in searchGroup,
                // e.g. Team(12).
                holder.tvBigName.setText(bean.groupName);
                holder.tvPreName.setText("包含:");
                effect(context, bean.groupMember, bean.searchKey, holder.tvSmallName);
            }
        }

        ImageOptions.Builder builder = new ImageOptions.Builder();
        int imgSize = context.getResources().getDimensionPixelOffset(R.dimen.im_recent_chat_avatar);
        builder.width(imgSize).height(imgSize).circle(true);
        if (!TextUtils.isEmpty(bean.icon)) {
            builder.placeholder(R.drawable.lib_im_chat_head_icon).url(bean.icon);
        } else {
            int imgId = R.drawable.lib_im_chat_head_icon;
            builder.placeholder(imgId).url(IMLoadImageUtil.getScheme().wrap(String.valueOf(imgId), 6));
        }
        IMLoadImageUtil.getImageLoader().loadImage(holder.imgIcon, builder.build(), null);
    }

    //从搜索结果跳转至私聊或者群聊
    public static void goToChatPage(Activity context, ContactSearchBean searchBean) {
        // Both branches send the same start-chat action with uid as the target; chat type 0 is
        // sent for a single chat and 1 for a group, and the title is the user name or the group
        // name.
        if (!searchBean.isGroupChat) {
            //单聊
            Intent intentSingle = new Intent(IMUtils.ActionUtil.getStartChatAction(context));
            intentSingle.putExtra("key_to_userid", searchBean.uid);
            intentSingle.putExtra("key_chat_type", 0);
            intentSingle.putExtra("key_title", searchBean.userName);
            intentSingle.putExtra("key_item_click_type", 2);
            AppUtils.startActivity(context, intentSingle);
        } else {
            Intent intentGroup = new Intent(IMUtils.ActionUtil.getStartChatAction(context));
            intentGroup.putExtra("key_to_userid", searchBean.uid);
            intentGroup.putExtra("key_chat_type", 1);
            // The group title includes the member-count suffix appended in searchGroup.
            intentGroup.putExtra("key_title", searchBean.groupName);
            intentGroup.putExtra("key_item_click_type", 2);
            AppUtils.startActivity(context, intentGroup);
        }

    }

    //使文字变色
    public static void effect(final Context context, final String orgText, final String serchKey, final TextView tvShow) {
        // Highlights the first case-insensitive occurrence of serchKey in orgText in the blue
        // title colour; with no occurrence the TextView is not touched at all. After the next
        // layout, text that wrapped past one line is replaced with a one-line excerpt framed by
        // ellipses that still holds the highlighted key.
        final String endText = "...";
        final int endTextLength = endText.length();
        final int orgTextLength = orgText.length();

        // Lower-casing both sides makes the match case-insensitive, like the lower(...) columns in
        // the search query; the index is then applied to the original text.
        int index = orgText.toLowerCase().indexOf(serchKey.toLowerCase());
        if (index != -1) {

            final int start = index;
            final int end = start + serchKey.length();
            SpannableString spanStr = new SpannableString(orgText);
            // SPAN_INCLUSIVE_EXCLUSIVE covers characters start to end-1, exactly the key.
            spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.im_card_title_blue)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvShow.setText(spanStr);

            ViewTreeObserver observer = tvShow.getViewTreeObserver();
            // The line count is known only after layout, so the truncation waits for a global
            // layout pass.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = tvShow.getViewTreeObserver();

                    // The listener removes itself on its first call so it runs once per effect
                    // call; removeOnGlobalLayoutListener exists only from API 16, older releases
                    // use the deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }

                    int lins = tvShow.getLineCount();
                    if (lins > 1) {
                        // Estimates how many characters fit on one line as the first line's end
                        // offset plus one; afterEndLen counts the characters after the key, less
                        // one.
                        int lineTextCount = tvShow.getLayout().getLineEnd(0) + 1;
                        int afterEndLen = orgTextLength - (end + 1);
                        String showStr = "";
                        int hlStart = 0;
                        int hlEnd = 0;
                        // Case one, key near the end: key and tail fit in the line minus the
                        // leading ellipsis, so the head is dropped. E.g. text of 30, key of 4 at
                        // 20, first line ending at 15: lineTextCount 16, afterEndLen 5, sub
                        // 13-9=4, shown text is the ellipsis plus characters 16 to 29, key
                        // highlighted at 7 to 11.
                        if (serchKey.length() + afterEndLen <= lineTextCount - endTextLength) {
                            int sub = lineTextCount - endTextLength - (afterEndLen + serchKey.length());
                            showStr = endText + orgText.subSequence(start - sub, orgTextLength);
                            hlStart = endTextLength + sub;
                            hlEnd = hlStart + serchKey.length();
                        } else if (serchKey.length() + start <= lineTextCount - endTextLength) {
                            showStr = orgText.subSequence(0, lineTextCount - endTextLength) + endText;
                            hlStart = start;
                            hlEnd = hlStart + serchKey.length();
                        } else {
                            // Case three, key in the middle: ellipses on both sides leave
                            // lineTextCount minus 6 characters. A key longer than that is shown
                            // alone, cut to fit and fully highlighted, with its text taken from
                            // serchKey itself.
                            if (serchKey.length() > lineTextCount - endTextLength * 2) {
                                showStr = endText + serchKey.subSequence(0, lineTextCount - endTextLength * 2) + endText;
                                hlStart = endTextLength;
                                hlEnd = hlStart + lineTextCount - endTextLength * 2;

                            } else {
                                // Otherwise the spare room is split around the key, the smaller
                                // half before it. E.g. lineTextCount 16 and a key of 4:
                                // beforeBrack 6, a 3, so three characters before and three after
                                // the key are shown.
                                int beforeBrack = lineTextCount - endTextLength * 2 - serchKey.length();
                                int a = beforeBrack / 2;
                                int b = beforeBrack - a + end;
                                showStr = endText + orgText.subSequence(start - a, b) + endText;
                                hlStart = endTextLength + a;
                                hlEnd = hlStart + serchKey.length();
                            }
                        }
                        //重新设置字符串,并高亮
                        SpannableString showStrSpan = new SpannableString(showStr);
                        // Re-applies the highlight at its new offsets in the excerpt, since
                        // setText replaces the earlier spanned text.
                        showStrSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.im_card_title_blue)), hlStart, hlEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvShow.setText(showStrSpan);
                    }
                }
            });
        }
    }

    /**
     * Builds a WHERE fragment matching the escaped key anywhere in four lower-cased contact
     * columns, with '/' declared as the LIKE escape character that sqliteEscape uses. The raw key
     * is kept on each bean for highlighting.
     */
    public static List<ContactSearchBean> searchSingle(final String key) {
        Logger2.log("search key:" + key);
        String escape = sqliteEscape(key);

        StringBuilder pattSb = new StringBuilder();
        // Example: key a_b becomes like '%a/_b%' ESCAPE '/', so the underscore is matched
        // literally instead of as a one-character wildcard.
        String afterKey = " like '%" + escape + "%' ESCAPE '/' ";
        //用户名、备注名、用户昵称、店铺名称
        pattSb.append(" lower(").append("user_udc_name").append(")").append(afterKey)
                .append(" or ").append("lower(").append("memo").append(")").append(afterKey)
                .append(" or ").append("lower(").append("user_shop_name").append(")").append(afterKey)
                .append(" or ").append("lower(").append("user_name").append(")").append(afterKey)
        ;
        long start = System.currentTimeMillis();
        // At most MAX_SEARCH_SIZE records come back.
        List<IMSearchSingleDBBean> dbData = ImDbManager.searchContacts(pattSb.toString(), MAX_SEARCH_SIZE);

        Logger2.log("search key[" + key + "] data set is:" + dbData.size());
        Logger2.log("contact search time:" + (System.currentTimeMillis() - start));
        long startList = System.currentTimeMillis();

        List<ContactSearchBean> beanList = new ArrayList<ContactSearchBean>();
        //转换数据库记录为view需要的list
        if (dbData != null && dbData.size() > 0) {
            for (IMSearchSingleDBBean item : dbData) {
                IMChatContact contact = item.contact;
                ContactSearchBean bean = new ContactSearchBean();
                bean.uid = contact.mId;
                bean.userName = contact.mName;
                // Optional fields are normalised to empty strings so the lower-casing and contains
                // checks below have text to work on; userName is copied as is.
                bean.nickName = TextUtils.isEmpty(contact.mUdcName) ? "" : contact.mUdcName;
                bean.memo = TextUtils.isEmpty(contact.mMemo) ? "" : contact.mMemo;
                bean.shopName = TextUtils.isEmpty(contact.mShopName) ? "" : contact.mShopName;
                bean.icon = TextUtils.isEmpty(contact.mHeadUrl) ? "" : contact.mHeadUrl;
                bean.searchKey = key;
                String keyLower = key.toLowerCase();
                // 是否命中备注,昵称,店铺名称,用户名
                String memoLower = bean.memo.toLowerCase();
                String nickNameLower = bean.nickName.toLowerCase();
                String shopNameLower = bean.shopName.toLowerCase();
                String userNameLower = bean.userName.toLowerCase();
                // Hit priority is memo, nickname, user name, then shop name; the first match
                // decides which field fillSingle highlights. If none matches here, hitType stays
                // 0.
                if (memoLower.contains(keyLower)) {
                    bean.hitType = ContactSearchBean.HIT_MEMO;
                } else if (nickNameLower.contains(keyLower)) {
                    bean.hitType = ContactSearchBean.HIT_NICK;
                } else if (userNameLower.contains(keyLower)) {
                    bean.hitType = ContactSearchBean.HIT_USER_NAME;
                } else if (shopNameLower.contains(keyLower)) {
                    bean.hitType = ContactSearchBean.HIT_SHOP;
                }

                beanList.add(bean);
            }
        }

        Logger2.log("contact msg List search time:" + (System.currentTimeMillis() - startList));
        return beanList;
    }

    /**
     * Unlike searchSingle, only the escaped key is passed; the query text lives in
     * ImDbManager.searchGroups. Results are filtered, tagged with the field that matched, given
     * their conversation's last message time and sorted newest first.
     */
    public static List<ContactSearchBean> searchGroup(final String key) {
        Logger2.log("search group key:" + key);
        String escape = sqliteEscape(key);

        long start = System.currentTimeMillis();
        List<IMSearchGroupDBBean> dbData = ImDbManager.searchGroups(escape, MAX_SEARCH_SIZE);

        Logger2.log("search key[" + key + "] data set is:" + dbData.size());
        Logger2.log("contact search time:" + (System.currentTimeMillis() - start));
        long startList = System.currentTimeMillis();

        List<ContactSearchBean> beanList = new ArrayList<ContactSearchBean>();
        //转换数据库记录为view需要的list
        if (dbData != null && dbData.size() > 0) {
            for (IMSearchGroupDBBean item : dbData) {
                // 群类型为7的群不出现在搜索结果中
                if(item.groupType != 7){
                    ContactSearchBean bean = new ContactSearchBean();
                    bean.uid = item.gid;
                    bean.isGroupChat = true;
                    bean.groupName = TextUtils.isEmpty(item.groupName) ? "" : item.groupName;
                    bean.icon = TextUtils.isEmpty(item.headUrl) ? "" : item.headUrl;
                    bean.searchKey = key;
                    String keyLower = key.toLowerCase();

                    // 是否命中群名称, 成员群名片, 成员昵称
                    String groupNameLower = TextUtils.isEmpty(bean.groupName) ? "" : bean.groupName.toLowerCase();
                    String memoLower = TextUtils.isEmpty(item.groupMemberMemo) ? "" : item.groupMemberMemo.toLowerCase();
                    String nameLower = TextUtils.isEmpty(item.groupMemberName) ? "" : item.groupMemberName.toLowerCase();

                    // Priority is group name, then member card, then member name; a name hit shows
                    // as card(name) when the member has a card, e.g. Boss(alice).
                    if (!TextUtils.isEmpty(groupNameLower) && groupNameLower.contains(keyLower)) {
                        bean.hitType = ContactSearchBean.HIT_GROUP_NAME;
                    } else if (!TextUtils.isEmpty(memoLower) && memoLower.contains(keyLower)) {
                        bean.hitType = ContactSearchBean.HIT_GROUP_MEMBER;
                        bean.groupMember = item.groupMemberMemo;
                    } else if (!TextUtils.isEmpty(nameLower) && nameLower.contains(keyLower)) {
                        bean.hitType = ContactSearchBean.HIT_GROUP_MEMBER;
                        bean.groupMember = TextUtils.isEmpty(memoLower) ? item.groupMemberName : (item.groupMemberMemo + "(" + item.groupMemberName + ")");
                    }

                    //群成员数量
                    if (item.groupMemberCount > 0) {
                        // The count is appended after matching, so digits in the suffix never
                        // produce a hit; e.g. Team with 12 members becomes Team(12).
                        bean.groupName = bean.groupName + "(" + item.groupMemberCount + ")";
                    }

                    // 用于排序
                    bean.lastMsgTime = IMConversationManager.getConversation(bean.uid, 1).getLastMsgTime();

                    beanList.add(bean);
                }



            }
        }
        // Sorts by lastMsgTime descending: the comparator returns -1 when lhs is newer, so the
        // most recent conversation comes first; equal times keep query order because
        // Collections.sort is stable.
        Collections.sort(beanList, new Comparator<ContactSearchBean>() {
            @Override
            public int compare(ContactSearchBean lhs, ContactSearchBean rhs) {
                return rhs.lastMsgTime < lhs.lastMsgTime ? -1 : (rhs.lastMsgTime > lhs.lastMsgTime ? 1 : 0);
            }
        });

        Logger2.log("contact msg List search time:" + (System.currentTimeMillis() - startList));
        return beanList;
    }

    /**
     * Escapes a key for a single-quoted LIKE pattern whose ESCAPE character is '/'. The slash is
     * doubled first, otherwise slashes inserted by later replacements would be doubled again; the
     * quote is doubled to stay inside the SQL literal. E.g. 50%_x' becomes 50/%/_x''.
     */
    public static String sqliteEscape(String keyWord) {
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("'", "''");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("&", "/&");
        keyWord = keyWord.replace("_", "/_");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        return keyWord;
    }

    /**
     * Row model shared by single and group results; hitType holds one of the HIT_ constants, or 0
     * when no field matched, and selects the layout in the fill methods.
     */
    public static class ContactSearchBean {
        public static final int HIT_MEMO = 1;
        public static final int HIT_NICK = 2;
        public static final int HIT_SHOP = 3; //店铺名称
        public static final int HIT_USER_NAME = 4; //用户名
        public static final int HIT_GROUP_NAME = 5;
        public static final int HIT_GROUP_MEMBER = 6; //群成员命中

        public int hitType = 0;
        //普通
        public long uid;
        public String userName;
        public String nickName;
        public String memo;
        public String shopName;
        public String icon;
        /**
         * The key as typed, not escaped, used by effect for highlighting.
         */
        public String searchKey;
        //群组
        public boolean isGroupChat;
        public String groupName;
        /**
         * Set only on member hits: the member card, the member name, or card(name).
         */
        public String groupMember;

        // 用于排序
        public long lastMsgTime;
    }

}
