// Stand-in for the host's own services, which it registers in Framework before loading bundles: the page bus ("boostbus_service"), the top page ("page_service"), WeChat ("wx_service") and the unit account ("unitAccount_service").
package com.qualator.framework.host;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvolin.jalbelor.account.api.IUnitAccountService;
import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.fenvolin.jalbelor.boostbus.api.IPageService;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.share.api.IWechatService;
import com.qualator.framework.Framework;
import com.qualator.framework.page.PageRegistry;

public final class HostServices {

    /**
     * ACCOUNT storage key the host's account module sets for a shop's sub-account.
     */
    public static final String KEY_IS_SUB_ACCOUNT = "sp_key_unit_account_isSubAccount";

    private HostServices() {
    }

    public static void install() {
        Framework.registerService("boostbus_service", new IBoostbusService() {
            @Override
            public void openPage(Context context, String page, Bundle params) {
                PageRegistry.open(context, page, params);
            }

            @Override
            public void openPage(Context context, String page, Bundle params, int requestCode) {
                PageRegistry.openForResult(context, page, params, requestCode);
            }
        });
        Framework.registerService("page_service", new IPageService() {
            @Override
            public Activity getTopActivity() {
                return Framework.topActivity();
            }
        });
        Framework.registerService("wx_service", new IWechatService() {
            @Override
            public boolean isInstalled() {
                try {
                    Framework.appContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        });
        Framework.registerService("unitAccount_service", new IUnitAccountService() {
            @Override
            public boolean isSubAccount() {
                return SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).getBoolean(KEY_IS_SUB_ACCOUNT, false);
            }
        });
    }
}
