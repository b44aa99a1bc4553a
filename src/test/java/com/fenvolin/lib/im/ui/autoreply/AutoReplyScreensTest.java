/*
 * Tests the auto-reply settings screens: the hub with and without licences, the keyword-reply
 * entry gated by mall status, the welcome editor, the keyword rule editor, the order-reply switch
 * and its editor, and pending question changes during a save. Licence grants, mall status, dialog
 * and toast checks and the waitFor polling are inherited from ToolScreenTestBase. Each test builds
 * activities with Robolectric and drives them by clicks or direct calls. It checks toasts, the
 * intents started and the result intents.
 */
package com.fenvolin.lib.im.ui.autoreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyConfig;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyInfo;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.ui.IMInnerBussinessActivity;
import com.fenvolin.lib.im.ui.autoreply.question.AutoReplyMainActivity;
import com.fenvolin.lib.im.ui.autoreply.word.WordAutoReplyEditActivity;
import com.fenvolin.lib.im.ui.autoreply.word.WordAutoReplyMainActivity;
import com.fenvolin.lib.im.ui.autoreply.word.WordAutoReplyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 1: the auto-reply hub as the host opens it, the screens it opens, and their input rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoReplyScreensTest extends ToolScreenTestBase {

    /**
     * Builds the over-limit inputs below, each one past its limit: 1001 characters for the welcome
     * text, 16 for a keyword and 501 for the order reply.
     */
    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    @Test
    public void hubWithoutAnyReplyLicenceShowsOnlyTheLicenceNotice() {
        // No licence is granted, so the hub must show the licence notice.
        AutoReplySettingsActivity hub = Robolectric.buildActivity(AutoReplySettingsActivity.class).setup().get();
        assertTrue(visible(hub.findViewById(R.id.un_license_view)));
    }

    @Test
    public void keywordReplyOpensOnlyForTheMallEdition() throws Exception {
        // grantLicence takes the licence key and the LicenseHelper check that should then pass.
        grantLicence("im_setting_autoReplySetting_keywordReply", () -> LicenseHelper.instance.checkShopKeywordReplyLicense());
        AutoReplySettingsActivity hub = Robolectric.buildActivity(AutoReplySettingsActivity.class).setup().get();
        assertFalse(visible(hub.findViewById(R.id.un_license_view)));

        // With mall status 0 the entry shows an upsell dialog and starts nothing. With status 1 it
        // opens the keyword-reply screen.
        setMallStatus(0);
        hub.findViewById(R.id.im_id_user_setting_notify).performClick();
        assertTrue("upsell dialog", dialogShown());
        assertNull(shadowOf(hub).getNextStartedActivity());

        setMallStatus(1);
        hub.findViewById(R.id.im_id_user_setting_notify).performClick();
        Intent next = startedBy(hub);
        assertNotNull(next);
        assertEquals(WordAutoReplyMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void welcomeTextIsCheckedSavedAndShownOnTheFirstReplyScreen() throws Exception {
        grantLicence("im_setting_autoReplySetting_firstReply", () -> LicenseHelper.instance.checkShopFirstReplyLicense());
        AutoReplySettingsActivity hub = Robolectric.buildActivity(AutoReplySettingsActivity.class).setup().get();
        hub.findViewById(R.id.im_id_user_setting_autoreply).performClick();
        Intent main = startedBy(hub);
        assertEquals(AutoReplyMainActivity.class.getName(), main.getComponent().getClassName());
        // the editor is opened from the first-reply screen, once that has loaded the settings
        ActivityController<AutoReplyMainActivity> screen = Robolectric.buildActivity(AutoReplyMainActivity.class, main).setup();
        // The first-reply screen loads the settings into AutoReplyManager. The editor relies on
        // them, so the test waits for the config before opening it.
        assertTrue("settings loaded", waitFor(() -> AutoReplyManager.getInstance().getAutoReplyConfig() != null));
        // Pausing the screen here lets the later resume run the refresh that should show the saved
        // text.
        screen.pause();

        Intent edit = new Intent(app, AutoReplyEditWelcomeActivity.class);
        edit.putExtra(AutoReplyEditWelcomeActivity.KEY_EDIT_WELCOME_TYPE, AutoReplyEditWelcomeActivity.WELCOME_TYPE_SHOP);
        AutoReplyEditWelcomeActivity editor = Robolectric.buildActivity(AutoReplyEditWelcomeActivity.class, edit).setup().get();
        EditText text = editor.findViewById(R.id.im_id_autoreply_welcome_et);
        // 1001 characters is one past the 1000-character limit that the editor enforces on save.
        text.setText(repeat("欢", 1001));
        editor.saveWelcome(null);
        assertTrue(toastShown("内容超过最大限制，请删除"));
        // Whitespace only counts as empty input.
        text.setText("   ");
        editor.saveWelcome(null);
        assertTrue(toastShown("请输入回复内容"));
        text.setText("欢迎光临小店");
        editor.saveWelcome(null);
        assertTrue(toastShown("欢迎语设置成功"));
        assertTrue(editor.isFinishing());

        // Resuming the first-reply screen must pick up the welcome text saved by the editor.
        screen.resume();
        TextView welcome = screen.get().findViewById(R.id.im_id_autoreply_welcome_tv);
        assertTrue(waitFor(() -> "欢迎光临小店".contentEquals(welcome.getText())));
    }

    @Test
    public void keywordRuleRefusesLongDuplicateAndEmptyKeywordsThenSaves() throws Exception {
        final String[] groupId = new String[1];
        // The rule editor needs an existing group, so one is created through the manager and its
        // id is captured from the callback.
        WordAutoReplyManager.getInstance().addWordAutoReplyGroup("售后", new NetworkCallbackFactory.AbsCommonCallback<WordCommon>() {
            @Override
            public void onSuccess(WordCommon data) {
                groupId[0] = data.groupId;
            }
        });
        assertTrue(waitFor(() -> groupId[0] != null));
        WordRule rule = new WordRule();
        rule.groupId = groupId[0];
        rule.groupName = "售后";
        Intent intent = new Intent(app, WordAutoReplyEditActivity.class).putExtra("rule", rule);
        WordAutoReplyEditActivity editor = Robolectric.buildActivity(WordAutoReplyEditActivity.class, intent).setup().get();

        LinearLayout words = editor.findViewById(R.id.imWordAutoReplyContainerLL);
        EditText first = words.getChildAt(0).findViewById(R.id.imWordAutoReplyItemWordET);
        // Sixteen characters are typed but the field keeps 15, so the keyword input itself caps
        // the length.
        first.setText(repeat("长", 16));
        assertEquals(15, first.getText().length());
        first.setText("发货");

        Thread.sleep(5);
        // Adding a second, still-empty keyword row makes the first save fail on the empty keyword.
        editor.findViewById(R.id.imWordAutoReplyAddTV).performClick();
        assertEquals(2, words.getChildCount());
        editor.findViewById(R.id.imWordAutoReplySaveLL).performClick();
        assertTrue(toastShown("请输入关键词"));

        EditText second = words.getChildAt(1).findViewById(R.id.imWordAutoReplyItemWordET);
        // Giving the second row the same keyword as the first trips the duplicate check.
        second.setText("发货");
        editor.findViewById(R.id.imWordAutoReplySaveLL).performClick();
        assertTrue(toastShown("同一规则内的关键词不可重复，请修改后重试"));

        // With distinct keywords the next check is that the reply text and image cannot both be
        // empty.
        second.setText("快递");
        editor.findViewById(R.id.imWordAutoReplySaveLL).performClick();
        assertTrue(toastShown("回复内容和图片不能同时为空"));

        ((EditText) editor.findViewById(R.id.imWordAutoReplyContentET)).setText("今天发货");
        editor.findViewById(R.id.imWordAutoReplySaveLL).performClick();
        // A successful save shows the toast and returns RESULT_OK with the rule, which must carry
        // a non-empty ruleId and both keywords.
        assertTrue(toastShown("规则添加成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        WordRule saved = (WordRule) shadowOf(editor).getResultIntent().getSerializableExtra("rule");
        assertFalse(saved.ruleId == null || saved.ruleId.isEmpty());
        assertEquals(2, saved.ruleList.size());
    }

    @Test
    public void orderReplySwitchesOnAndItsTextEditorChecksLength() throws Exception {
        grantLicence("im_setting_autoReplySetting_placeOrderReply", () -> LicenseHelper.instance.checkShopPlaceOrderReplyLicense());
        AutoReplySettingsActivity hub = Robolectric.buildActivity(AutoReplySettingsActivity.class).setup().get();
        hub.findViewById(R.id.im_id_user_setting_orderautoreply).performClick();
        Intent intent = startedBy(hub);
        // The order-reply entry opens IMInnerBussinessActivity as inner page type 258.
        assertEquals(258, intent.getIntExtra("inner_ac_show_type", 0));

        IMInnerBussinessActivity page = Robolectric.buildActivity(IMInnerBussinessActivity.class, intent).setup().get();
        // The page loads its state asynchronously. The second line stays hidden until the switch
        // is turned on.
        assertTrue(waitFor(() -> visible(page.findViewById(R.id.im_orderautoreply_main_use))));
        assertFalse(visible(page.findViewById(R.id.im_id_orderautoreply_new_secondline)));
        page.findViewById(R.id.im_id_orderautoreply_new_switch).performClick();
        assertTrue(waitFor(() -> visible(page.findViewById(R.id.im_id_orderautoreply_new_secondline))));

        Bundle args = new Bundle();
        // Editor page 259 reads its options from the inner_ac_extras bundle: an empty default text
        // and type 1.
        args.putString("default_show", "");
        args.putInt("type", 1);
        Intent editIntent = new Intent(app, IMInnerBussinessActivity.class)
                .putExtra("inner_ac_show_type", 259).putExtra("inner_ac_extras", args);
        IMInnerBussinessActivity editor = Robolectric.buildActivity(IMInnerBussinessActivity.class, editIntent).setup().get();
        EditText text = editor.findViewById(R.id.im_orderautoreply_content_edittext);
        editor.findViewById(R.id.im_id_auto_reply_order_submit_tv).performClick();
        assertTrue(toastShown("回复内容不能为空"));
        // 501 characters is one past the 500-character limit. The message is shown on submit, not
        // while typing.
        text.setText(repeat("好", 501));
        editor.findViewById(R.id.im_id_auto_reply_order_submit_tv).performClick();
        assertTrue(toastShown("回复内容长度不能超过500字"));
        text.setText("感谢下单，马上为您发货");
        editor.findViewById(R.id.im_id_auto_reply_order_submit_tv).performClick();
        // A valid submit finishes the editor asynchronously, so the test polls before checking the
        // result text.
        assertTrue(waitFor(editor::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("感谢下单，马上为您发货", shadowOf(editor).getResultIntent().getStringExtra("new_edit_text"));
    }

    @Test
    public void questionAddedWhileTheListIsSavingStaysUnsaved() throws Exception {
        // done[0] is set when the settings load answers, and done[1] when the list save answers.
        final boolean[] done = new boolean[2];
        AutoReplyManager manager = AutoReplyManager.getInstance();
        manager.loadAutoReplyMsg(new NetworkCallbackFactory.AbsCommonCallback<AutoReplyConfig>() {
            @Override
            public void onSuccess(AutoReplyConfig data) {
                done[0] = true;
            }
        });
        assertTrue(waitFor(() -> done[0]));
        // checkQuestionNum(1) supplies the number for each new question. One question is added
        // before the save starts.
        manager.addOrUpdateAutoReplyInfo(question(manager.checkQuestionNum(1), "什么时候发货？"));
        manager.setAutoReplyMsgList(new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                done[1] = true;
            }
        });
        // added before the save answers
        AutoReplyInfo late = question(manager.checkQuestionNum(1), "可以开发票吗？");
        // This question is added after the save has been sent but before it answers. Afterwards it
        // must be absent from the saved map, present in the working copy, and still counted as a
        // change.
        manager.addOrUpdateAutoReplyInfo(late);
        assertTrue(waitFor(() -> done[1]));

        assertTrue("still to be saved", manager.isChanged());
        assertFalse(manager.getReplyInfoMap().containsKey(late.msgNum));
        assertTrue(manager.getReplyInfoMapCopy().containsKey(late.msgNum));
    }

    /**
     * Builds a question with a fixed answer and qaStatus 1, under the number that the caller
     * passes in.
     */
    private static AutoReplyInfo question(int num, String text) {
        AutoReplyInfo info = new AutoReplyInfo();
        info.msgNum = num;
        info.question = text;
        info.answer = "请联系客服";
        info.qaStatus = 1;
        return info;
    }
}
