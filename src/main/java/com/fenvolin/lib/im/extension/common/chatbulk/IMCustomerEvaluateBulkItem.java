/*
 * Panel entry 321 that opens a non-cancelable EvaluateBottomDialog aimed at the chat's contact. It
 * never produces a message from an activity result.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.costomview.bottomdialog.EvaluateBottomDialog;

/**
 * 聊天面板"评价"：请对方给这次服务打分，弹出与输入框上方评价入口相同的评价弹窗。只在单聊中显示
 */
public class IMCustomerEvaluateBulkItem extends IMBulkItem {

    public IMCustomerEvaluateBulkItem() {
        super(321, "评价", R.drawable.lib_im_chat_more_item_evaluate_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View v, Bundle bundle) {
        // The activity is needed to reach its support fragment manager, and without a bundle there
        // is no contact to rate.
        if (bundle == null || fragment.getActivity() == null) {
            return;
        }
        EvaluateBottomDialog dialog = new EvaluateBottomDialog();
        dialog.setCancelable(false);
        Bundle args = new Bundle();
        // Read as a long; if contact_id is absent, getLong returns 0 and the dialog gets to_uid 0.
        args.putLong("to_uid", bundle.getLong("contact_id"));
        dialog.setArguments(args);
        dialog.show(fragment.getActivity().getSupportFragmentManager());
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        return null;
    }

    @Override
    public boolean isSupport(int chatType, int groupType, int groupIdentity) {
        // Only chat type 0 shows the item; group type and identity are ignored.
        return chatType == 0;
    }
}
