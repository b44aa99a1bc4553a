/*
 * Builds and fills a chat row that shows the user's membership card for a shop. newView inflates
 * the row, caches its child views in a ViewHolder stored as the view tag, and sizes the card
 * cover. bindView reads that tag back, so it relies on newView having produced the view. bindView
 * decides whether to show a timestamp by comparing with the previous adapter item, and attaches a
 * click handler that reports the click and opens a URL taken from the message data. It then hands
 * off to refreshData, which picks text, colours, badge and cover from the message's ShopVIPBean by
 * its type and level.
 */
package com.fenvolin.lib.im.extension.buyer.chatservicewindow;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.HashMap;

@Deprecated
public class ChatServiceWindowShopVIPMsgViewProxy extends AbsMsgItemViewProxy {

    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    /**
     * The adapter is kept by the base class and used later in bindView to read the previous
     * message's time.
     */
    public ChatServiceWindowShopVIPMsgViewProxy(MessageAdapter mAdapter) {
        super(mAdapter);
    }

    @Override
    public View newView(Context context, IMMessage mMessage, ViewGroup viewGroup, int position) {
        // The row is inflated without a parent, and all later lookups go through the returned
        // view.
        View conView = LayoutInflater.from(context).inflate(R.layout.lib_im_row_chat_service_window_shop_vip, null);
        ViewHolder holder = new ViewHolder();
        holder.timestampTV = (TextView) conView.findViewById(R.id.im_id_timestamp);
        holder.contentLayout = (LinearLayout) conView.findViewById(R.id.lib_im_chat_service_window_common_content_layout);
        holder.vipCardCoverIV = (ImageView) conView.findViewById(R.id.lib_im_chat_service_window_card_cover_iv);
        holder.vipNameTV = (TextView) conView.findViewById(R.id.lib_im_chat_service_window_card_name_tv);
        holder.vipLevelTV = (TextView) conView.findViewById(R.id.lib_im_chat_service_window_card_vip_level_tv);
        holder.vipGoDetailTV = (TextView) conView.findViewById(R.id.lib_im_chat_service_window_card_go_tv);
        holder.vipDescTV = (TextView) conView.findViewById(R.id.lib_im_chat_service_window_desc_tv);
        holder.emptyLayout = (LinearLayout) conView.findViewById(R.id.lib_im_chat_service_window_empty_layout);
        holder.goShopView = (TextView) conView.findViewById(R.id.lib_im_chat_service_window_empty_in_shop);

        // Card cover keeps a 710:276 aspect ratio across the screen width minus margins
        int screenWidth = DensityUtils2.getScreenWidth(context);
        // Worked example: on a 1080px-wide screen where 10dp is 30px, targetWidth is 1080 - 60 =
        // 1020, and targetHeight is 1020 * 276 / 710 = 396 after integer division.
        int targetWidth = screenWidth - (DensityUtils2.dip2px(context, 10f) * 2);
        int targetHeight = targetWidth * 276 / 710;
        // The cast requires the cover ImageView to sit directly in a RelativeLayout in this
        // layout; otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.vipCardCoverIV.getLayoutParams();
        // Only the height is changed here, so the cover's width still comes from the layout.
        lp.height = targetHeight;

        // bindView casts this tag back to ViewHolder.
        conView.setTag(holder);
        return conView;
    }

    @Override
    public void reportMessageCPM(Context context, IMMessage imMessage) {

    }

    @Override
    public void bindView(Context context, IMMessage mMessage, View mView, int position) {
        final ChatServiceWindowMsgContent mMsgContent = (ChatServiceWindowMsgContent) mMessage.mMsgContent;
        ViewHolder holder = (ViewHolder) mView.getTag();
        // The first row has no predecessor, so it always shows its time.
        if (position == 0) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context,mMessage.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else if (position - 1 >= mAdapter.getCount()) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context,mMessage.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            IMMessage prevMessage = mAdapter.getItem(position - 1);
            long prevTime = prevMessage.mMsgTime;
            long time = mMessage.mMsgTime;
            // The timestamp is hidden only when DateCompareUtil treats this message's time as
            // close to the previous one. This avoids repeated headers in a burst of messages.
            if (DateCompareUtil.isCloseTime(time, prevTime)) {
                holder.timestampTV.setVisibility(View.GONE);
            } else {
                holder.timestampTV.setText(TimeFormatUtils.formatTime(context,mMessage.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            }
        }
        // Rows are recycled, so the listener is set again on every bind; it replaces the one from
        // the row's previous message and captures this message's content.
        holder.contentLayout.setOnClickListener(v -> {
            HashMap<String, String> map = new HashMap<>();
            // The contact is looked up when the click happens, not when the row is bound. Its mSid
            // becomes the "shopid" report parameter.
            IMChatContact contact = (IMChatContact) IMContactManager.getContact(mMessage.getParticipantUid(),
                    mMessage.mChatType);
            map.put("shopid", String.valueOf(contact.mSid));
            map.put("button", mMsgContent.getAttributeFromData("statistic"));
            // The context is cast to IMActivity, so this click handler works only when the row is
            // hosted by that activity.
            IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.inshop.1", map);
            // After reporting, the memberCenterUrl attribute from the message data is handed to
            // IMUtils for handling.
            IMUtils.processUrlInMsg(context, mMsgContent.getAttributeFromData("memberCenterUrl"));
        });


        // Runs after the listener is attached, so the click handler is present even when
        // refreshData returns early for a missing bean.
        refreshData(context, mMessage, holder);
    }

    /**
     * Chooses which card variant to show. A null bean shows the empty layout; otherwise type 0, 1
     * and 3 each restyle the card in their own branch.
     */
    private void refreshData(Context context, IMMessage mMessage, ViewHolder holder) {
        ChatServiceWindowMsgContent mMsgContent = (ChatServiceWindowMsgContent) mMessage.mMsgContent;
        ChatServiceWindowMsgContent.ShopVIPBean vipBean = mMsgContent.getShopVIPBean();

        // Without a bean there is nothing to draw, so the content card is swapped for the empty
        // layout and the method stops.
        if (vipBean == null) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.emptyLayout.setVisibility(View.GONE);

        // These defaults are reset on every bind because a recycled row may have had the badge and
        // link hidden or the name changed by an earlier message.
        holder.vipLevelTV.setVisibility(View.VISIBLE);
        holder.vipGoDetailTV.setVisibility(View.VISIBLE);
        holder.vipNameTV.setText(vipBean.levelName);

        // The type checks are separate ifs, not else-ifs. A type other than 0, 1 or 3 keeps only
        // the defaults above, and the description, cover and colours stay as the recycled row left
        // them.
        if (vipBean.type == 0) {
            holder.vipLevelTV.setVisibility(View.GONE);
            holder.vipGoDetailTV.setVisibility(View.GONE);
            holder.vipNameTV.setText("你还不是会员");
            holder.vipNameTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_1));
            if (TextUtils.isEmpty(vipBean.upgradeText)) {
                holder.vipDescTV.setText("当前店铺未设置会员等级规则，无法成为会员");
            } else {
                holder.vipDescTV.setText(vipBean.upgradeText);
            }
            holder.vipCardCoverIV.setImageResource(R.drawable.lib_im_chat_service_window_vip_card_1);
        }

        // The description is chosen in this order. Empty upgradeText gives the fixed no-rules
        // text, a level of 0 or below gives the profile prompt, and both cost strings other than
        // "-1" give highlighted upgradeText. Anything else gives the generic member text.
        if (vipBean.type == 1) {

            if (TextUtils.isEmpty(vipBean.upgradeText)) {
                holder.vipDescTV.setText("当前店铺未设置会员等级规则，无法成为会员");
            } else {
                if (vipBean.level <= 0) {
                    holder.vipDescTV.setText("完善资料成为会员，尊享专属权益");
                } else {
                    if (!vipBean.upgradeCostMoney.equals("-1") && !vipBean.upgradeCostTime.equals("-1")) {
                        // Both the money and time values are highlighted inside upgradeText rather
                        // than shown separately.
                        checkSpanContent(context, holder.vipDescTV, vipBean.upgradeText, vipBean.upgradeCostMoney, vipBean.upgradeCostTime);
                    } else {
                        holder.vipDescTV.setText("成为店铺会员，尊享专属权益");
                    }
                }
            }

            // The badge text is built from the level, so level 3 reads "VIP3". The level 0 branch
            // below hides the badge again.
            holder.vipLevelTV.setText("VIP" + vipBean.level);

            // Level 0 is drawn like type 0: badge and link hidden, not-a-member name, and card
            // style 1.
            if (vipBean.level == 0) {
                holder.vipLevelTV.setVisibility(View.GONE);
                holder.vipGoDetailTV.setVisibility(View.GONE);
                holder.vipNameTV.setText("你还不是会员");
                holder.vipNameTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_1));
                holder.vipLevelTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_1));
                holder.vipLevelTV.setBackgroundResource(R.drawable.lib_im_chat_service_window_vip_level_border_1);
                holder.vipCardCoverIV.setImageResource(R.drawable.lib_im_chat_service_window_vip_card_1);
            } else if (vipBean.level == 1) {
                holder.vipNameTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_1));
                holder.vipLevelTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_1));
                holder.vipLevelTV.setBackgroundResource(R.drawable.lib_im_chat_service_window_vip_level_border_1);
                holder.vipCardCoverIV.setImageResource(R.drawable.lib_im_chat_service_window_vip_card_1);
            } else if (vipBean.level == 2) {
                holder.vipNameTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_2));
                holder.vipLevelTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_2));
                holder.vipLevelTV.setBackgroundResource(R.drawable.lib_im_chat_service_window_vip_level_border_2);
                holder.vipCardCoverIV.setImageResource(R.drawable.lib_im_chat_service_window_vip_card_2);
            } else if (vipBean.level == 3) {
                holder.vipNameTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_3));
                holder.vipLevelTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_3));
                holder.vipLevelTV.setBackgroundResource(R.drawable.lib_im_chat_service_window_vip_level_border_3);
                holder.vipCardCoverIV.setImageResource(R.drawable.lib_im_chat_service_window_vip_card_3);
            } else if (vipBean.level == 4) {
                holder.vipNameTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_4));
                holder.vipLevelTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_4));
                holder.vipLevelTV.setBackgroundResource(R.drawable.lib_im_chat_service_window_vip_level_border_4);
                holder.vipCardCoverIV.setImageResource(R.drawable.lib_im_chat_service_window_vip_card_4);
            } else if (vipBean.level >= 5) {
                holder.vipNameTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_5));
                holder.vipLevelTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_5));
                holder.vipLevelTV.setBackgroundResource(R.drawable.lib_im_chat_service_window_vip_level_border_5);
                holder.vipCardCoverIV.setImageResource(R.drawable.lib_im_chat_service_window_vip_card_5);
            }else{
                holder.vipNameTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_1));
                holder.vipLevelTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_1));
                holder.vipLevelTV.setBackgroundResource(R.drawable.lib_im_chat_service_window_vip_level_border_1);
                holder.vipCardCoverIV.setImageResource(R.drawable.lib_im_chat_service_window_vip_card_1);
            }


        }

        // Type 3 keeps the levelName text and visible badge and link set above. It replaces the
        // badge with "SVIP" and uses the "s" colour, border and cover.
        if (vipBean.type == 3) {
            holder.vipNameTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_s));
            holder.vipLevelTV.setTextColor(ContextCompat.getColor(context, R.color.im_shop_vip_card_s));
            holder.vipLevelTV.setBackgroundResource(R.drawable.lib_im_chat_service_window_vip_level_border_s);
            holder.vipDescTV.setText("会员尊享专属权益，点击去查看");
            holder.vipLevelTV.setText("SVIP");
            holder.vipCardCoverIV.setImageResource(R.drawable.lib_im_chat_service_window_vip_card_s);
        }
    }

    /**
     * Colours the first occurrence of money, then the first occurrence of time found after the end
     * of that money match. Example: in "Spend 100 more in 30 days" with money "100" and time "30",
     * characters 6–9 and 18–20 are coloured.
     */
    private void checkSpanContent(Context context, TextView textView, String originStr, String money, String time) {
        SpannableString spannableString = new SpannableString(originStr);
        int moneyStart = 0;
        // If money is empty, the time search starts from index 0.
        if (!TextUtils.isEmpty(money)) {
            moneyStart = originStr.indexOf(money, 0);
            if (moneyStart != -1) {
                moneyStart = originStr.indexOf(money, 0);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.im_shop_vip_card_span)), moneyStart, moneyStart + money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                moneyStart = moneyStart + money.length();
            }
        }

        if (!TextUtils.isEmpty(time)) {
            // If money was given but not found, moneyStart is -1 here; String.indexOf treats a
            // negative start as 0, so the whole string is searched for time.
            moneyStart = originStr.indexOf(time, moneyStart);
            if (moneyStart != -1) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.im_shop_vip_card_span)), moneyStart, moneyStart + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // If neither value is found, the text is shown without any coloured span.
        textView.setText(spannableString);
    }

    /**
     * Posts the toast through SystemUtils.runInUIThread, so it can be called from a thread other
     * than the UI thread.
     */
    private void showToastMsg(final Context context, final String msg) {
        SystemUtils.runInUIThread(() -> ToastUtils.showToast(context, msg));
    }

    /**
     * Holds the child views looked up once in newView, so bindView and refreshData avoid repeated
     * findViewById calls on recycled rows.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public LinearLayout contentLayout;
        public ImageView vipCardCoverIV;
        public TextView vipNameTV;
        public TextView vipLevelTV;
        public TextView vipGoDetailTV;
        public TextView vipDescTV;

        /**
         * Shown in place of contentLayout when the message carries no ShopVIPBean.
         */
        public LinearLayout emptyLayout;
        public TextView goShopView;

    }
}
