// Stand-in for the Qiyu customer-service SDK: told when the user leaves the service session.
package com.qiyukf.unicorn.api.lifecycle;

public interface SessionLifeCycleListener {
    void onLeaveSession();
}
