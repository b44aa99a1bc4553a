/*
 * Image message content that keeps a local file path, a remote image URL and a QR-code tag as
 * detail attributes through the inherited attribute helpers. Thumbnail and preview lookups prefer
 * the local path and fall back to the remote URL with its w and h query values rewritten for
 * display. The body sent over the wire is always the resized remote URL, never the local path.
 */
package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.ImageUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.UrlParamUtils;

import java.util.Map;

/**
 * 图片消息实体
 * 当前支持两种图片：
 * 1.本地图片（本地图片路径）；
 * 2.远程图片 （线上的图片链接）
 */

public class ImageMsgContent extends AbsMsgContent {

    public ImageMsgContent() {}

    /**
     * 用于远程图片链接的构造方法
     * @param imagePath
     */
    public ImageMsgContent(String imagePath){
        this(imagePath, null);
    }

    /**
     * 远程图片url为空时使用消息属性构造
     * @param remoteImagePath 远程图片的url
     * @param attributes 消息属性
     */
    public ImageMsgContent(String remoteImagePath, Map<String, Object> attributes) {
        // A non-empty remote path wins and the attributes map is then ignored; only when the path
        // is null or empty are the given attributes applied.
        if (!TextUtils.isEmpty(remoteImagePath)) {
            setRemoteImgPath(remoteImagePath);
        } else {
            setAttributes(attributes);
        }
    }

    /**
     * 从数据库读出时带上外层属性
     */
    public ImageMsgContent(String remoteImagePath, Map<String, Object> attributes, Map<String, Object> extra) {
        // Base content is built first, then the extra outer attributes are added on top.
        this(remoteImagePath, attributes);
        addAllExtraAttributes(extra);
    }

    /**
     * 设置本地图片路径
     * @param localImgPath
     */
    public void setLocalImgPath(String localImgPath) {
        addAttributeToDetail("localPath", localImgPath);
    }

    /**
     * 设置远程图片的url
     * @param remotePath
     */
    public void setRemoteImgPath(String remotePath) {
        addAttributeToDetail("remotePath", remotePath);
    }

    /**
     * 设置二维码Tag，即这张图片是不是二维码
     * @param tag 有值代表是二维码
     */
    public void setQRCodeTag(String tag) {
        addAttributeToDetail("qrcode", tag);
    }

    /**
     * 获取本地图片路径
     * @return
     */
    public String getLocalImgPath() {
        return getStrAttributeFromDetail("localPath");
    }

    /**
     * 获取远程图片的url
     * @return
     */
    public String getRemoteImgPath() {
        return getStrAttributeFromDetail("remotePath");
    }

    /**
     * 获取二维码Tag
     * @return
     */
    public String getQRCodeTag() {
        return getStrAttributeFromDetail("qrcode");
    }

    /**
     * 发送的消息体为远程图片的预览图url
     */
    @Override
    public String getSendMsgBodyData() {
        // With no remote URL this returns the empty or null value unchanged, even if a local path
        // is set.
        return createBigUrl(getRemoteImgPath());
    }

    /**
     * 获得缩略图url
     * @return
     */
    public String getThumbnailsUrl(){
        // A non-empty local path is returned as is, even when a remote URL also exists.
        String url = getLocalImgPath();
        if(TextUtils.isEmpty(url)){
            url = createScaleUrl(getRemoteImgPath());
        }
        return url;
    }

    /**
     * 获得预览图url
     * @return
     */
    public String getPreviewPicUrl(){
        String url = getLocalImgPath();
        if(TextUtils.isEmpty(url)){
            url = createBigUrl(getRemoteImgPath());
        }
        return url;
    }

    /**
     * 创建缩略url
     * @param url
     * @return
     */
    public static String createScaleUrl(String url){
        if(TextUtils.isEmpty(url)){
            return url;
        }
        try{
            // The target width comes from the im_image_width dimension resource, in pixels.
            int newWidth = IMHelper.getInstance().getAppContext().getResources().getDimensionPixelSize(R.dimen.im_image_width);
            double ratio = ImageUtils.getImageAspectRatio(url);
            // Height keeps the aspect ratio: for a width of 200 and a ratio of 1.5 the height is
            // 300.
            int newHeight = (int)(newWidth * ratio);
            Map<String,String> query = UrlParamUtils.parseParams(url);
            String oldWidth = query.get("w");
            String oldHeight = query.get("h");
            // The URL is rewritten only if it already has both w and h values and the ratio is
            // positive; e.g. "?w=800&h=1200" becomes "?w=200&h=300".
            if(!TextUtils.isEmpty(oldWidth) && !TextUtils.isEmpty(oldHeight) && ratio > 0){
                // replaceAll treats its first argument as a regular expression and replaces every
                // match.
                url = url.replaceAll("w=" + oldWidth,"w=" + newWidth);
                url = url.replaceAll("h=" + oldHeight,"h=" + newHeight);
            }
        }catch(Exception e){
            // Any exception is logged and the URL is returned as far as it had been rewritten, so
            // callers always get a string back.
            Logger2.warn("createScaleUrl fail:" + e.getMessage());
        }
        return url;
    }

    /**
     * 创建预览图url
     * @param url 原始图片url
     * @return
     */
    private static String createBigUrl(String url){
        if(TextUtils.isEmpty(url)){
            return url;
        }
        try{
            // Same rewrite as createScaleUrl, but the target width is the full screen width in
            // pixels.
            int newWidth = DensityUtils2.getScreenWidth(IMHelper.getInstance().getAppContext());
            double ratio = ImageUtils.getImageAspectRatio(url);
            int newHeight = (int)(newWidth * ratio);
            Map<String,String> query = UrlParamUtils.parseParams(url);
            String oldWidth = query.get("w");
            String oldHeight = query.get("h");
            // Without both w and h in the query, or with a non-positive ratio, the URL is returned
            // unchanged.
            if(!TextUtils.isEmpty(oldWidth) && !TextUtils.isEmpty(oldHeight) && ratio > 0){
                url = url.replaceAll("w=" + oldWidth,"w=" + newWidth);
                url = url.replaceAll("h=" + oldHeight,"h=" + newHeight);
            }
        }catch(Exception e){
            Logger2.warn("createBigUrl fail:" + e.getMessage());
        }
        return url;
    }

    @Override
    public int getMediaType() {
        // Fixed media type code 2 for every image message.
        return 2;
    }

    /**
     * 图片展示会话
     */
    @Override
    public int getShowType(){
        // Fixed show type 2, used for image display in the conversation.
        return 2;
    }

    @Override
    public String getSummary(){
        // Fixed text used as the message summary.
        return "[图片]";
    }
}
