/*
 * Card view that shows where a conversation came from, either an order or a product, and routes
 * taps on it to the host app. notifyDataFromServer copies the server's order or item details into
 * an IMMessageSource and posts setUpMessageSourceView to the UI thread. That method fills the
 * matching sub-layout, loads its image, sets the click handler and records a show statistic. Every
 * constructor calls init, which looks up the views once, so the card is ready before any data
 * arrives.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessageSource;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.util.ReportUtils;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.wire.EConstSourceTypes;

/**
 * Holds both the order and the product sub-layouts from one inflated layout; after setup only the
 * one matching the source type is visible.
 */
public class MessageSourceLayout extends FrameLayout {
    private View rootView;
    private View mRootView;
    private Context mContext;

    private ViewGroup mSourceLayout;
    private ViewGroup mSourceProductLayout;
    private ViewGroup mSourceOrderLayout;

    /**
     * Container that receives the image view made by the configured image loader, rather than an
     * image view declared in the layout.
     */
    private FrameLayout mFrySourceImageView;
    private ImageView mSourceImageView;
    private TextView mSourceProductTitle;
    private TextView mSourceProductPrice;
    private TextView mSourceOrderStatus;
    private TextView mSourceOrderID;
    private TextView mSourceOrderRecipient;
    private TextView mSourceOrderTime;


    public MessageSourceLayout(Context context) {
        super(context);
        init(context);
    }

    public MessageSourceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageSourceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this view as the root attaches the layout as its child, so the findViewById
     * lookups below search that tree.
     */
    public void init(Context context) {
        mContext = context;

        rootView = LayoutInflater.from(mContext)
                .inflate(R.layout.lib_im_message_source_view, this);
        mSourceLayout = (ViewGroup) rootView.findViewById(R.id.source_layout);
        mSourceOrderLayout = (ViewGroup) rootView.findViewById(R.id.source_order_layout);
        mSourceProductLayout = (ViewGroup) rootView.findViewById(R.id.source_product_layout);

        mFrySourceImageView = (FrameLayout) rootView.findViewById(R.id.fry_source_imageview);
        // If building the image view throws NullPointerException, mSourceImageView stays null and
        // setUpMessageSourceView skips every image load.
        try {
            mSourceImageView = IMLoadImageUtil.getImageLoader().createImageView(context);
            mSourceImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mFrySourceImageView.addView(mSourceImageView);
        } catch (NullPointerException e) {
        }
        mSourceOrderID = (TextView) rootView.findViewById(R.id.source_order_orderid);
        mSourceOrderRecipient = (TextView) rootView.findViewById(R.id.source_order_recipient);
        mSourceOrderTime = (TextView) rootView.findViewById(R.id.source_order_ordertime);
        mSourceOrderStatus = (TextView) rootView.findViewById(R.id.source_order_orderstatus);

        mSourceProductTitle = (TextView) rootView.findViewById(R.id.source_product_title);
        mSourceProductPrice = (TextView) rootView.findViewById(R.id.source_product_price);
    }


    private void setUpMessageSourceView(final IMMessageSource messageSource) {
        // Without a context nothing is set up. messageSource itself must be non-null, because its
        // mType is read first.
        if(mContext != null) {
            switch (messageSource.mType) {
                // Type 1 reads mOrder and type 2 reads mProduct, so the nested object for the
                // chosen type must be set.
                case 1:
                    //handle the order type message source info
                    mSourceOrderID.setText(messageSource.mID);
                    mSourceOrderRecipient.setText(messageSource.mOrder.mOrderRecipients);
                    mSourceOrderTime.setText(messageSource.mOrder.mOrderTime);
                    mSourceOrderStatus.setText(messageSource.mOrder.mOrderStatus);
                    // Order images are requested at a square size taken from the
                    // im_chat_order_from_image_size dimension.
                    int size = mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_order_from_image_size);
                    ImageOptions options = new ImageOptions.Builder().
                            width(size)
                            .height(size)
                            .url(messageSource.mOrder.mImageUrl)
                            .build();
                    if (mSourceImageView != null){
                        IMLoadImageUtil.getImageLoader().loadImage(mSourceImageView, options, null);
                    }
                    // Only the sub-layout for the current type is shown, so reusing the card for a
                    // different type hides the previous one.
                    mSourceProductLayout.setVisibility(GONE);
                    mSourceOrderLayout.setVisibility(VISIBLE);
                    mSourceLayout.setVisibility(VISIBLE);
                    // The click sends the source-jump action with type, jump URL and id through
                    // AppUtils, then records the click statistic. The show statistic is
                    // recorded each time the card is set up.
                    mSourceLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(IMUtils.ActionUtil.getSourceJumpAction(mContext));
                            intent.putExtra("message_source_type", messageSource.mType);
                            intent.putExtra("message_source_jumpurl", messageSource.mOrder.mJumpUrl);
                            intent.putExtra("message_source_id", messageSource.mID);
                            AppUtils.sendBroadcast2(mContext, intent);
                            ReportUtils.reportOrderClick(mContext, 0);
                        }
                    });
                    ReportUtils.reportOrderOpen(mContext, 0);
                    break;
                case 2:
                    mSourceProductTitle.setText(messageSource.mProduct.mProductTitle);
                    mSourceProductPrice.setText(messageSource.mProduct.mProductPrice);
                    // Product images are sized to the frame's measured width and height at setup
                    // time, not to a dimension resource.
                    ImageOptions productOptions = new ImageOptions.Builder().
                            url(messageSource.mProduct.mImageUrl)
                            .width(mFrySourceImageView.getMeasuredWidth())
                            .height(mFrySourceImageView.getMeasuredHeight())
                            .build();
                    if (mSourceImageView != null){
                        IMLoadImageUtil.getImageLoader().loadImage(mSourceImageView, productOptions, null);
                    }
                    mSourceProductLayout.setVisibility(VISIBLE);
                    mSourceOrderLayout.setVisibility(GONE);
                    mSourceLayout.setVisibility(VISIBLE);
                    // Each setup replaces the previous click listener. This one sends the product
                    // jump URL and reports a product click instead of an order click.
                    mSourceLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(IMUtils.ActionUtil.getSourceJumpAction(mContext));
                            intent.putExtra("message_source_type", messageSource.mType);
                            intent.putExtra("message_source_jumpurl", messageSource.mProduct.mJumpUrl);
                            intent.putExtra("message_source_id", messageSource.mID);
                            AppUtils.sendBroadcast2(mContext, intent);
                            ReportUtils.reportProductClick(mContext, 0);
                        }
                    });
                    ReportUtils.reportProductOpen(mContext, 0);
                    break;
                default:
                    //hide all message view indicate cannot receive source info
                    mSourceProductLayout.setVisibility(GONE);
                    mSourceOrderLayout.setVisibility(GONE);
                    mSourceLayout.setVisibility(GONE);
                    break;
            }

        }
    }

    /**
     * Nothing happens for the CLIENT_TYPE_NATIVE_ANDROID_QUALATOR20 source type. An order wins over
     * an item when both are given. With neither, mType keeps the initial value of a new
     * IMMessageSource.
     */
    public void notifyDataFromServer(OpenConversationBean.SourceOrderDetail sourceOrder, OpenConversationBean.SourceImItemInfo sourceItem){
        // The source type is read from this view's own context through IMUtils.getSourceType.
        if(IMUtils.getSourceType(getContext()) != EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_QUALATOR20) {
            // Built on the calling thread and captured as final, so the posted Runnable sees the
            // filled object.
            final IMMessageSource messageSource = new IMMessageSource();
            if(sourceOrder != null) {
                //handle the order type message source info
                messageSource.mType = 1;
                messageSource.mOrder = new IMMessageSource.Order();
                // Server fields map onto the order card: name to recipients, addTime to time, img
                // to the image URL and statusDesc to status. orderId becomes the shared mID.
                messageSource.mOrder.mOrderRecipients = sourceOrder.name;
                messageSource.mOrder.mOrderTime = sourceOrder.addTime;
                messageSource.mOrder.mImageUrl = sourceOrder.img;
                messageSource.mOrder.mOrderStatus = sourceOrder.statusDesc;
                messageSource.mID = sourceOrder.orderId;
            } else if(sourceItem != null) {
                // For items, id fills both mID and mProduct.mId, and h5Url becomes the product
                // jump URL sent on click.
                messageSource.mType = 2;
                messageSource.mID = sourceItem.id;
                messageSource.mProduct = new IMMessageSource.Product();
                messageSource.mProduct.mProductTitle = sourceItem.itemName;
                messageSource.mProduct.mProductPrice = sourceItem.price;
                messageSource.mProduct.mImageUrl = sourceItem.imgHead;
                messageSource.mProduct.mJumpUrl = sourceItem.h5Url;
                messageSource.mProduct.mShopId = sourceItem.shopId;
                messageSource.mProduct.mId = sourceItem.id;
                messageSource.mProduct.status = sourceItem.status;
            }
            // View changes must happen on the Android main thread, so setup is posted through
            // ThreadUtil.runOnUiThread instead of running on the calling thread.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUpMessageSourceView(messageSource);
                }
            });
        }
    }
}
