/*
 * Renders a return-visit card message in the chat list and reports when it is shown and clicked.
 * newView inflates the row once and stores a ViewHolder as the view's tag, and bindView depends on
 * that tag, so it must only get views made by newView. bindView decides whether the timestamp
 * shows by comparing against the previous adapter item, then handleReturnVisit fills the texts,
 * numbered help rows and nine-grid images from the message's detail attributes and sets the two
 * click targets. reportMessageCPM sends the show event once per content object, and reportMoreData
 * builds the key-value payload shared by the show and click reports.
 */
package com.fenvolin.lib.im.extension.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageView;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageViewAdapter;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Description: 回访卡片
 */
public class ReturnVisitViewProxy extends AbsMsgItemViewProxy {
    /**
     * Resource id used as a view-tag key on the nine-grid view, where it holds the comma-joined
     * URL string last bound there.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public ReturnVisitViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View newView(Context context, IMMessage data, ViewGroup parent, int viewPosition) {
        View convertView;
        LayoutInflater li = LayoutInflater.from(context);
        // A null parent means the root element's layout_ attributes are not resolved against any
        // container at inflate time.
        convertView = li.inflate(R.layout.lib_im_row_return_visit, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.timestampTV = (TextView) convertView.findViewById(R.id.im_id_timestamp);
        viewHolder.cardLayout = convertView.findViewById(R.id.lib_im_id_return_visit_card);
        viewHolder.titleView = (TextView) convertView.findViewById(R.id.lib_im_id_return_visit_card_title);
        viewHolder.subTitleView = (TextView) convertView.findViewById(R.id.lib_im_id_return_visit_card_sub_title);
        viewHolder.helpContainer = (LinearLayout) convertView.findViewById(R.id.lib_im_id_return_visit_card_help_container);
        viewHolder.jumpView = (TextView) convertView.findViewById(R.id.lib_im_id_return_visit_card_jump);
        viewHolder.returnVisitLayout = convertView.findViewById(R.id.lib_im_id_return_visit_card_right_layout);
        viewHolder.returnVisitImageView = (NineGridImageView) convertView.findViewById(R.id.lib_im_id_return_visit_card_nine_image_view);
        viewHolder.returnVisitInfoView = (TextView) convertView.findViewById(R.id.lib_im_id_return_visit_card_right_info);
        viewHolder.returnVisitTypeView = (TextView) convertView.findViewById(R.id.lib_im_id_return_visit_card_right_type);
        // bindView casts getTag() back to ViewHolder, so any view bound later must come from this
        // method.
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void bindView(Context context, IMMessage data, View view, int viewPosition) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The first row always shows its time. Later rows hide it when DateCompareUtil.isCloseTime
        // says this message and the previous one are close. For example, viewPosition 5 with 6
        // items compares against item 4.
        if (viewPosition == 0) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, data.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else if (viewPosition - 1 >= mAdapter.getCount()) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, data.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            IMMessage preMsg = mAdapter.getItem(viewPosition - 1);
            if (DateCompareUtil.isCloseTime(data.mMsgTime, preMsg.mMsgTime)) {
                holder.timestampTV.setVisibility(View.GONE);
            } else {
                holder.timestampTV.setText(TimeFormatUtils.formatTime(context, data.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            }
        }
        handleReturnVisit(context, data, holder);
    }

    private void handleReturnVisit(final Context context, final IMMessage message, ViewHolder holder) {
        // The cast assumes the content is a ReturnVisitMsgContent; any other type throws
        // ClassCastException here.
        ReturnVisitMsgContent content = ((ReturnVisitMsgContent) message.mMsgContent);
        String title = content.getStrAttributeFromDetail("title");
        String subTitle = content.getStrAttributeFromDetail("subtitle");
        String jumpTxt = content.getJumpContentText();
        final String jumpUrl = content.getJumpContentUrl();
        String orderId = content.getStrAttributeFromDetail("orderID");
        int returnVisitType = content.getIntAttributeFromDetail("returnVisitType", 0);
        String orderQuantity = content.getStrAttributeFromDetail("orderQuantity");
        String orderStatus = content.getStrAttributeFromDetail("orderStatus");
        final String returnVisitJump = content.getStrAttributeFromDetail("orderUrl");
        holder.titleView.setText(title);
        holder.subTitleView.setText(subTitle);
        holder.jumpView.setText(jumpTxt);
        holder.returnVisitInfoView.setText(orderQuantity);
        holder.returnVisitTypeView.setText(orderStatus);
        // A recycled view may still hold help rows from another message, so they are removed
        // before the rows are rebuilt.
        holder.helpContainer.removeAllViews();
        // Casting the stored value throws ClassCastException if it is present but not a JSONArray;
        // a missing value gives null and skips the rows.
        JSONArray contentArr = (JSONArray) content.getDetailAttributes().get("content");
        if (contentArr != null && contentArr.length() > 0) {
            for (int i = 0; i < contentArr.length(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_card_return_visit_sub, null);
                TextView textViewOne = (TextView) view.findViewById(R.id.lib_im_id_return_visit_card_sub_count);
                TextView textViewTwo = (TextView) view.findViewById(R.id.lib_im_id_return_visit_card_sub_content);
                // Rows are numbered from 1, so index 0 shows "1". optString turns non-string
                // entries into text.
                textViewOne.setText(String.valueOf(i + 1));
                textViewTwo.setText(contentArr.optString(i));
                holder.helpContainer.addView(view);
            }
        }
        JSONArray orderImgsArr = (JSONArray) content.getDetailAttributes().get("orderImgs");
        if (orderImgsArr != null && orderImgsArr.length() > 0) {
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < orderImgsArr.length(); i++) {
                imgs.add(orderImgsArr.optString(i));
            }
            // The comma-joined URLs act as an identity key for the image set. For example,
            // ["a","b"] becomes "a,b".
            String strImgs = list2Str(imgs, ",");
            // The adapter and image data are rebuilt only when the URLs differ from those last
            // bound to this view, so rebinding the same message on scroll does not reload its
            // images.
            if (!strImgs.equals(holder.returnVisitImageView.getTag(IMAGE_VIEW_KEY))) {
                holder.returnVisitImageView.setTag(IMAGE_VIEW_KEY, strImgs);
                NineGridImageViewAdapter adapter = new NineGridImageViewAdapter<String>() {
                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String imageUrl) {
                        // Each cell is requested as a 72dp square, converted to pixels for the
                        // current display density.
                        int size = DensityUtils2.dip2px(context, 72.0F);
                        ImageOptions options = new ImageOptions.Builder()
                                .setWidth(size)
                                .setHeight(size)
                                .setUrl(imageUrl)
                                .build();
                        IMLoadImageUtil.getImageLoader().loadImage(imageView, options, null);
                    }
                };
                holder.returnVisitImageView.setAdapter(adapter);
                holder.returnVisitImageView.setImagesData(imgs);
            }
            // The whole-card click is set only when there are order images; it reports the ".2"
            // event and opens the jump URL.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick(context, message, "a68b3f.detail.return_card.2");
                    IMUtils.processUrlInMsg(context, jumpUrl);
                }
            });
        } else {
            // Clearing the tag makes the next bind with images pass the comparison above. Emptying
            // the images and removing the card click stops a recycled view from keeping another
            // message's images or handler.
            holder.returnVisitImageView.setTag(IMAGE_VIEW_KEY, null);
            holder.returnVisitImageView.setImagesData(new ArrayList<String>());
            holder.cardLayout.setOnClickListener(null);
        }
        // The right-hand area's click is set on every bind; it reports the ".1" event and opens
        // the "orderUrl" value.
        holder.returnVisitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(context, message, "a68b3f.detail.return_card.1");
                IMUtils.processUrlInMsg(context, returnVisitJump);
            }
        });
    }

    /**
     * Joins the entries with a comma and returns "" for a null or empty list.
     */
    private String list2Str(List<String> list, String char_) {
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                buffer.append(",");
            }
            buffer.append(list.get(i));
        }
        return buffer.toString();
    }

    /**
     * Caches the row's child views so bindView does not repeat findViewById on each bind.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public View cardLayout;
        public TextView titleView;
        public TextView subTitleView;
        public LinearLayout helpContainer;
        public TextView jumpView;
        public View returnVisitLayout;
        public NineGridImageView returnVisitImageView;
        public TextView returnVisitInfoView;
        public TextView returnVisitTypeView;
    }

    @Override
    public void reportMessageCPM(Context context, IMMessage data) {
        ReturnVisitMsgContent msgContent = (ReturnVisitMsgContent) data.mMsgContent;
        // The flag is stored on the content object and set before reporting, so a message whose
        // content is already flagged is not reported again.
        if (msgContent != null && !msgContent.mHasReportCPM) {
            msgContent.mHasReportCPM = true;
            reportShow(context, data, "a68b3f.detail.return_card.0");
        }
    }

    private void reportShow(Context context, IMMessage data, String pageName) {
        // The context must be an IMActivity; any other context throws ClassCastException here and
        // in reportClick.
        IMReportManager.getInstance().simpleReportShow((IMActivity) context, pageName, reportMoreData(data));
    }

    private void reportClick(Context context, IMMessage data, String pageName) {
        IMReportManager.getInstance().simpleReportClick((IMActivity) context, pageName, reportMoreData(data));
    }

    /**
     * Builds the payload for both show and click reports under the keys shopid, buyerid,
     * order_type, from and title. A missing returnVisitType defaults to 0 and is sent as "0".
     */
    private HashMap<String, String> reportMoreData(IMMessage data) {
        ReturnVisitMsgContent content = ((ReturnVisitMsgContent) data.mMsgContent);
        String title = content.getStrAttributeFromDetail("title");
        int returnVisitType = content.getIntAttributeFromDetail("returnVisitType", 0);
        String buyerId = content.getStrAttributeFromDetail("buyerId");
        String shopId = content.getStrAttributeFromDetail("shopId");
        String fromPage = content.getStrAttributeFromDetail("returnVisitFrom");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("shopid", shopId);
        hashMap.put("buyerid", buyerId);
        hashMap.put("order_type", String.valueOf(returnVisitType));
        hashMap.put("from", fromPage);
        hashMap.put("title", title);
        return hashMap;
    }
}
