/*
 * Fills one page of the face panel: it binds the FaceItems of page mIndex of a FaceGroup and
 * passes taps to FacePageView's callback. Cell size and layout depend on the group kind. Custom
 * faces fit five across the screen, emoji use a 33dp cell and other groups a 52dp cell. Images
 * come from a drawable resource, from a file decoded on the UI thread, or from a network load
 * through the configured image loader. The view's image_view_key tag records which URL the view
 * was last asked to load.
 */
package com.fenvolin.lib.im.emoji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.FileUtils;

/**
 * 每页的表情
 */

public class FacePageRecyclerAdapter extends RecyclerView.Adapter<FacePageRecyclerAdapter.ViewHolder> {

    /**
     * Pixel bound above which local files are decoded at half size.
     */
    private static final int MAX_LOCAL_IMAGE_WIDTH = 500;
    private FaceGroup mGroup;
    private int mItemSpace, mItemSize;
    private int mIndex;
    private Context mContext;
    private FacePageView.OnItemClickCallback mItemCallback;

    public FacePageRecyclerAdapter(Context context, FaceGroup group, int index, FacePageView.OnItemClickCallback itemCallback) {
        mGroup = group;
        mIndex = index;
        mContext = context;
        mItemCallback = itemCallback;
        mItemSpace = DensityUtils2.dip2px(mContext, 5);
        // Uses the same five-across formula as the custom face management grid. Emoji and other
        // groups use fixed dp sizes.
        if (group.isCustomFace) {
            mItemSize = (DensityUtils2.getScreenWidth(mContext) - mItemSpace * 4) / 5;
        } else if (group.isEmoji) {
            mItemSize = DensityUtils2.dip2px(mContext, 33);
        } else {
            mItemSize = DensityUtils2.dip2px(mContext, 52);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (mGroup.isEmoji) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lib_im_face_item_view, null);
        } else if (mGroup.isCustomFace) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lib_im_face_custom_item_view, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.lib_im_face_big_item_view, null);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // mFaceItems holds one list per page, and this adapter reads only page mIndex.
        FaceItem item = mGroup.mFaceItems.get(mIndex).get(position);
        if (item.isEmoji) {
            if (item.emojiResourceId != 0){
                // Clearing the tag makes a later network bind on this recycled view load its image
                // instead of matching a stale URL.
                holder.faceView.setTag(R.string.image_view_key, null);
                holder.faceView.setImageResource(item.emojiResourceId);
            } else {
                loadLocalFile(holder.faceView, item.loadUrl);
            }
        } else {
            // Looks for a cached copy first: group 'g1' and file 'a.png' give the cache directory
            // path followed by 'g1/a.png'.
            String cachePath = FaceManager.getInstance().getCacheDirPath() + item.groupName + "/" + item.fileName;
            String faceUrl = item.loadUrl;
            // Falls back to the animated URL when there is no static one.
            if (TextUtils.isEmpty(faceUrl)) {
                faceUrl = item.loadAnimUrl;
            }
            if (FileUtils.exists(cachePath)) {
                loadLocalFile(holder.faceView, cachePath);
            } else {
                ImageOptions imageOptions = new ImageOptions.Builder().setUrl(faceUrl).setWidth(mItemSize).setHeight(mItemSize).build();
                // Skips the request when the view is already tagged with this URL, so rebinding
                // the same face does not reload it. A null URL loads nothing.
                if (imageOptions.getUrl() != null && !imageOptions.getUrl().equals(holder.faceView.getTag(R.string.image_view_key))) {
                    holder.faceView.setTag(R.string.image_view_key, imageOptions.getUrl());
                    IMLoadImageUtil.getImageLoader().loadImage(holder.faceView, imageOptions, null);
                }
            }
            // Only some item layouts contain the text view, and findViewById returned null for the
            // others.
            if (holder.textView != null) {
                holder.textView.setText(item.key);
            }
        }
        // Set on every bind so that a recycled holder reports its current item.
        holder.itemView.setOnClickListener((v)->{
            mItemCallback.onClick(v, item);
        });
    }

    private void loadLocalFile(ImageView faceView, String path) {
        faceView.setTag(R.string.image_view_key, null);
        // The first pass reads only the dimensions and allocates no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // If either side is over 500px, both are halved: an 800x600 file decodes as 400x300.
        // Smaller files decode at full size.
        if (width > MAX_LOCAL_IMAGE_WIDTH || height > MAX_LOCAL_IMAGE_WIDTH) {
            options.inSampleSize = 2;
        }
        options.inJustDecodeBounds = false;
        // If the file is missing or cannot be decoded, decodeFile returns null and the view is
        // left without an image.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        faceView.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return mGroup.mFaceItems.get(mIndex).size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout faceContainer;
        ImageView faceView;
        TextView textView;

        /**
         * The container gets the group's square size, and the image view is created by the image
         * loader and added to fill it.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            faceContainer = itemView.findViewById(R.id.im_face_item_container);
            faceContainer.getLayoutParams().width = mItemSize;
            faceContainer.getLayoutParams().height = mItemSize;
            faceView = IMLoadImageUtil.getImageLoader().createImageView(itemView.getContext());
            faceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            faceContainer.addView(faceView, imageParams);
            textView = itemView.findViewById(R.id.im_face_item_text_view);
        }
    }
}
