/*
 * Fills one page of the "more" panel with IMBulkItemView cells, laid out as rows of four. It keeps
 * the items it shows so that an activity result can be routed back to the item whose type matches
 * the request code.
 */
package com.fenvolin.lib.im.ui.bottom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.extension.IMBulkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * "更多"面板的一页：显示所给扩展项中的前 IMBottomItemContainer.BULK_BOTTOM_COUNT 个，每行 4 个
 */
public class IMBottomItemLayout extends LinearLayout {

    private static final int COLUMN_COUNT = 4;

    /**
     * 扩展项与聊天页之间的通道
     */
    public interface IMBulkItemNotifyListener {
        /**
         * 点击扩展项时取聊天页的数据
         */
        Bundle prepareData(int bulkType);

        /**
         * 扩展项把处理结果交给聊天页
         */
        void notifyMessage(IMBulkViewData data, int bulkType);
    }

    private final List<IMBulkItem> mBulkItems = new ArrayList<>();

    public IMBottomItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void configBulkItemList(Fragment fragment, List<IMBulkItem> bulkItems, IMBulkItemNotifyListener listener) {
        // Clearing both the item list and the views lets a second call replace the page rather
        // than add to it.
        mBulkItems.clear();
        removeAllViews();
        // Items past BULK_BOTTOM_COUNT are neither shown nor kept, so they never receive activity
        // results from this page.
        int count = Math.min(bulkItems.size(), IMBottomItemContainer.BULK_BOTTOM_COUNT);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at indexes 0, 4, 8 and so on. Six items give a row of four and a
            // row of two.
            if (i % COLUMN_COUNT == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            IMBulkItem item = bulkItems.get(i);
            mBulkItems.add(item);
            row.addView(new IMBulkItemView(fragment, item, listener), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // 最后一行不足 4 个时补空位，保持各项宽度一致
        if (row != null) {
            // In the six-item case the second row gets two empty fillers with weight 1, so its two
            // cells keep a quarter width each. An empty item list adds no rows and no fillers.
            for (int i = row.getChildCount(); i < COLUMN_COUNT; i++) {
                row.addView(new android.view.View(getContext()), new LayoutParams(0, 1, 1));
            }
        }
    }

    /**
     * 扩展项以 mBulkType 作为 startActivityForResult 的请求码，结果交回对应的扩展项
     */
    public void onActivityResultData(int requestCode, Intent data) {
        // Every kept item whose mBulkType equals the request code receives the data, so two items
        // sharing a type would both get it.
        for (IMBulkItem item : mBulkItems) {
            if (item.mBulkType == requestCode) {
                item.handleDataFromActivityResult(data);
            }
        }
    }
}
