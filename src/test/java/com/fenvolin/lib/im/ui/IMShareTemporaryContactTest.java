/*
 * End-to-end test of sharing a card to a buyer known only through a temporary conversation.
 * BackendServer and ImServer are started with a seller and a buyer. The app logs in as the seller
 * through ImClientHarness, and an ImPeer logs in as the buyer and sends a text so that a temporary
 * conversation appears. Tapping the share page's first row opens a second share page for temporary
 * contacts, titled with the buyer's name. Picking the buyer there and confirming sends the card,
 * which the buyer must receive as a push.
 */
package com.fenvolin.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.im.session.ImPeer;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import imserver.ImServer;

/**
 * 分享给临时会话的买家：分享页点买家打开以其名字为题的临时联系人页，在那里点买家确认发送，卡片到达买家。
 * 登录 IM 服务的测试各用一个 JVM（连接库记住它第一次连的地址）
 */
@RunWith(RobolectricTestRunner.class)
public class IMShareTemporaryContactTest extends ChatUiTestBase {

	private static final long ME = 96500L;
	private static final long BUYER = 96502L;

	@Override
	protected long uid() {
		return ME;
	}

	@Test
	public void buyerIsPickedOnTheTemporaryContactsPage() throws Exception {
		BackendServer backend = new BackendServer().start(0).install();
		ImServer server = new ImServer();
		server.setBackend(backend);
		// The names given here are the login names used below by ImClientHarness and the buyer's
		// ImPeer.
		server.addUser("seller", ME, "卖家");
		server.addUser("buyer", BUYER, "买家小林");
		server.start(0);
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(ME));
		try (ImPeer buyer = new ImPeer(server.getPort())) {
			ImClientHarness.connectTo(app, server);
			// The base setup disables auto-connect for page tests. It is re-enabled here because
			// this test needs a real login.
			IMHelper.getInstance().setUserIgnoreAutoConnect(false);
			ImClientHarness.login("seller");
			assertTrue(await(() -> server.isOnline(ME), 30000));
			assertEquals(200000, buyer.login("buyer"));
			// A text from a sender who is not a regular contact should appear as a temporary
			// conversation. The wait checks both that the conversation exists and that it is
			// temporary.
			buyer.sendText(ME, 880001L, "这件还有吗");
			assertTrue(await(() -> IMConversationManager.hasConversation(BUYER)
					&& IMConversationManager.getConversation(BUYER, 0).isTempConversation(), 10000));

			Intent intent = new Intent(IMUtils.ActionUtil.getStartShareAction(app));
			intent.putExtra("mainTitle", "分享商品");
			intent.putExtra("title", "春季新款外套");
			intent.putExtra("type", 3);
			// The first row opens another activity instead of a dialog. That activity's intent is
			// taken from the recorded starts and opened through open() as a second share page.
			tapFirstRow(open(intent));
			View tempPage = open(shadowOf(app).getNextStartedActivity());
			assertEquals("买家小林", ((TextView) tempPage.findViewById(R.id.title)).getText().toString());
			tapFirstRow(tempPage);
			((Button) ShadowDialog.getLatestDialog().findViewById(R.id.share_positive)).performClick();
			// The buyer waits up to 10 s for a "msg"/"msg_notify" push and decodes its
			// protocol_content as a message body.
			CMsgPBContent card = CMsgPBContent.ADAPTER.decode(buyer.awaitPush("msg", "msg_notify", 10000).protocol_content);
			assertEquals(8, (int) card.msg_media_type);
			// The detail is passed as the assertion message, so a failure prints what actually
			// arrived.
			assertTrue(card.detail, card.detail.contains("春季新款外套"));
		} finally {
			IMHelper.getInstance().logout();
			ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
			server.stop();
			backend.stop();
		}
	}

	/** 打开分享页，返回其列表所在的页面 */
	private View open(Intent intent) {
		// The class is set here because the first intent carries only the share action, and
		// Robolectric needs a concrete activity to build.
		IMShareActivity activity = Robolectric.buildActivity(IMShareActivity.class, intent.setClass(app, IMShareActivity.class)).setup().get();
		idle();
		return findFragment(activity, ShareFragment.class).getView();
	}

	private static void tapFirstRow(View page) {
		ListView list = page.findViewById(R.id.im_id_listview);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
	}
}
