/*
 * Official message content reporting 4 for both media type and show type; the shorter constructors
 * forward to OfficialMsgContent with null in place of the attribute and extra maps they omit.
 */
package com.fenvolin.jalbelor.component;

import java.util.Map;

public class OfficialPicTextMsgContent extends OfficialMsgContent {

    public OfficialPicTextMsgContent() {
    }

    public OfficialPicTextMsgContent(String msgBody) {
        super(msgBody, null, null);
    }

    public OfficialPicTextMsgContent(String msgBody, Map<String, Object> attributes) {
        super(msgBody, attributes, null);
    }

    public OfficialPicTextMsgContent(String msgBody, Map<String, Object> attributes, Map<String, Object> extra) {
        super(msgBody, attributes, extra);
    }

    @Override
    public int getMediaType () {
        return 4;
    }

    @Override
    public int getShowType() {
        return 4;
    }


}
