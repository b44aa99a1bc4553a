/*
 * Shows a card describing where a chat came from, either an order or a product.
 * notifyDataFromServer turns the server's order or item detail into an IMMessageSource, using type
 * 1 for an order and 2 for a product. setUpMessageSourceView then fills the matching sub-layout,
 * loads its picture and sets a click handler that broadcasts the source's jump data. Every
 * constructor calls init first, because the set-up code uses the views that init looks up. If both
 * details are given, the order wins. With neither detail, or on the one excluded client type, the
 * whole view is hidden.
 */
package com.fenvolin.lib.im.ui.topnotify;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessageSource;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.ReportUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.EConstSourceTypes;

public class MessageSourceLayout extends FrameLayout {

    private ViewGroup mSourceLayout;
    private ViewGroup mSourceOrderLayout;
    private ViewGroup mSourceProductLayout;
    private View rootView;
    /**
     * Holds the image view created by the image loader. For products, its measured size is also
     * used as the requested image size.
     */
    private FrameLayout mFrySourceImageView;
    /**
     * Stays null when no image view could be created. Both loadImage calls check for null first.
     */
    private ImageView mSourceImageView;
    private TextView mSourceOrderRecipient;
    private TextView mSourceOrderTime;
    private TextView mSourceOrderID;
    private TextView mSourceOrderStatus;
    private TextView mSourceProductTitle;
    private TextView mSourceProductPrice;
    /**
     * The context passed to init. setUpMessageSourceView does nothing while it is null.
     */
    private Context mContext;

    public MessageSourceLayout(Context context) {
        super(context);
        init(context);
    }

    public MessageSourceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageSourceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this FrameLayout and looks up every child the set-up code uses.
     * Because a root is passed, inflate returns this view itself, so rootView and this are the
     * same object.
     */
    public void init(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.lib_im_message_source_view, this);
        mSourceLayout = (ViewGroup) rootView.findViewById(R.id.source_layout);
        mSourceOrderLayout = (ViewGroup) rootView.findViewById(R.id.source_order_layout);
        mSourceProductLayout = (ViewGroup) rootView.findViewById(R.id.source_product_layout);
        mFrySourceImageView = (FrameLayout) rootView.findViewById(R.id.fry_source_imageview);
        // 图片加载器可能不可用，此时不显示图片
        try {
            // On a NullPointerException the picture is left out. mSourceImageView stays null when
            // the loader or the view it creates is missing, and later code relies on that null.
            mSourceImageView = IMLoadImageUtil.getImageLoader().createImageView(context);
            mSourceImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mFrySourceImageView.addView(mSourceImageView);
        } catch (NullPointerException e) { }
        mSourceOrderRecipient = (TextView) rootView.findViewById(R.id.source_order_recipient);
        mSourceOrderTime = (TextView) rootView.findViewById(R.id.source_order_ordertime);
        mSourceOrderID = (TextView) rootView.findViewById(R.id.source_order_orderid);
        mSourceOrderStatus = (TextView) rootView.findViewById(R.id.source_order_orderstatus);
        mSourceProductTitle = (TextView) rootView.findViewById(R.id.source_product_title);
        mSourceProductPrice = (TextView) rootView.findViewById(R.id.source_product_price);
    }


    /**
     * Chooses the card by source.mType: 1 fills the order layout, 2 fills the product layout, and
     * any other value hides everything. The source must be non-null, because its fields are read
     * without a check.
     */
    private void setUpMessageSourceView(final IMMessageSource source) {
        if (mContext == null) {
            return;
        }
        switch (source.mType) {
            // The check fails only when the order is null or when recipient, order time and ID are
            // all empty. For example, an order with only a time still shows the card, with a blank
            // recipient and order number.
            case 1:
                //先检查数据的有效性
                if (source.mOrder != null
                        && !(TextUtils.isEmpty(source.mOrder.mOrderRecipients)
                        && TextUtils.isEmpty(source.mOrder.mOrderTime)
                        && TextUtils.isEmpty(source.mID))) {
                    String orderRecipients = source.mOrder.mOrderRecipients;
                    String orderTime = source.mOrder.mOrderTime;
                    String orderID = source.mID;
                    String participateId = source.participateId;
                    // Missing values become "" so that a label reads "收货人: " rather than "收货人:
                    // null", which is what string concatenation with null would give.
                    if (TextUtils.isEmpty(orderRecipients))
                        orderRecipients = "";
                    if (TextUtils.isEmpty(orderTime))
                        orderTime = "";
                    if (TextUtils.isEmpty(orderID))
                        orderID = "";
                    if (TextUtils.isEmpty(participateId))
                        participateId = "";
                    mSourceOrderRecipient.setText("收货人: " + orderRecipients);
                    mSourceOrderTime.setText("下单时间: " + orderTime);
                    mSourceOrderID.setText("订单号: " + orderID);
                    // For isWtt orders, the order-number line is replaced by the participate ID
                    // under a different label.
                    if(source.isWtt) {
                        mSourceOrderID.setText("跟团号: " + participateId);
                    }
                    // Unlike the other fields, the status is not defaulted to "" and is passed as
                    // it is.
                    mSourceOrderStatus.setText(source.mOrder.mOrderStatus);
                    //set image
                    Resources resources = mContext.getResources();
                    // Order pictures use a fixed square size taken from a dimension resource.
                    int size = resources.getDimensionPixelSize(R.dimen.im_chat_order_from_image_size);
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setWidth(size)
                            .setHeight(size)
                            .setUrl(source.mOrder.mImageUrl)
                            .build();
                    if (mSourceImageView != null) {
                        IMLoadImageUtil.getImageLoader().loadImage(mSourceImageView, imageOptions, null);
                    }
                    //set as visible
                    mSourceProductLayout.setVisibility(GONE);
                    mSourceOrderLayout.setVisibility(VISIBLE);
                    mSourceLayout.setVisibility(VISIBLE);
                    // Each set-up replaces the listener. The listener captures this source, so a
                    // tap sends the data from the latest set-up. Its extras are the type, the jump
                    // URL and the ID, plus key_consult_from_source = 10 for isWtt sources.
                    mSourceLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent broad = new Intent(IMUtils.ActionUtil.getSourceJumpAction(mContext));
                            broad.putExtra("message_source_type", source.mType);
                            broad.putExtra("message_source_jumpurl", source.mOrder.mJumpUrl);
                            broad.putExtra("message_source_id", source.mID);
                            if(source.isWtt){
                                broad.putExtra("key_consult_from_source", 10);
                            }
                            AppUtils.sendBroadcast2(mContext, broad);
                            ReportUtils.reportOrderClick(mContext, 0);
                        }
                    });
                    // The open report is sent each time a valid order card is set up. The click
                    // report is sent only on a tap.
                    ReportUtils.reportOrderOpen(mContext, 0);
                } else { //no data, set as gone
                    // Only the card container is hidden here. The visibility of the two
                    // sub-layouts is left as it was.
                    mSourceLayout.setVisibility(GONE);
                }
                break;
            // Uses the same rule as the order case: the product card is skipped only when the
            // product is null or its title, price and ID are all empty.
            case 2:
                //check data
                if (source.mProduct != null
                        && !(TextUtils.isEmpty(source.mProduct.mProductTitle)
                        && TextUtils.isEmpty(source.mProduct.mProductPrice)
                        && TextUtils.isEmpty(source.mID))) {
                    String title = source.mProduct.mProductTitle;
                    String price = source.mProduct.mProductPrice;
                    if (TextUtils.isEmpty(title))
                        title = "";
                    if (TextUtils.isEmpty(price))
                        price = "";
                    mSourceProductTitle.setText(title);
                    // The yen sign comes first, and the span over index 0 to 1 shrinks only that
                    // sign to 70%. For "￥12.5", the symbol is drawn smaller than "12.5".
                    SpannableString priceBuffer = new SpannableString("￥" + price);
                    priceBuffer.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSourceProductPrice.setText(priceBuffer);
                    // The requested size is the container's measured size, which is 0 until the
                    // view has gone through its first layout pass.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setUrl(source.mProduct.mImageUrl)
                            .setWidth(mFrySourceImageView.getMeasuredWidth())
                            .setHeight(mFrySourceImageView.getMeasuredHeight())
                            .build();
                    if (mSourceImageView != null) {
                        IMLoadImageUtil.getImageLoader().loadImage(mSourceImageView, imageOptions, null);
                    }
                    mSourceProductLayout.setVisibility(VISIBLE);
                    mSourceOrderLayout.setVisibility(GONE);
                    mSourceLayout.setVisibility(VISIBLE);
                    mSourceLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent broad = new Intent(IMUtils.ActionUtil.getSourceJumpAction(mContext));
                            broad.putExtra("message_source_type", source.mType);
                            broad.putExtra("message_source_jumpurl", source.mProduct.mJumpUrl);
                            broad.putExtra("message_source_id", source.mID);
                            // The shop ID is read from the current contact when the tap happens,
                            // not from mProduct.mShopId.
                            broad.putExtra("message_source_shopid", IMSessionManager.getInstance().getCurrentContact().mSid);
                            if(source.isWtt){
                                broad.putExtra("key_consult_from_source", 10);
                            }
                            AppUtils.sendBroadcast2(mContext, broad);
                            ReportUtils.reportProductClick(mContext, 0);
                        }
                    });
                    ReportUtils.reportProductOpen(mContext, 0);
                } else {
                    mSourceLayout.setVisibility(GONE);
                }
                break;
            // Unknown types hide both sub-layouts as well as the container.
            default:
                mSourceProductLayout.setVisibility(GONE);
                mSourceOrderLayout.setVisibility(GONE);
                mSourceLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * The entry point for server data. This view's own visibility is set only in the hide branches
     * below, and nothing in this class sets it back to VISIBLE.
     */
    public void notifyDataFromServer(OpenConversationBean.SourceOrderDetail orderDetail, OpenConversationBean.SourceImItemInfo commodityDetailInfo) {
        //该客户端类型不展示来源
        if (IMUtils.getSourceType(getContext()) == EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_QUALATOR20) {
            setVisibility(GONE);
        } else {
            final IMMessageSource source = new IMMessageSource();
            // The order branch comes first, so when both details are present, the product detail
            // is ignored.
            if (orderDetail != null) {
                source.mType = 1;
                source.mOrder = new IMMessageSource.Order();
                source.mOrder.mOrderRecipients = orderDetail.name;
                source.mOrder.mOrderTime = orderDetail.addTime;
                source.mOrder.mImageUrl = orderDetail.img;
                source.mOrder.mOrderStatus = orderDetail.statusDesc;
                source.mID = orderDetail.orderId;
                source.isWtt = orderDetail.isWtt;
                source.participateId = orderDetail.participateId;
            } else if (commodityDetailInfo != null) {
                source.mType = 2;
                source.mID = commodityDetailInfo.id;
                source.mProduct = new IMMessageSource.Product();
                source.mProduct.mProductTitle = commodityDetailInfo.itemName;
                source.mProduct.mProductPrice = commodityDetailInfo.price;
                source.mProduct.mImageUrl = commodityDetailInfo.imgHead;
                source.mProduct.mJumpUrl = commodityDetailInfo.h5Url;
                source.mProduct.mShopId = commodityDetailInfo.shopId;
                source.mProduct.mId = commodityDetailInfo.id;
                source.mProduct.status = commodityDetailInfo.status;
                source.isWtt = commodityDetailInfo.isWtt;
            } else { //未读到 数据
                // With no detail at all, the method hides the whole view and returns before any
                // set-up.
                setVisibility(GONE);
                return;
            }
            setUpMessageSourceView(source);
        }
    }
}
