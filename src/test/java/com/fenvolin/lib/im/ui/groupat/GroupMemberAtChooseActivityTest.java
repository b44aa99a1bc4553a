/*
 * Robolectric test of the member picker opened from the chat input. Setup starts its own
 * BackendServer with ME and two other accounts in a group created with ME and those two ids, and
 * signs in as ME; teardown signs out and stops the server. The test opens the picker for the
 * group, waits for the list to load, filters it by typing a name, taps the remaining row and
 * checks the name and uid returned in the result intent. The row helper forces a layout pass so
 * that a view holder exists for the tapped position.
 */
package com.fenvolin.lib.im.ui.groupat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.ChatUiTestBase;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

/**
 * 输入 @ 时打开的"选择提醒的人"：列出群成员（不含自己），可搜索，选中后把名字与 uid 交回聊天页
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberAtChooseActivityTest extends ChatUiTestBase {

	/**
	 * ME is both the signed-in user and the group's owner argument; 96701 and 96702 are passed as
	 * the member list.
	 */
	private static final long ME = 96700L;
	private static final long GROUP = 96750L;

	private BackendServer backend;

	@Override
	protected long uid() {
		return ME;
	}

	@Before
	public void startBackend() throws Exception {
		// This class extends ChatUiTestBase rather than ToolScreenTestBase, so it starts and stops
		// its own server.
		backend = new BackendServer().start(0).install();
		backend.addAccount(ME, "我", "", ME);
		backend.addAccount(96701L, "Amy", "", 96701L);
		backend.addAccount(96702L, "Bob", "", 96702L);
		backend.createGroup(GROUP, "测试群", ME, Arrays.asList(96701L, 96702L));
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(ME));
	}

	@After
	public void stopBackend() {
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
		backend.stop();
	}

	private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
		// Measures at an exact 1080×1920 and lays out so the list binds holders; the result is
		// null if the position still is not laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void pickedMemberGoesBackToTheChat() throws Exception {
		// 与聊天页一样打开
		Intent intent = new Intent(app, GroupMemberAtChooseActivity.class);
		intent.putExtra(GroupMemberAtChooseActivity.GROUP_AT_INDEX_KEY_GID, GROUP);
		GroupMemberAtChooseActivity activity = Robolectric.buildActivity(GroupMemberAtChooseActivity.class, intent).setup().get();
		assertEquals("选择提醒的人", activity.getToolBar().getTitle().toString());

		RecyclerView list = activity.findViewById(R.id.im_id_group_at_list);
		// Two rows are expected: the group has three accounts, and the picker leaves out the
		// signed-in user.
		assertTrue(await(() -> list.getAdapter().getItemCount() == 2, 10000));

		((EditText) activity.findViewById(R.id.im_id_group_at_edit)).setText("Bob");
		// The count is checked right after setText, with no wait, so filtering is expected to run
		// at once and leave only Bob at position 0.
		assertEquals(1, list.getAdapter().getItemCount());

		RecyclerView.ViewHolder bob = row(list, 0);
		assertNotNull(bob);
		bob.itemView.performClick();
		// The tap sets RESULT_OK, puts the name and uid extras and finishes, which is how the chat
		// screen receives the pick.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("Bob", result.getStringExtra("name"));
		assertEquals(96702L, result.getLongExtra("uid", 0));
		assertTrue(activity.isFinishing());
	}
}
