/*
 * Shows a 150 by 150 dp popup that previews one face image. The constructor inflates the preview
 * layout and puts an image view from the shared image loader into its container, filling it.
 * Callers must pass a face item to setFaceItem before showAtLocation, because showing the window
 * then loads that item's image. The load uses the face's file in the local face cache when it
 * exists and falls back to the item's remote URL otherwise. The last loaded URL is kept as a tag
 * on the image view, so showing the same face again does not reload it.
 */
package com.fenvolin.lib.im.emoji.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.FileUtils;

public class FacePreviewWindow extends PopupWindow {

    private RelativeLayout mFaceContainer;
    private ImageView mFaceView;

    private FaceItem mItemBean;

    public FacePreviewWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.lib_im_widget_face_preview, null),
                DensityUtils2.dip2px(context, 150f),
                DensityUtils2.dip2px(context, 150f));
        mFaceContainer = (RelativeLayout) getContentView().findViewById(R.id.lib_im_layout_face_container);

        // The image view comes from the shared image loader instead of being constructed here, so
        // that loader can fill it later in loadPreviewFace.
        mFaceView = IMLoadImageUtil.getImageLoader().createImageObject(context);
        mFaceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mFaceContainer.addView(mFaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stores the item; nothing is drawn until showAtLocation runs loadPreviewFace, which
     * reads this field.
     */
    public void setFaceItem(FaceItem item) {
        mItemBean = item;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The image is loaded after the popup is shown, each time it is shown, so a new item set
        // between shows is picked up.
        loadPreviewFace();
    }

    private void loadPreviewFace() {
        String url = null;
        boolean cacheEnable = false;
        // prefer the locally cached file, fall back to the remote url
        if (mItemBean.isAnim) {
            // The path is built by plain concatenation, e.g. cache dir "/c/", group "g" and file
            // "a.gif" give "/c/g/a.gif", so the cache dir path must already end with a separator.
            url = FaceManager.getInstance().getCacheDirPath() + mItemBean.groupName + "/" + mItemBean.fileAnimName;
            if (!FileUtils.exists(url)) {
                url = mItemBean.loadAnimUrl;
            }
            // Loader caching is turned on only for animated faces; static faces keep it off.
            cacheEnable = true;
        } else {
            url = FaceManager.getInstance().getCacheDirPath() + mItemBean.groupName + "/" + mItemBean.fileName;
            if (!FileUtils.exists(url)) {
                url = mItemBean.loadUrl;
            }
        }

        ImageOptions imageOptions = new ImageOptions.Builder().setUrl(url)
                .setCacheEnabled(cacheEnable).build();

        // Skips the load when the URL is null or matches the URL already tagged on the view, so
        // reopening the same face does not fetch it again.
        if (null != imageOptions.getUrl() &&
                !imageOptions.getUrl().equals(mFaceView.getTag(R.string.image_view_key))) {
            mFaceView.setTag(R.string.image_view_key, imageOptions.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(mFaceView, imageOptions, null);
        }
    }

}
