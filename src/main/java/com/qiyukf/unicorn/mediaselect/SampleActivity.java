/*
 * Hosts an Activity whose base context, creation, pause, destruction, theme choice and activity
 * launches are each routed through a PluginPresenter, which is created together with the activity
 * and shared by every override.
 */
package com.qiyukf.unicorn.mediaselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualator.framework.bundle.PluginPresenter;

public class SampleActivity extends Activity {

    PluginPresenter mPluginPresenter = new PluginPresenter(this);

    @Override
    protected void attachBaseContext(Context newBase) {
        // The presenter builds the context the activity is attached to, so resources and services
        // come from whatever context createContext returns.
        super.attachBaseContext(mPluginPresenter.createContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so the presenter's setup comes first.
        mPluginPresenter.onCreate();
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is notified only after the framework has destroyed the activity.
        mPluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // Prefer the plugin's theme when it maps one; fall back to the requested id
        int themeID = mPluginPresenter.getTheme(resid);
        if (themeID != 0) {
            resid = themeID;
        }

        super.setTheme(resid);
    }

    @Override
    public void startActivityForResult(final Intent intent, int requestCode) {
        // The presenter sees the same intent before it is launched, in both overloads.
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(final Intent intent, int requestCode, Bundle options) {
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

}
