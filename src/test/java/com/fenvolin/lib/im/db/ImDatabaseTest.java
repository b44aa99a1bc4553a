/*
 * Checks the per-uid database. The schema is at version 31 and contact 100 is seeded. Settings
 * stay separate when switching between uids A and B by closing and logging in again. A corrupt
 * file is replaced by a working database, and a deleted file comes back empty except for the
 * seeded contact. fileName rebuilds the file name so the tests can reach the file on disk.
 */
package com.fenvolin.lib.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.ImDbTestSupport;
import com.fenvolin.lib.im.db.dao.ImDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class ImDatabaseTest extends ImDbTestSupport {

	private static final long UID_A = 81001L;
	private static final long UID_B = 81002L;

	@Override
	protected long uid() {
		return UID_A;
	}

	@Test
	public void eachUidHasItsOwnDatabaseAtSchema31() {
		assertEquals(31, DatabaseSchema.getInstance().getVersion());
		// Contact 100 exists in every fresh database; the recreation tests check it again.
		IMChatContact system = ImDbManager.getContact(100);
		assertNotNull(system);
		assertEquals("系统通知", system.mName);

		ImDbManager.saveSetting("load_conversation_time", "111");
		// Closing before login switches files: B reads null for the key, and A later reads back
		// 111.
		ImDbManager.closeDatabase();
		login(UID_B);
		assertNull(ImDbManager.queryString("load_conversation_time"));
		ImDbManager.saveSetting("load_conversation_time", "222");
		ImDbManager.closeDatabase();
		login(UID_A);
		assertEquals("111", ImDbManager.queryString("load_conversation_time"));
	}

	@Test
	public void corruptDatabaseIsRecreated() throws Exception {
		// A uid with no prior file; the open database is closed first so that the file for the new
		// uid is written while no database is open.
		long uid = 81003L;
		ImDbManager.closeDatabase();
		File file = IMHelper.getInstance().getAppContext().getDatabasePath(fileName(uid));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Plain text bytes are not a valid SQLite file, so opening must fail and the database
			// must be rebuilt.
			out.write("this is not a database file at all, just some bytes".getBytes());
		}
		login(uid);
		assertNotNull(ImDbManager.getContact(100));
		ImDbManager.saveSetting("k", "v");
		assertEquals("v", ImDbManager.queryString("k"));
	}

	@Test
	public void missingDatabaseFileStartsEmpty() {
		ImDbManager.saveSetting("k", "v");
		ImDbManager.closeDatabase();
		File file = IMHelper.getInstance().getAppContext().getDatabasePath(fileName(UID_A));
		// The delete must succeed, which also proves the file exists under the computed name.
		assertTrue(file.delete());
		login(UID_A);
		assertNull(ImDbManager.queryString("k"));
		assertNotNull(ImDbManager.getContact(100));
	}

	/** The encrypted helper names the file after characters 8..23 of md5(uid). */
	private static String fileName(long uid) throws RuntimeException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(uid).getBytes());
			// %032x pads the digest to 32 hex digits, so leading zero bytes keep their positions;
			// substring(8, 24) then yields 16 characters.
			String hex = String.format("%032x", new BigInteger(1, digest));
			return hex.substring(8, 24);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
