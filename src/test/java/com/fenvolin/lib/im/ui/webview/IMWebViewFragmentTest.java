/*
 * Hosts IMWebViewFragment in a plain AppCompatActivity and checks the URL it loads, its WebView
 * settings on a non-debuggable app, and that a JSBridge popWebView call finishes the host
 * activity. DebuggingShadow replaces WebView's static debugging switch so the value the fragment
 * passed can be read afterwards.
 */
package com.fenvolin.lib.im.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.ChatUiTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * 页面内嵌的网页：打开参数里的地址；网页经 JSBridge 调用 callAction(popWebView) 时关闭所在页面
 */
@RunWith(RobolectricTestRunner.class)
public class IMWebViewFragmentTest extends ChatUiTestBase {

	/**
	 * Fixed user id supplied to the base class for this test.
	 */
	@Override
	protected long uid() {
		return 96850L;
	}

	/** 记下网页调试开关 */
	@Implements(WebView.class)
	public static class DebuggingShadow extends ShadowWebView {
		/**
		 * Starts as true, so reading false afterwards proves the fragment itself switched
		 * debugging off.
		 */
		static boolean debugging = true;

		@Implementation
		public static void setWebContentsDebuggingEnabled(boolean enabled) {
			debugging = enabled;
		}
	}

	@Test
	@Config(shadows = DebuggingShadow.class)
	public void loadsTheUrlAndClosesOnPopWebView() {
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		AppCompatActivity activity = controller.get();
		// The IM theme is set before setup, so the activity builds its views with it.
		activity.setTheme(R.style.IMTheme);
		controller.setup();
		// 发布版：网页不开放调试
		activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		FrameLayout container = new FrameLayout(activity);
		// The container needs an id for the fragment transaction to target.
		container.setId(android.view.View.generateViewId());
		activity.setContentView(container);

		IMWebViewFragment fragment = new IMWebViewFragment();
		Bundle args = new Bundle();
		args.putString("url", "https://shop.example/goods/select");
		fragment.setArguments(args);
		// commitNow attaches the fragment at once, and idle lets the load and any posted work run
		// before the checks.
		activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
		idle();

		assertEquals("https://shop.example/goods/select", fragment.getWebView().getUrl());
		assertFalse(DebuggingShadow.debugging);
		// Mixed content must be refused, so HTTP resources are never loaded into an HTTPS page.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, fragment.getWebView().getSettings().getMixedContentMode());

		JSBridgeInterceptor interceptor = new JSBridgeInterceptor(activity);
		// The bridge URL names the WDJSBridge module and the callAction identifier, and its param
		// carries the popWebView action, percent-encoded.
		String call = "kdbridge://bridge?module=WDJSBridge&identifier=callAction&param=%7B%22action%22%3A%22popWebView%22%7D";
		// handle must report the call as consumed and finish the host activity.
		assertTrue(interceptor.handle(fragment.getWebView(), "https://shop.example/goods/select", call));
		assertTrue(activity.isFinishing());
	}
}
