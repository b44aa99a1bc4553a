/*
 * Shows a list of photo albums, one row each, with a cropped thumbnail of the album's first image,
 * its name, its image count followed by "张", and a check mark on the album equal to the current
 * one. The constructor reads one square thumbnail size from a dimension resource. setData and
 * setCurrentAblum change state and then ask the list to redraw. Rows are recycled through a
 * ViewHolder stored as the row's tag, and the loader's image view is added into the row's frame
 * once per inflated row.
 */
package com.fenvolin.lib.im.ui.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;

import java.util.List;

public class AblumAdapter extends BaseAdapter {

    /**
     * A resource id is used as the key because View.setTag(int, Object) only accepts app resource
     * ids; the key holds the URL last requested for an image view.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    private Context mContext;
    private int width = 0;
    private int height = 0;
    private List<AblumInfo> mAblums;
    private AblumInfo mCurrentAblum;

    public AblumAdapter(Context context, List<AblumInfo> datas){
        mContext = context;
        mAblums = datas;
        width = mContext.getResources().getDimensionPixelSize(R.dimen.im_choose_image_menu_item_image_size);
        // Thumbnails are square, so the height simply copies the width read from the dimension
        // resource.
        height = width;
    }

    /**
     * A non-empty list replaces the reference, so the adapter keeps the caller's list, not a copy.
     * Null or empty clears the current list in place, which is the list the caller passed earlier.
     */
    public void setData(List<AblumInfo> ablums){
        if (ablums != null && !ablums.isEmpty()){
            mAblums = ablums;
        }else{
            mAblums.clear();
        }
        notifyDataSetChanged();
    }

    public void setCurrentAblum(AblumInfo currentAblum){
        mCurrentAblum = currentAblum;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAblums.size();
    }

    @Override
    public Object getItem(int i) {
        return mAblums.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            // Inflated without a parent; the image view is built by the shared loader and placed
            // in the frame, so it is created only when a new row is inflated.
            view = LayoutInflater.from(mContext).inflate(R.layout.lib_im_choose_image_menu_item,null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.messageView = (TextView) view.findViewById(R.id.message);
            viewHolder.checkedView = view.findViewById(R.id.checked);
            viewHolder.fryAblum = (FrameLayout) view.findViewById(R.id.fry_ablum_image);
            viewHolder.imageView = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.fryAblum.addView(viewHolder.imageView);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        AblumInfo data = mAblums.get(i);

        //设置图片
        viewHolder.imageView.setImageDrawable(null);
        // The drawable is cleared just before this so a recycled row never shows the previous
        // album's picture; an album without a first image stays blank.
        ImageSelectorAdapter.ImageInfo imageInfo = data.firstImage;
        if (imageInfo != null){
            ImageOptions imageOptions = new ImageOptions.Builder().setUrl(imageInfo.path)
                    .setPlaceholderColor(R.color.im_picwall_default).setWidth(width).setHeight(height).build();
            viewHolder.imageView.setTag(IMAGE_VIEW_KEY,imageOptions.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(viewHolder.imageView,imageOptions,null);
        }
        viewHolder.titleView.setText(data.name);
        viewHolder.messageView.setText(String.valueOf(data.imageCount)+"张");
        // The match uses AblumInfo.equals, which compares paths. A resource id of 0 removes the
        // background, hiding the check mark on the other rows.
        int bg = data.equals(mCurrentAblum)?R.drawable.lib_im_ic_common_checkbox_selected:0;
        viewHolder.checkedView.setBackgroundResource(bg);
        return view;
    }

    /**
     * Equality and hash depend only on path, so two entries for the same folder match whatever
     * their name or count. TextUtils.equals also counts two null paths as equal.
     */
    protected static class AblumInfo{

        public String name;
        public String path;
        public int imageCount;
        public List<ImageSelectorAdapter.ImageInfo> images;
        public ImageSelectorAdapter.ImageInfo firstImage;
        public AblumInfo(String name,String filePath){
            this.name = name;
            this.path = filePath;
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof AblumInfo)){
                return false;
            }
            return TextUtils.equals(((AblumInfo)o).path,this.path);
        }
    }

    private static class ViewHolder {
        private FrameLayout fryAblum;
        private ImageView imageView;
        private TextView titleView;
        private TextView messageView;
        private View checkedView;
    }
}
