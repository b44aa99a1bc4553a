/*
 * Shared setup for the chat UI tests. Before each test it sets the plugin theme and turns off IM
 * auto-connect, and after each test it turns auto-connect back on. Subclasses drain the
 * Robolectric main looper with idle(), poll with await(), cut the network with networkOff(), and
 * find pages with findFragment().
 */
package com.fenvolin.lib.im.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.ImDbTestSupport;
import com.fenvolin.lib.im.R;
import com.qualator.framework.bundle.PluginPresenter;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * 界面测试的共同准备：已登录的 uid 与其数据库（见 ImDbTestSupport），以及宿主给插件页面的主题
 */
public abstract class ChatUiTestBase extends ImDbTestSupport {

	@Before
	public void useBundleTheme() {
		PluginPresenter.setBundleTheme(R.style.IMTheme);
		// 页面打开时会尝试连接 IM 服务；这些测试不连接，只看页面自己的行为
		IMHelper.getInstance().setUserIgnoreAutoConnect(true);
	}

	@After
	public void allowAutoConnect() {
		IMHelper.getInstance().setUserIgnoreAutoConnect(false);
	}

	/** 跑完主线程上排队的任务 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 边跑主线程任务（时钟随之前进）边等后台线程，直到条件成立 */
	protected static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		// The deadline is in wall-clock time, while each pass also advances the looper by 20 ms.
		// After the deadline the looper is drained once more and the condition is checked again,
		// so a result posted just before timeout still counts.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		idle();
		return condition.getAsBoolean();
	}

	/** 断网：发送时不再等待连接，立即失败 */
	protected void networkOff() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the app sees no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
		// Returns the first fragment that is an instance of type, subclasses included, or null
		// when none matches.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return (T) fragment;
			}
		}
		return null;
	}
}
