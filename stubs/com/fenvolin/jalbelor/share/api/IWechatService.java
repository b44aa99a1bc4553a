// Stand-in for the host's WeChat service ("wx_service"): whether WeChat is installed on the device.
package com.fenvolin.jalbelor.share.api;

import com.qualator.framework.service.ILocalService;

public interface IWechatService extends ILocalService {
    boolean isInstalled();
}
