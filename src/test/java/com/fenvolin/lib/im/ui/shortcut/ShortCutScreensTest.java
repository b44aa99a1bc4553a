/*
 * Checks the quick-message screens against the shared ShortCutMessageManager singleton and the
 * test backend. Each manager call reports through an AbsRespDefaultCallback, and the tests wait
 * for its onSuccess before taking the next step, so each load, add, update or delete has finished
 * before the result is checked. The picker test confirms that a tapped message comes back as the
 * activity result. The group test checks the name dialog's five-character cap and its empty check.
 * The last test moves a message to a new group and then deletes it there. keep turns a callback
 * into one slot of a shared result array.
 */
package com.fenvolin.lib.im.ui.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutMessage;
import com.fenvolin.lib.im.ui.autoreply.ToolScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 4: the quick-message picker as chat-panel item 101 opens it, and the group editor's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortCutScreensTest extends ToolScreenTestBase {

    @Test
    public void pickerReturnsTheChosenMessageToTheChat() throws Exception {
        // Two flags, one for the load and one for the add, each set only by its own onSuccess.
        final boolean[] loaded = new boolean[2];
        // The add is not started until the server's self messages have loaded.
        ShortCutMessageManager.getInstance().loadSelfShortCutMessageFormServer(new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                loaded[0] = true;
            }
        });
        assertTrue(waitFor(() -> loaded[0]));
        ShortCutMessage message = new ShortCutMessage();
        // Group number 0 is the default group, so the new message lands in a group that always
        // exists.
        message.groupNum = 0;
        message.groupType = ShortCutMessageManager.GROUP_TYPE_SELF;
        message.msgData = "亲，今天下单今天发货";
        ShortCutMessageManager.getInstance().addShortCutMessage(message, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                loaded[1] = true;
            }
        });
        assertTrue(waitFor(() -> loaded[1]));

        Intent intent = new Intent(app, ShortCutMessageMainActivity.class).putExtra("chat_type", 0);
        ShortCutMessageMainActivity picker = Robolectric.buildActivity(ShortCutMessageMainActivity.class, intent).setup().get();
        // Switching to the self tab lists the messages added above, and the test waits until at
        // least one row is laid out.
        picker.findViewById(R.id.im_id_shortcut_self_tab).performClick();
        RecyclerView messages = picker.findViewById(R.id.im_id_shortcut_recycler_view);
        assertTrue("self messages listed", waitFor(() -> messages.getChildCount() > 0));
        // Tapping the first row must finish the picker with RESULT_OK. The result carries the
        // message text as content and is_direct_send as false, so the chat fills the input rather
        // than sending.
        messages.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("亲，今天下单今天发货", shadowOf(picker).getResultIntent().getStringExtra("content"));
        assertFalse(shadowOf(picker).getResultIntent().getBooleanExtra("is_direct_send", false));
    }

    @Test
    public void groupNameIsCappedAtFiveAndMayNotBeEmpty() throws Exception {
        // enable_control opens the group list in edit mode for self groups.
        Intent intent = new Intent(app, ShortCutGroupControlActivity.class)
                .putExtra("enable_control", true).putExtra("group_type", ShortCutMessageManager.GROUP_TYPE_SELF);
        ShortCutGroupControlActivity groups = Robolectric.buildActivity(ShortCutGroupControlActivity.class, intent).setup().get();
        RecyclerView list = groups.findViewById(R.id.im_id_shortcut_group_recycler_view);
        // The test waits on the manager's cache instead of the list, then idles the main looper so
        // the adapter reflects the loaded groups.
        assertTrue("groups loaded", waitFor(() -> !ShortCutMessageManager.getInstance().getSelfShortCutGroup().isEmpty()));
        idle();
        // the default group (number 0) can't be renamed or deleted, so the editor hides it
        assertEquals("default group hidden", 0, list.getAdapter().getItemCount());

        groups.findViewById(R.id.im_id_shortcut_add_group_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.im_id_shortcut_group_dialog_et);
        // Six characters are typed and only five are kept, so the cap applies while typing, not on
        // submit.
        name.setText("一二三四五六");
        assertEquals(5, name.getText().length());
        // A name of only spaces is refused as empty, so the name is checked after trimming.
        name.setText("  ");
        dialog.findViewById(R.id.im_id_shortcut_group_dialog_ok).performClick();
        assertTrue(toastShown("分组名不能为空"));
        name.setText("常用语");
        dialog.findViewById(R.id.im_id_shortcut_group_dialog_ok).performClick();
        // The list started at 0 because the default group is hidden, so a single new group makes
        // the count 1.
        assertTrue("new group listed", waitFor(() -> list.getAdapter().getItemCount() == 1));
    }

    @Test
    public void aMessageMovedToAnotherGroupIsDeletedFromThatGroup() throws Exception {
        ShortCutMessageManager manager = ShortCutMessageManager.getInstance();
        // Five slots, filled in order by the load, the group add, the message add, the update and
        // the delete.
        final Object[] got = new Object[5];
        manager.loadSelfShortCutMessageFormServer(keep(got, 0));
        assertTrue(waitFor(() -> got[0] != null));
        // The group add and the message add are started together and awaited together.
        manager.addShortCutGroup("售后", ShortCutMessageManager.GROUP_TYPE_SELF, keep(got, 1));
        ShortCutMessage message = new ShortCutMessage();
        message.groupType = ShortCutMessageManager.GROUP_TYPE_SELF;
        message.msgData = "稍等，我查一下";
        manager.addShortCutMessage(message, keep(got, 2));
        assertTrue(waitFor(() -> got[1] != null && got[2] != null));
        // The group comes back with the groupNum the server gave it, and the message with its
        // server msgId.
        ShortCutGroup group = (ShortCutGroup) got[1];
        String msgId = ((ShortCutMessage) got[2]).msgId;

        // the editor gets its own copy of the message, still naming the default group
        ShortCutMessage edited = new ShortCutMessage(msgId, 0, "稍等，我查一下");
        edited.groupType = ShortCutMessageManager.GROUP_TYPE_SELF;
        // Passing the new group with the copy moves the message into that group.
        manager.updateShortCutMessage(group, edited, keep(got, 3));
        assertTrue(waitFor(() -> got[3] != null));
        // The message is fetched from the target group's map by groupNum and msgId, so the delete
        // works on the moved entry.
        ShortCutMessage moved = manager.getSelfShortCutGroup().get(group.groupNum).mMessageMap.get(msgId);
        manager.deleteShortCutMessage(moved, keep(got, 4));
        assertTrue(waitFor(() -> got[4] != null));
        // After the delete the target group's map must no longer hold the msgId.
        assertFalse(manager.getSelfShortCutGroup().get(group.groupNum).mMessageMap.containsKey(msgId));
    }

    /**
     * Makes a callback that stores its data in got[index]. A null payload is stored as
     * Boolean.TRUE, so a non-null slot means success even when the server sends no data; for
     * example, onSuccess(null) for index 3 leaves got[3] as TRUE.
     */
    private static NetworkCallbackFactory.AbsRespDefaultCallback keep(Object[] got, int index) {
        return new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object data) {
                got[index] = data == null ? Boolean.TRUE : data;
            }
        };
    }
}
