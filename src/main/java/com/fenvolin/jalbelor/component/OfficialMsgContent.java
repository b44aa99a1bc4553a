/*
 * Base content for official messages: the constructor parses the JSON body into a bean, reads an
 * optional abstract and a notify type, and getSummary prefers the abstract over the bean's text.
 */
package com.fenvolin.jalbelor.component;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.Map;

public abstract class OfficialMsgContent extends AbsMsgContent {

    protected Logger logger;
    protected IMBusBean.OfficialMessageBean mOfficialBean;
    public String mAbstract;
    public int mNotifyType;

    public OfficialMsgContent() {
    }

    /**
     * The body is the message's JSON (text, imgs, outUrl, links, titles); the detail attributes
     * may carry "abstract" and "notify_type".
     */
    public OfficialMsgContent(String msgBody, Map<String, Object> attributes, Map<String, Object> extra) {
        super(msgBody, attributes, extra);
        logger = LoggerFactory.getLogger("OfficialMsgContent");
        if (!TextUtils.isEmpty(msgBody)) {
            try {
                mOfficialBean = JSON.parseObject(msgBody, IMBusBean.OfficialMessageBean.class);
            } catch (Exception e) {
                logger.e("bad official message: " + msgBody);
            }
        }
        if (attributes != null && attributes.get("abstract") != null) {
            // String.valueOf turns a non-string value into text, e.g. an Integer 12 becomes "12".
            mAbstract = String.valueOf(attributes.get("abstract"));
        }
        mNotifyType = getIntAttributeFromDetail("notify_type", 0);
    }

    @Override
    public String getSummary() {
        // Falls back to the bean text only when the abstract is empty; with neither abstract nor
        // bean the result is mAbstract, which may be null.
        if (TextUtils.isEmpty(mAbstract) && mOfficialBean != null) {
            return mOfficialBean.text;
        }
        return mAbstract;
    }

    public IMBusBean.OfficialMessageBean getOfficialBean() {
        return mOfficialBean;
    }
}
