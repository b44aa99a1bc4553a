package com.fenvolin.lib.im;

import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.group.GroupLicenseBean;
import com.fenvolin.lib.im.util.Logger2;

/**
 * 店铺和账号的功能授权，以服务端下发的数据为准。加载到之前（或加载失败）没有授权数据，所有检查都不通过。
 * 各页面用 instance / getLicenseManager() / LicenseManager.getInstance() / manager / Companion 取到的都是同一个对象。
 */
public class LicenseHelper extends GroupLicenseBean {

	public static final LicenseHelper instance = new LicenseHelper();

	public static final LicenseManager manager = new LicenseManager();

	public static final LicenseManager Companion = manager;

	private LicenseHelper() {
		authResult = null;
	}

	public static LicenseHelper getLicenseManager() {
		return instance;
	}

	public static class LicenseManager {
		public static LicenseHelper getInstance() {
			return instance;
		}
	}

	/**
	 * 从服务端重新读取授权，成功后替换本地数据。
	 */
	public void refresh() {
		RequestManager.sendThorRequest(HttpRequestFactory.createGetLicenseInfo(), new IRespCallback<GroupLicenseBean>() {
			@Override
			public void onSuccess(GroupLicenseBean data) {
				authResult = data == null ? null : data.authResult;
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				Logger2.warn("load license fail " + errorCode + " " + errorMsg);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}
}
