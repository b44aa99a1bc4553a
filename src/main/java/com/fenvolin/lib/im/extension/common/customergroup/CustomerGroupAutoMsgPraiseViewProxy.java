/*
 * Renders a customer-group praise card in the chat list: a title, a text line led by a praise
 * icon, and a grid of up to three image thumbnails. createView picks the send or receive layout
 * from the message direction and stores the context and message. createViewHolder then reads those
 * fields through initRecyclerView to build the grid adapter. Each bind (handleMessage) refills the
 * holder's item list in buildUI and buildMoreData and notifies that adapter. Taps and touches on
 * the grid are passed to the card container, and buildClickEventData adds jump data to the click
 * bundle and reports the click.
 */
package com.fenvolin.lib.im.extension.common.customergroup;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.RatioLayout;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMReportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerGroupAutoMsgPraiseViewProxy extends CommonCardMsgItemViewProxy {

    /**
     * Resource id used as the key for the image URL tag on each thumbnail; View.setTag with a key
     * needs an app resource id, so a string id serves here.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
    /**
     * Last context passed to createView or handleMessage; initRecyclerView builds the adapter and
     * grid with it, and buildClickEventData reports through it.
     */
    private Context mContext;
    /**
     * Message seen by the latest createView; only initRecyclerView reads it, so a holder's first
     * grid contents come from the message that created the view.
     */
    private IMMessage mMessage;

    public CustomerGroupAutoMsgPraiseViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup viewGroup) {
        // Both fields must be set before createViewHolder runs, because initRecyclerView reads
        // them. Direction 1 selects the send layout; any other value selects the receive layout.
        this.mContext = context;
        this.mMessage = message;
        LayoutInflater lay = LayoutInflater.from(context);
        return message.mMsgDirect == 1 ? lay.inflate(R.layout.lib_im_row_customer_group_auto_msg_praise_send, null) :
            lay.inflate(R.layout.lib_im_row_customer_group_auto_msg_praise_receive, null);
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View v) {
        ViewHolder vh = new ViewHolder();
        vh.msgContainer = v.findViewById(R.id.im_id_chat_item_view_container);
        vh.msgTitle = (TextView) v.findViewById(R.id.im_id_customer_group_auto_msg_title);
        vh.msgContentTV = (TextView) v.findViewById(R.id.im_id_customer_group_auto_msg_content);
        vh.moreRV = (RecyclerView) v.findViewById(R.id.im_id_customer_group_auto_msg_more_rv);
        // Needs mMessage and mContext from createView, and installs the adapter that buildMoreData
        // later notifies on each bind.
        initRecyclerView(vh);
        return vh;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonMsgItemViewProxy.CommonViewHolder vh, int position) {
        // mContext is refreshed on every bind so the click report uses the context now shown.
        this.mContext = context;
        buildUI(context, message, (ViewHolder) vh);
    }

    @Override
    public Bundle buildClickEventData(IMMessage message) {
        // Builds on the base bundle; when the content is null, the bundle is returned without the
        // extra keys and no report is sent.
        Bundle b = super.buildClickEventData(message);
        CustomerGroupAutoMsgContent msgContent = (CustomerGroupAutoMsgContent) message.mMsgContent;
        if (msgContent != null) {
            b.putBoolean("is_send", message.mMsgDirect == 1);
            b.putString("jump_url", msgContent.getStrAttributeFromDetail("jump_url"));
            b.putString("extension", msgContent.getStrAttributeFromDetail("extension"));

            // 上报点击统计
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("im_type", "口碑");
            // The report needs an IMActivity, so clicks from any other context still get their
            // bundle but are not reported.
            if (mContext instanceof IMActivity) {
                IMReportManager.getInstance().simpleReportClick(
                        (IMActivity) mContext,
                        "a68b3f.detail.slr_auto_sync.0",
                        paramsMap);
            }
        }
        return b;
    }

    private void buildUI(final Context context, IMMessage message, final ViewHolder vh) {
        CustomerGroupAutoMsgContent msgContent = (CustomerGroupAutoMsgContent) message.mMsgContent;
        String title = msgContent.getMsgTitle();
        // Title and text each hide their view when empty, so a card with neither shows only the
        // grid.
        if (TextUtils.isEmpty(title)) {
            vh.msgTitle.setVisibility(View.GONE);
        } else {
            vh.msgTitle.setVisibility(View.VISIBLE);
            vh.msgTitle.setText(title);
        }

        String mainMsgText = msgContent.getMsgText();
        if (TextUtils.isEmpty(mainMsgText)) {
            vh.msgContentTV.setVisibility(View.GONE);
        } else {
            vh.msgContentTV.setVisibility(View.VISIBLE);
            vh.msgContentTV.setText(mainMsgText);
            // Replaces the plain text just set with a spanned copy that carries the icon.
            setContentIcon(context, mainMsgText, vh.msgContentTV);
        }

        buildMoreData(vh, msgContent);
    }

    private void setContentIcon(Context context, String mainMsgText, TextView contentView) {
        // Four spaces go in front; the span covers indices 0 to 3 (three characters) and draws the
        // icon there, and the fourth space stays as a gap. E.g. "good" becomes "    good" with the
        // icon over the first three spaces.
        SpannableString spannableString = new SpannableString("    " + mainMsgText);
        AbsMsgItemViewProxy.VerticalImageSpan span = new AbsMsgItemViewProxy.VerticalImageSpan(context, R.drawable.lib_im_customer_group_praise_label_icon);
        spannableString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
    }

    private void buildMoreData(ViewHolder vh, CustomerGroupAutoMsgContent msgContent) {
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> dataList = msgContent.getDynamicBeans();
        final int imageCount = msgContent.getImageCount();
        // With no images the grid is hidden and the holder's old list is left as it is; nothing
        // from it is shown while hidden.
        if (imageCount <= 0) {
            vh.moreRV.setVisibility(View.GONE);
            return;
        }
        vh.moreRV.setVisibility(View.VISIBLE);
        vh.dataList.clear();
        // At most three cells. imageCount and the bean list size are independent, so with 2 beans
        // and imageCount 5 only two cells show, and none gets the badge because index 2 is never
        // reached.
        for (int i = 0; i < Math.min(dataList.size(), 3); i++) {
            // The third cell carries the full image count for the badge in MsgHolder. E.g.
            // imageCount 7 with 4 beans: cells 0 and 1 stay plain and cell 2 gets moreCount 7. The
            // value is written on the bean itself.
            if (imageCount > 3 && i == 2) {
                dataList.get(i).moreCount = imageCount;
            }
            vh.dataList.add(dataList.get(i));
        }

        // The lookup is replaced on each bind so it follows this message's imageCount rather than
        // the count the holder was created with.
        if (vh.msgAdapter != null) {
            ((GridLayoutManager) vh.moreRV.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The grid has 6 columns. When the image count is exactly 1, the single cell
                    // takes the full row. Otherwise each cell takes 2, giving up to three per row.
                    // The count comes from the message bound to this holder.
                    if (imageCount == 1) {
                        return 6;
                    } else {
                        // E.g. imageCount 2 gives two cells of 2 spans each, filling 4 of the 6
                        // columns and leaving the last third empty.
                        return 2;
                    }
                }
            });
            // Tells the adapter that the holder's list was refilled above.
            vh.msgAdapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView(final ViewHolder holder) {
        // Reads the message stored by createView, so this first fill belongs to the message that
        // created the view; later binds go through buildMoreData.
        CustomerGroupAutoMsgContent msgContent = (CustomerGroupAutoMsgContent) mMessage.mMsgContent;
        int imageCount = msgContent.getImageCount();
        if (imageCount <= 0) {
            holder.moreRV.setVisibility(View.GONE);
        } else {
            holder.moreRV.setVisibility(View.VISIBLE);
        }
        holder.moreRV.setVisibility(View.VISIBLE);
        // This first fill uses the commodity bean list, while buildMoreData uses the dynamic bean
        // list on bind; both cap at three cells with the same badge rule.
        List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> dataList = msgContent.getCommodityBeans();
        holder.dataList.clear();
        for (int i = 0; i < (dataList.size() > 3 ? 3 : dataList.size()); i++) {
            if (imageCount > 3 && i == 2) {
                dataList.get(i).moreCount = imageCount;
            }
            holder.dataList.add(dataList.get(i));
        }
        holder.msgAdapter = new MsgAdapter(mContext, new MsgHolderCreator(), holder.dataList);
        // Six columns let the span lookup return 6 for one full-width cell, or 2 for three cells
        // per row.
        holder.layoutManager = new GridLayoutManager(mContext, 6);
        holder.moreRV.setLayoutManager(holder.layoutManager);
        // The grid does not take part in the parent's nested scrolling.
        holder.moreRV.setNestedScrollingEnabled(false);
        RecyclerView.RecycledViewPool pool = holder.moreRV.getRecycledViewPool();
        // View type 1 is the only type MsgHolderCreator returns, and keeping up to three such
        // views matches the three-cell cap.
        pool.setMaxRecycledViews(1, 3);
        holder.moreRV.setRecycledViewPool(pool);
        holder.moreRV.setAdapter(holder.msgAdapter);
        holder.msgAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<CustomerGroupAutoMsgContent.CustomerGroupMsgBean>() {
            @Override
            public boolean onItemClick(int position, CustomerGroupAutoMsgContent.CustomerGroupMsgBean beanItem) {
                // A thumbnail tap becomes a click on the card container, so it gets the same
                // handling as tapping the card.
                holder.msgContainer.callOnClick();
                return false;
            }
        });

        holder.moreRV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each grid touch is fed to the container's own onTouchEvent, and its result
                // decides whether the grid consumes it, so touches on the grid act like touches on
                // the card.
                return holder.msgContainer.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Holder for one card: its views plus the grid adapter, layout manager and item list.
     */
    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public TextView msgTitle;
        public TextView msgContentTV;
        public RecyclerView moreRV;
        public MsgAdapter msgAdapter;
        public GridLayoutManager layoutManager;
        /**
         * Passed to MsgAdapter in initRecyclerView; buildMoreData clears and refills it on each
         * bind, then notifies the adapter.
         */
        public List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> dataList = new ArrayList<>();
        public View msgContainer;
    }

    class MsgAdapter extends AbsAdapter<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {
        public MsgAdapter(Context context,
                  ViewHolderCreator<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> viewHolderCreator,
                  List<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> mList) {
            super(context, viewHolderCreator, mList);
        }
    }

    /**
     * Gives every item view type 1 and a MsgHolder, matching the pool limit set in
     * initRecyclerView.
     */
    public static class MsgHolderCreator implements ViewHolderCreator<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {
        private static final int ITEM_VIEW_TYPE = 1;
        @Override
        public Class<? extends ItemViewHolder<CustomerGroupAutoMsgContent.CustomerGroupMsgBean>> getItemViewHolder(int viewType) {
            return MsgHolder.class;
        }

        @Override
        public int getItemViewType(int position, CustomerGroupAutoMsgContent.CustomerGroupMsgBean item) {
            return ITEM_VIEW_TYPE;
        }
    }

    public static class MsgHolder extends ItemViewHolder<CustomerGroupAutoMsgContent.CustomerGroupMsgBean> {

        private Context mContext;
        public RatioLayout coverContainer;
        public ImageView coverIV;
        public TextView priceTV;
        public TextView countTV;

        public MsgHolder(Context context, RecyclerView parent) {
            // The sub-item layout id is handed to ItemViewHolder, and onViewCreated looks up its
            // views.
            super(context, parent, R.layout.lib_im_row_customer_group_auto_msg_sub_item);
            this.mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, CustomerGroupAutoMsgContent.CustomerGroupMsgBean itemData) {
            // Price and badge views are hidden when empty or zero, because holders are reused
            // across items.
            if (TextUtils.isEmpty(itemData.price)) {
                priceTV.setVisibility(View.GONE);
            } else {
                priceTV.setVisibility(View.VISIBLE);
                priceTV.setText(itemData.price);
            }
            if (itemData.moreCount > 0) {
                countTV.setVisibility(View.VISIBLE);
                // E.g. moreCount 7 shows "7图" on the third cell.
                countTV.setText(itemData.moreCount + "图");
            } else {
                countTV.setVisibility(View.GONE);
            }

            int defaultImageRes = R.drawable.lib_im_ic_default_chat_top_group_event_post;

            String picUrl = itemData.image;
            if (TextUtils.isEmpty(picUrl)) {
                // With no image URL, the default drawable's id is wrapped by the loader's scheme
                // so that resource is loaded instead.
                picUrl = IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultImageRes), 6);
            }

            ImageOptions options = new ImageOptions.Builder()
                    .setUrl(picUrl)
                    .setPlaceholderColor(defaultImageRes)
                    .build();
            //防止复用聊天图片显示不对的问题
            if (options.getUrl() != null && !(options.getUrl().equals(coverIV.getTag(IMAGE_VIEW_KEY)))) {
                // Loading only when the URL differs from the one tagged on the view skips reloads
                // when the same item is rebound; the tag is set before loading so the next bind
                // compares against it.
                coverIV.setTag(IMAGE_VIEW_KEY, options.getUrl());
                IMLoadImageUtil.getImageLoader().loadImage(
                        coverIV, options, null);
            }
        }

        @Override
        protected void onViewCreated(View convertView) {
            coverContainer = (RatioLayout) convertView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_image_container);
            // The image view is created by the image loader rather than taken from the layout, and
            // is then added to fill the ratio container.
            coverIV = IMLoadImageUtil.getImageLoader().createImageObject(mContext);
            coverIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            coverContainer.addView(coverIV, params);
            coverContainer.setInterceptEvent(true);

            priceTV = (TextView)convertView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_price_tv);

            countTV = (TextView)convertView.findViewById(R.id.lib_im_customer_group_auto_msg_sub_item_count_tv);
        }
    }
}
