/*
 * Tests the inner page entry. IMInnerActivityManager.startActivity turns a fragment type into an
 * intent for IMInnerBussinessActivity, and the page shown is chosen by createFragment for that
 * type. One test follows the ADS chat type from the captured intent into a running activity. The
 * other checks createFragment for a set of types.
 */
package com.fenvolin.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.ui.wechatmsg.IMWeChatAppRecentContactFragment;
import com.fenvolin.lib.im.ui.wechatmsg.IMWeChatRecentContactFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 内部页面入口：IMInnerActivityManager 以类型打开 IMInnerBussinessActivity，页面由类型决定，标题来自页面或 key_title
 */
@RunWith(RobolectricTestRunner.class)
public class IMInnerBussinessActivityTest extends ChatUiTestBase {

	private static final long ME = 96800L;

	@Override
	protected long uid() {
		return ME;
	}

	@Test
	public void adsChatOpensWithItsTitle() {
		Bundle extras = new Bundle();
		extras.putString("key_title", "营销推广");
		extras.putLong("key_to_userid", 96801L);
		IMInnerActivityManager.startActivity(app, IMInnerActivityManager.FRAG_TYPE_ADS_CHAT_HISTORY, Intent.FLAG_ACTIVITY_NEW_TASK, extras);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(IMInnerBussinessActivity.class.getName(), intent.getComponent().getClassName());
		// The ADS chat history type is expected to travel as 265 under INNER_AC_SHOW_TYPE.
		assertEquals(265, intent.getIntExtra(IMInnerBussinessActivity.INNER_AC_SHOW_TYPE, 0));

		// The activity is built from the intent the manager produced, so the title and user id
		// arrive exactly as in a real start.
		IMInnerBussinessActivity activity = Robolectric.buildActivity(IMInnerBussinessActivity.class, intent).setup().get();
		idle();
		ChatADSFragment fragment = findFragment(activity, ChatADSFragment.class);
		assertNotNull(fragment);
		assertEquals("营销推广", activity.getToolBar().getTitle().toString());
		assertNotNull(fragment.getView().findViewById(com.fenvolin.lib.im.R.id.list));
	}

	@Test
	public void eachTypeHasItsPage() {
		// Each of these types must yield a page. 266 lies between them and must yield null.
		int[] types = {257, 258, 259, 260, 261, 262, 263, 264, 265, 272, 273, 274, 275};
		for (int type : types) {
			IMInnerBussinessFragment fragment = IMInnerActivityManager.createFragment(type);
			assertNotNull("type " + type, fragment);
		}
		// 274 and 275 must map to the two WeChat recent-contact pages, not just to any page.
		assertTrue(IMInnerActivityManager.createFragment(274) instanceof IMWeChatRecentContactFragment);
		assertTrue(IMInnerActivityManager.createFragment(275) instanceof IMWeChatAppRecentContactFragment);
		assertNull(IMInnerActivityManager.createFragment(266));
	}
}
