// Stand-in for the host framework's plug-in activity hook: bundle activities take the theme the host gives bundles, and their intents' extras are read with the bundle's class loader.
package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginPresenter {

    private static int sBundleTheme;

    private final Activity mActivity;

    public PluginPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * The host sets the theme that bundle activities run with; 0 leaves each activity's own theme.
     */
    public static void setBundleTheme(int themeResId) {
        sBundleTheme = themeResId;
    }

    /**
     * Runs before the activity's super.onCreate, so the bundle theme is in place before any view
     * is made.
     */
    public void onCreate() {
        if (sBundleTheme != 0) {
            mActivity.setTheme(sBundleTheme);
        }
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            intent.setExtrasClassLoader(mActivity.getClass().getClassLoader());
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * The bundle shares the host's package here, so the host's context already carries the
     * bundle's resources.
     */
    public Context createContext(Context base) {
        return base;
    }

    /**
     * The theme to use instead of resId, or 0 to keep resId.
     */
    public int getTheme(int resId) {
        return sBundleTheme != 0 && sBundleTheme != resId ? sBundleTheme : 0;
    }

    public void startActivityForResult(Intent intent) {
        if (intent != null) {
            intent.setExtrasClassLoader(mActivity.getClass().getClassLoader());
        }
    }
}
