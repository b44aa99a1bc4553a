/*
 * Official message content whose media type and show type are both 5; each constructor hands its
 * arguments to OfficialMsgContent, passing null for any attribute or extra map it lacks.
 */
package com.fenvolin.jalbelor.component;

import java.util.Map;

public class OfficialPagerMsgContent extends OfficialMsgContent {

    public OfficialPagerMsgContent() {
    }

    public OfficialPagerMsgContent(String msgBody) {
        super(msgBody, null, null);
    }

    public OfficialPagerMsgContent(String msgBody, Map<String, Object> attributes) {
        super(msgBody, attributes, null);
    }

    public OfficialPagerMsgContent(String msgBody, Map<String, Object> attributes, Map<String, Object> extra) {
        super(msgBody, attributes, extra);
    }

    @Override
    public int getMediaType () {
        return 5;
    }

    @Override
    public int getShowType() {
        return 5;
    }
}
