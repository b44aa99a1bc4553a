/*
 * Drives the chat-settings screens under Robolectric and checks what each one shows, starts or
 * rejects. The licence tests follow one sequence: build a screen with no licence and expect the
 * unlicensed view, grant the licence, build a fresh screen, then click with setMallStatus(0) to
 * get the upsell dialog and with setMallStatus(1) to get the switched-on content. The backlog
 * tests share the bean held by OverstockManager, so a test that reads it back installs its own
 * bean first. The validation tests submit one bad value at a time and match the toast text after
 * each submit.
 */
package com.fenvolin.lib.im.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.setting.OverstockBean;
import com.fenvolin.lib.im.request.http.bean.setting.OverstockCustomerBean;
import com.fenvolin.lib.im.ui.IMInnerBussinessActivity;
import com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase;
import com.fenvolin.lib.im.ui.setting.order.IMCheckOrderActivity;
import com.fenvolin.lib.im.ui.setting.overstock.OverstockActivity;
import com.fenvolin.lib.im.ui.setting.overstock.OverstockCustomerActivity;
import com.fenvolin.lib.im.ui.setting.overstock.OverstockLimitActivity;
import com.fenvolin.lib.im.ui.setting.overstock.OverstockManager;
import com.fenvolin.lib.im.ui.setting.overstock.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 3: chat settings as the host opens them, the check-order and backlog-reminder screens with
 * their licence and shop-edition gates, and the limits they check.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest extends ToolScreenTestBase {

    @Test
    public void settingsShowServerEntriesAndOpenSystemMessageSwitches() throws Exception {
        // The system-message switch only shows once the screen has loaded its entries, so the test
        // waits for it instead of checking right after setup.
        IMUserSettingActivity settings = Robolectric.buildActivity(IMUserSettingActivity.class).setup().get();
        assertTrue(waitFor(() -> visible(settings.findViewById(R.id.im_id_user_setting_system_msg_switch))));
        assertTrue(visible(settings.findViewById(R.id.im_id_user_setting_customer_distribute)));

        settings.findViewById(R.id.im_id_user_setting_system_msg_switch).performClick();
        // The click must start the inner business page with show type 272. That same intent is
        // then used to build the page, so the page sees exactly the extras the settings click set.
        Intent intent = startedBy(settings);
        assertEquals(272, intent.getIntExtra("inner_ac_show_type", 0));
        IMInnerBussinessActivity page = Robolectric.buildActivity(IMInnerBussinessActivity.class, intent).setup().get();
        RecyclerView switches = page.findViewById(R.id.im_id_recycler_view);
        // The adapter is checked for null before its count because it may only be attached after
        // the switch list arrives.
        assertTrue("switches listed", waitFor(() -> switches.getAdapter() != null && switches.getAdapter().getItemCount() > 0));
        TextView upper = page.findViewById(R.id.im_id_text_top_title_desc);
        assertFalse(upper.getText().toString().isEmpty());
    }

    @Test
    public void checkOrderNeedsItsLicenceAndTheMallEdition() throws Exception {
        IMCheckOrderActivity locked = Robolectric.buildActivity(IMCheckOrderActivity.class).setup().get();
        // With no licence granted, the check-order screen must show the unlicensed view.
        assertTrue(visible(locked.findViewById(R.id.un_license_view)));

        // grantLicence takes the licence key and the check call for that licence. A new screen is
        // built afterwards because the locked one was created before the grant.
        grantLicence("im_setting_orderCheck", () -> LicenseHelper.instance.checkAccountOrderCheckLicense());
        IMCheckOrderActivity screen = Robolectric.buildActivity(IMCheckOrderActivity.class).setup().get();
        assertFalse(visible(screen.findViewById(R.id.un_license_view)));
        // The edition is set before the click, so the switch sees edition 0: it must show the
        // upsell dialog and leave the second switch row hidden.
        setMallStatus(0);
        screen.findViewById(R.id.imCheckOrderSwitchRL1).performClick();
        assertTrue("upsell dialog", dialogShown());
        assertFalse(visible(screen.findViewById(R.id.imCheckOrderSwitchRL2)));

        // Clearing the recorded dialogs lets the final assertNull prove that no dialog at all
        // appears on edition 1.
        ShadowDialog.reset();
        setMallStatus(1);
        screen.findViewById(R.id.imCheckOrderSwitchRL1).performClick();
        assertTrue("switched on", waitFor(() -> visible(screen.findViewById(R.id.imCheckOrderSwitchRL2))));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backlogReminderIsLockedThenOpensWithTheMallEdition() throws Exception {
        OverstockActivity locked = Robolectric.buildActivity(OverstockActivity.class).setup().get();
        assertTrue(visible(locked.findViewById(R.id.un_license_view)));

        grantLicence("im_setting_overstock", () -> LicenseHelper.instance.checkAccountOverstockLicense());
        OverstockActivity screen = Robolectric.buildActivity(OverstockActivity.class).setup().get();
        assertFalse(visible(screen.findViewById(R.id.un_license_view)));
        setMallStatus(0);
        // On edition 0 the backlog switch shows the upsell dialog and keeps the reminder content
        // hidden.
        screen.findViewById(R.id.imIdMsgOverstockSwitchRL).performClick();
        assertTrue("upsell dialog", dialogShown());
        assertFalse(visible(screen.findViewById(R.id.imIdOverstockContentLL)));

        setMallStatus(1);
        screen.findViewById(R.id.imIdMsgOverstockSwitchRL).performClick();
        assertTrue(waitFor(() -> visible(screen.findViewById(R.id.imIdOverstockContentLL))));
        // nothing chosen yet: the first missing setting is named
        screen.findViewById(R.id.imIdSubmitLL).performClick();
        // Submitting with nothing chosen is refused, and the toast names the reminder days as the
        // first missing setting.
        assertTrue(toastShown("提醒时间请至少选择一天"));
    }

    @Test
    public void backlogLimitsMustStayInRange() throws Exception {
        // A fresh empty bean keeps state left by other tests out of this one, and it is what the
        // limit screen starts from.
        OverstockManager.setOverstockBean(new OverstockBean());
        OverstockLimitActivity limit = Robolectric.buildActivity(OverstockLimitActivity.class).setup().get();
        // the "确定" view that the layout's onClick passes in; onSubmit doesn't read it
        View tap = new View(limit);
        // With neither condition ticked, submit refuses with the set-a-condition toast.
        limit.onSubmit(tap);
        assertTrue(toastShown("请设置提醒条件"));

        // Tapping the first tip row ticks the customer-count condition, so its field is now
        // checked on submit.
        limit.findViewById(R.id.imIdOverstockTipsTV1).performClick();
        EditText customers = limit.findViewById(R.id.imIdOverstockLimitET1);
        // Both edges are checked against the range 1 to 500: 0 is one below the range and 501 is
        // one above it, and each gives the same toast.
        customers.setText("0");
        limit.onSubmit(tap);
        assertTrue(toastShown("客户人数必须在 1-500 之间"));
        customers.setText("501");
        limit.onSubmit(tap);
        assertTrue(toastShown("客户人数必须在 1-500 之间"));

        // Ticking the message-count condition adds its own range check, 1 to 5000, so 5001 is
        // refused.
        limit.findViewById(R.id.imIdOverstockTipsTV2).performClick();
        EditText messages = limit.findViewById(R.id.imIdOverstockLimitET2);
        messages.setText("5001");
        limit.onSubmit(tap);
        assertTrue(toastShown("消息条数必须在 1-5000 之间"));
        // 30 lies inside 1 to 5000, so the submit is accepted and the screen finishes.
        messages.setText("30");
        limit.onSubmit(tap);
        assertTrue(limit.isFinishing());
        // The saved bean holds msgCount 30, while cusCount stays 0 even though the customer field
        // still reads 501.
        assertEquals(30, OverstockManager.getOverstockBean().msgCount);
        assertEquals(0, OverstockManager.getOverstockBean().cusCount);
    }

    @Test
    public void reminderTimeMustEndAfterItStarts() throws Exception {
        OverstockActivity screen = Robolectric.buildActivity(OverstockActivity.class).setup().get();
        // A one-slot array lets the listener lambda record what it received, and it stays null if
        // the listener never runs.
        final String[] picked = new String[1];
        // The end time, 09:30, is earlier than the start time, 10:00, so OK must show the
        // end-after-start toast and not call the listener.
        TimePickerDialog picker = new TimePickerDialog(screen, R.style.imTimePickerDialog, "10:00", "09:30");
        picker.setOnSelectedListener((dialog, begin, end) -> picked[0] = begin + "-" + end);
        picker.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.imIdOKTV).performClick();
        assertTrue(toastShown("结束时间需大于开始时间"));
        assertNull(picked[0]);

        // With 09:00 to 18:30 the end is later, so OK passes both times to the listener, which
        // joins them as "09:00-18:30".
        TimePickerDialog ok = new TimePickerDialog(screen, R.style.imTimePickerDialog, "09:00", "18:30");
        ok.setOnSelectedListener((dialog, begin, end) -> picked[0] = begin + "-" + end);
        ok.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.imIdOKTV).performClick();
        assertEquals("09:00-18:30", picked[0]);
    }

    @Test
    public void untickingOtherAgentsWithoutSubmitKeepsTheSavedAgents() throws Exception {
        // The saved settings notify other agents and hold exactly one agent, so there is one saved
        // agent to lose.
        OverstockBean bean = new OverstockBean();
        bean.notifyOthers = true;
        OverstockCustomerBean agent = new OverstockCustomerBean();
        agent.uid = String.valueOf(AGENT);
        agent.name = "客服小美";
        bean.customers.add(agent);
        OverstockManager.setOverstockBean(bean);

        OverstockCustomerActivity screen = Robolectric.buildActivity(OverstockCustomerActivity.class).setup().get();
        // Tapping the second title unticks other agents. Leaving through onBack without submitting
        // must keep the saved list at one agent.
        screen.findViewById(R.id.imIdOverstockTitleTV2).performClick();
        screen.onBack(new View(screen));
        assertEquals(1, OverstockManager.getOverstockBean().customers.size());
    }
}
