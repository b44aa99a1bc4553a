/*
 * Supplies the grid cells for the custom face management screen. In browse mode position 0 is an
 * add cell and every face shifts one position later. In edit mode only the faces are shown, each
 * with a tick icon; a tap toggles the tick on the bean and then reports the bean through
 * OnItemClickCallback. The adapter keeps its own copy of the data, which updateData replaces.
 */
package com.fenvolin.lib.im.emoji.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.CustomFaceBean;
import com.fenvolin.lib.im.ui.costomview.RatioLayout;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表情管理
 */

public class FaceCustomControlAdapter extends RecyclerView.Adapter<FaceCustomControlAdapter.ViewHolder> {

    private boolean isEdit = false;
    private int mItemSpace;
    private int mItemSize;
    private Context mContext;
    private OnItemClickCallback mCallback;
    /**
     * Own copy of the faces; callers' lists are copied in, not kept.
     */
    private List<CustomFaceBean> mDataList = new ArrayList<>();


    public FaceCustomControlAdapter(Context context, List<CustomFaceBean> dataList, OnItemClickCallback callback) {
        mContext = context;
        if (dataList != null && dataList.size() > 0) {
            mDataList.addAll(dataList);
        }
        mCallback = callback;
        // Cells are sized so that five fit across the screen with four 5dp gaps. A 1080px screen
        // at 3x density gives (1080 - 4*15) / 5 = 204px.
        mItemSpace = DensityUtils2.dip2px(context, 5);
        mItemSize = (DensityUtils2.getScreenWidth(context) - 4 * mItemSpace) / 5;
    }

    public void updateData(List<CustomFaceBean> dataList) {
        mDataList.clear();
        if (dataList != null && dataList.size() > 0) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void setEditModel(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lib_im_face_custom_item_view, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isEdit) {
            holder.selectIV.setVisibility(View.VISIBLE);
            CustomFaceBean bean = mDataList.get(position);
            bindData(holder, bean);
            // The listener captures this bean, so the flag flips before onSelect runs and the
            // callback sees the new state.
            holder.itemView.setOnClickListener((v)->{
                bean.isSelect = !bean.isSelect;
                holder.selectIV.setSelected(bean.isSelect);
                mCallback.onSelect(bean);
            });
        } else {
            holder.selectIV.setVisibility(View.GONE);
            // Face n sits at position n+1 because position 0 is the add cell.
            if (position > 0) {
                CustomFaceBean bean = mDataList.get(position - 1);
                bindData(holder, bean);
                // Removes any select listener left on a recycled holder from edit mode.
                holder.itemView.setOnClickListener(null);
            } else {
                holder.faceView.setImageResource(R.drawable.lib_im_ic_custom_face_add);
                holder.itemView.setOnClickListener((v)->{
                    mCallback.onAdd();
                });
            }
        }
    }

    private void bindData(ViewHolder holder, CustomFaceBean bean) {
        // Restores the tick state stored on the bean, since holders are reused across faces.
        holder.selectIV.setSelected(bean.isSelect);
        ImageOptions imageOptions = new ImageOptions.Builder().setUrl(bean.faceUrl).setWidth(mItemSize).setHeight(mItemSize).build();
        holder.faceView.setTag(R.string.image_view_key, imageOptions.getUrl());
        IMLoadImageUtil.getImageLoader().loadImage(holder.faceView, imageOptions, null);
    }

    @Override
    public int getItemCount() {
        // Edit mode hides the add cell, so the count drops by one.
        if (isEdit) {
            return mDataList.size();
        }
        return mDataList.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RatioLayout faceContainer;
        ImageView faceView;
        ImageView selectIV;

        public ViewHolder(View itemView) {
            super(itemView);
            faceContainer = itemView.findViewById(R.id.im_face_item_container);
            // Fixes the container to the computed square size, overriding the size from the
            // layout.
            faceContainer.getLayoutParams().width = mItemSize;
            faceContainer.getLayoutParams().height = mItemSize;
            // The image view comes from the configured image loader and is added in code to fill
            // the container.
            faceView = IMLoadImageUtil.getImageLoader().createImageView(itemView.getContext());
            faceView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            faceContainer.addView(faceView, imageParams);
            faceContainer.setInterceptEvent(true);
            selectIV = itemView.findViewById(R.id.im_face_item_select_iv);
        }
    }

    public interface OnItemClickCallback {
        void onSelect(CustomFaceBean bean);

        void onAdd();
    }
}
