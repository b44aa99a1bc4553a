/*
 * Runs one end-to-end transfer. It starts a backend and an IM server, registers an agent account
 * under the shop and brings it online, logs the shop in, and initialises the plugin framework
 * before the chat screen is built. The panel must show entry 105. Tapping it starts the
 * agent-switch screen for a result, clicking the first agent finishes that screen, and its result
 * is fed back to the chat activity. The test then expects the success toast and the chat activity
 * finishing. The finally block clears the login user id and stops both servers whatever the
 * outcome.
 */
package com.fenvolin.lib.im.ui;

import static com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase.AGENT;
import static com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase.CUSTOMER;
import static com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase.SHOP;
import static com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase.toastShown;
import static com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.jalbelor.im.IMBundle;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.im.ui.customerservice.CustomerServiceScreensTest;
import com.fenvolin.lib.im.ui.customerservice.IMServerSwitchActivity;
import com.fenvolin.lib.im.util.IMUtils;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.qualator.framework.Framework;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.framework.host.HostServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import imserver.ImServer;

/**
 * 有子账号的店主登录后（登录回答带主账号 suid），买家会话的"更多"面板有"转接"，转给在线的子账号后离开会话。
 * 要登录 IM 服务，单独一个 JVM
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImClientHarness.HostApp.class)
public class ChatTransferTest {

	@Test
	public void sellerWithAnAgentTransfersTheBuyerToIt() throws Exception {
		BackendServer backend = new BackendServer().start(0).install();
		ImServer server = new ImServer();
		server.setBackend(backend);
		server.start(0);
		try {
			server.addUser("shop-" + SHOP, SHOP, "小店");
			// The agent's last argument is the shop id, while the customer's is its own id.
			backend.addAccount(AGENT, "客服小美", "", SHOP);
			backend.addAccount(CUSTOMER, "顾客", "", CUSTOMER);
			backend.addChatPanelItem("105", "转接", 1, null);
			// The agent is brought online before the shop logs in and before the switch screen
			// loads its list.
			CustomerServiceScreensTest.agentGoesOnline();
			ImClientHarness.startAndLogin(server, "shop-" + SHOP);
			Application app = ImClientHarness.app();
			// The framework, host services, bundle theme and IM bundle are set up after login and
			// before any activity is built.
			Framework.init(app);
			HostServices.install();
			PluginPresenter.setBundleTheme(R.style.IMTheme);
			IMBundle.start();

			Intent open = new Intent(IMUtils.ActionUtil.getStartChatAction(app)).setClass(app, IMChatActivity.class)
					.putExtra("key_to_userid", CUSTOMER).putExtra("key_chat_type", 0).putExtra("key_item_click_type", 2);
			IMChatActivity activity = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();
			ChatFragment chat = ChatUiTestBase.findFragment(activity, ChatFragment.class);
			// waitFor comes from the tool screen base and is given no timeout here.
			assertTrue(waitFor(() -> ChatPanelTest.types(chat.mMediaPannelVG.getBulkItemList()).contains(105)));
			ChatPanelTest.tap(chat, "转接");
			// Tapping the transfer entry must start the switch screen for a result, and this
			// intent is replayed to build that screen.
			ShadowActivity.IntentForResult transfer = shadowOf(activity).getNextStartedActivityForResult();

			IMServerSwitchActivity screen = Robolectric.buildActivity(IMServerSwitchActivity.class, transfer.intent).setup().get();
			RecyclerView agents = screen.findViewById(R.id.im_id_custom_service_recycler);
			assertTrue(waitFor(() -> agents.getChildCount() > 0));
			// The first row is the agent brought online above.
			agents.getChildAt(0).performClick();
			assertTrue(waitFor(screen::isFinishing));
			// The switch screen's result code and intent go back to the chat activity. Only after
			// that are the toast and the chat finishing checked.
			shadowOf(activity).receiveResult(transfer.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			assertTrue(toastShown("转接成功"));
			assertTrue(activity.isFinishing());
		} finally {
			// Cleared in finally, so a failed assertion does not leave the shop's user id set for
			// later tests in the same JVM.
			ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
			server.stop();
			backend.stop();
		}
	}
}
