/*
 * Bulk item that does nothing: clicks are ignored and parsing result data always returns null, so
 * callers must accept null view data.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;

public class IMDefaultBulkItem extends IMBulkItem {

	@Override
	public void onItemClick(Fragment fragment, View itemView, Bundle data) {}

	@Override
	public IMBulkViewData onParseData(Intent data) {
		return null;
	}
}
