/*
 * Renders a generic card chat message. It picks a sent or received layout by message direction and
 * caches the child views in a holder. It then fills the title, body text, sub-line and a grid of
 * product images from the card's detail attributes. handleMessage casts the shared holder and
 * hands off to buildDefaultCardUI, which reads everything from the CardMsgContent; getProductUrls
 * and list2Str supply the image list and its joined string form. The joined string is kept as a
 * tag on the grid, so a recycled row rebuilds its grid adapter only when the URLs change.
 * buildClickEventData separately builds the Bundle for a tap, branching on the message's show
 * type.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageView;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageViewAdapter;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CardMsgDefaultViewProxy extends CommonCardMsgItemViewProxy{
    /**
     * Holds the views found once in createViewHolder so binding does not repeat findViewById.
     * msgIcon is typed as View, but binding casts it to NineGridImageView, so the layout must
     * supply that widget under that id.
     */
    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder{
        public TextView msgTitle;
        public View msgIcon;
        public TextView msgContent;
        public TextView msgSub;
        public TextView msgSubTitle;
    }

    /**
     * Tag key under which the comma-joined image URL string last bound to msgIcon is stored.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public CardMsgDefaultViewProxy(MessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        // Direction 1 selects the sent layout, and any other value falls back to the received one.
        // The layout is inflated with a null parent.
        return LayoutInflater.from(context).inflate(message.mMsgDirect == 1 ? R.layout.lib_im_row_card_tip_send : R.layout.lib_im_row_card_tip_receive, null);
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View parent) {
        ViewHolder holder = new ViewHolder();
        holder.msgTitle = (TextView) parent.findViewById(R.id.wdb_msg_title);
        holder.msgIcon = parent.findViewById(R.id.wdb_msg_icon);
        holder.msgContent = (TextView) parent.findViewById(R.id.wdb_msg_content);
        holder.msgSub = (TextView) parent.findViewById(R.id.wdb_msg_sub);
        holder.msgSubTitle = (TextView) parent.findViewById(R.id.wdb_msg_subtitle);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonMsgItemViewProxy.CommonViewHolder holder, int position) {
        // The cast relies on this class's createViewHolder having built the holder.
        ViewHolder viewHolder = (ViewHolder) holder;
        buildDefaultCardUI(context, message, viewHolder);
    }

    @Override
    public Bundle buildClickEventData(IMMessage item) {
        // Starts from the superclass bundle and adds keys to it. When the message has no card
        // content, that bundle is returned unchanged.
        Bundle data = super.buildClickEventData(item);
        CardMsgContent cardMsgContent = (CardMsgContent) item.mMsgContent;
        if(cardMsgContent == null) {
            return data;
        }
        boolean isSend = item.mMsgDirect == 1;
        // Show type 71 takes its jump URL from the data attributes, choosing the sender or
        // receiver key by direction. Show type 66 carries only the card type. Every other type
        // records the direction and uses the detail jump_url. All three branches then add the
        // order id and extension.
        if(item.getShowType() == 71) {
            data.putInt("card_type", 71);
            if(isSend) {
                data.putString("jump_url", cardMsgContent.getAttributeFromData("sender_jump_url"));
            } else {
                data.putString("jump_url", cardMsgContent.getAttributeFromData("receiver_jump_url"));
            }
        } else if(item.getShowType() == 66) {
            data.putInt("card_type", 66);
        } else {
            data.putBoolean("is_send", isSend);
            data.putString("jump_url", cardMsgContent.getStrAttributeFromDetail("jump_url"));
        }
        data.putString("order_id", cardMsgContent.getOrderId());
        data.putString("extension", cardMsgContent.getStrAttributeFromDetail("extension"));
        return data;
    }

    private void buildDefaultCardUI(Context context, IMMessage message, ViewHolder holder) {
        CardMsgContent msgContent = null;
        // The instanceof check makes null or non-card content leave the row as it is instead of
        // throwing.
        if(message.mMsgContent instanceof CardMsgContent) {
            msgContent = (CardMsgContent) message.mMsgContent;
        }
        if(msgContent == null) {
            return;
        }
        // Show type 4 gets a red title and every other type a black one. Both branches must set
        // the colour because rows are recycled.
        if(msgContent.getShowType() == 4) {
            holder.msgTitle.setTextColor(context.getResources().getColor(R.color.im_card_title_red));
        } else {
            holder.msgTitle.setTextColor(context.getResources().getColor(R.color.im_card_title_black));
        }
        // Each optional text hides its view when empty and shows it again when present, so a
        // recycled row never keeps a stale value visible.
        if(TextUtils.isEmpty(msgContent.getStrAttributeFromDetail("title"))) {
            holder.msgTitle.setVisibility(View.GONE);
        } else {
            holder.msgTitle.setVisibility(View.VISIBLE);
            holder.msgTitle.setText(msgContent.getStrAttributeFromDetail("title"));
        }
        if(TextUtils.isEmpty(msgContent.getStrAttributeFromDetail("text"))) {
            holder.msgContent.setVisibility(View.GONE);
        } else {
            holder.msgContent.setVisibility(View.VISIBLE);
            holder.msgContent.setText(msgContent.getStrAttributeFromDetail("text"));
        }
        String msgSub = msgContent.getMsgSub();
        // The body may use three lines when there is no sub-line and two when there is one.
        if(TextUtils.isEmpty(msgSub)) {
            holder.msgSub.setVisibility(View.GONE);
            holder.msgContent.setMaxLines(3);
        } else {
            holder.msgSub.setVisibility(View.VISIBLE);
            holder.msgSub.setText(msgSub);
            holder.msgContent.setMaxLines(2);
        }

        ArrayList<String> productUrls = getProductUrls(msgContent);
        String url = list2Str(productUrls, ",");
        // Compares against the string last bound to this grid. For a recycled row with the same
        // "a,b", the adapter and data are not reset, so the images are not reloaded. An empty list
        // joins to "" and is compared the same way.
        if (!url.equals(holder.msgIcon.getTag(IMAGE_VIEW_KEY))) {
            holder.msgIcon.setTag(IMAGE_VIEW_KEY, url);
            NineGridImageViewAdapter adapter = new NineGridImageViewAdapter<String>() {

                @Override
                protected void onDisplayImage(Context context, ImageView imageView, String imageUrl) {
                    // Every cell loads as a square whose side is the im_card_msg_img_size
                    // dimension.
                    int width = context.getResources().getDimensionPixelOffset(R.dimen.im_card_msg_img_size);
                    ImageOptions options = new ImageOptions.Builder().setWidth(width).setHeight(width).setUrl(imageUrl).build();
                    IMLoadImageUtil.getImageLoader().loadImage(imageView, options, null);
                }
            };
            ((NineGridImageView)holder.msgIcon).setAdapter(adapter);
            ((NineGridImageView)holder.msgIcon).setImagesData(productUrls);
        }
        // A single image has a transparent background, while zero or several images get the card
        // image background drawable.
        if(productUrls.size() == 1) {
            holder.msgIcon.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.msgIcon.setBackgroundResource(R.drawable.lib_im_card_img_bg);
        }
    }

    /**
     * Joins the items with commas, and null or empty input gives "". For ["a","b"] the loop
     * appends "a", then "," and "b", giving "a,b". The result is the change key used in
     * buildDefaultCardUI.
     */
    private String list2Str(List<String> list,String flag){
        if(list==null || list.size() == 0){
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if(i!=0){
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * Prefers the JSON array in pic_list_url and skips its empty entries. If that yields nothing,
     * it falls back to the single pic_url. For example, pic_list_url ["x",""] gives [x]. With no
     * pic_list_url and a pic_url of "y" the result is [y], and with neither it is an empty list.
     */
    private ArrayList<String> getProductUrls(CardMsgContent msgContent) {
        ArrayList<String> productUrlList = new ArrayList<>();
        String jsonArrayStr = msgContent.getStrAttributeFromDetail("pic_list_url");
        // 从pic_list_url里面获取图片数组
        if (!TextUtils.isEmpty(jsonArrayStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayStr);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    if (!TextUtils.isEmpty(jsonArray.getString(i))) {
                        productUrlList.add(jsonArray.getString(i));
                    }
                }
            } catch (Exception e) {
                // A parse failure is logged and keeps any entries added before it. The pic_url
                // fallback below still applies if none were added.
                Logger2.error(e.getMessage(), e);
            }
        }
        // 没有九宫格则取pic_url字段
        if (productUrlList.isEmpty()) {
            String productUrl = msgContent.getStrAttributeFromDetail("pic_url");
            if (!TextUtils.isEmpty(productUrl)) {
                productUrlList.add(productUrl);
            }
        }
        return productUrlList;
    }
}
