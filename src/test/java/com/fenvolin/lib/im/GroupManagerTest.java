/*
 * Checks that a group and its members survive a flush of the in-memory contact cache, and that a
 * member lookup over already-stored members completes synchronously. It also checks that a server
 * manager list naming a new owner demotes the previous one. Each read that matters follows
 * IMContactManager.clear(), so values come back from the database of uid 85000 that the support
 * class opens for this test.
 */
package com.fenvolin.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.group.GroupMemberRef;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest extends ImDbTestSupport {

	private static final long GID = 85001L;

	@Override
	protected long uid() {
		return 85000L;
	}

	/**
	 * Builds a member of the test group with the given identity; the later assertions show
	 * identity 1 marks the owner and 0 a plain member.
	 */
	private static IMChatGroupMemberInfo member(long uid, int identity, String name) {
		IMChatGroupMemberInfo member = new IMChatGroupMemberInfo(GID, uid);
		member.mIdentity = identity;
		member.mName = name;
		return member;
	}

	@Test
	public void groupsAndMembersAreKeptAndManagersFollowTheServerList() {
		IMChatGroupInfo group = new IMChatGroupInfo(GID);
		group.mName = "测试群";
		group.memberCount = 3;
		IMContactManager.addOrUpdateContact(group, 1);
		IMChatGroupManager.getInstance().addOrUpdateMember(group,
				Arrays.asList(member(1L, 1, "群主"), member(2L, 2, "管理员"), member(3L, 0, "成员")));

		// Clearing the cache forces getContact to rebuild the group from the database, which
		// assertNotSame confirms by getting a different instance than the one saved.
		IMContactManager.clear();
		IMChatGroupInfo fromDb = (IMChatGroupInfo) IMContactManager.getContact(GID, 1);
		assertNotSame(group, fromDb);
		assertEquals("测试群", fromDb.mName);
		assertEquals("群主", IMChatGroupManager.getInstance().getGroupMemberInfo(GID, 1L, false).getName());

		// The assertion right after the call has no wait, so the success callback must run before
		// syncGetGroupMemberInfo returns when all three requested members are already stored.
		final AtomicBoolean loaded = new AtomicBoolean();
		IMChatGroupManager.getInstance().syncGetGroupMemberInfo(GID, Arrays.asList(1L, 2L, 3L),
				new IMChatGroupManager.MemberLoadListener() {
					@Override
					public void loadSuccess() {
						loaded.set(true);
					}

					@Override
					public void loadFail() {
					}
				});
		assertTrue(loaded.get());

		// the server now names member 2 as the only owner: 1 steps down
		loaded.set(false);
		// The list holds only member 2 with identity 1, so any member left out of it is expected
		// to lose its role.
		IMChatGroupManager.getInstance().updateGroupManagerMemberInfo(GID, Arrays.asList(new GroupMemberRef(2L, 1)),
				new IMChatGroupManager.GroupMemberCallback() {
					@Override
					public void loadSuccess() {
						loaded.set(true);
					}

					@Override
					public void loadFail() {
					}
				});
		assertTrue(loaded.get());
		// Cleared again so the identities below are not read from contact objects cached during
		// the update.
		IMContactManager.clear();
		// Member 1 is absent from the server list and ends at 0, while member 2 rises from 2 to 1,
		// so the list replaces roles instead of only adding to them.
		assertEquals(0, IMChatGroupManager.getInstance().getGroupMemberInfo(GID, 1L, false).mIdentity);
		assertEquals(1, IMChatGroupManager.getInstance().getGroupMemberInfo(GID, 2L, false).mIdentity);
	}
}
