// Stand-in for the Qiyu customer-service SDK: a shortcut button above the input of the service window.
package com.qiyukf.unicorn.api;

public class QuickEntry {
    private final long mId;
    private final String mName;
    private final String mIconUrl;

    public QuickEntry(long id, String name, String iconUrl) {
        mId = id;
        mName = name;
        mIconUrl = iconUrl;
    }

    public String getName() {
        return mName;
    }
}
