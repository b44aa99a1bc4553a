/*
 * Binds each GoodsRule in the activity's list to a row that shows up to four product thumbnails, a
 * count label when there are more than four products, and a summary of the reply text and picture.
 * GoodsHolderCreator maps every item to the single GoodsHolder type. Clicks in a row are sent as
 * DEL_KEY or EDIT_KEY messages. The handler installed in the constructor forwards them, with the
 * row position, to the OnItemControlListener set through setItemControlListener; when no listener
 * is set, the clicks do nothing.
 */
package com.fenvolin.lib.im.ui.autoreply.goods;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsRule;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.List;

public class GoodsAutoReplyMainAdapter extends AbsAdapter<GoodsRule> {
    /**
     * Message keys shared between GoodsHolder, which sends them, and the constructor's handler,
     * which matches them.
     */
    public static final String DEL_KEY = "del_key";
    public static final String EDIT_KEY = "edit_key";

    /**
     * A resource id serves as the tag key because View.setTag(int, Object) requires app resource
     * ids; the tag holds the url last requested for the view.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    private OnItemControlListener itemSelectListener;

    /**
     * Positions passed to the listener index the list given to the adapter, which for the activity
     * is its mDataList.
     */
    public interface OnItemControlListener {
        void onDeleteClick(int position);
        void onEditClick(int position);
    }

    public static class GoodsHolderCreator implements ViewHolderCreator<GoodsRule> {
        @Override
        public int getItemViewType(int itemPosition, GoodsRule groupStatusBean) {
            // Every rule uses view type 0, so all rows share the GoodsHolder layout.
            return 0;
        }

        @Override
        public Class<? extends ItemViewHolder<GoodsRule>> getItemViewHolder(int viewType) {
            return GoodsHolder.class;
        }
    }

    public static class GoodsHolder extends ItemViewHolder<GoodsRule> {

        View imGoodsAutoReplyContainerLL;
        View imGoodsAutoReplyImgLL;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        TextView datanum;
        TextView content;
        TextView edit;
        TextView del;
        private Context context;

        public GoodsHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_auto_reply_goods_item);
            this.context = context;
        }

        @Override
        protected void onBindViewHolder(int position, GoodsRule item) {
            // Holders are reused across rows, so all image slots are made visible again before the
            // count-specific branches hide the unused ones.
            imGoodsAutoReplyImgLL.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.VISIBLE);
            img4.setVisibility(View.VISIBLE);
            // With more than four products only the first four thumbnails load and the label shows
            // the total; for example, 6 products give 共6件. Tapping the label opens the editor like
            // the rest of the row.
            if (item.itemInfos.size() <= 4) {
                datanum.setVisibility(View.GONE);
            } else {
                datanum.setVisibility(View.VISIBLE);
                datanum.setText("共" + item.itemInfos.size() + "件");
                loadImage(item.itemInfos.get(0).itemImage, img1);
                loadImage(item.itemInfos.get(1).itemImage, img2);
                loadImage(item.itemInfos.get(2).itemImage, img3);
                loadImage(item.itemInfos.get(3).itemImage, img4);
                datanum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage(EDIT_KEY, null);
                    }
                });
            }
            // For 0 to 4 products exactly one of these branches applies and hides the unused
            // slots; 0 hides the whole image row.
            if (item.itemInfos.size() == 0) {
                imGoodsAutoReplyImgLL.setVisibility(View.GONE);
            }
            if (item.itemInfos.size() == 1) {
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                loadImage(item.itemInfos.get(0).itemImage, img1);
            }
            if (item.itemInfos.size() == 2) {
                img3.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                loadImage(item.itemInfos.get(0).itemImage, img1);
                loadImage(item.itemInfos.get(1).itemImage, img2);
            }
            if (item.itemInfos.size() == 3) {
                img4.setVisibility(View.GONE);
                loadImage(item.itemInfos.get(0).itemImage, img1);
                loadImage(item.itemInfos.get(1).itemImage, img2);
                loadImage(item.itemInfos.get(2).itemImage, img3);
            }
            if (item.itemInfos.size() == 4) {
                loadImage(item.itemInfos.get(0).itemImage, img1);
                loadImage(item.itemInfos.get(1).itemImage, img2);
                loadImage(item.itemInfos.get(2).itemImage, img3);
                loadImage(item.itemInfos.get(3).itemImage, img4);
            }

            // Example: text "hi" plus a picture gives 回复内容:hi;[图片]; with neither, only the prefix
            // remains.
            StringBuilder sb = new StringBuilder();
            sb.append("回复内容:");
            if(!TextUtils.isEmpty(item.text)) {
                sb.append(item.text);
                sb.append(";");
            }
            if(!TextUtils.isEmpty(item.picture)) {
                sb.append("[图片]");
            }
            content.setText(sb);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage(DEL_KEY, null);
                }
            });
            // Both the whole row and its image row send EDIT_KEY, so either opens the rule for
            // editing.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage(EDIT_KEY, null);
                }
            });
            imGoodsAutoReplyImgLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage(EDIT_KEY, null);
                }
            });
        }

        @Override
        protected void onViewCreated(View itemView) {
            imGoodsAutoReplyImgLL = itemView.findViewById(R.id.imGoodsAutoReplyImgLL);
            img1 = (ImageView) itemView.findViewById(R.id.im_id_autoreply_goods_item_img1);
            img2 = (ImageView) itemView.findViewById(R.id.im_id_autoreply_goods_item_img2);
            img3 = (ImageView) itemView.findViewById(R.id.im_id_autoreply_goods_item_img3);
            img4 = (ImageView) itemView.findViewById(R.id.im_id_autoreply_goods_item_img4);
            datanum = (TextView) itemView.findViewById(R.id.im_id_autoreply_goods_item_data);
            content = (TextView) itemView.findViewById(R.id.im_id_autoreply_goods_item_content);
            edit = (TextView) itemView.findViewById(R.id.im_autoreply_goods_item_edit);
            del = (TextView) itemView.findViewById(R.id.im_autoreply_goods_item_del);
        }

        /**
         * Requests a square image as wide as the view currently is, with 2dp converted to pixels
         * as padding on each side.
         */
        protected void loadImage(final String image, final ImageView img) {
            int size = img.getWidth();
            int rudis = DensityUtils2.dp2px(context, 2.0F);
            ImageOptions options = new ImageOptions.Builder()
                    .setUrl(image)
                    .setWidth(size)
                    .setHeight(size)
                    .setPaddingLeft(rudis)
                    .setPaddingTop(rudis)
                    .setPaddingRight(rudis)
                    .setPaddingBottom(rudis)
                    .build();

            // skip reloading when the view already shows this url
            if (options.getUrl() != null && !options.getUrl().equals(img.getTag(IMAGE_VIEW_KEY))) {
                img.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(img, options, null);
            }
        }
    }

    /**
     * Installs the handler that turns the holder's message keys into listener calls; keys other
     * than DEL_KEY and EDIT_KEY are ignored.
     */
    public GoodsAutoReplyMainAdapter(Context context, ViewHolderCreator<GoodsRule> holderCreator, List<GoodsRule> shortCutList) {
        super(context, holderCreator, shortCutList);
        mMessageHandler = new OnItemMessageHandler() {
            @Override
            public void onMessage(String key, int position, final GoodsRule item, Bundle bundle) {
                if (key.equals(DEL_KEY)) {
                    if (itemSelectListener != null)
                        itemSelectListener.onDeleteClick(position);
                } else if (key.equals(EDIT_KEY)) {
                    if (itemSelectListener != null)
                        itemSelectListener.onEditClick(position);
                }
            }
        };
    }

    /**
     * Replaces any earlier listener; the activity sets it once, in setShortCutItemControlListener.
     */
    public void setItemControlListener(OnItemControlListener itemControlListener) {
        this.itemSelectListener = itemControlListener;
    }
}
