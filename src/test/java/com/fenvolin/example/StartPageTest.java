/*
 * Runs the example host inside Robolectric as a start-up driver: it signs the seller in, opens one
 * page chosen by system properties, prints the visible texts of the first screen and saves a
 * drawing of it. Control goes from sign-in through open, which picks a direct start or a router
 * call, to building the started activity. extras parses the property text, collectTexts walks the
 * view tree, and draw writes the image. The screen is 360 by 640 dp at xhdpi, which is 720 by 1280
 * px.
 */
package com.fenvolin.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.jalbelor.api.IMLoginCallback;
import com.fenvolin.jalbelor.im.IMBundle;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.IRouteResultCallback;
import com.qualator.framework.page.FragmentPageActivity;
import com.qualator.framework.page.PageRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): boots the example host with both stand-ins, signs a seller
 * in, opens the page named by -Dstart.page (a route, a page alias or a page class; default the
 * message list) with the extras of -Dstart.extras (name=text, name:int=1, name:long=1,
 * name:boolean=true, comma-separated), prints the texts the first screen shows and draws it to
 * target/start-page.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartPageTest {

    /**
     * The seller uid is passed to the helpers and, as text, used as the sign-in user id.
     */
    static final long SELLER_UID = 10001L;

    @Test
    public void start() throws Exception {
        ExampleHostApp app = (ExampleHostApp) RuntimeEnvironment.getApplication();
        app.startStandIns(SELLER_UID, "小店");
        ImClientHarness.bindConnectService(app);
        // Index 0 marks success and index 1 failure; an array lets the callback write a value the
        // waiting lambda can read.
        final boolean[] login = new boolean[2];
        app.signIn(String.valueOf(SELLER_UID), "kduss", "token", new IMLoginCallback(app) {
            @Override
            public void onConnectSuccessful() {
                login[0] = true;
            }

            @Override
            public void onConnectFailed() {
                login[1] = true;
            }
        });
        // Waits up to 15000 ms for either flag, and the first assertion tells a missing answer
        // apart from a failed one.
        assertTrue("login answered", ImClientHarness.await(() -> login[0] || login[1], 15000));
        assertTrue("login succeeded", login[0]);

        final Exception[] error = new Exception[1];
        // With no properties set, the page is the message list and the extras text is empty, which
        // extras turns into an empty Bundle.
        open(app, System.getProperty("start.page", IMBundle.PAGE_MESSAGE_LIST),
                extras(System.getProperty("start.extras", "")), error);
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the condition keeps it in
        // started[0]. The wait ends on a route error or a started activity, after at most 10000
        // ms.
        ImClientHarness.await(() -> error[0] != null
                || (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertNull("route failed: " + error[0], error[0]);
        assertNotNull("no page opened", started[0]);

        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup takes the activity through create, start and resume so that the screen is laid
        // out.
        Activity activity = Robolectric.buildActivity(type, started[0]).setup().get();
        // The condition never holds, so this only spends the full 2000 ms before the screen is
        // read.
        ImClientHarness.await(() -> false, 2000);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + type.getName() + " ==");
        for (String text : texts) {
            System.out.println(text);
        }
        System.out.println("== screen: " + draw(root, new File("target/start-page.png")));
        // Checked after printing, so the output is there even when the screen is empty.
        assertFalse("the screen shows no text", texts.isEmpty());
    }

    /**
     * A page class starts directly; a page alias and a service route go through the host's router.
     */
    private static void open(Context context, String name, Bundle extras, final Exception[] error) {
        Class<?> page;
        try {
            page = Class.forName(name);
        } catch (ClassNotFoundException e) {
            page = null;
        }
        if (page != null) {
            // A class that is not an Activity is treated as a fragment and hosted by
            // FragmentPageActivity under its class name.
            Intent intent = Activity.class.isAssignableFrom(page) ? new Intent(context, page)
                    : new Intent(context, FragmentPageActivity.class).putExtra(FragmentPageActivity.EXTRA_FRAGMENT, name);
            context.startActivity(intent.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // A name the page registry knows opens as a page; any other name is called as a service
        // route.
        KDRouter.Builder route = PageRegistry.find(name) != null ? KDRouter.activity(name) : KDRouter.service(name);
        // Integers and booleans keep their type, and everything else, longs included, goes as
        // text, so uid:long=7 reaches the route as "7".
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Integer) {
                route.putExtra(key, (int) value);
            } else if (value instanceof Boolean) {
                route.putExtra(key, (boolean) value);
            } else {
                route.putExtra(key, String.valueOf(value));
            }
        }
        route.setCallback(new IRouteResultCallback() {
            @Override
            public void onResult(RouteIntent routeIntent, int resultCode, Bundle data) {
            }

            @Override
            public void onException(RouteIntent routeIntent, Exception e) {
                error[0] = e;
            }
        }).action(context);
    }

    /**
     * Example: "uid:long=7, title=Hi" gives the long 7 under uid and the string Hi under title.
     * Keys are trimmed but values are not, pairs without '=' are skipped, and a bad number throws
     * NumberFormatException.
     */
    private static Bundle extras(String spec) {
        Bundle extras = new Bundle();
        for (String pair : spec.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (key.endsWith(":int")) {
                // The suffix lengths 4, 5 and 8 cut off ":int", ":long" and ":boolean";
                // parseBoolean gives false for anything but true, in any letter case.
                extras.putInt(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                extras.putLong(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":boolean")) {
                extras.putBoolean(key.substring(0, key.length() - 8), Boolean.parseBoolean(value));
            } else {
                extras.putString(key, value);
            }
        }
        return extras;
    }

    /**
     * Walks the tree depth-first in child order, collecting the non-empty texts of TextViews.
     * isShown is false for a hidden view or one under a hidden parent, so whole hidden branches
     * are skipped.
     */
    public static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the view into a PNG; says why when it can't.
     */
    private static String draw(View root, File file) {
        try {
            // createBitmap throws for a zero width or height, for example when the root was never
            // laid out, and the message then goes into the returned text.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (Exception | LinkageError e) {
            return "no PNG (" + e + ")";
        }
    }
}
