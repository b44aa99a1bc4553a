/*
 * Starts the customer-service screens as the host does and checks them under Robolectric.
 * loadBundle runs before each test: it inits the framework, installs host services, sets the
 * bundle theme and starts IMBundle, in that order. The service test looks for an order button
 * among the service fragment's direct children. It checks that notifications are off while the
 * screen lives and back on after destroy. The other two tests feed prompts to QiyuWebChromeClient:
 * a bridge URL is handled, sends its message and finishes the page, while a plain prompt is left
 * to the web view.
 */
package com.fenvolin.jalbelor.qiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.fenvolin.jalbelor.im.IMBundle;
import com.fenvolin.lib.im.R;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;
import com.qualator.framework.Framework;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.framework.host.HostServices;
import com.qualator.lib.webview.WDWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 7: the customer-service screens as the host starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class QiyuScreensTest {

    @Before
    public void loadBundle() {
        Framework.init(RuntimeEnvironment.getApplication());
        HostServices.install();
        // Set before any activity is built, so the screens inflate with IMTheme.
        PluginPresenter.setBundleTheme(R.style.IMTheme);
        IMBundle.start();
    }

    @Test
    public void serviceScreenOpensTheServiceWindowWithTheOrderShortcut() {
        ActivityController<QiYuServiceActivity> controller = Robolectric.buildActivity(QiYuServiceActivity.class).setup();
        QiYuServiceActivity activity = controller.get();
        // The service window is the fragment placed in qiyu_service_container.
        Fragment window = activity.getSupportFragmentManager().findFragmentById(R.id.qiyu_service_container);
        assertTrue(window instanceof ServiceMessageFragment);
        boolean orderShortcut = false;
        ViewGroup root = (ViewGroup) window.getView();
        // Only the fragment root's direct children are scanned for the button.
        for (int i = 0; i < root.getChildCount(); i++) {
            orderShortcut |= root.getChildAt(i) instanceof Button
                    && "发送订单".contentEquals(((Button) root.getChildAt(i)).getText());
        }
        assertTrue(orderShortcut);
        assertFalse(Unicorn.isNotificationOn());
        // Stepping through pause, stop and destroy runs the teardown that must turn notifications
        // back on.
        controller.pause().stop().destroy();
        assertTrue(Unicorn.isNotificationOn());
    }

    @Test
    public void extensionPageSendsTheBridgeMessageAndCloses() {
        QiyuExtenationActivity activity = openExtensionPage();
        // The param is URI-encoded JSON with optype sendmsg and a msgbody; the whole URL is
        // encoded once more to form the prompt message.
        String call = "kdbridge://qiyu?module=qiyu&identifier=qiyu&param="
                + Uri.encode("{\"optype\":\"sendmsg\",\"msgbody\":\"我要退款\"}");
        boolean handled = prompt(activity, Uri.encode(call));
        assertTrue(handled);
        // The sent text must be the last entry in Unicorn's message list.
        assertEquals("我要退款", Unicorn.messages().get(Unicorn.messages().size() - 1).getContent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagePromptIsLeftToTheWebView() {
        QiyuExtenationActivity activity = openExtensionPage();
        // A plain prompt is not a bridge call, so onJsPrompt returns false and the page stays
        // open.
        boolean handled = prompt(activity, "订单号？");
        assertFalse(handled);
        assertFalse(activity.isFinishing());
    }

    private static QiyuExtenationActivity openExtensionPage() {
        // Builds and sets up the extension page with a jumpUrl extra, as it is started.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QiyuExtenationActivity.class);
        intent.putExtra("jumpUrl", "https://kf.example/form");
        return Robolectric.buildActivity(QiyuExtenationActivity.class, intent).setup().get();
    }

    /** The page's web view prompts with message, as a page script does. */
    private static boolean prompt(QiyuExtenationActivity activity, String message) {
        // A fresh QiyuWebChromeClient handles the prompt on the page's own web view. The result
        // wraps a platform JsPromptResult with a receiver that does nothing, and the return value
        // tells whether the client took the prompt.
        WDWebView webView = activity.findViewById(R.id.qiyu_extenation_webview);
        return new QiyuWebChromeClient(activity).onJsPrompt(webView, "https://kf.example/form",
                message, "", new com.tencent.smtt.export.external.interfaces.JsPromptResult(
                        new JsPromptResult(result -> { })));
    }
}
