/*
 * Fills an image grid. While isShowCamera holds, position 0 is a camera tile and every other
 * position shows the mData entry at that same index, loaded at a quarter of the screen width and
 * height. The camera tile takes a slot in mData, because getCount counts only mData. Selection is
 * a list of paths: a tile whose path is in it gets a selected status mark, shown only in multi
 * choose mode. A tap on a tile only forwards the status view and position to the registered
 * listener. The adapter never changes selection on a tap; callers change it through
 * addSelectedImages or the list returned by getSelectedImages.
 */
package com.fenvolin.lib.im.ui.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.ArrayList;
import java.util.List;

class ImageSelectorAdapter extends  BaseAdapter{

    /**
     * Type defaults to image and path starts as an empty string rather than null; orientation is
     * -1 until set.
     */
    static protected class ImageInfo {
        public static final int TYPE_IMAGE = 0;
        public static final int TYPE_CAMERA = 1;
        public String name;
        public int width;
        public int height;
        public int type = TYPE_IMAGE;
        public String path = "";
        public long datetime;
        public int orientation = -1;
        public boolean loading;
    }
    /**
     * These are the values getItemViewType returns, and they must stay within
     * 0..getViewTypeCount()-1 for the list's view recycling. They differ from ImageInfo's
     * constants, where camera is 1.
     */
    public static final int TYPE_CAMERA=0;
    public static final int TYPE_NORMAL = 1;
    private Context mContext;
    private List<ImageInfo> mData;
    private LayoutInflater mInflater;
    /**
     * Starts true and nothing in this class changes it, so position 0 is always the camera tile.
     */
    private boolean isShowCamera = true;
    private ImageSelectorClickListener mImageSelectorClickListener;
    /**
     * Holds paths compared with String.equals; addSelectedImages does not check for duplicates.
     */
    private List<String> mSelectedImages = new ArrayList<>();
    private int mChooseMode = 0;
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public ImageSelectorAdapter(Context context, List<ImageInfo> list, int chooseMode){
        mContext = context;
        mData = list;
        mChooseMode = chooseMode;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Only this method tolerates a null list; the other methods use mData directly.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public ImageInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowCamera && position == 0)
            return TYPE_CAMERA;
        else
            return TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Clears the list passed to the constructor in place, so the caller's list is emptied too.
     */
    public void removeAll(){
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty batch is ignored and does not trigger a redraw.
     */
    public void addData(List<ImageInfo> datas){
        if (datas != null && ! datas.isEmpty()){
            mData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the new entries into the existing list instead of replacing the reference.
     */
    public void setData(List<ImageInfo> imageInfos){
        if (imageInfos != null && !imageInfos.isEmpty()){
            mData.clear();
            mData.addAll(imageInfos);
        }else{
            mData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made by callers affect which tiles getView marks as
     * selected.
     */
    public List<String> getSelectedImages(){
        return mSelectedImages;
    }

    public void addSelectedImages(String imagePath){
        mSelectedImages.add(imagePath);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        int type = getItemViewType(position);
        if (type == TYPE_CAMERA){
            // The camera tile is inflated anew on every call and ignores convertView. Its tag is
            // cleared so it carries no holder.
            convertView = mInflater.inflate(R.layout.lib_im_choose_image_camera, null);
            convertView.setTag(null);
        }else if (type == TYPE_NORMAL){
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.lib_im_choose_image_item, null);
                viewHolder = new ViewHolder();
                viewHolder.flyImageView = (FrameLayout)convertView.findViewById(R.id.fry_image);
                viewHolder.imageView = IMLoadImageUtil.getImageLoader().createImageView(mContext);
                viewHolder.flyImageView.addView(viewHolder.imageView);
                viewHolder.statusView = convertView.findViewById(R.id.status);
                viewHolder.mImageContainer = (RelativeLayout) convertView.findViewById(R.id.im_choose_status_container);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ImageInfo data = mData.get(position);
            // For example, a 1080x1920 screen asks the loader for 270x480.
            ImageOptions imageOptions = new ImageOptions.Builder().setUrl(data.path).setWidth(DensityUtils2.getScreenWidth(mContext) / 4)
                    .setHeight(DensityUtils2.getScreenHeight(mContext) / 4).setPlaceholderColor(R.color.im_picwall_default).build();

            try{
                // A load is started only when the URL differs from the one recorded on this image
                // view, so rebinding a recycled view to the same image does not reload it. A
                // NullPointerException from this block is caught and logged, and the tile keeps
                // what it showed before.
                if (!imageOptions.getUrl().equals(viewHolder.imageView.getTag(IMAGE_VIEW_KEY))){
                    viewHolder.imageView.setTag(IMAGE_VIEW_KEY,imageOptions.getUrl());
                    IMLoadImageUtil.getImageLoader().loadImage(viewHolder.imageView,imageOptions,null);
                }
            }catch (NullPointerException e){
                Logger2.d("ImageSelectorAdapter getView fail:"+e.getMessage());
            }
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Selection is checked by path, so two entries sharing a path show the same state.
            boolean selected = mSelectedImages.contains(data.path);
            // The status mark is shown only in multi choose mode.
            viewHolder.statusView.setVisibility(mChooseMode == IMChooseImageActivity.CHOOSE_MODE_MULTI ? View.VISIBLE : View.GONE);
            viewHolder.statusView.setSelected(selected);
            // A new listener is set on every bind, capturing this call's position and holder, so a
            // recycled tile reports the row it currently shows.
            viewHolder.mImageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageSelectorClickListener != null)
                        mImageSelectorClickListener.onItemSelected(viewHolder.statusView,position);
                }
            });
        }

        return convertView;
    }

    private static class ViewHolder{
        private FrameLayout flyImageView;
        private ImageView imageView;
        private RelativeLayout mImageContainer;
        private View  statusView;
    }

    /**
     * Receives the status view and the adapter position of a tapped image tile.
     */
    public interface ImageSelectorClickListener{

        public void onItemSelected(View view, int position);

    }

    public void setImageSelectorClickListener(ImageSelectorClickListener listener){
        mImageSelectorClickListener = listener;
    }

    /**
     * Returns the live list that getView reads, not a copy.
     */
    public List<ImageInfo> getAdapterData(){
        return this.mData;
    }
}
