/*
 * Runs against the backend that BackendTestBase starts with SHOP signed in, and also stores SHOP's
 * uid in the im_user preference before each test. Most tests read a default value first, trigger
 * the load, then poll until the value changes, because the managers update later than the call
 * returns. One test seeds a stored config and a fresh last-check time. The last test checks that
 * CustomActionManager turns the coupon action into an Activity intent.
 */
package com.fenvolin.lib.im.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenvolin.lib.im.CustomActionManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMStatusCodeHelper;
import com.fenvolin.lib.im.UserConfigManager;
import com.fenvolin.lib.im.UserConfigManager.BellConfig;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后读取的配置：客户端配置、用户的铃声/震动设置、错误码提示都取自后端；宿主登记的动作（发券）由 CustomActionManager 派发。
 */
@RunWith(RobolectricTestRunner.class)
public class ClientConfigTest extends BackendTestBase {

	private Application app;

	@Before
	public void signIn() {
		app = RuntimeEnvironment.getApplication();
		// The stored value is JSON built from SHOP, giving {"uid":5001}.
		IMUtils.getPreferenceEntry().putString("im_user", "{\"uid\":" + SHOP + "}");
	}

	@Test
	public void clientConfigIsFetchedAndRead() throws Exception {
		assertFalse(IMClientConfManager.tagUnreadSwitch());

		IMClientConfManager.checkOrUpdateClientConfig(app);

		// Polls for up to 10000 ms for the switch to turn on. Group config index 2 must then carry
		// the delete title sent by the backend.
		assertTrue(ImClientHarness.await(IMClientConfManager::tagUnreadSwitch, 10000));
		assertEquals("请选择删除原因", IMClientConfManager.getConfigInfo().getGroupInfoConfig(2).delTitle);
	}

	@Test
	public void storedConfigWithoutGroupSettingsStillAppliesTheRest() {
		// The stored config holds only send_image_scan_qrcode_switch and no group_conf. The
		// last-check time is set to now just below, and the switch must still read true after
		// checkOrUpdateClientConfig.
		IMUtils.getPreferenceEntry().putString("im_client_config", "{\"config\":{\"send_image_scan_qrcode_switch\":1}}");
		IMUtils.getPreferenceEntry().putLong("clent_config_last_check_time", System.currentTimeMillis());

		try {
			IMClientConfManager.checkOrUpdateClientConfig(app);

			assertTrue(IMClientConfManager.sendImageScanQRCodeSwitch());
		} finally {
			// Clearing runs in finally so this stored config does not carry over into other tests
			// even if the assert fails.
			IMClientConfManager.clearClientConfig();
		}
	}

	@Test
	public void bellAndVibrateSetOnTheBackendAreLoaded() throws Exception {
		Waiter<Object> set = new Waiter<Object>() {
		};
		// The backend is given (1, 3, 1) before loading. Single-chat bell 3 and shake 1 are then
		// expected, while group bell 2 is not among these arguments and so comes from the
		// backend's own data.
		RequestManager.sendThorRequest(HttpRequestFactory.createSetBellSwitchConfig(1, 3, 1), set);
		set.result();

		UserConfigManager.loadUserConfig();

		assertTrue(ImClientHarness.await(() -> BellConfig.bellTypeSingle == 3, 10000));
		assertEquals(1, BellConfig.shakeTypeSingle);
		assertEquals(2, BellConfig.bellTypeGroup);
	}

	@Test
	public void errorTextComesFromTheServerTable() throws Exception {
		// Before the server table is loaded, the message falls back to a generic text with the
		// code appended.
		assertEquals("服务器请求错误：30002", IMStatusCodeHelper.getErrorMsg(30002));

		IMStatusCodeHelper.updateStatusCode(app);

		assertTrue(ImClientHarness.await(() -> "分组名称已存在".equals(IMStatusCodeHelper.getErrorMsg(30002)), 10000));
	}

	@Test
	public void hostCouponActionIsDispatched() {
		Map<String, String> data = new HashMap<>();
		data.put("toContact", String.valueOf(CUSTOMER));
		data.put("toSid", "buyer-7001");

		// The data carries the customer's uid and sid; the resulting intent must map them to the
		// uid and buyer_id extras.
		CustomActionManager.getInstance().dispatchAction(IMHelper.CustomActions.COUPON, data, null);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.fenvolin.android.intent.action.SendExclusiveCouponsActivity", started.getAction());
		assertEquals("buyer-7001", started.getStringExtra("buyer_id"));
		assertEquals(CUSTOMER, started.getLongExtra("uid", 0));
	}
}
