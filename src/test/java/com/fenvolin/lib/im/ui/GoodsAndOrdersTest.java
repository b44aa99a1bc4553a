/*
 * Tests the group-goods and order picker pages against a local BackendServer. The server is seeded
 * with one shop, one buyer, one shop item and one order for that item. Each test opens a page with
 * Robolectric and waits for its list to fill from the backend. It then taps a row's send button
 * and checks the result handed back, except for the butler order page, where only the empty state
 * is checked. The ThorManager login id is set to the shop around every test, together with
 * starting and stopping the backend.
 */
package com.fenvolin.lib.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.groupActions.GroupGoods;
import com.fenvolin.lib.im.ui.groupActions.GroupGoodsActivity;
import com.fenvolin.lib.im.ui.sendorder.SendOrderActivity;
import com.fenvolin.lib.im.ui.servicebutlerorder.ButlerSendOrderActivity;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * 团购商品与订单选择页：列表来自后台，点"发送"把选中的商品或订单作为结果交回聊天页
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsAndOrdersTest extends ChatUiTestBase {

	private static final long SHOP = 96900L;
	private static final long BUYER = 96901L;

	private BackendServer backend;

	/**
	 * The IM user is the shop, the same id that startBackend puts into the ThorManager login.
	 */
	@Override
	protected long uid() {
		return SHOP;
	}

	@Before
	public void startBackend() throws Exception {
		// The backend is running and installed before any page opens, so the pages' requests reach
		// it.
		backend = new BackendServer().start(0).install();
		backend.addAccount(SHOP, "小店", "", SHOP);
		backend.addAccount(BUYER, "顾客", "", BUYER);
		backend.addItem(SHOP, "item-1", "小熊饼干", "", "12.50");
		// The order ties the buyer to the shop's item-1, which is why the order row's content is
		// expected to read the item's name.
		backend.addOrder("order-1", BUYER, SHOP, "item-1", 1250L, 1, System.currentTimeMillis());
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(SHOP));
	}

	@After
	public void stopBackend() {
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
		backend.stop();
	}

	/**
	 * RecyclerView creates view holders only during layout, so the list is measured and laid out
	 * at a fixed 1080x1920 before the lookup. The result is null when that position is not laid
	 * out.
	 */
	static RecyclerView.ViewHolder row(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void groupGoodsAreSentBack() throws Exception {
		Intent intent = new Intent(app, GroupGoodsActivity.class);
		intent.putExtra("chat_type", 1);
		GroupGoodsActivity activity = Robolectric.buildActivity(GroupGoodsActivity.class, intent).setup().get();
		RecyclerView list = activity.findViewById(R.id.im_id_group_goods_recycler_view);
		// The adapter fills asynchronously from the backend, so the test polls for up to 10 s
		// instead of checking once.
		assertTrue(await(() -> list.getAdapter().getItemCount() == 1, 10000));

		RecyclerView.ViewHolder goods = row(list, 0);
		assertNotNull(goods);
		goods.itemView.findViewById(R.id.im_id_group_goods_send_tv).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The chosen goods come back as a Serializable under "data", and its groupName carries the
		// item name.
		GroupGoods result = (GroupGoods) shadowOf(activity).getResultIntent().getSerializableExtra("data");
		assertEquals("小熊饼干", result.groupName);
	}

	@Test
	public void groupGoodsLoadPastThePageTwo() throws Exception {
		// Items 2 to 25 are added alongside the seeded item-1, for 25 in total, so the last five
		// arrive only on the third page.
		for (int i = 2; i <= 25; i++) {
			backend.addItem(SHOP, "item-" + i, "商品" + i, "", "1.00");
		}
		Intent intent = new Intent(app, GroupGoodsActivity.class);
		intent.putExtra("chat_type", 1);
		GroupGoodsActivity activity = Robolectric.buildActivity(GroupGoodsActivity.class, intent).setup().get();
		RecyclerView list = activity.findViewById(R.id.im_id_group_goods_recycler_view);
		// 每页 10 件：滑到底部依次加载第 2、3 页
		assertTrue(await(() -> {
			int count = list.getAdapter().getItemCount();
			if (count > 0) {
				// Each poll scrolls to the last row and lays it out, which lets the list ask for
				// the next page. The count goes 10, then 20, then 25.
				list.scrollToPosition(count - 1);
				row(list, count - 1);
			}
			return count == 25;
		}, 10000));
	}

	@Test
	public void orderOfTheContactIsSentBack() throws Exception {
		// 与聊天页"发送订单"一样传入联系人
		Intent intent = new Intent(app, SendOrderActivity.class);
		// The contact is passed as a long, in the same way the chat page passes it.
		intent.putExtra("contact_id", BUYER);
		SendOrderActivity activity = Robolectric.buildActivity(SendOrderActivity.class, intent).setup().get();
		RecyclerView list = activity.findViewById(R.id.im_id_send_order_recycler_view);
		assertTrue(await(() -> list.getAdapter().getItemCount() == 1, 10000));

		RecyclerView.ViewHolder order = row(list, 0);
		assertNotNull(order);
		order.itemView.findViewById(R.id.lib_im_sendorder_message_item_send).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("order-1", result.getStringExtra("orderid"));
		assertEquals("小熊饼干", result.getStringExtra("content"));
		assertEquals("1", result.getStringExtra("item_count"));
	}

	@Test
	public void butlerOrderListOpensAndShowsItsState() throws Exception {
		Intent intent = new Intent(app, ButlerSendOrderActivity.class);
		intent.putExtra("contact_id", BUYER);
		ButlerSendOrderActivity activity = Robolectric.buildActivity(ButlerSendOrderActivity.class, intent).setup().get();
		// 管家订单列表按管家业务查询；本页不带联系人的店铺与买家，后台没有匹配的订单
		View empty = activity.findViewById(R.id.im_id_send_order_no_data_container);
		// The test passes only when the no-data container becomes visible, meaning the load
		// finished with no matching orders.
		assertTrue(await(() -> empty.getVisibility() == View.VISIBLE, 10000));
	}
}
