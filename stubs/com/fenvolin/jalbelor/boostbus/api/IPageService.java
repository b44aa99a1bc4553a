// Stand-in for the host's page service ("page_service"): tells which activity the user sees on top.
package com.fenvolin.jalbelor.boostbus.api;

import android.app.Activity;

import com.qualator.framework.service.ILocalService;

public interface IPageService extends ILocalService {
    Activity getTopActivity();
}
