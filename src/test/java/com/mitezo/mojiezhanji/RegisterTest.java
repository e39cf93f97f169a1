/*
 * Covers registration and password recovery reached from the login form that openLogin brings up
 * before each test. Each flow opens a FragmentCommonContainerActivity from a link on the form,
 * checks its type extra, fills it in and submits. Success shows up as a loginCallback on the shell
 * page. Phone flows wait for the code the server issued and type it in. The last test logs in with
 * the phone number as the account to show that the reset password is the one now in force.
 */
package com.mitezo.mojiezhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.galratro.ui2.activity.FragmentCommonContainerActivity;
import com.galratro.ui2.activity.FragmentContainerActivity;
import com.mitezo.mojiezhanji.h5shell.H5GameActivity;
import com.mitezo.mojiezhanji.h5shell.H5GameJsImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends ShellTestSupport {
    /**
     * Used as the number to register, as the target for codes, and later as the login account.
     */
    private static final String PHONE = "13800138000";
    private H5GameActivity shell;
    /**
     * The form stays open under the registration screens, and the tests return to it afterwards.
     */
    private FragmentContainerActivity login;

    @Before
    public void openLogin() {
        shell = startShell(H5GameActivity.class).get();
        ((H5GameJsImpl) bridge(shell)).webLogin("{\"callback\":\"onLogin\"}");
        login = next(shell, FragmentContainerActivity.class);
    }

    private static FragmentCommonContainerActivity open(Activity from, String link, int type) {
        click(from, link);
        FragmentCommonContainerActivity container = next(from, FragmentCommonContainerActivity.class);
        // The type extra tells the screens apart: 10 for account registration, 11 for phone
        // registration, 12 for the agreement, 16 for password recovery.
        assertEquals(type, container.getIntent().getIntExtra("type", 0));
        return container;
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void register(Activity reg, String account) {
        type(reg, "zk_res2_etx_account", account);
        type(reg, "zk_res2_etx_pwd", "secret1");
        ((CheckBox) view(reg, "zk_res2_chk_agreement")).setChecked(true);
        // The agreement box is ticked before submitting. The phone test shows that an unticked box
        // is refused.
        click(reg, "zk_res2_btn_reg");
    }

    @Test
    public void accountRegistrationLogsInOnceAndShowsAgreement() throws Exception {
        FragmentCommonContainerActivity reg = open(login, "zk_res2_ll_account_register", 10);
        FragmentCommonContainerActivity protocol = open(reg, "zk_res2_tv_protocol", 12);
        WebView page = view(protocol, "zk_res2_common_webview");
        assertEquals("https://h5.sdk-vendor.example/page/agreement.html", shadowOf(page).getLastLoadedUrl());
        // The agreement page loads in a web view with JavaScript on.
        assertTrue(page.getSettings().getJavaScriptEnabled());

        register(reg, "newbie");
        JSONObject answer = pageCallback(shell, "loginCallback");
        assertEquals(1, answer.getInt("state"));
        assertEquals("newbie", answer.getJSONObject("data").getString("user_name"));
        assertTrue(reg.isFinishing());
        // Registration closes with RESULT_OK for the login form.
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());

        register(open(login, "zk_res2_ll_account_register", 10), "newbie");
        // A name that is already taken is refused by the server, so the test waits for the toast.
        awaitToast("账号已存在");

        // The result is delivered by hand with receiveResult, and only then does the login form
        // close.
        shadowOf(login).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void leavingRegistrationBeforeItsLoginAnswersStillLogsIn() throws Exception {
        click(login, "zk_res2_ll_account_register");
        ActivityController<FragmentCommonContainerActivity> reg =
                nextController(login, FragmentCommonContainerActivity.class);
        register(reg.get(), "leaver");
        // The registration screen is destroyed before its login answers, yet the page still gets
        // state 1.
        reg.pause().stop().destroy();
        assertEquals(1, pageCallback(shell, "loginCallback").getInt("state"));
    }

    @Test
    public void phoneRegistrationNeedsAgreementAndIssuedCodeThenFindPassword() throws Exception {
        FragmentCommonContainerActivity reg = open(login, "zk_res2_tv_phone_register", 11);
        type(reg, "zk_res2_etx_phone", PHONE);
        click(reg, "zk_res2_btn_get_verify_code");
        await(() -> server.lastCode(PHONE, "user_register") != null);
        String code = server.lastCode(PHONE, "user_register");
        type(reg, "zk_res2_etx_verify_code", code);
        type(reg, "zk_res2_etx_pwd", "secret1");
        click(reg, "zk_res2_btn_reg");
        // Without the agreement, the refusal comes during the click, with no await.
        assertEquals("必须同意用户协议哦～", ShadowToast.getTextOfLatestToast());

        ((CheckBox) view(reg, "zk_res2_chk_agreement")).setChecked(true);
        // Prefixing "0" makes the code wrong, and the server's rejection arrives asynchronously.
        type(reg, "zk_res2_etx_verify_code", "0" + code);
        click(reg, "zk_res2_btn_reg");
        awaitToast("验证码错误");
        assertFalse(reg.isFinishing());
        // the unticked click sent nothing: the code is still unused
        assertEquals(code, server.lastCode(PHONE, "user_register"));
        type(reg, "zk_res2_etx_verify_code", code);
        click(reg, "zk_res2_btn_reg");
        // The correct code still works after a failed attempt.
        assertEquals(1, pageCallback(shell, "loginCallback").getInt("state"));
        assertTrue(reg.isFinishing());
        // The page is blanked before the next callback is read.
        webView(shell).loadUrl("about:blank");

        FragmentCommonContainerActivity find = open(login, "zk_res2_ll_forget_pwd", 16);
        type(find, "zk_res2_etx_phone", PHONE);
        click(find, "zk_res2_btn_get_verify_code");
        await(() -> server.lastCode(PHONE, "find_pwd") != null);
        type(find, "zk_res2_etx_verify_code", server.lastCode(PHONE, "find_pwd"));
        type(find, "zk_res2_etx_pwd", "secret2");
        click(find, "zk_res2_btn_submit");
        // Recovery closes its screen on success, so the test waits for that before checking the
        // toast.
        await(find::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        type(login, "zk_res2_etx_account", PHONE);
        type(login, "zk_res2_etx_pwd", "secret1");
        click(login, "zk_res2_btn_login");
        // The old password is refused and the new one accepted, so the reset took effect for the
        // phone account.
        awaitToast("账号或密码错误");
        type(login, "zk_res2_etx_pwd", "secret2");
        click(login, "zk_res2_btn_login");
        assertEquals(1, pageCallback(shell, "loginCallback").getInt("state"));
    }
}
