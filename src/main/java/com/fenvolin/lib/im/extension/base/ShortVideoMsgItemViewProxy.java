/*
 * Renders short video message rows. createView picks the received or sent layout by direction, and
 * createViewHolder adds a loader-made image view into the picture frame. handleMessage either
 * shows a risk notice and stops, or shows the duration and loads the cover at a fixed size.
 * buildClickEventData packs the video fields and the message into a Bundle and sends a background
 * click report. A cover is loaded only when its URL differs from the one tagged on the view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.FileUtils;
import com.fenvolin.lib.im.util.others.ImageUtils;

import java.util.HashMap;
import java.util.Map;

/*
 * 视频消息解析代理
 */

public class ShortVideoMsgItemViewProxy extends CommonMsgItemViewProxy {
    /**
     * "mm:ss"中间的点
     */
    private static final String POINT = ":";

    // 图片缓存键
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;


    public ShortVideoMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View createView(Context context, IMMessage message, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Direction 2 uses the received layout; any other value uses the sent one.
        if (message.mMsgDirect == 2) {
            return inflater.inflate(R.layout.lib_im_row_received_shortvedio, null);
        } else {
            return inflater.inflate(R.layout.lib_im_row_sent_shortvedio, null);
        }
    }

    @Override
    public Bundle buildClickEventData(IMMessage message) {
        ShortVideoMsgContent videoMsgContent = (ShortVideoMsgContent) message.mMsgContent;

        // isNeedSave is true in chat type 0. Otherwise the contact is cast to IMChatGroupInfo and
        // the flag follows a non-zero identity.
        boolean isOwner = false;
        if (message.mChatType == 0) {
            isOwner = true;
        } else {
            IMChatGroupInfo groupInfo = (IMChatGroupInfo)IMContactManager.getContact(message.mToContact.mId, 1);
            isOwner = (groupInfo.identity != 0);
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isNeedSave", isOwner);
        bundle.putString("id", videoMsgContent.getVideoId());    // 视频的id
        bundle.putString("duration", videoMsgContent.getVideoDuration());
        bundle.putString("cover", videoMsgContent.getVideoCoverurl());  // 封面的url
        bundle.putString("videoUrl", videoMsgContent.getVideoBodyUrl());   // 视频的url
        bundle.putString("videoLocalUrl", videoMsgContent.getVideoBodyUrl());   // 视频的本地url
        bundle.putString("localCover", videoMsgContent.getVideoBodyCoverurl()); // 封面本地url
        bundle.putSerializable("key_message", message);

        Map<String, String> obj = new HashMap<>();
        obj.put("owner_id", String.valueOf(IMSessionManager.getInstance().getCurrentUid()));
        obj.put("from_id", String.valueOf(message.mFromContact.mId));
        obj.put("to_id", String.valueOf(message.mToContact.mId));
        obj.put("msg_id", String.valueOf(message.mServerMsgID));
        obj.put("chat_type", String.valueOf(message.mChatType));
        IMReportManager.getInstance().sendBackgroundEventReport("im_chat_msg_video_click_key", obj);

        return bundle;
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.fryPicture = (FrameLayout) view.findViewById(R.id.im_id_picture);
        // The image view comes from the loader and is added to the frame in code, so its layout
        // params are FrameLayout.LayoutParams, which caluteImageSize casts.
        holder.pictureIV = IMLoadImageUtil.getImageLoader().createImageView(view.getContext());
        holder.pictureIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.fryPicture.addView(holder.pictureIV);
        holder.timeTV = (TextView) view.findViewById(R.id.im_id_audio_time);
        holder.playIV = view.findViewById(R.id.im_id_audio_play);
        holder.riskLayout = (LinearLayout) view.findViewById(R.id.im_id_video_risk_view);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder cvh, int position) {
        ViewHolder holder = (ViewHolder) cvh;
        handleImageMessage(message, holder, position);
    }

    private void handleImageMessage(IMMessage imMessage, ViewHolder holder, int position) {
        ShortVideoMsgContent videoMsgContent = (ShortVideoMsgContent) imMessage.mMsgContent;
        // A "videoForbidden" value of 1 shows the risk notice and returns before the duration and
        // cover are touched.
        int fromUserID = imMessage.getUserDataIntExt("videoForbidden");
        if (fromUserID == 1) {
            holder.riskLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            holder.riskLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(videoMsgContent.getVideoDuration())) {
            holder.timeTV.setVisibility(View.GONE);
        } else {
            holder.timeTV.setVisibility(View.VISIBLE);
            holder.timeTV.setText(formatDuration(videoMsgContent.getVideoDuration()));
        }

        String vurl = videoMsgContent.getVideoCoverurl();
        String lurl = videoMsgContent.getVideoBodyCoverurl();      // 本地封面图片，优先使用本地封面
        String perviewUrl = vurl;
        // The local cover is used only for direction 1 and only when that file exists; otherwise
        // the remote cover URL is used.
        if (imMessage.mMsgDirect == 1 && !TextUtils.isEmpty(lurl)
                && FileUtils.exists(lurl)) {
            perviewUrl = lurl;
        }
        caluteImageSize(holder.pictureIV.getContext(), holder, perviewUrl);
        handleCoverImgMsg(imMessage, holder, perviewUrl);

    }

    /**
     * The box size does not depend on the image: the height is 144dp and the width is 108/144 of
     * that. For example, at density 2, 144dp is 288px, so the width is 288 * 108 / 144 = 216.
     */
    private void caluteImageSize(Context context, ViewHolder holder, String vurl) {
        ImageUtils.ImageSize boxSize = ImageUtils.getImageSize(vurl);
        double  ratio = boxSize.ratio;
        int maxWidth = DensityUtils2.dp2px(context, 144.0F);
        DensityUtils2.dp2px(context, 144.0F);
        DensityUtils2.dp2px(context, 144.0F);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.pictureIV.getLayoutParams();
        layoutParams.width = maxWidth * 108 / 144;
        layoutParams.height = maxWidth;
        holder.pictureIV.setLayoutParams(layoutParams);
        Logger2.error("image size get fail,because is 0");
    }


    private void handleCoverImgMsg(IMMessage message, ViewHolder holder, String url) {
        int paddingLeft = 0;
        int paddingTop = 0;
        // Direction 1 gets 8dp left and 2dp top padding; other directions get the reverse. Right
        // and bottom are 8dp in both cases.
        if (message.mMsgDirect == 1) {
            paddingLeft = DensityUtils2.dp2px(holder.pictureIV.getContext(), 8.0F);
            paddingTop = DensityUtils2.dp2px(holder.pictureIV.getContext(), 2.0F);
        } else {
            paddingLeft = DensityUtils2.dp2px(holder.pictureIV.getContext(), 2.0F);
            paddingTop = DensityUtils2.dp2px(holder.pictureIV.getContext(), 8.0F);
        }
        int paddingRight = DensityUtils2.dp2px(holder.pictureIV.getContext(), 8.0F);
        int paddingBottom = DensityUtils2.dp2px(holder.pictureIV.getContext(), 8.0F);
        ImageOptions options = new ImageOptions.Builder()
                .setUrl(url)
                .setWidth(holder.pictureIV.getLayoutParams().width)
                .setHeight(holder.pictureIV.getLayoutParams().height)
                .setPaddingLeft(paddingLeft)
                .setPaddingTop(paddingTop)
                .setPaddingRight(paddingRight)
                .setPaddingBottom(paddingBottom)
                .build();
        // Comparing against the tagged URL skips a reload when a row is rebound with the same
        // cover; a null URL neither loads nor changes the tag.
        if (options.getUrl() != null && !options.getUrl().equals(holder.pictureIV.getTag(IMAGE_VIEW_KEY))) {
            holder.pictureIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
            loadImage(holder, options);
        }
    }

    private void loadImage(ViewHolder holder, ImageOptions options) {
        // 加载图片
        IMLoadImageUtil.getImageLoader().loadImage(holder.pictureIV, options, null);
    }


    /**
     * 将秒数格式化成 mm:ss
     * @param durationString 秒数
     */
    private String formatDuration(String durationString) {
        // Splits seconds into minutes and seconds; for example, "125" gives 125 % 60 = 5 and 125 /
        // 60 = 2, so "02:05". Minutes are not capped, so 6000 gives "100:00". Empty, zero or
        // negative input gives "00:00".
        if (TextUtils.isEmpty(durationString)) {
            return "00:00";
        }

        int duration = Integer.valueOf(durationString);
        if (duration <= 0) {
            return "00:00";
        }

        int seconds = duration % 60;
        int minutes = duration / 60;

        return String.format("%02d", minutes) + POINT + String.format("%02d", seconds);
    }

    /**
     * Extends the common holder so the base class can pass it back into handleMessage, where it is
     * cast to this type.
     */
    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public FrameLayout fryPicture;
        public ImageView pictureIV;
        public TextView  timeTV;
        public ImageView playIV;
        public LinearLayout riskLayout; // 视频被禁之后显示提示信息
    }
}
