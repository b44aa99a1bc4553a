/*
 * Robolectric tests that check the favourite-sticker list in FaceCustomManager against a local
 * BackendServer. Adding and deleting go through the server, and the local list follows the
 * server's result. A 150-item cap refuses the 151st add, an unreadable image compresses to null,
 * and the sticker panel's first favourites cell opens the management screen, where a delete
 * empties the list. Each test starts logged in as SHOP with one favourite already fetched from the
 * server. The @After step clears the user id and stops the server.
 */
package com.fenvolin.lib.im.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.view.FacePageView;
import com.fenvolin.lib.im.emoji.view.FacePageView2;
import com.fenvolin.lib.im.emoji.view.FaceSelectView;
import com.fenvolin.lib.im.emoji.view.FaceCustomControlActivity;
import com.fenvolin.lib.im.emoji.view.FacePagerAdapter;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.CustomFaceBean;
import com.fenvolin.lib.im.ui.ChatUiTestBase;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.ImageUtils;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/**
 * 收藏表情：列表、添加、删除都以服务端为准，最多 150 个；管理页从表情面板的"添加表情"格进入
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCustomTest extends ChatUiTestBase {

	/**
	 * Account ids on the local backend: SHOP is the logged-in user that uid() returns, BUYER is a
	 * second member, and GROUP is the group used by the panel test.
	 */
	private static final long SHOP = 97200L;
	private static final long BUYER = 97201L;
	private static final long GROUP = 97250L;

	/**
	 * A singleton shared by all tests; startBackend refills it from the server, so every test
	 * begins with exactly the one seeded favourite.
	 */
	private final FaceCustomManager faces = FaceCustomManager.getInstance();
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
		// Sets the logged-in id to SHOP before any request; stopBackend sets it back to null, so
		// the next test starts logged out.
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(SHOP));
		// 此账号在服务端已收藏一个表情；登录后的初始化拉取收藏列表
		backend.addCustomFace(SHOP, "https://img.example/0.png");
		// The fetch is asynchronous, so the test polls for up to 10000 ms until the seeded
		// favourite arrives. Later size checks count from this starting value of 1.
		faces.requestCustomFaceList();
		assertTrue(await(() -> faces.getCustomFaceList().size() == 1, 10000));
	}

	@After
	public void stopBackend() {
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
		backend.stop();
	}

	/** 等回调，返回错误文案，成功为 null */
	private String call(Consumer<NetworkCallbackFactory.AbsRespDefaultCallback> request) throws Exception {
		// Turns the callback API into a blocking result. onSuccess stores the empty string and
		// onError stores the message, so a null reference means the call is still pending.
		AtomicReference<String> result = new AtomicReference<>();
		request.accept(new NetworkCallbackFactory.AbsRespDefaultCallback() {
			@Override
			public void onSuccess(Object o) {
				result.set("");
			}

			@Override
			public void onError(int code, String message) {
				result.set(message);
			}
		});
		// Waits up to 10000 ms for either callback, then maps the empty-string success marker back
		// to null.
		assertTrue(await(() -> result.get() != null, 10000));
		return result.get().isEmpty() ? null : result.get();
	}

	@Test
	public void favouritesAreKeptOnTheServerUpTo150() throws Exception {
		// Adding with faceType 2 appends after the seeded item, so the new entry is at index 1
		// with the URL and type that were passed.
		assertEquals(null, call(cb -> faces.requestAddCustomFace("https://img.example/a.gif", 2, cb)));
		List<CustomFaceBean> list = faces.getCustomFaceList();
		assertEquals(2, list.size());
		assertEquals("https://img.example/a.gif", list.get(1).faceUrl);
		assertEquals(2, list.get(1).faceType);

		// Deleting the seeded item by its faceId leaves only the added one, which moves to index
		// 0.
		assertEquals(null, call(cb -> faces.requestDeleteCustomFace(Collections.singletonList(list.get(0).faceId), cb)));
		assertEquals(1, faces.getCustomFaceList().size());
		assertEquals("https://img.example/a.gif", faces.getCustomFaceList().get(0).faceUrl);

		// 已有 149 个：还能加 1 个，第 151 个不再发请求
		for (int i = 1; i < 149; i++) {
			// Seeds 148 more on the server (i from 1 to 148), which gives 149 together with the
			// one left. The local list sees them only after the refetch below.
			backend.addCustomFace(SHOP, "https://img.example/" + i + ".png");
		}
		faces.requestCustomFaceList();
		assertTrue(await(() -> faces.getCustomFaceList().size() == 149, 10000));
		// The 150th add still succeeds, because the cap is reached only after it.
		assertEquals(null, call(cb -> faces.requestAddCustomFace("https://img.example/149.png", 1, cb)));
		assertEquals(150, faces.getCustomFaceList().size());
		// At 150 the add is refused with this message, and the size stays 150, so nothing was
		// added locally.
		assertEquals("最多添加 150 张表情", call(cb -> faces.requestAddCustomFace("https://img.example/x.png", 1, cb)));
		assertEquals(150, faces.getCustomFaceList().size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureThatCannotBeReadIsNotCompressed() throws Exception {
		// 选中的图片读不出（空文件）：压缩得到 null，而不是抛异常
		File picture = File.createTempFile("face", ".jpg");
		// NATIVE graphics mode makes Robolectric decode bitmaps for real, so the empty temp file
		// fails to decode and the method must return null rather than throw.
		assertNull(ImageUtils.saveCompressedFile(app, picture.getPath(), ".jpg", 1080, 500));
	}

	@Test
	public void stickerPanelOpensTheFavouritesScreen() throws Exception {
		// 登录后的初始化读客户端配置，表情组（含收藏组）随之建好
		IMClientConfManager.checkOrUpdateClientConfig(app);
		// The groups are built asynchronously after the config check. The test waits until the
		// favourites group exists and holds items.
		assertTrue(await(() -> customGroup() != null && customGroup().getItemCount() > 0, 10000));

		// 可发收藏表情的群（群类型 11），本机已有它的资料
		backend.createGroup(GROUP, "老顾客群", SHOP, Arrays.asList(BUYER));
		backend.setGroupType(GROUP, 11);
		// Stores the group locally with type 11, matching the server setting, so the chat screen
		// has its details when it opens.
		IMChatGroupInfo group = new IMChatGroupInfo(GROUP);
		group.mName = "老顾客群";
		group.groupType = 11;
		IMContactManager.addOrUpdateContact(group, 1);

		Intent open = new Intent(IMUtils.ActionUtil.getStartChatAction(app));
		open.setClass(app, IMChatActivity.class);
		open.putExtra("key_to_userid", GROUP);
		open.putExtra("key_chat_type", 1);
		open.putExtra("key_item_click_type", 2);
		// Opens a chat with GROUP using chat type 1, through the same start action and extras the
		// app uses.
		IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();
		idle();
		chat.findViewById(R.id.iv_emoticons_normal).performClick();
		assertTrue(await(() -> find(chat.getWindow().getDecorView(), FaceSelectView.class) != null, 10000));
		FaceSelectView panel = find(chat.getWindow().getDecorView(), FaceSelectView.class);
		// The panel's ViewPager adapter holds one FacePageView per page across all groups.
		FacePagerAdapter pages = (FacePagerAdapter) ((ViewPager) panel.findViewById(R.id.face_viewpager)).getAdapter();
		assertTrue(await(() -> pages.getCount() > 0, 10000));

		// 收藏组的第一页，第一格"添加表情"
		FacePageView favourites = null;
		// The null check keeps the earliest FacePageView2 even though the loop keeps scanning.
		for (FacePageView page : pages.getDataList()) {
			if (page instanceof FacePageView2 && favourites == null) {
				favourites = page;
			}
		}
		assertNotNull(favourites);
		RecyclerView grid = find(favourites, RecyclerView.class);
		// The grid must be laid out first; otherwise findViewHolderForAdapterPosition finds no
		// holder.
		layout(grid);
		// Two cells: the add-sticker cell at position 0 and the one seeded favourite.
		assertEquals(2, grid.getAdapter().getItemCount());
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		// The shadow records the started intent instead of launching it, so its component can be
		// checked.
		Intent started = shadowOf(chat).getNextStartedActivity();
		assertEquals(FaceCustomControlActivity.class.getName(), started.getComponent().getClassName());

		// 管理页：进入管理，选中那个表情删除，确认后服务端列表为空
		FaceCustomControlActivity screen = Robolectric.buildActivity(FaceCustomControlActivity.class, started).setup().get();
		RecyclerView list = screen.findViewById(R.id.im_id_face_custom_control_rv);
		layout(list);
		assertEquals(2, list.getAdapter().getItemCount());
		Menu menu = screen.getToolBar().getMenu();
		assertEquals("管理", menu.getItem(0).getTitle().toString());
		// Switches to manage mode through the first menu item. The list is laid out again so the
		// rebound holders reflect the mode before position 0 is clicked.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		layout(list);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		screen.findViewById(R.id.im_id_face_custom_control_delete_tv).performClick();
		// The delete button only opens a confirm dialog; the request is sent only after its
		// positive button is clicked.
		CustomDialog confirm = (CustomDialog) ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.im_tv_custom_dialog_positive).performClick();
		assertTrue(await(() -> faces.getCustomFaceList().isEmpty(), 10000));
		// the grid follows the list on the main thread
		assertTrue(await(() -> list.getAdapter().getItemCount() == 0, 10000));
	}

	/**
	 * Measures the RecyclerView with EXACTLY specs and lays it out at 1080 by 1600, so holders
	 * exist for the visible positions.
	 */
	private static void layout(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1600);
	}

	/**
	 * Depth-first search that checks the view itself, then its children in index order. Returns
	 * the first instance of type, or null if none matches.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first group flagged isCustomFace in FaceManager's list, or null while the groups
	 * are not yet built.
	 */
	private static FaceGroup customGroup() {
		for (FaceGroup group : FaceManager.getInstance().getGroupList()) {
			if (group.isCustomFace) {
				return group;
			}
		}
		return null;
	}
}
