// Stand-in for the host's login adaptee: whether a host account is signed in. The host (or a test)
// signs in with setUserId; nothing is signed in by default.
package com.jalnelix.android.lib.adaptee;

import android.content.Context;

public class Login {
    private volatile String userId;

    public boolean isLogin(Context context) {
        return userId != null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
