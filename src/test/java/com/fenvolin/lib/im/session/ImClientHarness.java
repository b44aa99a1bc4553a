package com.fenvolin.lib.im.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.LoginListenerAdapter;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.qualator.lib.connect.ipc.ConnectService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import imserver.ImServer;

/**
 * Boots the IM client the way the host does (IMHelper.initContext) against an ImServer on
 * 127.0.0.1. The manifest gives ConnectService no process of its own, so under Robolectric it runs
 * in the app's process: the service is created here and its binder handed to bindService.
 * Each test class needs its own JVM: the client keeps its singletons.
 */
public final class ImClientHarness {

	public static final String HOST_PACKAGE = "com.fenvolin.jalbelor";

	/**
	 * The host app (the IM maps its package to a client source type).
	 */
	public static class HostApp extends Application {
		@Override
		public String getPackageName() {
			return HOST_PACKAGE;
		}
	}

	/**
	 * Records the session callbacks.
	 */
	public static final class Events extends LoginListenerAdapter {
		public final List<String> seen = new CopyOnWriteArrayList<>();

		@Override
		public void onStartConnect() {
			seen.add("start");
		}

		@Override
		public void onConnectionSuccess() {
			seen.add("success");
		}

		@Override
		public void onReceivingData() {
			seen.add("receiving");
		}

		@Override
		public void onReconnecting(int attemptNumber) {
			seen.add("reconnecting");
		}

		@Override
		public void onReconnectionFailed() {
			seen.add("failed");
		}

		@Override
		public void onConnectionClosed() {
			seen.add("closed");
		}

		public int count(String event) {
			int n = 0;
			for (String e : seen) {
				if (e.equals(event)) {
					n++;
				}
			}
			return n;
		}
	}

	private ImClientHarness() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Points the connection library at the server, creates the connect service and runs
	 * IMHelper.initContext.
	 */
	public static void startClient(ImServer server) throws Exception {
		Application app = app();
		if (IMHelper.getInstance().getAppContext() != null) {
			throw new AssertionError("the IM client was started by an earlier test: run this class in its own JVM");
		}
		connectTo(app, server);
		IMHelper.getInstance().initContext(app);
	}

	/**
	 * Points the connection library at the server and binds the connect service.
	 */
	public static void connectTo(Application app, ImServer server) throws Exception {
		app.getSharedPreferences("connect_info", Context.MODE_MULTI_PROCESS).edit()
				.putString("connect_server_config", server.clientConfig())
				.putLong("last_check_server_time", System.currentTimeMillis())
				.putLong("connect_server_config_update_time", Long.MAX_VALUE / 4)
				.commit();

		bindConnectService(app);
	}

	/**
	 * Creates the connect service as its own process would and hands its binder to the app's
	 * bindService, as Android does from the manifest.
	 */
	public static void bindConnectService(Application app) throws Exception {
		ConnectService service = Robolectric.setupService(ConnectService.class);
		IBinder binder = service.onBind(new Intent(app, ConnectService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectService.class), binder);
	}

	public static void login(String sid) {
		IMSessionManager.getInstance().login(IMConstants.LoginUserType.USER_TYPE_SELLER, sid,
				"duid-" + sid, "uss-" + sid, "token-" + sid, true);
	}

	/**
	 * Starts the client, logs in and waits until the session is up and the managers are
	 * initialised.
	 */
	public static Events startAndLogin(ImServer server, String sid) throws Exception {
		startClient(server);
		Events events = new Events();
		IMSessionManager.getInstance().addConnListener(events);
		login(sid);
		if (!await(() -> IMSessionManager.getInstance().isLogin() && events.count("success") > 0, 30000)) {
			throw new AssertionError("login did not finish: " + events.seen);
		}
		return events;
	}

	/**
	 * A text message to uid, made as the chat screen makes it.
	 */
	public static IMMessage textTo(long uid, String text) {
		IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_TEXT.getValue());
		message.mChatType = 0;
		message.mToContact = new IMContact(uid);
		message.mMsgContent = new TextMsgContent(text);
		message.mMsgSendSourceTag = IMMessage.SendSourceTag.NORMAL;
		return message;
	}

	/**
	 * Waits for the condition while the main looper runs and the clock moves on with real time.
	 */
	public static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.nanoTime() + timeoutMs * 1000000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(25);
			ShadowSystemClock.advanceBy(Duration.ofMillis(25));
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
