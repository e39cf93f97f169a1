package com.mitezo.mojiezhanji;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.usercenter.UserManager;
import com.mitezo.mojiezhanji.userapi.UserApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the user-API stand-in on 127.0.0.1 and points the app at it; the app itself is started by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestSupport {
    protected UserApiServer server;

    @Before
    public void startServer() {
        server = new UserApiServer(SdkInfo.getInstance().getUnionServerSecret());
        System.setProperty("galratro.userapi", server.start());
        // both shells keep their init state in a static field, which outlives one test
        com.mitezo.mojiezhanji.h5shell.H5GameActivity.isInit = 0;
        com.mitezo.mojiezhanji.h5shell2.H5GameActivity.isInit = 0;
        UserManager.getInstance().setUserInfo(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the user API answers on OkHttp's threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> ActivityController<T> startShell(Class<T> shell) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityController<T> controller = Robolectric.buildActivity(shell).setup();
        await(() -> com.mitezo.mojiezhanji.h5shell.H5GameActivity.isInit
                + com.mitezo.mojiezhanji.h5shell2.H5GameActivity.isInit != 0);
        return controller;
    }

    /** The shell's system WebView (shell 1 wraps it in the X5 stand-in). */
    public static WebView webView(Activity shell) {
        if (shell instanceof com.mitezo.mojiezhanji.h5shell2.H5GameActivity) {
            return shell.findViewById(R.id.webView);
        }
        android.view.ViewGroup content = shell.findViewById(android.R.id.content);
        android.view.ViewGroup frame = (android.view.ViewGroup) content.getChildAt(0);
        return (WebView) ((android.view.ViewGroup) frame.getChildAt(0)).getChildAt(0);
    }

    /** The bridge the page talks to. */
    public static Object bridge(Activity shell) {
        return shadowOf(webView(shell)).getJavascriptInterface("HJh5game");
    }

    /** The activity the given one started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** As next, with the controller that can take the screen down again. */
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A view of an SDK screen, by its resource name. */
    public static <V extends android.view.View> V view(Activity screen, String name) {
        return screen.findViewById(com.galratro.core.res.UIManager.getID(screen, name));
    }

    public static void type(Activity screen, String name, String text) {
        ((android.widget.TextView) view(screen, name)).setText(text);
    }

    public static void click(Activity screen, String name) {
        view(screen, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the shell hands the page `method('<json>')` and returns that JSON. */
    public static org.json.JSONObject pageCallback(Activity shell, String method) {
        WebView webView = webView(shell);
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:" + method + "("));
        String js = shadowOf(webView).getLastLoadedUrl();
        try {
            return new org.json.JSONObject(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')));
        } catch (org.json.JSONException e) {
            throw new AssertionError(js, e);
        }
    }
}
