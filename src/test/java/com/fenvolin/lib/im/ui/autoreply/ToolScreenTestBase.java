/*
 * Base class for Robolectric screen tests. Before each test it starts the framework, host services
 * and the IM bundle, starts a BackendServer, registers three accounts and signs the host in as
 * SHOP. After each test it signs out, clears the cached licence result and stops the server. Tests
 * drive screens on the test thread and rely on waitFor, which advances the main looper in 100 ms
 * steps, to wait for answers that arrive later. toastShown, dialogShown and startedBy are waitFor
 * wrappers over Robolectric shadows.
 */
package com.fenvolin.lib.im.ui.autoreply;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenvolin.jalbelor.im.IMBundle;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.LicenseHelper;
import com.fenvolin.lib.im.R;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.qualator.framework.Framework;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.framework.host.HostServices;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The bundle loaded as the example host loads it, with the backend stand-in on 127.0.0.1 and the
 * shop owner SHOP signed in to the host. Licences and the shop edition start locked.
 */
public abstract class ToolScreenTestBase {
    /**
     * Account ids registered in setup; AGENT gets SHOP as its fourth addAccount argument, while
     * SHOP and CUSTOMER each pass their own id there.
     */
    public static final long SHOP = 5001L;
    public static final long AGENT = 5002L;
    public static final long CUSTOMER = 7001L;

    protected Application app;
    protected BackendServer backend;

    /**
     * Polled repeatedly by waitFor between looper steps, so it should only read state and return
     * quickly.
     */
    public interface Condition {
        boolean met();
    }

    @Before
    public void startBundleAndBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Framework.init(app);
        HostServices.install();
        PluginPresenter.setBundleTheme(R.style.IMTheme);
        IMBundle.start();
        IMHelper.getInstance().initContext(app);
        // The started and installed server is kept in a field so teardown can stop this same
        // instance.
        backend = new BackendServer().start(0).install();
        backend.addAccount(SHOP, "小店", "", SHOP);
        backend.addAccount(AGENT, "客服小美", "", SHOP);
        backend.addAccount(CUSTOMER, "顾客", "", CUSTOMER);
        // Signs the host in as SHOP through the user id string; tests that need another user
        // switch it and set it back.
        ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(SHOP));
        // Clearing authResult drops any licence result left by an earlier test, so licences stay
        // locked until grantLicence refreshes them.
        LicenseHelper.instance.authResult = null;
    }

    @After
    public void stopBackend() {
        // Teardown undoes setup: it signs out, clears cached licences and then stops the server,
        // so the next setup starts a fresh one.
        ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
        LicenseHelper.instance.authResult = null;
        backend.stop();
    }

    /**
     * Grants one licence to the shop and its account, then reloads the licences as the app does.
     */
    protected void grantLicence(String key, Condition loaded) throws InterruptedException {
        // The licence is set on the backend first so that refresh() reads it. The loaded condition
        // is polled because the result may arrive later. The assertion message names the key if
        // the wait times out.
        backend.setLicense(String.valueOf(SHOP), key, true, true);
        LicenseHelper.instance.refresh();
        assertTrue("licence " + key + " loaded", waitFor(loaded));
    }

    /**
     * Only changes the backend's record for SHOP; nothing in the app is reloaded here.
     */
    protected void setMallStatus(int status) {
        backend.setMallStatus(String.valueOf(SHOP), status);
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        // The deadline is 10 000 ms of wall time. Each pass advances the looper clock by 100 ms
        // and then really sleeps 20 ms so other threads can post work. A condition that never
        // holds therefore runs at most about 500 passes.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Checks once more after the loop so a condition that became true at the deadline still
        // counts. A timeout returns false instead of throwing, so callers pick the assertion
        // message.
        return condition.met();
    }

    /**
     * Runs only tasks already due on the main looper without moving its clock, unlike waitFor.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean toastShown(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast followed by a different one does
        // not count.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static boolean dialogShown() throws InterruptedException {
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the most recently created dialog is checked, and it must still be showing; a
            // dismissed dialog waits out the full 10 s.
            return dialog != null && dialog.isShowing();
        });
    }

    /**
     * Waits for the next activity the screen starts and returns its intent.
     */
    public static Intent startedBy(Activity activity) throws InterruptedException {
        // peek leaves the intent queued so it can be polled, and get then removes it, so a second
        // call waits for the next start. If nothing starts within 10 s, the result is null.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static boolean visible(View view) {
        // A missing view counts as not visible, and so do INVISIBLE and GONE.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
