/*
 * Renders image chat rows. A received or sent layout is chosen by direction, and the holder adds a
 * loader-made ImageView to the row's FrameLayout next to a progress TextView and an essence
 * marker. On each bind, handleImageMessage shows or hides the essence marker and sizes both the
 * picture and the progress overlay from the thumbnail URL. It then loads the thumbnail: sent rows
 * show upload progress from the message, and received rows show download progress through a loader
 * callback. buildClickEventData packs every image message of the adapter into a Bundle for a
 * viewer and sends a click report. createScaleUrl is a static helper that rewrites the w/h query
 * values of an image URL.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.LoadImageCallback;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.image.ScanImageItem;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.ImageUtils;
import com.fenvolin.lib.im.util.others.UrlParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageMsgItemViewProxy extends CommonMsgItemViewProxy{

    /**
     * Tag key holding the URL last requested for the picture view, used to skip duplicate loads on
     * rebind.
     */
    private final static int IMAGE_VIEW_KEY = R.string.image_view_key;

    public ImageMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View createView(Context context, IMMessage msg, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // Direction 2 is received; anything else uses the sent layout.
        if (msg.mMsgDirect == 2) {
            view = inflater.inflate(R.layout.lib_im_row_received_picture, null);
        }else {
            view = inflater.inflate(R.layout.lib_im_row_sent_picture, null);
        }
        return view;
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.fryPicture = (FrameLayout) view.findViewById(R.id.im_id_picture);
        // Created in code, so addView supplies FrameLayout.LayoutParams, which caluteImageSize
        // casts.
        holder.pictureIV = IMLoadImageUtil.getImageLoader().createImageView(view.getContext());
        holder.pictureIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.fryPicture.addView(holder.pictureIV);
        // Shows upload or download percent, and is sized to match the picture so it overlays it.
        holder.sendProgressTV = (TextView) view.findViewById(R.id.im_id_progress);
        holder.essenceView = view.findViewById(R.id.im_id_chat_item_essence_ll);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder commonHolder, int position) {
        handleImageMessage(message, (ViewHolder) commonHolder,position);
    }

    @Override
    public Bundle buildClickEventData(IMMessage message) {
        Bundle bundle = new Bundle();
        // Without a conversation an empty Bundle is returned, with no image list and no report.
        if(mAdapter.getConversation()==null)
            return bundle;
        bundle.putBoolean("is_exec_convert", true);
        ArrayList<ScanImageItem> items = new ArrayList<>();
        List<IMMessage> imageItems = mAdapter.getCurrentImageMessage();
        // index is raised before the match test, so currentPos is 1-based: if the clicked message
        // is the second of three images, the position is 2. It stays 0 when no message matches.
        int index = 0;
        int currentPos = 0;
        for(IMMessage imgMessage: imageItems) {
            index++;
            // The cast assumes getCurrentImageMessage yields only image messages.
            ImageMsgContent content = (ImageMsgContent) imgMessage.mMsgContent;
            if(imgMessage.mMsgDirect == 1) {
                items.add(new ScanImageItem(content.getThumbnailsUrl(), content.getPreviewPicUrl(), true));
            }else {
                items.add(new ScanImageItem(content.getThumbnailsUrl(), content.getPreviewPicUrl(), true));
            }

            // Matching uses the local message id, not the server id.
            if(message.mMsgID == imgMessage.mMsgID) {
                currentPos = index;
            }
        }
        bundle.putInt("image_current_pos", currentPos>=0?currentPos:0);
        bundle.putParcelableArrayList("image_urls", items);
        // 上报点击事件
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("owner_id", String.valueOf(IMSessionManager.getInstance().getCurrentUid()));
        dataMap.put("from_id", String.valueOf(message.mFromContact.mId));
        dataMap.put("to_id", String.valueOf(message.mToContact.mId));
        dataMap.put("msg_id",  String.valueOf(message.mServerMsgID));
        dataMap.put("chat_type", String.valueOf(message.mChatType));
        // The report carries the current user, sender, receiver, server message id and chat type.
        IMReportManager.getInstance().sendBackgroundEventReport("im_chat_msg_image_click_key", dataMap);

        return bundle;
    }

    private void handleImageMessage(final IMMessage message, ViewHolder holder, int position) {

        ImageMsgContent content = (ImageMsgContent) message.mMsgContent;

        // The essence marker shows only when the int extra "messageEssence" equals 1.
        if(message.getUserDataIntExt("messageEssence") == 1) {
            holder.essenceView.setVisibility(View.VISIBLE);
        }else {
            holder.essenceView.setVisibility(View.GONE);
        }

        // Sizing must run before loading, because both load paths read the picture's layout params
        // as the decode width and height.
        caluteImageSize(holder.pictureIV.getContext(), holder, content);

        // Direction 1 takes the sent path; every other direction takes the received path.
        if(message.mMsgDirect == 1) {
            handleSendImgMsg(message, holder, position);
        }else {
            handleReceiveImgMsg(holder, content.getThumbnailsUrl());
        }
    }

    /**
     * Uses the same buckets as the sticker sizing but with a 140dp max width. At density 1,
     * 400x200 with ratio 0.5 gives 140x70. The progress overlay gets the same size through
     * RelativeLayout params, which its parent row must supply.
     */
    private void caluteImageSize(Context context, ViewHolder holder, ImageMsgContent content) {
        ImageUtils.ImageSize imageSize =ImageUtils.getImageSize(content.getThumbnailsUrl());
        double ratio = imageSize.ratio;
        int maxWidth = DensityUtils2.dipToPx(context, 140);
        int maxHeight = DensityUtils2.dipToPx(context, 108);
        int minValue = DensityUtils2.dipToPx(context, 64);
        if(ratio>0) {
            // 重新设置下缩略图的显示大小，否则获取到宽高比例过大，就只是显示缩略图的一部分
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.pictureIV.getLayoutParams();
            int width;
            int height;
            if (imageSize.width > imageSize.height) {
                if (ratio <= 0.45) {// 很宽的图，高取最小值
                    width = maxWidth;
                    height = minValue;
                } else if (ratio < 0.75 && ratio > 0.45) {// 宽图，按最大宽度计算高
                    width = maxWidth;
                    height = (int) (maxWidth * ratio);
                } else {// 接近方形的宽图，按最大高度计算宽
                    height = maxHeight;
                    width = (int) (maxHeight * ((float) imageSize.width / imageSize.height));
                }
            } else if (imageSize.width < imageSize.height) {
                if (ratio >= 2.24) {// 很长的图，宽取最小值
                    width = minValue;
                    height = maxWidth;
                } else if (ratio < 2.24 && ratio > 1.34) {// 长图，高取最大宽度，按比例计算宽
                    width = (int) (maxWidth * ((float) imageSize.width / imageSize.height));
                    height = maxWidth;
                } else {// 接近方形的长图，宽取最大高度，按比例计算高
                    width = maxHeight;
                    height = (int) (maxHeight * ratio);
                }
            } else {// 普通图片,宽高比为1
                width = maxHeight;
                height = maxHeight;
            }
            if(IMUtils.isMsgLog()) {
                Logger2.info("image size convert:width:" + width + "-height:" + height);
            }
            layoutParams.width = width;
            layoutParams.height = height;
            holder.pictureIV.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) holder.sendProgressTV.getLayoutParams();
            pLayoutParams.width = width;
            pLayoutParams.height = height;
            holder.sendProgressTV.setLayoutParams(pLayoutParams);
        }else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.pictureIV.getLayoutParams();
            layoutParams.width = maxWidth;
            layoutParams.height = maxWidth;
            holder.pictureIV.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) holder.sendProgressTV.getLayoutParams();
            pLayoutParams.width = maxWidth;
            pLayoutParams.height = maxWidth;
            holder.sendProgressTV.setLayoutParams(pLayoutParams);
            Logger2.warn("image size get fail,because is 0");
        }
    }

    private static class ViewHolder extends CommonViewHolder {
        public FrameLayout fryPicture;
        public ImageView pictureIV;
        public TextView sendProgressTV;
        public View essenceView;
    }

    /**
     * 图片大小在缩略图及大图显示效果上有区别，所以缩略图的URL得在图片URL的基础上调整
     * 调整内容为w=XXX及h=XXX
     */
    public static String createScaleUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return url;
        }
        String result = url;
        try {
            // Target width comes from the im_image_width dimension, and the height is width times
            // the aspect ratio. With 300 px and ratio 0.75, "w=800&h=600" becomes "w=300&h=225".
            int width = IMHelper.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.im_image_width);
            double ratio = ImageUtils.getImageAspectRatio(url);
            int height = (int) (width * ratio);
            Map<String, String> params = UrlParamUtils.parseParams(url);
            String w = params.get("w");
            String h = params.get("h");
            // The URL is rewritten only when it already has both w and h and the ratio is
            // positive; otherwise it is returned unchanged.
            if(!TextUtils.isEmpty(w)&&!TextUtils.isEmpty(h)&&ratio>0) {
                result = result.replaceAll("w=" + w, "w=" + width);
                result = result.replaceAll("h=" + h, "h=" + height);
            }
        }catch (Exception e) {
            Logger2.error("has fail:" + e.getMessage());
        }
        return result;
    }

    private void handleSendImgMsg(IMMessage message, ViewHolder holder, int position) {
        int left = DensityUtils2.dipToPx(holder.pictureIV.getContext(), 8);
        int top = DensityUtils2.dipToPx(holder.pictureIV.getContext(), 2);
        int right = DensityUtils2.dipToPx(holder.pictureIV.getContext(), 8);
        int bottom = DensityUtils2.dipToPx(holder.pictureIV.getContext(), 8);
        // The upload percent is shown for any progress other than 0 or 100.
        holder.sendProgressTV.setText(message.mProgress+"%");
        holder.sendProgressTV.setVisibility(message.mProgress == 100 || message.mProgress == 0?View.GONE:View.VISIBLE);
        ImageMsgContent content = (ImageMsgContent) message.mMsgContent;
        String url = content.getThumbnailsUrl();
        // Loader caching is enabled only for thumbnails whose URL contains ".gif".
        boolean isGif = url.contains(".gif");
        ImageOptions options = new ImageOptions.Builder()
                .setUrl(url)
                .setWidth(holder.pictureIV.getLayoutParams().width)
                .setHeight(holder.pictureIV.getLayoutParams().height)
                .setPaddingLeft(left)
                .setPaddingTop(top)
                .setPaddingRight(right)
                .setPaddingBottom(bottom)
                .setCacheEnabled(isGif).build();
        // Same tag check as the received path, so a rebind with an unchanged URL keeps the current
        // image.
        if (options.getUrl() != null) {
            if (!options.getUrl().equals(holder.pictureIV.getTag(IMAGE_VIEW_KEY))) {
                holder.pictureIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(holder.pictureIV,options,null);
            }
        }
    }

    private void handleReceiveImgMsg(final ViewHolder holder, String url) {
        int left = DensityUtils2.dipToPx(holder.pictureIV.getContext(), 2);
        int top = DensityUtils2.dipToPx(holder.pictureIV.getContext(), 8);
        int right = DensityUtils2.dipToPx(holder.pictureIV.getContext(), 8);
        int bottom = DensityUtils2.dipToPx(holder.pictureIV.getContext(), 8);
        boolean isGif = url.contains(".gif");
        final ImageOptions options = new ImageOptions.Builder()
                .setUrl(url)
                .setWidth(holder.pictureIV.getLayoutParams().width)
                .setHeight(holder.pictureIV.getLayoutParams().height)
                .setPaddingLeft(left)
                .setPaddingTop(top)
                .setPaddingRight(right)
                .setPaddingBottom(bottom)
                .setCacheEnabled(isGif).build();
        if (options.getUrl() != null) {
            if (!options.getUrl().equals(holder.pictureIV.getTag(IMAGE_VIEW_KEY))) {
                holder.pictureIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                // Download progress reuses the progress TextView, which is shown while loading and
                // hidden on completion or failure.
                loadImage(holder, options, new LoadImageCallback() {

                    private int retryCount = 1;

                    @Override
                    public void onLoadingProgress(int progress) {
                        holder.sendProgressTV.setText(progress+"%");
                        holder.sendProgressTV.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed() {
                        Logger2.info("load thumb image fail,and retry ,has left retry times is :" + retryCount);
                        holder.sendProgressTV.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete() {
                        holder.sendProgressTV.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Calls the loader without any tag check; callers perform the duplicate check before calling
     * it.
     */
    private void loadImage(final ViewHolder holder, ImageOptions options, LoadImageCallback callback) {
        IMLoadImageUtil.getImageLoader().loadImage(holder.pictureIV, options, callback);
    }

}
