package com.fenvolin.jalbelor.component;

/**
 * Pager content; both types are 5, unlike the picture-text content's 4.
 */
public class OfficialPagerMsgContent extends OfficialMsgContent {
    @Override
    public int getMediaType () {
        return 5;
    }

    @Override
    public int getShowType() {
        return 5;
    }
}
