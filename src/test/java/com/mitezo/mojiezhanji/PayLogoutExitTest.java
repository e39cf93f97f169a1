/*
 * Covers paying, logging out and leaving the game through the H5GameJsImpl bridge. Tests that need
 * a player call login(), which signs in through the form and hands the token back through the
 * bridge's onLoginRsp. Pay opens PayActivity on a cashier URL, and closing it reports the order's
 * state to the page's onPay callback. Purchase reports are counted from log lines. Logout reports
 * whether a player was logged in. The back key always goes through ExitActivity first.
 */
package com.mitezo.mojiezhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.ui.activity.ExitActivity;
import com.galratro.ui.pay.PayActivity;
import com.galratro.ui.pay.PayRedirectActivity;
import com.galratro.ui2.activity.FragmentCommonContainerActivity;
import com.galratro.ui2.activity.FragmentContainerActivity;
import com.mitezo.mojiezhanji.channelAPI.ChannelInterface;
import com.mitezo.mojiezhanji.channelAPI.IDispatcherCb;
import com.mitezo.mojiezhanji.h5shell.H5GameActivity;
import com.mitezo.mojiezhanji.h5shell.H5GameJsImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PayLogoutExitTest extends ShellTestSupport {
    /**
     * NO1001 is the number that the cashier URL and server.markPaid key on, and onPay names the
     * page callback that closeCashier reads.
     */
    private static final String ORDER = "{\"out_trade_no\":\"NO1001\",\"total_charge\":600,\"product_amount\":60,"
            + "\"product_id\":\"gem60\",\"product_name\":\"60钻石\",\"role_id\":\"r1\",\"server_id\":\"s1\","
            + "\"callback\":\"onPay\"}";
    private H5GameActivity shell;
    private H5GameJsImpl bridge;

    @Before
    public void startGame() {
        shell = startShell(H5GameActivity.class).get();
        bridge = (H5GameJsImpl) bridge(shell);
    }

    /** Logs in through the page's webLogin and hands the token back as the page does. */
    private void login() throws Exception {
        // The account is added here, not in startGame, so tests that never log in run against a
        // server with no accounts.
        server.addAccount("player1", "secret1");
        bridge.webLogin("{\"callback\":\"onLogin\"}");
        FragmentContainerActivity login = next(shell, FragmentContainerActivity.class);
        type(login, "zk_res2_etx_account", "player1");
        type(login, "zk_res2_etx_pwd", "secret1");
        click(login, "zk_res2_btn_login");
        JSONObject token = pageCallback(shell, "loginCallback").getJSONObject("data");
        // Passing the token back through the bridge, as the page does, gives pay and logout a
        // logged-in player.
        bridge.onLoginRsp(new JSONObject().put("token", token.getString("access_token"))
                .put("uid", token.getString("user_id")).toString());
        webView(shell).loadUrl("about:blank");
    }

    private PayActivity openCashier() {
        bridge.pay(ORDER);
        // pay starts the cashier after an asynchronous step, so the test waits for some started
        // activity before next() reads it.
        await(() -> shadowOf(shell).peekNextStartedActivity() != null);
        return next(shell, PayActivity.class);
    }

    private int closeCashier(PayActivity pay) throws Exception {
        pay.onBackPressed();
        // After back, onPay reports the order state: 0 while unpaid and 1 once the server marks it
        // paid.
        int state = pageCallback(shell, "onPay").getInt("state");
        assertTrue(pay.isFinishing());
        webView(shell).loadUrl("about:blank");
        return state;
    }

    private static long purchaseReports() {
        // ShadowLog keeps lines for the whole test, so this count is cumulative across every close
        // in a test.
        return ShadowLog.getLogsForTag("GDTAction").stream().filter(l -> l.msg.startsWith("onPurchase")).count();
    }

    @Test
    public void payOpensCashierAndReportsOrderState() throws Exception {
        login();
        bridge.pay("");
        // The looper is idled so that an empty order has had its chance to start something, which
        // it must not.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(shell).getNextStartedActivity());

        PayActivity pay = openCashier();
        assertEquals("NO1001", ((PayInfo) pay.getIntent().getSerializableExtra("pay_info")).getOut_trade_no());
        // The expected URL is the galratro.userapi system property plus /cashier and the order
        // number.
        String cashier = System.getProperty("galratro.userapi") + "/cashier?out_trade_no=NO1001";
        assertEquals(cashier, pay.getIntent().getStringExtra("pay_url"));
        WebView cashierView = view(pay, "zk_pay_webview");
        assertEquals(cashier, shadowOf(cashierView).getLastLoadedUrl());

        android.webkit.WebViewClient client = shadowOf(cashierView).getWebViewClient();
        // A URL on the cashier keeps loading in the web view (false) and starts no activity.
        assertFalse(client.shouldOverrideUrlLoading(cashierView, cashier + "&step=2"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        // A URL on any other host is taken over (true) and opened in PayRedirectActivity, with the
        // URL in h5_pay_url.
        assertTrue(client.shouldOverrideUrlLoading(cashierView, "https://pay.thirdparty.example/h5?o=1"));
        assertEquals("https://pay.thirdparty.example/h5?o=1",
                next(pay, PayRedirectActivity.class).getIntent().getStringExtra("h5_pay_url"));

        // Closing before payment reports 0 and logs no purchase.
        assertEquals(0, closeCashier(pay));
        assertEquals(0, purchaseReports());

        pay = openCashier();
        server.markPaid("NO1001");
        // After markPaid, closing reports 1, and the count of 1 means exactly one purchase report
        // across both closes.
        assertEquals(1, closeCashier(pay));
        assertEquals(1, purchaseReports());
    }

    @Test
    public void logoutReachesPageOnceLoggedIn() throws Exception {
        login();
        bridge.logout("{\"callback\":\"onLogout\"}");
        assertEquals(1, pageCallback(shell, "onLogout").getInt("state"));
        webView(shell).loadUrl("about:blank");

        bridge.logout("{\"callback\":\"onLogout\"}");
        // A second logout reports 0, since nobody is logged in any more.
        assertEquals(0, pageCallback(shell, "onLogout").getInt("state"));
        // the older logout overload hears its own result
        int[] code = {-1};
        ChannelInterface.logout(shell, (IDispatcherCb) (c, data) -> code[0] = c);
        // The older overload is answered asynchronously through IDispatcherCb, so the test waits
        // for code 23.
        await(() -> code[0] == 23);

        bridge.webLogin("{\"callback\":\"onLogin\"}");
        // After logout, webLogin still opens the one-click screen, so the account is still
        // remembered.
        next(shell, FragmentCommonContainerActivity.class);
    }

    @Test
    public void backKeyAsksBeforeExit() {
        // A raw back key-down and onBackPressed below both open ExitActivity, rather than closing
        // the game.
        shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ExitActivity exit = next(shell, ExitActivity.class);
        click(exit, "zk_exit_continue");
        assertTrue(exit.isFinishing());
        // Continue closes only the exit screen.
        assertFalse(shell.isFinishing());

        shell.onBackPressed();
        exit = next(shell, ExitActivity.class);
        click(exit, "zk_exit_exit");
        assertTrue(exit.isFinishing());
        // Exit closes the exit screen and the game with it.
        assertTrue(shell.isFinishing());
    }
}
