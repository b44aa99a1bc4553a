/*
 * Base activity that passes its context, theme, lifecycle callbacks and result-expecting launches
 * through a PluginPresenter, and also styles the status bar and applies an orientation workaround.
 * The presenter is built in the constructor because Android calls attachBaseContext before
 * onCreate. In onCreate, the presenter setup, the window styling and the orientation fix all run
 * before super.onCreate. On Android 8.0+, when ActivityOrientationHelper reports that a fix is
 * needed, later orientation requests are dropped.
 */
package com.fenvolin.lib.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.helper.ActivityOrientationHelper;
import com.qualator.framework.bundle.PluginPresenter;

/**
 * 兼容插件化方案
 */

public class BaseCompatHookActivity extends AppCompatActivity {
	PluginPresenter mPluginPresenter;

	public BaseCompatHookActivity() {
		mPluginPresenter = new PluginPresenter(this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mPluginPresenter.onCreate();

		// Any exception from the styling is printed and swallowed, so creation still goes on.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(R.color.im_white));
				// The light-status-bar flag makes the status icons draw dark over the white bar
				// background.
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//Android8.0及以上系统需要时修复orientation
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ActivityOrientationHelper.needsOrientationFix(this)) {
			ActivityOrientationHelper.fixOrientation(this);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		//Android8.0及以上系统需要修复orientation时不改变屏幕方向
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ActivityOrientationHelper.needsOrientationFix(this)) {
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(mPluginPresenter.createContext(newBase));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPluginPresenter.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPluginPresenter.onPause();
	}

	@Override
	public void setTheme(int resid) {
		// A result of 0 means the presenter offers no replacement, so the requested resid is
		// applied unchanged.
		int theme = mPluginPresenter.getTheme(resid);
		if (theme != 0) {
			super.setTheme(theme);
		} else {
			super.setTheme(resid);
		}
	}

	/**
	 * 为适应插件化所做修改
	 * @param intent
	 * @param requestCode
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The presenter sees the intent before super launches it; the three-argument overload
		// below does the same.
		mPluginPresenter.startActivityForResult(intent);
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * 为适应插件化所做修改
	 * @param intent
	 * @param requestCode
	 * @param options
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		mPluginPresenter.startActivityForResult(intent);
		super.startActivityForResult(intent, requestCode, options);
	}
}
