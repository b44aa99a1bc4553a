/*
 * Robolectric tests for sticker packs that a local BackendServer delivers in the client
 * configuration. Each test logs in as SHOP and refreshes the client config until the stored
 * FACE_CLIENT_CONFIG entry names the expected pack version. It then calls
 * FaceManager.checkMemoryUpdate so the group shows up in memory. A pack is then installed in one
 * of three ways: by opening the chat's sticker panel, by a later checkMemoryUpdate after a version
 * bump, or by calling downloadAndZip directly. Two tests check that names with parentheses survive
 * loading and that unzipping keeps a folder named after the group.
 */
package com.fenvolin.lib.im.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.emoji.loader.FaceInfoLoadManager;
import com.fenvolin.lib.im.emoji.loader.FaceZipLoadManager;
import com.fenvolin.lib.im.emoji.view.FaceSelectView;
import com.fenvolin.lib.im.ui.ChatUiTestBase;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.util.IMUtils;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;

/**
 * 大表情包随客户端配置下发：表情面板里没下载的包经文件下载器下载、解压后装上；
 * 配置里的包升级后，回到消息列表时装上新版本
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPackTest extends ChatUiTestBase {

	private static final long SHOP = 97300L;
	private static final long BUYER = 97301L;

	private final FaceManager faceManager = FaceManager.getInstance();
	private BackendServer backend;

	@Override
	protected long uid() {
		return SHOP;
	}

	@Before
	public void startBackend() throws Exception {
		backend = new BackendServer().start(0).install();
		backend.addAccount(SHOP, "小店", "", SHOP);
		backend.addAccount(BUYER, "顾客", "", BUYER);
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(SHOP));
	}

	@After
	public void stopBackend() {
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
		backend.stop();
	}

	/** 登录时取客户端配置（本地的已过期），等表情配置用上表情包 name 的 version 这一版 */
	private void login(String name, int version) throws Exception {
		// Clearing the stored config first makes checkOrUpdateClientConfig fetch again instead of
		// keeping the local copy.
		IMClientConfManager.clearClientConfig();
		IMClientConfManager.checkOrUpdateClientConfig(app);
		// Matches only when the pack's emoji_name, group_url and version keys appear next to each
		// other in that order, with the version followed by a comma. Because name is inserted into
		// the pattern as is, it must not contain regex metacharacters.
		String pack = ".*\"emoji_name\":\"" + name + "\",\"group_url\":\"[^\"]*\",\"version\":" + version + ",.*";
		// String.valueOf turns a missing entry into the text "null", so matches() does not throw
		// while the config is still pending.
		assertTrue(await(() -> String.valueOf(IMUtils.getPreferenceEntry().getString(FaceManager.FACE_CLIENT_CONFIG))
				.matches(pack), 10000));
	}

	private FaceGroup group(String name) {
		return faceManager.getFixFaceGroup(name);
	}

	private static List<String> keys(FaceGroup group) {
		// Flattens the group's pages into one list of item keys in page order, so an assert can
		// compare the whole pack content at once.
		List<String> keys = new ArrayList<>();
		for (List<FaceItem> page : group.mFaceItems) {
			for (FaceItem item : page) {
				keys.add(item.key);
			}
		}
		return keys;
	}

	@Test
	public void packInTheConfigIsDownloadedFromTheStickerPanel() throws Exception {
		// Version 1 of pack bear with two stickers.
		backend.addStickerPack("bear", 1, "熊1", "熊2");
		login("bear", 1);
		// 消息列表显示时把新表情组放进内存
		faceManager.checkMemoryUpdate();
		assertTrue(await(() -> group("bear") != null, 10000));
		// The group is known but not downloaded yet, so it holds zero items.
		assertEquals(0, group("bear").getItemCount());

		Intent open = new Intent(IMUtils.ActionUtil.getStartChatAction(app));
		open.setClass(app, IMChatActivity.class);
		open.putExtra("key_to_userid", BUYER);
		open.putExtra("key_chat_type", 0);
		open.putExtra("key_item_click_type", 2);
		IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();
		idle();
		// Opening the sticker panel starts the download. The group fills once the pack is unzipped
		// and loaded.
		chat.findViewById(R.id.iv_emoticons_normal).performClick();
		assertTrue(await(() -> group("bear").getItemCount() > 0, 10000));
		assertEquals(Arrays.asList("熊1", "熊2"), keys(group("bear")));
		// Files are expected in a folder under the cache dir named after the pack, with one
		// f<index>.png per sticker.
		String dir = faceManager.getCacheDirPath() + "bear/";
		assertTrue(new File(dir + "f0.png").isFile());
		assertTrue(new File(dir + "f1.png").isFile());
		// 面板上这一页由"下载"占位换成了表情格子
		FaceSelectView panel = find(chat.getWindow().getDecorView(), FaceSelectView.class);
		// Waits for the need-load button to leave the panel, which shows the page was rebuilt with
		// sticker cells.
		assertTrue(await(() -> find(panel, View.class, R.id.im_face_item_need_load_btn) == null, 10000));
	}

	@Test
	public void newerPackVersionIsInstalledWhenTheListShowsAgain() throws Exception {
		backend.addStickerPack("cat", 1, "猫1");
		login("cat", 1);
		faceManager.checkMemoryUpdate();
		assertTrue(await(() -> group("cat") != null, 10000));

		// Publishes version 2 with three stickers; login then waits until the stored config names
		// version 2.
		backend.addStickerPack("cat", 2, "猫1", "猫2", "猫3");
		login("cat", 2);
		// 登录后消息列表立即显示（新包还在下载），之后用户每回到消息列表检查一次
		faceManager.checkMemoryUpdate();
		// checkMemoryUpdate is called on every poll, because the new pack may still be downloading
		// at the first call.
		assertTrue(await(() -> {
			faceManager.checkMemoryUpdate();
			return keys(group("cat")).size() == 3;
		}, 10000));
		assertEquals(Arrays.asList("猫1", "猫2", "猫3"), keys(group("cat")));
		assertEquals(2, group("cat").faceGroupVersion);
	}

	/** 下载或解压的结果：null 为还没结束 */
	private static FaceZipLoadManager.FaceZipStateListener into(Boolean[] result) {
		// Sets result[0] to true on success or false on failure and ignores progress, so callers
		// poll for a non-null slot.
		return new FaceZipLoadManager.FaceZipStateListener() {
			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onSuccess(boolean unzip, String... faceIdlist) {
				result[0] = true;
			}

			@Override
			public void onFail(int errorCode) {
				result[0] = false;
			}
		};
	}

	/** 表情名带括号：装上后名字不缺字 */
	@Test
	public void keysWithBracketsStayWhole() throws Exception {
		backend.addStickerPack("dog", 1, "狗(大)", "狗(小)");
		login("dog", 1);
		faceManager.checkMemoryUpdate();
		assertTrue(await(() -> group("dog") != null, 10000));
		Boolean[] result = new Boolean[1];
		// Downloads and unzips the dog pack directly instead of through the panel.
		faceManager.downloadAndZip(group("dog"), into(result));
		assertTrue(await(() -> result[0] != null, 10000));
		assertTrue(result[0]);
		// Loading the info from local files must succeed, and the keys must keep their
		// parenthesised parts.
		assertTrue(FaceInfoLoadManager.getInstance().loadInfoFromLocal("dog"));
		assertEquals(Arrays.asList("狗(大)", "狗(小)"), keys(group("dog")));
	}

	/** 包里的目录与表情组同名：解压出的文件留下 */
	@Test
	public void packFolderNamedAsTheGroupKeepsItsFiles() throws Exception {
		String dir = faceManager.getCacheDirPath();
		new File(dir).mkdirs();
		// Builds fox.zip by hand: a directory entry fox/ and one three-byte file inside it,
		// matching the group name later passed to unzipFile.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir + "fox.zip"))) {
			zip.putNextEntry(new ZipEntry("fox/"));
			zip.putNextEntry(new ZipEntry("fox/f0.png"));
			zip.write(new byte[] {1, 2, 3});
		}
		Boolean[] result = new Boolean[1];
		FaceZipLoadManager.getInstance().unzipFile("fox", into(result));
		assertTrue(await(() -> result[0] != null, 10000));
		assertTrue(result[0]);
		assertTrue(new File(dir + "fox/f0.png").isFile());
	}

	private static <T extends View> T find(View view, Class<T> type) {
		return find(view, type, View.NO_ID);
	}

	/**
	 * Depth-first search for the first view of type whose id equals id. With View.NO_ID, any id
	 * matches. Returns null when nothing matches.
	 */
	private static <T extends View> T find(View view, Class<T> type, int id) {
		if (type.isInstance(view) && (id == View.NO_ID || view.getId() == id)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
