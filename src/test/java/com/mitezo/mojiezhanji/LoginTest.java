/*
 * Covers the web login that the page starts through H5GameJsImpl.webLogin, with the server seeded
 * with player1/secret1. Each test opens the account form, submits it, and checks the page
 * callback, the toast, or which screen opened next. The tests cover a good login, wrong and short
 * passwords, the debug account, the back key, the one-click login for a remembered player, and how
 * ChannelInterface.onLoginRsp stores the player.
 */
package com.mitezo.mojiezhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.galratro.core.usercenter.UserManager;
import com.galratro.ui2.activity.FragmentCommonContainerActivity;
import com.galratro.ui2.activity.FragmentContainerActivity;
import com.mitezo.mojiezhanji.channelAPI.ChannelInterface;
import com.mitezo.mojiezhanji.h5shell.H5GameActivity;
import com.mitezo.mojiezhanji.h5shell.H5GameJsImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ShellTestSupport {
    private H5GameActivity shell;

    @Before
    public void startGame() {
        server.addAccount("player1", "secret1");
        shell = startShell(H5GameActivity.class).get();
    }

    private FragmentContainerActivity openLogin() {
        ((H5GameJsImpl) bridge(shell)).webLogin("{\"callback\":\"onLogin\"}");
        return next(shell, FragmentContainerActivity.class);
    }

    private static void submit(FragmentContainerActivity login, String account, String password) {
        type(login, "zk_res2_etx_account", account);
        type(login, "zk_res2_etx_pwd", password);
        click(login, "zk_res2_btn_login");
    }

    @Test
    public void webLoginReturnsTokenToPage() throws Exception {
        FragmentContainerActivity login = openLogin();
        submit(login, "player1", "secret1");
        JSONObject answer = pageCallback(shell, "loginCallback");
        // A state of 1 marks success in the loginCallback answer.
        assertEquals(1, answer.getInt("state"));
        assertEquals("player1", answer.getJSONObject("data").getString("user_name"));
        assertFalse(answer.getJSONObject("data").getString("access_token").isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        FragmentContainerActivity login = openLogin();
        submit(login, "player1", "wrong-password");
        // The server's error message arrives after a reply, so the test waits for it. The form
        // stays open for another try.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        submit(login, "player1", "123");
        // This is asserted at once, with no await: a six-character minimum is enforced during the
        // click, and "123" is three characters.
        assertEquals("密码不能少于6位哦～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugAccountShowsInfoInsteadOfLogin() {
        FragmentContainerActivity login = openLogin();
        // This account and password pair opens an info dialog instead of sending a login.
        submit(login, "######", "######");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("AppId = 1\nSdkVersion = 2.3.0"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void backOnLoginScreenOpensItAgain() {
        FragmentContainerActivity login = openLogin();
        // Back finishes the form, and the shell then starts a new login screen, which next() must
        // find.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        next(shell, FragmentContainerActivity.class);
    }

    @Test
    public void rememberedPlayerLogsInWithOneClick() throws Exception {
        submit(openLogin(), "player1", "secret1");
        pageCallback(shell, "loginCallback");
        // The page is blanked before the page calls webLogin again.
        webView(shell).loadUrl("about:blank");

        ((H5GameJsImpl) bridge(shell)).webLogin("{\"callback\":\"onLogin\"}");
        FragmentCommonContainerActivity remembered = next(shell, FragmentCommonContainerActivity.class);
        // Type 15 is the one-click screen. The ids read here are the ones LoginFragment looks up.
        assertEquals(15, remembered.getIntent().getIntExtra("type", 0));
        assertEquals("player1", ((android.widget.TextView) view(remembered, "zk_res2_tv_account")).getText().toString());
        click(remembered, "zk_res2_btn_login");
        assertEquals(1, pageCallback(shell, "loginCallback").getInt("state"));
        assertTrue(remembered.isFinishing());
    }

    @Test
    public void onLoginRspKeepsPlayerOnlyForGoodResponse() {
        // A response with both fields returns true and stores token as the access token and uid as
        // the union user id.
        assertTrue(ChannelInterface.onLoginRsp("{\"token\":\"tk\",\"uid\":\"10001\"}"));
        assertEquals("tk", UserManager.getInstance().getUserInfo().getAccess_token());
        assertEquals("10001", UserManager.getInstance().getUserInfo().getUnion_user_id());

        // The user is cleared first, so the null check below shows that the failed call stored
        // nothing.
        UserManager.getInstance().setUserInfo(null);
        // Without uid, the call returns false.
        assertFalse(ChannelInterface.onLoginRsp("{\"token\":\"tk\"}"));
        assertNull(UserManager.getInstance().getUserInfo());
    }
}
