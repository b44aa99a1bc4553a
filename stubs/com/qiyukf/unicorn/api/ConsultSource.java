// Stand-in for the Qiyu customer-service SDK: where a consultation comes from and how it is routed (group, robot, VIP level, shortcuts).
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

import java.util.List;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;

    public SessionLifeCycleOptions sessionLifeCycleOptions;
    public int vipLevel;
    public long faqGroupId;
    public List<QuickEntry> quickEntryList;
    public long groupId;
    public long robotId;
    public boolean robotFirst;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
