package com.fenvolin.jalbelor.component;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.log.Logger;

/**
 * Base content for official messages; subclasses supply only the media and show types.
 */
public abstract class OfficialMsgContent extends AbsMsgContent {

    protected Logger logger;
    protected IMBusBean.OfficialMessageBean mOfficialBean;
    public String mAbstract;
    public int mNotifyType;

    @Override
    public String getSummary() {
        if (TextUtils.isEmpty(mAbstract) && mOfficialBean != null) {
            return mOfficialBean.text;
        }
        return mAbstract;
    }

    public IMBusBean.OfficialMessageBean getOfficialBean() {
        return mOfficialBean;
    }
}
