/*
 * Holds one shop and one account permission flag, both true from construction until changed.
 */
package com.fenvolin.lib.im.request.http.bean.group;

public class LicenseInfoBean {
    public boolean shopPermission;
    public boolean accountPermission;

    public LicenseInfoBean(){
        shopPermission = true;
        accountPermission = true;
    }
}
