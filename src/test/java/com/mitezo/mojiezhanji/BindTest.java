/*
 * Drives the phone and ID-card bind flows that follow a web login, using the server from
 * ShellTestSupport. Each test adds player1, starts the shell, sets the server's bind-alert flags,
 * and then follows the screens the shell opens in order: bind reminders after login, then the user
 * centre's change-phone screens. Verification codes are never made up. phoneCode waits for the
 * code the server issued and types it in, so every code-gated step goes through a real server
 * check.
 */
package com.mitezo.mojiezhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.floatview.AccountActivity;
import com.galratro.ui.floatview.CommonFragmentContainerActivity;
import com.galratro.ui.floatview.ExBindPhoneFragment;
import com.galratro.ui2.activity.FragmentCommonContainerActivity;
import com.galratro.ui2.activity.FragmentContainerActivity;
import com.mitezo.mojiezhanji.channelAPI.ChannelInterface;
import com.mitezo.mojiezhanji.h5shell.H5GameActivity;
import com.mitezo.mojiezhanji.h5shell.H5GameJsImpl;
import com.sdk.invoke.InvokeUi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BindTest extends ShellTestSupport {
    /**
     * This number is accepted. The rejected number in the first test differs from it only in the
     * last digit.
     */
    private static final String ID_CARD = "110105199003071239";
    private H5GameActivity shell;

    @Before
    public void startGame() {
        server.addAccount("player1", "secret1");
        shell = startShell(H5GameActivity.class).get();
    }

    /** Logs in as the page does (the remembered screen after the first time); answers the token data. */
    private JSONObject login(boolean remembered) throws Exception {
        ((H5GameJsImpl) bridge(shell)).webLogin("{\"callback\":\"onLogin\"}");
        // After one login has succeeded, webLogin opens the one-click screen (a
        // FragmentCommonContainerActivity) instead of the account form.
        if (remembered) {
            click(next(shell, FragmentCommonContainerActivity.class), "zk_res2_btn_login");
        } else {
            FragmentContainerActivity login = next(shell, FragmentContainerActivity.class);
            type(login, "zk_res2_etx_account", "player1");
            type(login, "zk_res2_etx_pwd", "secret1");
            click(login, "zk_res2_btn_login");
        }
        JSONObject data = pageCallback(shell, "loginCallback").getJSONObject("data");
        // The page is blanked after its callback is read, as every test here does before the next
        // page call.
        webView(shell).loadUrl("about:blank");
        return data;
    }

    /** The next bind reminder the shell opened: checks its type and whether it can be closed. */
    private FragmentCommonContainerActivity reminder(int type, boolean closable) {
        FragmentCommonContainerActivity screen = next(shell, FragmentCommonContainerActivity.class);
        // getIntExtra falls back to 0, so a screen started without a type fails any nonzero
        // expectation.
        assertEquals(type, screen.getIntent().getIntExtra("type", 0));
        // A closable reminder shows its back view. A forced one hides it with GONE, not INVISIBLE.
        assertEquals(closable ? View.VISIBLE : View.GONE, view(screen, "zk_res2_back").getVisibility());
        return screen;
    }

    private static void toast(String text) {
        // The test waits here because these toasts come after a server reply. Checks the screen
        // makes by itself are asserted directly, without waiting.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void bindIdCard(FragmentCommonContainerActivity screen, String id, String name) {
        type(screen, "zk_res2_id_card", id);
        type(screen, "zk_res2_read_name", name);
        click(screen, "zk_res2_btn_bind_id_card");
    }

    @Test
    public void loginOpensRemindersAndIdCardBinds() throws Exception {
        // With these flags, the first login brings up two reminders in turn, neither closable: the
        // phone reminder (type 14), then the ID-card reminder (type 17).
        server.bindAlerts(true, false);
        login(false);
        // The second login below expects no phone screen after this click on the phone reminder.
        click(reminder(14, false), "zk_res2_chk_next_remind");
        FragmentCommonContainerActivity idCard = reminder(17, false);
        bindIdCard(idCard, "110105199003071230", "张三");
        // This is read without await, so the rejection happens during the click itself. The name
        // check below behaves the same way.
        assertEquals("请输入合法的身份证号", ShadowToast.getTextOfLatestToast());
        bindIdCard(idCard, ID_CARD, "Zhang San");
        assertEquals("请输入合法的姓名", ShadowToast.getTextOfLatestToast());

        // unticked: no bind-phone screen; the ID card is still unbound, so its screen opens again
        server.bindAlerts(true, true);
        login(true);
        idCard = reminder(17, true);
        // Nothing else was started after the ID-card screen, so no phone reminder followed.
        assertNull(shadowOf(shell).getNextStartedActivity());
        bindIdCard(idCard, ID_CARD, "张三");
        toast("绑定成功");
        // A successful bind closes the reminder.
        assertTrue(idCard.isFinishing());
    }

    private void phoneCode(android.app.Activity screen, String tel, String event, String button, String field) {
        click(screen, button);
        // The test waits until the server has issued a code for this number and event, then types
        // that exact code.
        await(() -> server.lastCode(tel, event) != null);
        type(screen, field, server.lastCode(tel, event));
    }

    /** Opens the change of phone from the user centre and gets past its unbind step. */
    private CommonFragmentContainerActivity unbind(AccountActivity centre, String tel) {
        click(centre, "zk_account_btn_phone");
        CommonFragmentContainerActivity change = next(centre, CommonFragmentContainerActivity.class);
        phoneCode(change, tel, "phone_disbind", "zk_float_btn_account_bind_phone_get_code",
                "zk_float_btn_account_bind_phone_code");
        click(change, "zk_bind_btn_submit");
        int frame = UIManager.getID(change, "zk_container_layout_main_frame");
        // The switch to the new-number fragment happens after the server replies, so the test
        // waits for ExBindPhoneFragment in the main frame before typing into it.
        await(() -> change.getSupportFragmentManager().findFragmentById(frame) instanceof ExBindPhoneFragment);
        return change;
    }

    private void exBind(CommonFragmentContainerActivity change, String tel) {
        type(change, "zk_float_btn_account_bind_phone_number", tel);
        phoneCode(change, tel, "phone_bind", "zk_float_btn_account_bind_phone_get_code",
                "zk_float_btn_account_bind_phone_code");
        click(change, "zk_bind_btn_submit");
    }

    private static void showsPhone(AccountActivity centre, String tel) {
        TextView phone = view(centre, "zk_account_phone");
        // The centre shows the number masked by ValidatorUtil.ellipsesTel, and updates only after
        // the change succeeds, so the test waits for it.
        await(() -> ValidatorUtil.ellipsesTel(tel).equals(phone.getText().toString()));
    }

    @Test
    public void leavingBindPhoneBeforeItAnswersKeepsTheApp() throws Exception {
        server.bindAlerts(true, true);
        login(false);
        // A controller, not just the activity, is kept so the test can drive the screen's
        // lifecycle.
        ActivityController<FragmentCommonContainerActivity> bind =
                nextController(shell, FragmentCommonContainerActivity.class);
        type(bind.get(), "zk_res2_etx_phone", "13812345678");
        phoneCode(bind.get(), "13812345678", "phone_bind", "zk_res2_btn_get_verify_code", "zk_res2_etx_verify_code");
        click(bind.get(), "zk_res2_btn_bind_phone");
        // The screen is destroyed right after submit, before the answer arrives. The success toast
        // must still appear, and the app must survive.
        bind.pause().stop().destroy();
        toast("绑定手机号码成功");
    }

    @Test
    public void bindPhoneThenChangeItInUserCentre() throws Exception {
        server.bindAlerts(true, true);
        JSONObject token = login(false);
        FragmentCommonContainerActivity bind = reminder(14, true);
        type(bind, "zk_res2_etx_phone", "13812345678");
        phoneCode(bind, "13812345678", "phone_bind", "zk_res2_btn_get_verify_code", "zk_res2_etx_verify_code");
        click(bind, "zk_res2_btn_bind_phone");
        toast("绑定手机号码成功");
        assertTrue(bind.isFinishing());

        // Hands the token and user id back as the page would, so the user centre opens for a
        // logged-in player.
        ChannelInterface.onLoginRsp(new JSONObject().put("token", token.getString("access_token"))
                .put("uid", token.getString("user_id")).toString());
        new InvokeUi().invokeUserCenter(shell);
        AccountActivity centre = next(shell, AccountActivity.class);
        showsPhone(centre, "13812345678");

        CommonFragmentContainerActivity change = unbind(centre, "13812345678");
        exBind(change, "13912345678");
        toast("换绑手机成功");
        assertTrue(change.isFinishing());
        showsPhone(centre, "13912345678");

        // an unbind code the server did not issue, while a real one is outstanding
        change = unbind(centre, "13912345678");
        // Swaps in an exchange fragment holding an unbind token the server never issued.
        // executePendingTransactions applies the swap now, so exBind types into the new fragment.
        change.setExBindPhoneFragment("bogus", "13912345678");
        change.getSupportFragmentManager().executePendingTransactions();
        exBind(change, "13712345678");
        toast("解绑凭证无效");
        // A rejected change leaves the screen open.
        assertFalse(change.isFinishing());
    }
}
