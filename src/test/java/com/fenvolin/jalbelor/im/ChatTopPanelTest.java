/*
 * Checks the chat screen's top panels for group types 6 and 7 against a local backend server, both
 * through a real chat activity and by calling the registered top-panel listeners on a bare
 * activity. Two view-level checks cover a welfare coupon cell with only a title and the bottom
 * spacing of a grid's last row. Each test starts the bundle itself, and the backend is filled
 * before each test and stopped after it, together with the login user id.
 */
package com.fenvolin.jalbelor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.example.StartPageTest;
import com.fenvolin.jalbelor.component.chattop.GridSpacingDecoration;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.buyer.chattop.GroupWelfareItemView;
import com.fenvolin.lib.im.request.http.bean.chattop.GroupWelfareList;
import com.fenvolin.lib.im.ui.ChatUiTestBase;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.util.IMUtils;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/**
 * Job 6: the chat screen's top area of group types 6 and 7, through the chat screen and through the
 * listeners the bundle registers; their gateway calls are answered by the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTopPanelTest extends ChatUiTestBase {

    /** A chat screen with the top area's two containers. */
    public static class TopActivity extends IMActivity {
        /**
         * Set in createContentView; the listener test hands them to onSetup as its header and
         * content containers.
         */
        FrameLayout header;
        FrameLayout content;

        @Override
        public void createContentView(ViewGroup contentView) {
            // The two containers are stacked vertically, header above content.
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            header = new FrameLayout(this);
            content = new FrameLayout(this);
            column.addView(header);
            column.addView(content);
            contentView.addView(column);
        }
    }

    private BackendServer backend;

    /**
     * The seller uid serves as both the login user id and the owner of both groups.
     */
    @Override
    protected long uid() {
        return BundleHost.SELLER_UID;
    }

    /** Groups 900 (type 6) and 901 (type 7) with their panels' data kept by the backend. */
    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start(0).install();
        // The user id is set as text, here "10001", and cleared in stopBackend so it does not
        // carry into later tests.
        ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(uid()));
        // Group 900 gets type 6 with a plan, one task and one dynamic, and group 901 gets type 7
        // with one courseware image and a live dynamic; the tests look for these titles on screen.
        backend.createGroup(900L, "打卡群", uid(), Collections.emptyList());
        backend.setGroupType(900L, 6);
        backend.setGroupPlan(900L, 7, "今日计划", "完成 1 项", "");
        backend.addGroupTask(900L, "发一条动态", "去完成", "https://shop.example/t", "", "");
        backend.addGroupDynamic(900L, "新品上架", "");
        backend.createGroup(901L, "直播群", uid(), Collections.emptyList());
        backend.setGroupType(901L, 7);
        backend.addCourseware(901L, "https://img.example/1.png");
        backend.setLiveDynamic(901L, "直播预告", "今晚八点", "");
    }

    @After
    public void stopBackend() {
        ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
        backend.stop();
    }

    /** Opened from the chat screen, the group type that group.info answers picks the panel. */
    @Test
    public void groupChatsOfTypesSixAndSevenShowTheStoredPanels() throws Exception {
        BundleHost.start();
        IMChatActivity six = openGroup(900L);
        // waitFor idles the main looper for up to 10 s, giving the panel's backend calls time to
        // answer and fill the views.
        assertTrue(BundleHost.waitFor(() -> shows(six, "今日计划") && shows(six, "发一条动态")));
        IMChatActivity seven = openGroup(901L);
        // The tab must exist before it can be clicked, and the live dynamic's title and body are
        // then expected on screen.
        assertTrue(BundleHost.waitFor(() -> seven.findViewById(R.id.event_tab_layout) != null));
        seven.findViewById(R.id.event_tab_layout).performClick();
        assertTrue(BundleHost.waitFor(() -> shows(seven, "直播预告") && shows(seven, "今晚八点")));
    }

    private IMChatActivity openGroup(long gid) {
        // key_chat_type 1 with the group id as key_to_userid matches what the group route yields
        // in IMChatRouteTest.
        Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(app)).setClass(app, IMChatActivity.class)
                .putExtra("key_to_userid", gid).putExtra("key_chat_type", 1).putExtra("key_item_click_type", 2);
        return Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
    }

    private static boolean shows(IMChatActivity chat, String text) {
        List<String> texts = new ArrayList<>();
        // contains compares whole texts, so a TextView must show exactly the string.
        StartPageTest.collectTexts(chat.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }

    @Test
    public void groupTypesSixAndSevenShowTheirPanelsAndFold() throws Exception {
        BundleHost.start();
        final TopActivity six = Robolectric.buildActivity(TopActivity.class).setup().get();
        Bundle sixArgs = new Bundle();
        sixArgs.putInt("key_chatac_grouptype", 6);
        sixArgs.putLong("key_participant_id", 900L);
        IMChatConfig.ChatTopEventListener missions = IMChatConfig.getChatTopEventListener(6);
        missions.onSetup(six, six.header, six.content, sixArgs);
        // While the panel is open, the header's single child is the fold label. After onHide it
        // shows the folded summary, a bracketed label followed by the task title added for group
        // 900.
        assertTrue(BundleHost.waitFor(() -> six.header.getChildCount() == 1));
        assertEquals("收起", ((TextView) six.header.getChildAt(0)).getText().toString());
        missions.onHide();
        assertEquals("[今日任务]发一条动态", ((TextView) six.header.getChildAt(0)).getText().toString());

        final TopActivity seven = Robolectric.buildActivity(TopActivity.class).setup().get();
        Bundle sevenArgs = new Bundle();
        sevenArgs.putInt("key_chatac_grouptype", 7);
        sevenArgs.putLong("key_participant_id", 901L);
        IMChatConfig.ChatTopEventListener live = IMChatConfig.getChatTopEventListener(7);
        live.onSetup(seven, seven.header, seven.content, sevenArgs);
        // The title view is looked up once after onSetup, and the wait then only polls its text.
        final TextView title = seven.content.findViewById(com.fenvolin.lib.im.R.id.live_event_title);
        assertTrue(BundleHost.waitFor(() -> "直播预告".contentEquals(title.getText())));
        live.onHide();
        assertEquals("[课程内容]点击查看课件", ((TextView) seven.header.getChildAt(0)).getText().toString());
    }

    /** A welfare coupon whose current price is missing still binds its cell. */
    @Test
    public void welfareCouponWithoutCurrentPriceBinds() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // Only the title is set and the second argument is null, so binding must cope with a
        // missing current price and leave that view empty.
        GroupWelfareItemView cell = new GroupWelfareItemView(top);
        GroupWelfareList.GroupWelfareBean coupon = new GroupWelfareList.GroupWelfareBean();
        coupon.title = "满100减10";
        cell.bindData(coupon, null);
        assertEquals("满100减10", cell.titleView.getText().toString());
        assertEquals("", cell.currentPriceView.getText().toString());
    }

    /** Four rows in three columns: the last row keeps no space below it. */
    @Test
    public void gridOfGroupEventsLeavesNoSpaceBelowItsLastRow() {
        // Worked case: 12 cells in 3 columns make 4 rows, and with cells 10 px tall all 40 px fit
        // in the 1000 px grid, so child 11 is the last cell, in the fourth row.
        RecyclerView grid = new RecyclerView(app);
        grid.setLayoutManager(new GridLayoutManager(app, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 12;
            }
        });
        // Each column gets 300 / 3 = 100 px.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 1000);

        Rect offsets = new Rect();
        new GridSpacingDecoration(3, 30).getItemOffsets(offsets, grid.getChildAt(11), grid, new RecyclerView.State());
        assertEquals(0, offsets.bottom);
    }
}
