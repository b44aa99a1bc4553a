/*
 * Renders system and group tip messages as one list row with a tip line and an optional day
 * timestamp. newView inflates the row and keeps its two TextViews in a ViewHolder tag. bindView
 * reads the message's "data" and "color" attributes, colours the tip, and for some show types
 * appends a clickable phrase built by handleString. The NoLineClickSpan behind that phrase holds
 * either a jump string or a prebuilt request object. On click, the span rereads the show type and
 * routes to coupon dispatch, the unblock dialog, a re-edit or welcome broadcast, the request, or
 * URL handling. Binding and clicking both branch on the show type, so a new type must be handled
 * in both places.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.fenvolin.lib.im.CustomActionManager;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IResultCallback;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于系统提示消息和群提示消息的展示
 */
public class MsgItemSystemTipViewProxy extends AbsMsgItemViewProxy {

    public MsgItemSystemTipViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
        // A null parent means the row's root layout params from the XML are ignored; the holder
        // stored as the tag is what bindView casts back.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_group_tip, null);

        ViewHolder holder = new ViewHolder();
        holder.groupTipTV = view.findViewById(R.id.im_id_group_tip);
        holder.timestampTV = view.findViewById(R.id.im_id_timestamp);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final Context context, final IMMessage message, View view, int position) {
        // Assumes the view came from newView; a view without this holder as its tag would fail the
        // cast.
        ViewHolder holder = (ViewHolder) view.getTag();

        // Messages routed to this proxy must carry SystemTipMsgContent, or this cast throws.
        final SystemTipMsgContent mMsgContent = (SystemTipMsgContent) message.mMsgContent;

        String data = mMsgContent.getStrAttributeFromDetail("data");
        // Every link branch below checks msgMap for null first, so a missing or unparsable "data"
        // attribute falls through to the plain-text else branch.
        final Map<String, Object> msgMap = IMUtils.parseAttributes(data);

        String themeColor = mMsgContent.getStrAttributeFromDetail("color");
        // The colour attribute is hex without the leading '#', so "FF6600" becomes "#FF6600".
        if (!TextUtils.isEmpty(themeColor)) {
            holder.groupTipTV.setTextColor(Color.parseColor("#" + themeColor));
        } else {
            // Both branches set a colour, so a reused row never keeps the custom colour of the
            // message it showed before.
            holder.groupTipTV.setTextColor(ContextCompat.getColor(context, R.color.im_system_tip_color));
        }

        final int showType = mMsgContent.getShowType();
        // For type 100 the "url" value becomes the span's jump content; onClick has no case for
        // 100, so a tap goes to processUrlInMsg with it.
        if (msgMap != null && showType == 100) {
            final String shopName = (String) msgMap.get("name");
            final String couponName = (String) msgMap.get("url");

            holder.groupTipTV.setText(handleString(context, mMsgContent.getNormalContent(), shopName, couponName, message));
            holder.groupTipTV.setMovementMethod(LinkMovementMethod.getInstance());

        } else if (msgMap != null && showType == 101) {
            String actionText = (String) msgMap.get("name");
            // Left empty because a type 101 tap sends a coupon built from the message's
            // participant, not from a URL.
            String url = "";

            holder.groupTipTV.setText(handleString(context, mMsgContent.getNormalContent(), actionText, url, message));
            holder.groupTipTV.setMovementMethod(LinkMovementMethod.getInstance());

        } else if (msgMap != null && showType == 102) {

            // The shop object is chosen by the running app's package name; any other package
            // leaves it null and shows plain text. The outer catch also covers a map value that is
            // not a JSONObject.
            try {
                JSONObject shopObj = null;
                if ("com.fenvolin.jalbelor".equals(context.getPackageName())){
                    shopObj = (JSONObject) msgMap.get("qualator_shop");
                } else if ("com.fenvolin.qualator.buyer".equals(context.getPackageName())) {
                    shopObj = (JSONObject) msgMap.get("qualator_buyer");
                }
                if (null != shopObj) {
                    try {
                        String shopName = shopObj.getString("name");
                        String url = "";
                        try {
                            // "url" is optional: when it is missing, the empty default still lets
                            // the shop name be shown as a link.
                            url = shopObj.getString("url");
                        } catch (JSONException e) {
                        }
                        holder.groupTipTV.setText(handleString(context, mMsgContent.getNormalContent(), shopName, url, message));
                        holder.groupTipTV.setMovementMethod(LinkMovementMethod.getInstance());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder.groupTipTV.setText(mMsgContent.getNormalContent());
                    }
                } else {
                    holder.groupTipTV.setText(mMsgContent.getNormalContent());
                }
            } catch (final Exception e) {
                holder.groupTipTV.setText(mMsgContent.getNormalContent());
            }
        } else if (msgMap != null && (showType == 103
                    || showType == 104)) {
            // Types 103 and 104 get a link only when "name" is present. "content" is a JSON string
            // whose "msgData" becomes the text later sent for re-editing; a parse failure leaves
            // it empty.
            String tipText = (String) msgMap.get("name");
            if (TextUtils.isEmpty(tipText)) {
                holder.groupTipTV.setText(mMsgContent.getNormalContent());
            } else {
                // 重编辑直接取撤回的内容即可
                String url = "";
                try {
                    JSONObject contentJson = new JSONObject((String) msgMap.get("content"));
                    url = contentJson.optString("msgData", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                holder.groupTipTV.setText(handleString(context, mMsgContent.getNormalContent(), tipText, url, message));
                holder.groupTipTV.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else if (msgMap != null && showType == 108) {   // 提示用户欢迎新人
            String tipText = (String) msgMap.get("name");
            if (TextUtils.isEmpty(tipText)){
                holder.groupTipTV.setText(mMsgContent.getNormalContent());
            } else {
                // String.valueOf turns a missing welcomeUid into the text "null", not a null
                // reference.
                String welcomeUid = String.valueOf(msgMap.get("welcomeUid"));

                holder.groupTipTV.setText(handleString(context, mMsgContent.getNormalContent(), tipText, welcomeUid, message));
                holder.groupTipTV.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else if (msgMap != null && showType == 109) {
            String tipText = (String) msgMap.get("name");
            String scope = (String) msgMap.get("scope");
            String thorName = (String) msgMap.get("thorName");
            String version = (String) msgMap.get("version");
            String param = (String) msgMap.get("param");

            // The request is built on every bind, even when no link is shown. A null "param"
            // becomes "{}", giving an empty parameter map. Because proxy is not a String, the call
            // below resolves to the Object overload of handleString.
            HttpRequestProxy proxy = HttpRequestFactory.createCommonThorRequest(scope, thorName, version,
                    IMUtils.parseAttributes(param != null ? param : "{}"));
            if (TextUtils.isEmpty(tipText)){
                holder.groupTipTV.setText(mMsgContent.getNormalContent());
            } else {
                holder.groupTipTV.setText(handleString(context, mMsgContent.getNormalContent(), tipText, proxy, message));
                holder.groupTipTV.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else if (msgMap != null && showType == 500) {

            String actionText = (String) msgMap.get("name");
            // Empty because a type 500 tap opens the unblock dialog and needs no URL.
            String url = "";

            holder.groupTipTV.setText(handleString(context, mMsgContent.getNormalContent(), actionText, url, message));
            holder.groupTipTV.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            holder.groupTipTV.setText(mMsgContent.getNormalContent());
        }

        // The stamp is shown for the first row, when the previous index is beyond the adapter
        // count, or when the previous message is on another day. For example, two messages on the
        // same date hide the second one's stamp.
        if (position == 0) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            int prePos = position - 1;
            if (prePos >= mAdapter.getCount()) {
                holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            } else {
                IMMessage preMsg = mAdapter.getItem(prePos);
                if (DateCompareUtil.isSameDay(message.mMsgTime, preMsg.mMsgTime)) {
                    holder.timestampTV.setVisibility(View.GONE);
                } else {
                    holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                    holder.timestampTV.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Joins the two texts with a space and links from the end of normalText to the end. For
     * example, "Shop opened" + " " + "Visit" has length 17, so the span covers indexes 11 to 17,
     * space included. A null actionText is appended as the text "null".
     */
    private SpannableString handleString(Context context, String normalText, String actionText, String url, IMMessage message) {
        SpannableString ss = new SpannableString(normalText + " " + actionText);

        NoLineClickSpan clickSpan = new NoLineClickSpan(context, message, url);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        ss.setSpan(clickSpan, normalText.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Same layout as the String overload, but extraData goes into the span's data field rather
     * than jumpContent; type 109 uses it to carry its request.
     */
    private SpannableString handleString(Context context, String normalText, String actionText, Object extraData, IMMessage message) {
        SpannableString ss = new SpannableString(normalText + " " + actionText);

        NoLineClickSpan clickSpan = new NoLineClickSpan(context, message, extraData);
        ss.setSpan(clickSpan, normalText.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Only one of jumpContent or data is set, depending on the constructor; the other stays null.
     * The link is drawn blue without an underline.
     */
    private class NoLineClickSpan extends ClickableSpan {
        private Context context;
        private IMMessage message;
        private String jumpContent;
        private Object data;

        public NoLineClickSpan(Context context, IMMessage message, String jumpContent) {
            this.context = context;
            this.message = message;
            this.jumpContent = jumpContent;
        }

        public NoLineClickSpan(Context context, IMMessage message, Object data) {
            this.context = context;
            this.message = message;
            this.data = data;
        }

        @Override
        public void updateDrawState(TextPaint ds) {//设置文字颜色
            ds.setColor(Color.parseColor("#297CE6"));//指定为蓝色
            // 去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The show type is read from the message at click time rather than stored in the span.
            int showType = ((SystemTipMsgContent) message.mMsgContent).getShowType();
            if (showType == 101) {
                sendCouPon(message);
            } else if (showType == 500) {
                cancelBlock(context, message);
            } else if (showType == 103 || showType == 104) {
                // 重编辑点击需要做埋点处理
                Map<String, String> map = new HashMap<String, String>();
                // Before re-editing, a click event is reported with the chat type and the server
                // message id.
                map.put("type", IMReportManager.getInstance().getReportChatType(message.mChatType));
                map.put("serverMsgId", String.valueOf(message.mServerMsgID));
                IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.messagerewrite.1", map);

                attemptReedit(context, jumpContent);
            } else if (showType == 108) {
                welcomeJoinMember(context, jumpContent);
            } else if (showType == 109) {
                commonThorRequest(context, message, data);
            } else {
                // 打开网址
                IMUtils.processUrlInMsg(context, jumpContent);
            }
        }
    }

    /**
     * Reports the click, then dispatches the COUPON custom action with the participant uid and the
     * contact's sid and no callback. If the contact has an empty sid, it returns after reporting
     * and dispatches nothing.
     */
    private void sendCouPon(IMMessage msg) {

        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.coupon2");

        Map<String, String> obj = new HashMap<String, String>();

        obj.put("toContact", Long.toString(msg.getParticipantUid()));

        IMChatContact contact = (IMChatContact) IMContactManager.getContact(msg.getParticipantUid(), 0);
        if (TextUtils.isEmpty(contact.mSid)) {
            return;
        }

        obj.put("toSid", contact.mSid);

        CustomActionManager.getInstance().dispatchAction(IMHelper.CustomActions.COUPON, obj, null);
    }


    /**
     * Only the positive button acts: it calls deleteBlock with the recipient contact's id. Success
     * shows a fixed toast; an error shows the message returned in the callback.
     */
    private void cancelBlock(final Context context, IMMessage imMessage) {
        CustomDialog dialog = new CustomDialog(context);

        dialog.setMessage("确认取消屏蔽对方吗?");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", (dialogInterface, i) ->
                IMChatManager.getInstance().deleteBlock(imMessage.mToContact.mId, new IResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Toast.makeText(context, "对方已经被撤销屏蔽", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int i, String s) {
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                    }
                }));

        dialog.show();
    }

    private void attemptReedit(final Context context, final String content) {
        // The "key_first_reedit" flag defaults to true. It is cleared only when the positive
        // button is tapped, so a dialog dismissed another way appears again next time. Either path
        // ends in reeditRecallMsg with the same content.
        boolean isFirst = IMUtils.getPreferenceEntry().getBoolean("key_first_reedit", true);
        if (isFirst){
            CustomDialog dialog = new CustomDialog(context);

            dialog.setMessage("你可以在云铺任意平台重新编辑撤回的文字消息");
            dialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IMUtils.getPreferenceEntry().putBoolean("key_first_reedit", false);
                    reeditRecallMsg(context, content);
                }
            });
            dialog.setNegativeButton("", null);
            dialog.show();

        } else{
            reeditRecallMsg(context, content);
        }
    }

    private void welcomeJoinMember(final Context context, String welcomeUid){
        // Broadcasts the welcome action with the uid as text; this covers the "null" text from
        // bindView too.
        Intent intent = new Intent(IMUtils.ActionUtil.getWelcomeJoinMemberAction(context));
        intent.putExtra("welcomeUid", welcomeUid);
        AppUtils.sendBroadcast2(context, intent);
    }

    private void reeditRecallMsg(final Context context, String text){
        // Hands the recalled text to whatever receives the re-edit action, under the
        // "recall_content" extra.
        Intent intent = new Intent(IMUtils.ActionUtil.getReeditRecallMsgAction(context));
        intent.putExtra("recall_content", text);
        AppUtils.sendBroadcast2(context, intent);
    }

    private void commonThorRequest(final Context context, IMMessage message, Object data){
        // Runs the request prepared at bind time with no callback, so the response is ignored; any
        // data that is not an HttpRequestProxy does nothing.
        if (data != null && data instanceof HttpRequestProxy) {
            RequestManager.executeRequest((HttpRequestProxy) data, (IRespCallback) null);
        }
    }

    private static class ViewHolder {
        public TextView groupTipTV;
        public TextView timestampTV;
    }

}
