// Stand-in for the host's unit account service ("unitAccount_service"): whether the signed-in account is a sub-account of a shop.
package com.fenvolin.jalbelor.account.api;

import com.qualator.framework.service.ILocalService;

public interface IUnitAccountService extends ILocalService {
    boolean isSubAccount();
}
