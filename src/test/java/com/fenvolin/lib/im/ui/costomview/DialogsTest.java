/*
 * Robolectric tests that show each custom chat dialog inside a bare AppCompatActivity themed with
 * IMTheme. Each test taps the dialog and checks what comes back: the confirm dialog's button id,
 * the chosen delete reason, the float menu's item id, the chain-shop dialog's title change and the
 * evaluation dialog's level check. startHost runs before every test and each test builds its own
 * dialog, so only the host activity field is shared. Listener results are captured in one-element
 * arrays because lambdas can only write to effectively final locals.
 */
package com.fenvolin.lib.im.ui.costomview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.ChainShopRefreshManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.ChatUiTestBase;
import com.fenvolin.lib.im.ui.costomview.bottomdialog.EvaluateBottomDialog;
import com.fenvolin.lib.im.ui.costomview.chainshop.ChainShopRefreshDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * 各对话框：确认框、删除原因框、长按菜单、连锁店同步框、满意度评价
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends ChatUiTestBase {

	private AppCompatActivity activity;

	@Override
	protected long uid() {
		// The account id this class hands to ChatUiTestBase through the uid() override.
		return 96950L;
	}

	@Before
	public void startHost() {
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
		// The theme is set before setup() so it is already in place when onCreate runs and the
		// dialogs inflate.
		controller.get().setTheme(R.style.IMTheme);
		activity = controller.setup().get();
	}

	@Test
	public void customDialogShowsTheMessageAndAnswers() {
		// Holds the which argument given to the positive listener; the assertion expects it to be
		// the button's view id, not DialogInterface.BUTTON_POSITIVE.
		final int[] which = {0};
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle("提示");
		dialog.setMessage("确定要删除此联系人？");
		dialog.setPositiveButton("确定", (d, w) -> which[0] = w);
		dialog.setNegativeButton("取消", null);
		dialog.show();

		assertEquals("确定要删除此联系人？", ((TextView) dialog.findViewById(R.id.im_tv_custom_dialog_content)).getText().toString());
		dialog.findViewById(R.id.im_tv_custom_dialog_positive).performClick();
		assertEquals(R.id.im_tv_custom_dialog_positive, which[0]);
		// The positive click both reports its id and dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void deleteDialogGivesTheChosenReason() {
		CustomDeleteMsgDialog dialog = new CustomDeleteMsgDialog(activity);
		dialog.setDelReasonList(Arrays.asList("发错了", "内容违规"));
		dialog.show();
		RecyclerView reasons = dialog.findViewById(R.id.im_custom_dialog_recycler_view);
		// The list is measured (800 px exact width, up to 800 px height) and laid out by hand so
		// that view holders exist; findViewHolderForAdapterPosition returns null for positions
		// that are not laid out.
		reasons.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		reasons.layout(0, 0, 800, 800);

		// Position 1 is the second reason given to setDelReasonList; tapping its row checks the
		// box and makes that string the dialog's reason.
		RecyclerView.ViewHolder second = reasons.findViewHolderForAdapterPosition(1);
		second.itemView.performClick();
		assertTrue(((CheckBox) second.itemView.findViewById(R.id.im_checkbox_status)).isChecked());
		assertEquals("内容违规", dialog.getDelReason());
	}

	@Test
	public void longPressMenuReportsTheTappedItem() {
		final int[] tapped = {0};
		CustomFloatMenu menu = new CustomFloatMenu(activity);
		menu.addItem(new CustomFloatMenu.ItemBean(1, "复制"));
		menu.addItem(new CustomFloatMenu.ItemBean(2, "删除"));
		menu.setOnFloatMenuItemClickListener(itemId -> tapped[0] = itemId);
		// The menu is shown at x 100, y 200 over the decor view. It holds one child per added item
		// in the order they were added, so child 1 is the item with id 2.
		menu.showAtLocation(activity.getWindow().getDecorView(), 100, 200);
		assertTrue(menu.isShowing());

		LinearLayout items = menu.getContentView().findViewById(R.id.layout_item_container);
		assertEquals(2, items.getChildCount());
		assertEquals("删除", ((TextView) items.getChildAt(1)).getText().toString());
		items.getChildAt(1).performClick();
		assertEquals(2, tapped[0]);
	}

	@Test
	public void chainShopDialogStartsTheRefresh() {
		ChainShopRefreshDialog dialog = new ChainShopRefreshDialog(activity);
		dialog.show();
		TextView title = dialog.findViewById(R.id.im_chain_shop_refresh_dialog_title_tv);
		// The refresh status is global in ChainShopRefreshManager. Only when it is 0 does the test
		// expect the start title and check that OK switches to the loading title; otherwise it
		// only checks that the dialog stays open.
		if (ChainShopRefreshManager.getInstance().getRefreshStatus() == 0) {
			assertEquals(activity.getString(R.string.im_chain_shop_refresh_start_title), title.getText().toString());
			dialog.findViewById(R.id.im_chain_shop_refresh_dialog_ok_tv).performClick();
			assertEquals(activity.getString(R.string.im_chain_shop_refresh_loading_title), title.getText().toString());
		}
		assertTrue(dialog.isShowing());
	}

	@Test
	public void evaluateDialogNeedsALevel() {
		EvaluateBottomDialog dialog = new EvaluateBottomDialog();
		Bundle args = new Bundle();
		args.putLong("to_uid", 96951L);
		// Arguments are set before show so they exist when the fragment is created.
		dialog.setArguments(args);
		dialog.show(activity.getSupportFragmentManager());
		// Runs the pending fragment transaction so that getView() returns the dialog's view.
		idle();

		View root = dialog.getView();
		// Sending with no level checked leaves a toast asking for one.
		root.findViewById(R.id.btn_evaluate_send_save).performClick();
		assertEquals("请选择满意度", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		((CheckBox) root.findViewById(R.id.ck_evaluate_one)).setChecked(true);
		((CheckBox) root.findViewById(R.id.ck_evaluate_two)).setChecked(true);
		// Checking the second level unchecks the first, so the levels act as a single choice.
		assertFalse(((CheckBox) root.findViewById(R.id.ck_evaluate_one)).isChecked());
		assertTrue(((CheckBox) root.findViewById(R.id.ck_evaluate_two)).isChecked());
	}
}
