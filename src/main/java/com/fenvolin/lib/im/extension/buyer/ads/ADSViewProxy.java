/*
 * Renders an ad message row: an optional timestamp, a main ad with a wide image and title, and a
 * nested vertical list of sub-ads. Clicks are reported and the ad's jump URL is opened. newView
 * inflates the row, sizes the main image from the screen width and builds a per-row RecyclerView
 * whose adapter holds that row's own list. bindView sets the timestamp, loads the main ad and
 * attaches its click handler, then refreshData copies the sub-ads into the row's list or hides the
 * list. ADSMsgHolder binds each sub-ad row, and ADSMsgHolderCreator maps every item to one view
 * type. The main image size and corner padding are proxy fields written in newView and read by
 * loadPhoto, so they are shared by every row.
 */
package com.fenvolin.lib.im.extension.buyer.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.extension.buyer.ads.ADSMsgContent.ADSMsgBean;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ADS显示扩展.
 */
public class ADSViewProxy extends AbsMsgItemViewProxy {

    /**
     * setTag key under which an image view remembers the URL it last loaded.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    /**
     * 8dp in pixels, passed to the loader as left and top padding. It stays 0 until the first
     * newView call.
     */
    private int imageRadius;
    // 第一个ADS图片的宽高
    private int mainImageWidth;
    /**
     * Recomputed by every newView call from the same screen width, so every row gets the same
     * value.
     */
    private int mainImageHeight;

    public ADSViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.lib_im_row_ads, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.timestampTV = (TextView) v.findViewById(R.id.im_id_timestamp);
        viewHolder.adsMainContainer = (RelativeLayout) v.findViewById(R.id.lib_im_id_ads_main_rl);
        viewHolder.adsMainImgContainer = (RelativeLayout) v.findViewById(R.id.lib_im_id_ads_main_img_container);
        // Example: a 1080px-wide screen at density 3 gives padding 30, width 1020 and height
        // 1020*480/1065 = 459. Multiplying before dividing matters; 480/1065 alone would truncate
        // to 0 in integer math.
        int designWidth = DensityUtils2.dip2px(context, 355);
        int designHeight = DensityUtils2.dip2px(context, 160);
        int padding = DensityUtils2.dip2px(context, 10);
        mainImageWidth = DensityUtils2.getScreenWidth(context) - 2 * padding;
        mainImageHeight = mainImageWidth * designHeight / designWidth;
        // The container and the loader's image view get the same computed size, so the crop fills
        // the container exactly.
        viewHolder.adsMainImgContainer.getLayoutParams().width = mainImageWidth;
        viewHolder.adsMainImgContainer.getLayoutParams().height = mainImageHeight;
        viewHolder.adsMainImgView = IMLoadImageUtil.getImageLoader().createImageView(context);
        viewHolder.adsMainImgView.setScaleType(ScaleType.CENTER_CROP);
        LayoutParams lp = new LayoutParams(mainImageWidth, mainImageHeight);
        viewHolder.adsMainImgContainer.addView(viewHolder.adsMainImgView, lp);
        viewHolder.adsMainTitleView = (TextView) v.findViewById(R.id.lib_im_id_ads_main_title);
        viewHolder.adsMainTitleBelowView = (TextView) v.findViewById(R.id.lib_im_id_ads_main_title_below);
        // 初始化recyclerView
        viewHolder.recyclerView = (RecyclerView) v.findViewById(R.id.lib_im_ads_recycler_view);
        initRecyclerView(context, viewHolder);
        v.setTag(viewHolder);

        imageRadius = DensityUtils2.dip2px(context, 8);
        return v;
    }

    /**
     * An empty URL is replaced by the placeholder resource id wrapped into the loader's scheme, so
     * the default image still goes through the loader.
     */
    private void loadPhoto(ADSMsgBean bean, ImageView view) {
        ImageOptions options;
        int placeHolderImg = R.drawable.lib_im_default_qualator_img;
        String url = bean.imageUrl;
        if (TextUtils.isEmpty(url)) {
            url = IMLoadImageUtil.getScheme().wrap(String.valueOf(placeHolderImg), 6);
        }
        options = new ImageOptions.Builder()
                .setWidth(mainImageWidth).setHeight(mainImageHeight)
                .setPaddingLeft(imageRadius).setPaddingTop(imageRadius)
                .setUrl(url)
                .setPlaceholderColor(placeHolderImg).build();
        // Empty branch on purpose: nothing loads when the URL is null or already loaded into this
        // view. Otherwise the URL is recorded first, then loaded.
        if (options.getUrl() == null || options.getUrl().equals(view.getTag(IMAGE_VIEW_KEY))) {
        } else {
            view.setTag(IMAGE_VIEW_KEY, options.getUrl());
            IMLoadImageUtil.getImageLoader().loadImage(view, options, null);
        }
    }

    private void initRecyclerView(final Context context, ViewHolder viewHolder) {
        // The adapter holds this exact list object, so refreshData must change its contents rather
        // than assign a new list.
        viewHolder.dataList = new ArrayList<>();
        viewHolder.dataAdapter = new ADSMsgAdapter(context, new ADSMsgHolderCreator(), viewHolder.dataList);

        viewHolder.layoutManager = new LinearLayoutManager(context);
        viewHolder.recyclerView.setLayoutManager(viewHolder.layoutManager);
        // The inner list does not take part in nested scrolling, so it does not scroll on its own
        // inside the chat list.
        viewHolder.recyclerView.setNestedScrollingEnabled(false);

        RecycledViewPool recycledViewPool = viewHolder.recyclerView.getRecycledViewPool();
        // Up to 9 idle sub-ad rows of the single item type are kept for reuse. Setting the pool
        // back passes the same pool object.
        recycledViewPool.setMaxRecycledViews(ADSMsgHolderCreator.ITEM_VIEW_TYPE, 9);
        viewHolder.recyclerView.setRecycledViewPool(recycledViewPool);

        viewHolder.recyclerView.setAdapter(viewHolder.dataAdapter);
        viewHolder.dataAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ADSMsgContent.ADSMsgBean>() {
            @Override
            public boolean onItemClick(int position, ADSMsgContent.ADSMsgBean data) {
                itemClick(context, data);
                return false;
            }
        });
    }

    @Override
    public void bindView(final Context context, final IMMessage message, View view, int position) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        //设置时间
        if(position == 0) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            // If the previous index is past the adapter's count, there is no item to compare with,
            // so the time is shown.
            if ((position - 1) >= mAdapter.getCount()) {
                holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            } else {
                IMMessage last = mAdapter.getItem(position - 1);
                if (DateCompareUtil.isCloseTime(message.mMsgTime, last.mMsgTime)) {
                    //不需要
                    holder.timestampTV.setVisibility(View.GONE);
                } else {
                    //需要显示
                    holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                    holder.timestampTV.setVisibility(View.VISIBLE);
                }
            }
        }

        // The content is cast to ADSMsgContent; this proxy is only meant for rows carrying that
        // content.
        final ADSMsgContent msgContent = ((ADSMsgContent) message.mMsgContent);
        final ADSMsgBean mainBean = msgContent.getMainADS();
        if (mainBean != null) {
            loadPhoto(mainBean, holder.adsMainImgView);
            // The title goes into both views, and refreshData then decides which of the two is
            // visible.
            holder.adsMainTitleView.setText(mainBean.title);
            holder.adsMainTitleBelowView.setText(mainBean.title);
        }

        // ADS容器点击事件
        holder.adsMainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainBean == null) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                // admsg_type "0" marks a main-ad click; itemClick sends "1" for sub-ads.
                map.put("admsg_type", "0");
                IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.ad_msg.1", map);
                IMUtils.processUrlInMsg(context, mainBean.jumpUrl);
            }
        });
        refreshData(context, msgContent, holder);
    }

    /**
     * With one or more sub-ads, the upper title and the list show. With a null or empty list, both
     * are hidden and the title below the image shows instead.
     */
    private void refreshData(Context context, ADSMsgContent adsMsgContent, ViewHolder viewHolder) {
        List<ADSMsgBean> dataList = adsMsgContent.getADSList();
        if (dataList != null && dataList.size() != 0) {
            viewHolder.adsMainTitleView.setVisibility(View.VISIBLE);
            viewHolder.adsMainTitleBelowView.setVisibility(View.GONE);
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            // Clear then addAll replaces the list contents in place, so the adapter's reference
            // stays valid before the notify.
            viewHolder.dataList.clear();
            viewHolder.dataList.addAll(dataList);
            viewHolder.dataAdapter.notifyDataSetChanged();
        } else {
            viewHolder.adsMainTitleView.setVisibility(View.GONE);
            viewHolder.adsMainTitleBelowView.setVisibility(View.VISIBLE);
            viewHolder.recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Called from the adapter's item click listener with the clicked sub-ad.
     */
    private void itemClick(Context context, ADSMsgBean data) {
        /*
        * admsg_type: 0(主广告),1（子广告）
        * */
        HashMap<String, String> map = new HashMap<>();
        map.put("admsg_type", "1");
        IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.ad_msg.1", map);
        IMUtils.processUrlInMsg(context, data.jumpUrl);
    }


    @Override
    public void reportMessageCPM(Context context, IMMessage message) {
        ADSMsgContent msgContent = (ADSMsgContent) message.mMsgContent;
        // The flag lives on the message content, so each message object reports its impression at
        // most once however often it is shown. It is set before reporting.
        if(msgContent == null || msgContent.mHasReportCPM){
            return;
        }
        msgContent.mHasReportCPM = true;
        IMReportManager.getInstance().simpleReportShow((IMActivity) context, "a68b3f.detail.ad_msg.0");
    }


    /**
     * Binds one sub-ad row: a title, a divider, and an image sized to 50dp in pixels.
     */
    public static class ADSMsgHolder extends ItemViewHolder<ADSMsgBean> {
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

        public TextView titleView;
        public RelativeLayout imageContainer;
        public ImageView imageView;
        public View decorationView;
        private Context mContext;
        private int imgSize;
        
        public ADSMsgHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_row_ads_sub);
            mContext = context;
            imgSize = DensityUtils2.dip2px(context, 50);
        }


        @Override
        protected void onBindViewHolder(int position, ADSMsgBean data) {
            titleView.setText(data.title);
            // The divider is hidden only under the last item of the adapter's data set.
            if(position == this.getDataSet().size() - 1) {
                decorationView.setVisibility(View.GONE);
            } else {
                decorationView.setVisibility(View.VISIBLE);
            }
            int placeHolderImg = R.drawable.lib_im_default_qualator_img;
            String url = data.imageUrl;
            if (TextUtils.isEmpty(url)) {
                url = IMLoadImageUtil.getScheme().wrap(String.valueOf(placeHolderImg), 6);
            }
            ImageOptions imgOptions = new ImageOptions.Builder()
                    .setUrl(url)
                    .setWidth(imgSize)
                    .setHeight(imgSize)
                    .setPlaceholderColor(placeHolderImg).build();
            // Same skip-if-already-loaded rule as loadPhoto, keyed on the URL.
            if (imgOptions.getUrl() == null || imgOptions.getUrl().equals(imageView.getTag(IMAGE_VIEW_KEY))) {
            } else {
                imageView.setTag(IMAGE_VIEW_KEY, imgOptions.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(imageView, imgOptions, null);
            }
        }

        @Override
        protected void onViewCreated(View view) {
            imageContainer = (RelativeLayout) view.findViewById(R.id.lib_im_id_ads_sub_img_container);
            imageContainer.getLayoutParams().width = imgSize;
            imageContainer.getLayoutParams().height = imgSize;
            imageView = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            imageView.setScaleType(ScaleType.CENTER_CROP);
            // Added with match-parent params (-1, -1), then fixed to imgSize, the same size as its
            // container.
            LayoutParams lp = new LayoutParams(-1, -1);
            imageContainer.addView(imageView, lp);
            imageView.getLayoutParams().width = imgSize;
            imageView.getLayoutParams().height = imgSize;
            titleView = (TextView) view.findViewById(R.id.lib_im_id_ads_sub_title);
            decorationView = view.findViewById(R.id.lib_im_id_ads_sub_decoration);
        }
    }

    /**
     * Maps every item to view type 1, the type whose pool limit initRecyclerView sets.
     */
    public static class ADSMsgHolderCreator implements ViewHolderCreator<ADSMsgBean> {

        public static final int ITEM_VIEW_TYPE = 1;

        @Override
        public Class<? extends ItemViewHolder<ADSMsgBean>> getItemViewHolder(int viewType) {
            return ADSMsgHolder.class;
        }

        @Override
        public int getItemViewType(int position, ADSMsgBean data) {
            return ITEM_VIEW_TYPE;
        }
    }


    /**
     * Inner class that only forwards its arguments to AbsAdapter.
     */
    class ADSMsgAdapter extends AbsAdapter<ADSMsgBean> {

        public ADSMsgAdapter(Context context, ViewHolderCreator<ADSMsgBean> creator,  List<ADSMsgBean> items) {
            super(context, creator, items);
        }

    }

    /**
     * Caches the row's views together with its own list, layout manager and adapter, so each ad
     * row owns its nested list.
     */
    private static class ViewHolder{
        //消息时间
        public TextView timestampTV;
        public RelativeLayout adsMainContainer;
        public RelativeLayout adsMainImgContainer;
        public ImageView adsMainImgView;
        public TextView adsMainTitleView;
        public TextView adsMainTitleBelowView;
        public List<ADSMsgBean> dataList;
        public RecyclerView recyclerView;
        public LayoutManager layoutManager;
        public ADSMsgAdapter dataAdapter;
    }

}
