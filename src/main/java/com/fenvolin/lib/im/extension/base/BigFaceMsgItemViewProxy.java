/*
 * Renders big-face (sticker) chat rows: a received or sent layout is inflated by message
 * direction, and an ImageView made by the image loader is placed inside the row's FrameLayout. For
 * each bind, handleMessage chooses one of three paths from the content. A nonzero face id takes
 * the custom path. Otherwise an animated URL takes the animated path, and anything else takes the
 * normal path. The id-0 cases look the face up in FaceManager's fixed group so a cached local file
 * can replace the remote URL. Every path sizes the view and ends in loadImage, which uses a view
 * tag to avoid reloading a URL the recycled view already requested.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.FileUtils;
import com.fenvolin.lib.im.util.others.ImageUtils;

import java.util.List;

public class BigFaceMsgItemViewProxy extends CommonMsgItemViewProxy {

    /**
     * Tag key (a resource id, as View.setTag(int, Object) requires) under which the face view
     * remembers the URL it was last asked to load.
     */
    private final static int IMAGE_VIEW_KEY = R.string.image_view_key;

    public BigFaceMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage msg, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // Only direction 2 gets the received layout; every other value, including 1, gets the send
        // layout.
        if (msg.mMsgDirect == 2) {
            view = inflater.inflate(R.layout.lib_im_row_received_big_face, null);
        }else {
            view = inflater.inflate(R.layout.lib_im_row_send_big_face, null);
        }
        return view;
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.faceContainer = (FrameLayout) view.findViewById(R.id.im_face_item_chat_img);
        // The view is built by the image loader in code rather than from XML, and addView gives it
        // FrameLayout.LayoutParams, which the sizing methods cast to.
        holder.faceView = IMLoadImageUtil.getImageLoader().createImageView(view.getContext());
        holder.faceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.faceContainer.addView(holder.faceView);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder commonHolder, int position) {
        // The cast holds only while the adapter routes big-face messages to this proxy.
        BigFaceMsgContent content = (BigFaceMsgContent) message.mMsgContent;
        long faceId = content.getFaceId();
        String faceCustomUrl = content.getFaceCustomUrl();
        String faceAnimUrl = content.getFaceAnimUrl();
        String faceUrl = content.getFaceUrl();
        FaceItem item = null;
        // Catalog lookup is done only for id 0; for custom faces item stays null, so no local file
        // is used.
        if(faceId==0)
            item = findFaceItem(content.getFaceGroupName(), content.getSummary());
        // A missing animated URL is filled from the catalog entry, which can move an id-0 face
        // from the normal path to the animated path.
        if(TextUtils.isEmpty(faceAnimUrl)&&item!=null)
            faceAnimUrl = item.loadAnimUrl;
        if(faceId!=0) {
            // URL preference for custom faces is custom, then animated, then plain.
            if(TextUtils.isEmpty(faceCustomUrl)) {
                faceCustomUrl = faceAnimUrl;
            }

            if(TextUtils.isEmpty(faceCustomUrl)) {
                faceCustomUrl = faceUrl;
            }
            ViewHolder holder = (ViewHolder) commonHolder;
            caluteImageSize(context, holder, faceCustomUrl);
            // Loader caching is turned on only when an animated URL exists.
            loadCustomFace(context, holder, faceCustomUrl, !TextUtils.isEmpty(faceAnimUrl));
        }
        else if(!TextUtils.isEmpty(faceAnimUrl)) {
            // If item is null, checkLocalFace returns null and the remote animated URL is loaded.
            loadAnimFace(context, (ViewHolder) commonHolder, faceAnimUrl, item);
        }
        else {
            loadNormalFace(context, (ViewHolder) commonHolder, faceUrl, item);
        }

    }

    private void loadCustomFace(Context context, ViewHolder holder, String url, boolean isCacheEnabled) {
        // ratio above 1 is treated as tall. At density 2 normalSize is 240 px: ratio 2 gives
        // 120x240, and ratio 0.5 gives 240x120.
        ImageUtils.ImageSize imageSize =ImageUtils.getImageSize(url);
        int  normalSize= DensityUtils2.dipToPx(context, 120);
        int width = normalSize;
        int height = normalSize;
        if(imageSize.ratio>1)//长图，高取标准值，按比例重新计算宽
            width = (int) (normalSize/imageSize.ratio);
        else //宽图，宽取标准值，按比例重新计算高
            height = (int) (normalSize*imageSize.ratio);
        // Images smaller than the standard in both dimensions keep their own pixel size, e.g.
        // 100x80 stays 100x80.
        if(imageSize.width<normalSize&&imageSize.height<normalSize) {
            width = imageSize.width;
            height = imageSize.height;
        }
        // A ratio of 0 means the size could not be read; a 240x240 square (at density 2) replaces
        // both earlier results because this check runs last.
        if(imageSize.ratio==0) {
            width = normalSize;
            height = normalSize;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.faceView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        holder.faceView.setLayoutParams(layoutParams);
        ImageOptions options = new ImageOptions.Builder()
                .setUrl(url)
                .setCacheEnabled(isCacheEnabled)
                .setWidth(width)
                .setHeight(height).build();
        loadImage(holder, options);
    }

    private void loadAnimFace(Context context, ViewHolder holder, String url, FaceItem item) {
        int size = DensityUtils2.dipToPx(context, 120);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.faceView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        holder.faceView.setLayoutParams(layoutParams);
        // A cached animated file under the group's folder wins over the network URL.
        String filePath = checkLocalFace(item, true);
        if(filePath!=null) {
            url = filePath;
            Logger2.info("Face: in chat list load image, is local file");
        }else {
            Logger2.info("Face: in chat list load image, is http load file");
        }
        ImageOptions options = new ImageOptions.Builder()
                .setUrl(url)
                .setCacheEnabled(true)
                .setWidth(size)
                .setHeight(size).build();
        loadImage(holder, options);
    }

    private void loadNormalFace(Context context, ViewHolder holder, String url, FaceItem item) {
        ImageUtils.ImageSize imageSize =ImageUtils.getImageSize(url);
        // The width is fixed at 64dp and the height follows the ratio: at density 2, width 128 and
        // ratio 1.5 give height 192, and ratio 0 keeps a 128 square.
        int width = DensityUtils2.dipToPx(context, 64);
        int height = width;
        if(imageSize.ratio==0)
            height = width;
        else
            height = (int) (width*imageSize.ratio);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.faceView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        holder.faceView.setLayoutParams(layoutParams);
        String filePath = checkLocalFace(item, false);
        if(filePath!=null) {
            url = filePath;
            Logger2.info("Face: in chat list load image, is local file");
        }else {
            Logger2.info("Face: in chat list load image, is http load file");
        }
        ImageOptions options = new ImageOptions.Builder()
                .setUrl(url)
                .setWidth(width)
                .setHeight(height).build();
        loadImage(holder, options);
    }

    /**
     * A null URL loads nothing and leaves the view as it was. The tag is set before the request,
     * so rebinding the same row with the same URL does not start a second load.
     */
    private void loadImage(final ViewHolder holder, ImageOptions options) {
        if (options.getUrl() != null) {
            if (!options.getUrl().equals(holder.faceView.getTag(IMAGE_VIEW_KEY))) {
                holder.faceView.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(holder.faceView, options, null);
            }
        }
    }

    /**
     * Returns null when the group is unknown or no item key matches; the first match across the
     * group's nested lists wins.
     */
    private FaceItem findFaceItem(String groupName, String summary) {
        FaceGroup group = FaceManager.getInstance().getFixFaceGroup(groupName);
        if(group==null)
            return null;
        // Strips brackets from the summary to get the key: "[smile]" becomes "smile".
        String key = summary.replaceAll("\\[", "").replaceAll("]", "").trim();
        for(List<FaceItem> items : group.mFaceItems) {
            for(FaceItem item : items) {
                if(item.key.equals(key))
                    return item;
            }
        }
        return null;
    }

    /**
     * The path is the cache dir plus group name and file name, using the animated file name or the
     * static one depending on anim. It is returned only if FileUtils reports the file exists.
     */
    private String checkLocalFace(FaceItem item, boolean anim) {
        if(item==null)
            return null;
        String path = "";
        if(anim) {
            if(!TextUtils.isEmpty(item.fileAnimName)) {
                path = FaceManager.getInstance().getCacheDirPath() + item.groupName + "/" + item.fileAnimName;
            }
        }else if(!TextUtils.isEmpty(item.fileName)){
            path = FaceManager.getInstance().getCacheDirPath() + item.groupName + "/" + item.fileName;
        }
        if(FileUtils.exists(path)) {
            return path;
        }
        return null;
    }

    /**
     * Sizes the view from the URL's image size in buckets. At density 1 (max 120x108, min 64):
     * 400x200 with ratio 0.5 gives 120x60, 400x360 with ratio 0.9 gives 120x108, 200x400 with
     * ratio 2 gives 60x120, and 300x360 with ratio 1.2 gives 108x129.
     */
    private void caluteImageSize(Context context, ViewHolder holder, String url) {
        ImageUtils.ImageSize imageSize =ImageUtils.getImageSize(url);
        double ratio = imageSize.ratio;
        int maxWidth = DensityUtils2.dipToPx(context, 120);
        int maxHeight = DensityUtils2.dipToPx(context, 108);
        int minValue = DensityUtils2.dipToPx(context, 64);
        if(ratio>0) {
            // 重新设置下缩略图的显示大小，否则获取到宽高比例过大，就只是显示缩略图的一部分
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.faceView.getLayoutParams();
            int width;
            int height;
            // Orientation comes from comparing width and height, while the bucket inside each
            // orientation comes from ratio.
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
            holder.faceView.setLayoutParams(layoutParams);
        }else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.faceView.getLayoutParams();
            layoutParams.width = maxWidth;
            layoutParams.height = maxWidth;
            holder.faceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * faceContainer comes from the inflated layout; faceView is the loader-made child added to it.
     */
    private static class ViewHolder extends CommonViewHolder {
        public FrameLayout faceContainer;
        public ImageView faceView;
    }
}
