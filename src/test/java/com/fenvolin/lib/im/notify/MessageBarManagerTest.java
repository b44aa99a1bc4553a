/*
 * Builds and resumes a plain Activity and gives it a content view. It then calls
 * MessageBarManager.show with the Application context, not the Activity, plus params marked for
 * in-app display. After the main looper is drained, the last child of android.R.id.content must be
 * a MessageBar whose title and content views hold the given text.
 */
package com.fenvolin.lib.im.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * 应用在前台时，新消息以消息条显示在当前页面的最上层，带标题和内容。
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBarManagerTest {

	@Test
	public void barIsShownOnTopOfTheResumedActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A child view is set first so the bar must be added above existing content; taking the
		// last child checks that it is on top.
		activity.setContentView(new View(activity));
		InnerNotifyParams params = new InnerNotifyParams.Builder()
				.setTitle("买家甲")
				.setContent("在吗？")
				.setInnerNotify(true)
				.build();

		assertTrue(MessageBarManager.show(RuntimeEnvironment.getApplication(), params));
		// The bar is looked for only after the main looper is drained, so any work show() posted
		// to the main thread has run.
		ShadowLooper.idleMainLooper();

		ViewGroup content = activity.findViewById(android.R.id.content);
		View top = content.getChildAt(content.getChildCount() - 1);
		assertTrue(top instanceof MessageBar);
		assertEquals("买家甲", ((TextView) top.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("在吗？", ((TextView) top.findViewById(R.id.txt_content)).getText().toString());
	}
}
