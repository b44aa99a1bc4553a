package com.fenvolin.jalbelor.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.ui.IMActivity;
import com.jalnelix.android.lib.client.core.Loopback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Job 6: the chat screen's top area of group types 6 and 7, through the listeners the bundle
 * registers; their gateway calls are answered by a small local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTopPanelTest {

    /** A chat screen with the top area's two containers. */
    public static class TopActivity extends IMActivity {
        FrameLayout header;
        FrameLayout content;

        @Override
        public void createContentView(ViewGroup contentView) {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            header = new FrameLayout(this);
            content = new FrameLayout(this);
            column.addView(header);
            column.addView(content);
            contentView.addView(column);
        }
    }

    private HttpServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        gateway.createContext("/thor/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String result = "{}";
            if (path.contains("clockGroup.todayTask")) {
                result = "{\"data\":{\"header\":\"今日计划\",\"body\":\"完成 1 项\",\"footer\":\"\",\"trainId\":7,"
                        + "\"itemList\":[{\"id\":\"1\",\"title\":\"发一条动态\",\"buttonWenan\":\"去完成\",\"trainId\":7}]}}";
            } else if (path.contains("clockGroup.listDynamic")) {
                result = "{\"data\":{\"notice\":\"本周满减\",\"noticeUrl\":\"https://shop.example/n\",\"dynamics\":[]}}";
            } else if (path.contains("org.imgroup.live.courseware")) {
                result = "{\"data\":[\"https://img.example/1.png\"]}";
            } else if (path.contains("org.imgroup.live.dynamic")) {
                result = "{\"data\":{\"title\":\"直播预告\",\"content\":\"今晚八点\",\"link\":\"\"}}";
            }
            byte[] body = ("{\"status\":{\"code\":0,\"message\":\"\"},\"result\":" + result + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        gateway.start();
        Loopback.setBaseUrl("http://127.0.0.1:" + gateway.getAddress().getPort());
    }

    @After
    public void stopGateway() {
        gateway.stop(0);
        Loopback.setBaseUrl(null);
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
        assertTrue(BundleHost.waitFor(() -> six.header.getChildCount() == 1));
        assertEquals("收起", ((TextView) six.header.getChildAt(0)).getText().toString());
        missions.onHide();
        assertTrue(((TextView) six.header.getChildAt(0)).getText().toString().startsWith("[今日任务]"));

        final TopActivity seven = Robolectric.buildActivity(TopActivity.class).setup().get();
        Bundle sevenArgs = new Bundle();
        sevenArgs.putInt("key_chatac_grouptype", 7);
        sevenArgs.putLong("key_participant_id", 901L);
        IMChatConfig.ChatTopEventListener live = IMChatConfig.getChatTopEventListener(7);
        live.onSetup(seven, seven.header, seven.content, sevenArgs);
        final TextView title = seven.content.findViewById(com.fenvolin.lib.im.R.id.live_event_title);
        assertTrue(BundleHost.waitFor(() -> "直播预告".contentEquals(title.getText())));
        live.onHide();
        assertEquals("[课程内容]点击查看课件", ((TextView) seven.header.getChildAt(0)).getText().toString());
    }
}
