/*
 * Renders a financial message as a card row in the chat list. newView inflates the row, sizes the
 * banner to the screen width and keeps the looked-up views in a ViewHolder stored as the row's
 * tag. bindView reads the FinancialMsgContent bean and shows or hides the timestamp, subtitle,
 * jump row, detail lines and banner, recolouring each part on every bind because rows are reused.
 * Colours in the message are hex strings without '#', and parseColor falls back to a resource
 * colour when one does not parse. newView sets bannerWidth, bannerHeight and imageRadius, and
 * loadBanner reads them, so newView must run before any bindView.
 */
package com.fenvolin.lib.im.extension.buyer.ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.DensityUtils2;

public class FinancialMsgViewProxy extends AbsMsgItemViewProxy {

    /**
     * Tag key under which the banner ImageView keeps the URL it last requested, so binding the
     * same URL again does not start another load.
     */
    private final static int IMAGE_VIEW_KEY = R.string.image_view_key;

    /**
     * Set on every newView call from the screen width and shared by all rows this proxy binds;
     * loadBanner passes them to the image request as the target size.
     */
    private int bannerWidth;
    private int bannerHeight;
    private int imageRadius;

    public FinancialMsgViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View newView(final Context context, IMMessage msgItem, ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lib_im_row_financial, null);
        final ViewHolder holder = new ViewHolder();

        holder.timestampTV = (TextView) itemView.findViewById(R.id.im_id_timestamp);
        holder.financialCard = itemView.findViewById(R.id.lib_im_id_financial_card);
        holder.titleTV = (TextView) itemView.findViewById(R.id.lib_im_id_financial_title);
        holder.timeTV = (TextView) itemView.findViewById(R.id.lib_im_id_financial_time);
        holder.subTitleTV = (TextView) itemView.findViewById(R.id.lib_im_id_financial_sub_title);
        holder.contentContainer = (LinearLayout) itemView.findViewById(
            R.id.lib_im_id_financial_content_container);
        holder.jumpLayout = (RelativeLayout) itemView.findViewById(
            R.id.lib_im_id_financial_jump_layout);
        holder.jumpTitleTV = (TextView) itemView.findViewById(
            R.id.lib_im_id_financial_jump_title);
        // Saves the layout's own text colours before any bind changes them, so a reused row whose
        // new message has no colour can be reset instead of keeping the last message's colour.
        holder.subTitleDefaultColors = holder.subTitleTV.getTextColors();
        holder.jumpTitleDefaultColors = holder.jumpTitleTV.getTextColors();

        // The banner keeps a 325:60 aspect ratio and spans the screen minus 25dp on each side; at
        // density 2 on a 1080px screen, margin is 50, width 980 and height 980*120/650 = 180 after
        // integer division.
        int bannerDefaultWidth = DensityUtils2.dip2px(context, 325);
        int bannerDefaultHeight = DensityUtils2.dip2px(context, 60);
        int margin = DensityUtils2.dip2px(context, 25);
        int width = DensityUtils2.getScreenWidth(context);
        bannerWidth = width - 2 * margin;
        bannerHeight = bannerWidth * bannerDefaultHeight / bannerDefaultWidth ;
        holder.bannerContainer = (RelativeLayout) itemView.findViewById(R.id.lib_im_id_financial_banner_container);
        holder.bannerContainer.getLayoutParams().width = bannerWidth;
        holder.bannerContainer.getLayoutParams().height = bannerHeight;
        // The image view comes from the image loader so that loadImage can fill it later;
        // CENTER_CROP fills the fixed-size container without stretching.
        holder.bannerIV = IMLoadImageUtil.getImageLoader().createImageObject(context);
        holder.bannerIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerWidth,bannerHeight);
        holder.bannerContainer.addView(holder.bannerIV,params);

        itemView.setTag(holder);
        // Recomputed on every newView; for the same context it gives the same value each time.
        imageRadius = DensityUtils2.dip2px(context, 4);
        return itemView;
    }

    @Override
    public void bindView(Context context, IMMessage msgItem, View convertView, int position) {
        // to get current holder to bind data and event.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final FinancialMsgContent data = (FinancialMsgContent) msgItem.mMsgContent;

        // setup timestamp
        if (position == 0) {
            holder.timestampTV.setText(com.fenvolin.lib.im.util.TimeFormatUtils.formatTime(context, msgItem.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            int pos = position - 1;
            if (pos >= mAdapter.getCount()) {
                holder.timestampTV.setText(com.fenvolin.lib.im.util.TimeFormatUtils.formatTime(context, msgItem.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            } else {
                IMMessage prevMessage = mAdapter.getItem(pos);
                if (DateCompareUtil.isCloseTime(msgItem.mMsgTime, prevMessage.mMsgTime)) {
                    holder.timestampTV.setVisibility(View.GONE);
                } else {
                    holder.timestampTV.setText(com.fenvolin.lib.im.util.TimeFormatUtils.formatTime(context, msgItem.mMsgTime));
                    holder.timestampTV.setVisibility(View.VISIBLE);
                }
            }
        }


        // With no bean, none of the card fields below are rebound and both click listeners do
        // nothing.
        FinancialMsgContent.FinancialBean bean = data.getFinancialData();
        if (bean != null) {
            holder.titleTV.setText(bean.title);
            holder.timeTV.setText(TimeFormatUtils.formatTime(context,msgItem.mMsgTime));
            if (!TextUtils.isEmpty(bean.subTitle)) {
                holder.subTitleTV.setVisibility(View.VISIBLE);
                holder.subTitleTV.setText(bean.subTitle);
                // Both branches set a colour because a recycled row may still carry the colour
                // from another message.
                if (!TextUtils.isEmpty(bean.subTitleColour)) {
                    int colour = parseColor(context, bean.subTitleColour);
                    holder.subTitleTV.setTextColor(colour);
                } else {
                    holder.subTitleTV.setTextColor(holder.subTitleDefaultColors);
                }
            } else {
                holder.subTitleTV.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.jumpText)) {
                holder.jumpLayout.setVisibility(View.VISIBLE);
                holder.jumpTitleTV.setText(bean.jumpText);
                if (!TextUtils.isEmpty(bean.jumpTextColour)) {
                    int colour= parseColor(context, bean.jumpTextColour);
                    holder.jumpTitleTV.setTextColor(colour);
                } else {
                    holder.jumpTitleTV.setTextColor(holder.jumpTitleDefaultColors);
                }
            } else {
                holder.jumpLayout.setVisibility(View.GONE);
            }

            // loadContent rebuilds the detail lines; loadBanner decides banner visibility and
            // loads its image.
            loadContent(context, bean, holder.contentContainer);
            loadBanner(bean,holder);
        }


        // Listeners are replaced on every bind so they capture this message's bean; the card opens
        // jumpUrl and the banner opens bannerUrl.
        holder.financialCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    IMUtils.processUrlInMsg(context, bean.jumpUrl);
                }
            }
        });

        holder.bannerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    IMUtils.processUrlInMsg(context, bean.bannerUrl);
                }
            }
        });

    }

    /**
     * Each detail item becomes one 14dp TextView with title and content joined by a space and
     * coloured apart. For title "A" and content "B" the text is "A B", the title span is [0,1) and
     * the content span [1,3), including the space. Old children are removed first so a reused row
     * does not pile up lines.
     */
    private void loadContent(Context context, FinancialMsgContent.FinancialBean bean, ViewGroup container) {
        if ( bean.detailInfoList == null || bean.detailInfoList.size() == 0 ) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();

        for (FinancialMsgContent.FinancialContent item : bean.detailInfoList) {
            int titleColour = parseColor(context, item.titleColour);
            int contentColour = parseColor(context, item.contentColour);
            SpannableString spannableString = new SpannableString(item.title + " " + item.content);
            spannableString.setSpan(new ForegroundColorSpan(titleColour), 0, item.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(contentColour), item.title.length(), spannableString.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setText(spannableString);
            container.addView(textView);
        }
    }

    /**
     * The banner is hidden when bannerImage is empty; otherwise the image is loaded at the banner
     * size with rounded corners.
     */
    private void loadBanner(FinancialMsgContent.FinancialBean bean, ViewHolder viewHolder) {
        if (TextUtils.isEmpty(bean.bannerImage)) {
            viewHolder.bannerContainer.setVisibility(View.GONE);
            return;
        }
        viewHolder.bannerContainer.setVisibility(View.VISIBLE);
        int imageResId = R.drawable.lib_im_default_qualator_img;
        String bannerUrl = bean.bannerImage;
        if (TextUtils.isEmpty(bannerUrl)) {
            bannerUrl = IMLoadImageUtil.getScheme().wrap(String.valueOf(imageResId), 6);
        }
        ImageOptions imgOpts = new ImageOptions.Builder()
                .setWidth(bannerWidth)
                .setHeight(bannerHeight)
                .setCornerRadius(imageRadius)
                .setUrl(bannerUrl)
                .setPlaceholderColor(imageResId)
                .build();

        // The URL is compared with the one stored on the view, so rebinding the same message does
        // not reload; the tag is written before the load starts.
        if (imgOpts.getUrl() != null
                && !imgOpts.getUrl().equals(viewHolder.bannerIV.getTag(IMAGE_VIEW_KEY))) {
            viewHolder.bannerIV.setTag(IMAGE_VIEW_KEY, imgOpts.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(viewHolder.bannerIV, imgOpts, null);
        }
    }


    @Override
    public void reportMessageCPM(Context context, IMMessage msg) {
        //cpm曝光
        FinancialMsgContent content = (FinancialMsgContent) msg.mMsgContent;
        if (content != null && !content.mHasReportCPM) {
            content.mHasReportCPM = true;
        }
    }

    /**
     * The string is read as hex without '#', so "FF0000" becomes "#FF0000". Any parse failure,
     * including a null string turned into "#null", keeps the im_financial_content resource colour.
     */
    private int parseColor(Context context, String colourStr) {
        int color = ContextCompat.getColor(context,R.color.im_financial_content);
        try {
            color = Color.parseColor("#" + colourStr);
        } catch (Exception e) {

        }
        return  color;
    }

    /**
     * Holds views found once in newView so each bind skips findViewById.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public View financialCard;
        public TextView titleTV;
        public TextView timeTV;
        public TextView subTitleTV;
        public RelativeLayout bannerContainer;
        public ImageView bannerIV;
        public LinearLayout contentContainer;
        public RelativeLayout jumpLayout;
        public TextView jumpTitleTV;
        public ColorStateList subTitleDefaultColors;
        public ColorStateList jumpTitleDefaultColors;
    }
}
