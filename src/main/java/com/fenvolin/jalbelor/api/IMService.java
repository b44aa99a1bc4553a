package com.fenvolin.jalbelor.api;

import com.qualator.framework.service.ILocalService;

public interface IMService extends ILocalService {
    /**
     * 登录到IM系统
     * @param isForce 是否强制重连
     */
    public void login(boolean isForce);
    /**
     * 登录到IM系统
     * @param isForce 是否强制重连
     * @param callback 登录的回调
     */
    public void login(boolean isForce, IMLoginCallback callback);
}
