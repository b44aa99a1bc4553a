/*
 * Panel item that starts the activity registered for the SendExclusiveCouponsActivity action,
 * passing the chat contact as the buyer.
 */
package com.fenvolin.jalbelor.component.chatbulk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.ui.bottom.IMBottomBulkConstants;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMUtils;

public class CouponBulkitem extends IMBulkItem {
    public CouponBulkitem() {
        super(IMBottomBulkConstants.BULK_TYPE_COUPON, "优惠券", R.drawable.lib_im_chat_more_item_coupon_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle args) {
        try {
            Intent couponIntent = new Intent("com.fenvolin.android.intent.action.SendExclusiveCouponsActivity");
            Bundle couponBundle = new Bundle();
            // The buyer id is the contact_sid string, while contact_id is copied into both
            // contact_id and uid; a missing long reads as 0.
            couponBundle.putString("buyer_id", args.getString("contact_sid"));
            couponBundle.putString("source", "IM");
            couponBundle.putLong("contact_id", args.getLong("contact_id"));
            couponBundle.putLong("uid", args.getLong("contact_id"));
            couponIntent.putExtras(couponBundle);
            fragment.startActivity(couponIntent);
        } catch (ActivityNotFoundException ignored) {
            IMUtils.getDefaultLogger().w("activity not found exception");
        }
    }

    @Override
    public IMBulkViewData onParseData(Intent extra) {
        return null;
    }

}
