/*
 * Starts each game shell activity against the running user API and checks what follows from its
 * init result. On success that is the game URL and the JS bridge; when storage is refused or init
 * fails, it is an alert that finishes the activity. Success cases go through startShell, which
 * grants permissions and waits for either shell's static isInit to change. Permission cases build
 * the activity directly and answer its request by hand. The last test calls the bridge itself.
 */
package com.mitezo.mojiezhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.mitezo.mojiezhanji.h5shell.H5GameActivity;
import com.mitezo.mojiezhanji.h5shell.H5GameJsImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

public class ShellStartTest extends ShellTestSupport {
    /**
     * The appid=1 and ptid=84 here match the app_id and ad_id the bridge reports in the last test.
     */
    private static final String GAME_URL = "https://h5.game.example/h5/?appid=1&ptid=84&gid=25&wv=1";

    @Test
    public void shell1StartsWithBridgeAfterInit() {
        H5GameActivity shell = startShell(H5GameActivity.class).get();
        assertEquals(H5GameActivity.INIT_SUCCESS, H5GameActivity.isInit);
        assertTrue(bridge(shell) instanceof H5GameJsImpl);
        assertEquals(GAME_URL, shadowOf(webView(shell)).getLastLoadedUrl());
        // pages from files may not read other files or origins through the bridge
        assertFalse(webView(shell).getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(webView(shell).getSettings().getAllowFileAccessFromFileURLs());
    }

    @Test
    public void shell2StartsWithBridgeAfterInit() {
        com.mitezo.mojiezhanji.h5shell2.H5GameActivity shell =
                startShell(com.mitezo.mojiezhanji.h5shell2.H5GameActivity.class).get();
        assertEquals(com.mitezo.mojiezhanji.h5shell2.H5GameActivity.INIT_SUCCESS,
                com.mitezo.mojiezhanji.h5shell2.H5GameActivity.isInit);
        com.mitezo.mojiezhanji.h5shell2.H5GameJsImpl jsImpl =
                (com.mitezo.mojiezhanji.h5shell2.H5GameJsImpl) bridge(shell);
        assertEquals(GAME_URL, shadowOf(webView(shell)).getLastLoadedUrl());
        // nothing to sign: md5(secret), computed by hand
        assertEquals("f89090e199c18b0e7555aa4d641b9221", jsImpl.getSign("{}"));
        // Unparsable text signs exactly like an empty object, so a body that is not JSON is
        // treated as carrying no fields.
        assertEquals("f89090e199c18b0e7555aa4d641b9221", jsImpl.getSign("not json"));
    }

    @Test
    public void storageRefusedShowsDialogThatFinishes() {
        // Built without startShell, so nothing is granted and the shell itself asks for
        // permissions; both answers given here are denials.
        H5GameActivity shell = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(shell).getLastRequestedPermission();
        shell.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启读写内部内存权限", shadowOf(dialog).getMessage().toString());
        // Init never ran, so no bridge was added to the WebView.
        assertNull(bridge(shell));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(shell::isFinishing);
    }

    @Test
    public void storageGrantedOnRequestStartsInit() {
        H5GameActivity shell = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(shell).getLastRequestedPermission();
        // Storage is granted in the app as well as in the answer while the second permission is
        // refused: storage alone is enough for init to start.
        shadowOf(shell.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shell.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        await(() -> H5GameActivity.isInit == H5GameActivity.INIT_SUCCESS);
        assertNotNull(bridge(shell));
    }

    @Test
    public void unreachableUserApiShowsInitFailed() {
        // With the server stopped before launch the init request cannot connect, and startShell
        // still returns because isInit turns to INIT_FAIL, which is nonzero.
        server.stop();
        H5GameActivity shell = startShell(H5GameActivity.class).get();
        assertEquals(H5GameActivity.INIT_FAIL, H5GameActivity.isInit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getMessage().toString());
        assertNull(bridge(shell));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(shell::isFinishing);
    }

    @Test
    public void bridgeAnswersInitInfoAndSign() throws Exception {
        H5GameActivity shell = startShell(H5GameActivity.class).get();
        H5GameJsImpl jsImpl = (H5GameJsImpl) bridge(shell);

        // The page names its callback; the shell answers by loading javascript:onInit('<json>'),
        // which pageCallback waits for and parses, and state 1 marks success.
        jsImpl.sdkInit("{\"callback\":\"onInit\"}");
        assertEquals(1, pageCallback(shell, "onInit").getInt("state"));

        JSONObject info = new JSONObject(jsImpl.getSdkInfo());
        assertEquals("84", info.getString("ad_id"));
        assertEquals("1", info.getString("app_id"));
        assertEquals("2.3.0", info.getString("sdk_version"));

        // md5("a=1&b=2" + secret), computed by hand
        assertEquals("1eab9779bc9ead40dcee14adb5c84776", jsImpl.getSign("{\"b\":\"2\",\"a\":\"1\"}"));
        // Both signing paths must give the same hash for the same fields, whatever their input
        // order; the server's signOk rebuilds this form from its own sorted copy of the fields.
        assertEquals(jsImpl.getSign("{\"b\":\"2\",\"a\":\"1\"}"),
                com.mitezo.mojiezhanji.channelAPI.ChannelInterface.getSign(
                        new java.util.HashMap<>(java.util.Map.of("a", "1", "b", "2"))));
    }
}
