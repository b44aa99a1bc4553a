/*
 * Builds one tappable tile for the chat's bottom panel from an IMBulkItem. It inflates the tile
 * layout and shows or hides a red dot based on a stored preference keyed by the item. The
 * background is either a fixed resource or icons loaded asynchronously from a normal URL and a
 * pressed URL and combined into a state drawable. The tag name is shown as the label. A click gets
 * a Bundle from the notify listener and passes it to the item, permanently clears the red dot, and
 * reports the item type, name and the Bundle's chat type.
 */
package com.fenvolin.lib.im.ui.bottom;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.IMDefaultBulkItem;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.IRequestImageCallback;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.ImageUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class IMBulkItemView extends RelativeLayout {

    private View rootView;

    private FrameLayout mImageItemLayout;
    private ImageView mImgItemRedTag;
    private TextView mTvItemTagName;
    private IMBulkItem mBulkItem;
    private IMBottomItemLayout.IMBulkItemNotifyListener mNotifyListener;

    public IMBulkItemView(Fragment fragment, IMBulkItem bulkItem, IMBottomItemLayout.IMBulkItemNotifyListener notifyListener) {
        super(fragment.getContext());
        mNotifyListener = notifyListener;
        // mNotifyListener must be assigned first, because wrapBulkItem attaches it to the item;
        // configView then reads the wrapped item's fields.
        mBulkItem = wrapBulkItem(bulkItem);

        configView(fragment);
    }

    /**
     * A null item is replaced with an IMDefaultBulkItem so configView never dereferences null, and
     * whichever item is kept receives the listener.
     */
    private IMBulkItem wrapBulkItem(IMBulkItem bulkItem) {
        if (bulkItem == null) {
            bulkItem = new IMDefaultBulkItem();
        }
        bulkItem.setBulkItemNotifyListener(mNotifyListener);
        return bulkItem;
    }

    private void configView(Fragment fragment) {
        //初始化view
        rootView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.lib_im_chat_bluk_item, this);
        mImageItemLayout = rootView.findViewById(R.id.im_bluk_item_image_layout);
        mImgItemRedTag = rootView.findViewById(R.id.im_bluk_item_readtag);
        mTvItemTagName = rootView.findViewById(R.id.im_bluk_item_tag_name);

        // The preference defaults to true, so an item whose key was never written shows its dot
        // until the first click stores false.
        if (mBulkItem.mIsShowRedTag) {
            //是否显示红点
            boolean isShowRedTag = IMUtils.getPreferenceEntry().getBoolean(mBulkItem.getRedTagKey(),true);
            if (!isShowRedTag) {
                mImgItemRedTag.setVisibility(View.GONE);
            } else {
                mImgItemRedTag.setVisibility(View.VISIBLE);
            }
        } else {
            // Writing false here means the dot stays hidden even if a later item with the same key
            // has the red tag enabled.
            mImgItemRedTag.setVisibility(View.GONE);
            //关闭红点标记
            IMUtils.getPreferenceEntry().putBoolean(mBulkItem.getRedTagKey(),false);
        }

        // Zero is treated as "no resource"; a loaded icon set below replaces this background when
        // it arrives.
        if (mBulkItem.mLoadResourceId != 0) {
            mImageItemLayout.setBackgroundResource(mBulkItem.mLoadResourceId);
        }
        if (!TextUtils.isEmpty(mBulkItem.mIconUrl)) {

            // One-element arrays let the two asynchronous callbacks share their results. Either
            // request may finish first: the normal callback adds the pressed states only if the
            // pressed icon is already there, and the pressed callback waits for the normal icon.
            final Drawable[] normal = {null};
            final Drawable[] pressed = {null};
            IMLoadImageUtil.getImageLoader().requestBitmapImage(fragment.getContext(), mBulkItem.mIconUrl, false, new AbsRequestImageCallBack() {
                @Override
                public void onSuccess(Drawable drawable) {
                    normal[0] = drawable;
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // The negated attribute matches any not-pressed state, so this is the default
                    // image.
                    stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable);
                    if (pressed[0] != null) {
                        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressed[0]);
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed[0]);
                    }
                    // The callback thread is not assumed, so the background is applied through
                    // runInUIThread.
                    SystemUtils.runInUIThread(()->mImageItemLayout.setBackground(stateListDrawable));

                }
            });

            // A pressed icon is only requested when a normal icon URL exists.
            if (!TextUtils.isEmpty(mBulkItem.mPressedIconUrl)) {
                IMLoadImageUtil.getImageLoader().requestBitmapImage(fragment.getContext(), mBulkItem.mPressedIconUrl, false, new AbsRequestImageCallBack() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        pressed[0] = drawable;
                        if (normal[0] == null) {
                            // The normal callback will build the full drawable later, because
                            // pressed[0] is already set.
                            return;
                        }
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normal[0]);
                        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
                        SystemUtils.runInUIThread(()->mImageItemLayout.setBackground(stateListDrawable));
                    }
                });
            }
        }
        mTvItemTagName.setText(mBulkItem.mTagName);

        mImageItemLayout.setOnClickListener(v -> {
            // prepareData runs on every click. The same Bundle goes to the item and supplies
            // chat_type for the report, which defaults to 0 when absent.
            Bundle data = mNotifyListener.prepareData(mBulkItem.mBulkType);
            mBulkItem.onItemClick(fragment, v, data);
            // The visibility check limits the preference write to the first click that clears the
            // dot.
            if (mImgItemRedTag.getVisibility() == View.VISIBLE) {
                mImgItemRedTag.setVisibility(View.GONE);//去除红点显示
                IMUtils.getPreferenceEntry().putBoolean(mBulkItem.getRedTagKey(),false);
            }
            Map<String, String> reportParams = new HashMap<String, String>();
            reportParams.put("im_plus_id", String.valueOf(mBulkItem.mBulkType));
            reportParams.put("im_plus_name", mBulkItem.mTagName);
            int chatType = data.getInt("chat_type", 0);
            IMReportManager.getInstance().simpleReportWithChatType(IMReportManager.getInstance()
                            .getClickEventID(),"a68b3f.detail.plus_sign.0",
                    reportParams, chatType);
        });
    }

    /**
     * Adapts the Bitmap callback to a Drawable one. Failures are ignored, so the tile keeps its
     * current background. Subclasses override only onSuccess(Drawable).
     */
    abstract class AbsRequestImageCallBack implements IRequestImageCallback {

        @Override
        public final void onFail() {

        }

        @Override
        public final void onSuccess(Bitmap bitmap) {
            // A null drawable from the conversion is dropped silently, and exceptions are logged
            // instead of propagated.
            try {
                Drawable drawable = ImageUtils.toDrawable(getResources(),bitmap);
                if (drawable != null) {
                    onSuccess(drawable);
                }
            } catch (Exception e) {
                Logger2.error("error when bitmap translate to drawable",e);
            }

        }

        public void onSuccess(Drawable drawable) {
        }
    }
}
