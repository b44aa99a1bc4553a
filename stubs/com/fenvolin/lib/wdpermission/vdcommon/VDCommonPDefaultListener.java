// Stand-in for the host's runtime-permission library: the usual listener, which ignores refusals.
package com.fenvolin.lib.wdpermission.vdcommon;

import com.fenvolin.lib.wdpermission.WDPermission;

public abstract class VDCommonPDefaultListener implements WDPermission.PermissionListener {
}
