package com.fenvolin.jalbelor.component;

/**
 * Picture-text content; both types are 4, unlike the pager content's 5.
 */
public class OfficialPicTextMsgContent extends OfficialMsgContent {
    @Override
    public int getMediaType () {
        return 4;
    }

    @Override
    public int getShowType() {
        return 4;
    }


}
