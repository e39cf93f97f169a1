/*
 * Drives SDK screens and helpers from a bare host activity while the user API from
 * ShellTestSupport is running, because JUnit runs that inherited @Before ahead of startHost. UI
 * tests call an InvokeUi entry and let next() build the screen the host started. They then read
 * its views, started intents or dialogs, polling with await wherever a server answer arrives off
 * the main thread. The last two tests call parsing, JSON and validation helpers directly, with no
 * screen.
 */
package com.mitezo.mojiezhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galratro.core.common.bean.IdentityResult;
import com.galratro.core.utils.IdentityUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.activity.CommonWebviewActivity;
import com.galratro.ui.floatview.FeedbackActivity;
import com.galratro.ui.floatview.WelfareActivity;
import com.galratro.ui.vb.VerticalBannerView;
import com.google.gson.Gson;
import com.mitezo.mojiezhanji.channelAPI.JsonMaker;
import com.mitezo.mojiezhanji.channelAPI.UserInfo;
import com.mitezo.mojiezhanji.h5shell.utils.DialogUtil;
import com.sdk.invoke.InvokeUi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ScreensAndCallsTest extends ShellTestSupport {
    private Activity host;

    @Before
    public void startHost() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void feedbackIsSentAndRefusedWhenEmpty() {
        new InvokeUi().invokeService(host);
        FeedbackActivity feedback = next(host, FeedbackActivity.class);
        // Three spaces count as empty: the toast asks for text and nothing is sent, as the single
        // feedback log line counted at the end confirms.
        type(feedback, "zk_res2_etx_feedback", "   ");
        click(feedback, "zk_res2_btn_submit");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        type(feedback, "zk_res2_etx_feedback", "游戏很好玩");
        click(feedback, "zk_res2_btn_submit");
        // The accepted submit is answered off the main thread, so the toast is polled for rather
        // than read at once.
        await(() -> "反馈提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        assertEquals(1, ShadowLog.getLogsForTag("AccountManager").stream()
                .filter(l -> l.msg.startsWith("feedback ->")).count());
    }

    @Test
    public void welfareShowsServerBannersAndOpensTheirPages() {
        new InvokeUi().invokeWelfare(host);
        WelfareActivity welfare = next(host, WelfareActivity.class);
        // the banner icons live on an outside host: keep Glide from fetching them
        Glide.with(welfare.getSupportFragmentManager().findFragmentById(android.R.id.content)).pauseRequests();
        VerticalBannerView banner = view(welfare, "zk_welfare_banner");
        await(() -> banner.getChildCount() == 2);
        // Before any flip, child 1 holds the first banner, and a click on it must open that page
        // as an ACTION_VIEW intent.
        assertEquals("https://h5.game.example/welfare/1.html", opened(welfare, banner.getChildAt(1)));

        // Three seconds of idle main-looper time let the banner flip once, after which child 0
        // holds the second banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("https://h5.game.example/welfare/2.html", opened(welfare, banner.getChildAt(0)));
    }

    /**
     * Each call takes the next started intent, so a second call reads a later launch; with no
     * launch left, getAction on null throws.
     */
    private static String opened(Activity screen, View image) {
        image.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void commonPageLoadsItsAddress() {
        new InvokeUi().invokeCommonWebview(host, "privacy");
        CommonWebviewActivity page = next(host, CommonWebviewActivity.class);
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals("https://h5.sdk-vendor.example/page/privacy.html",
                shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void antiAddictionNoticeShowsAndCloses() {
        new InvokeUi().invokeAntiAddictionDialog(host);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("防沉迷提示", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("根据国家防沉迷规定"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's dismiss is posted, so the looper must run before the dialog stops reporting
        // itself as showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogWithAndWithoutMessage() {
        // With true and a message the label shows that text; with false and null below, the label
        // is hidden as GONE, not just left empty.
        Dialog withText = DialogUtil.createDialog(host, true, "加载中...");
        withText.show();
        assertTrue(withText.isShowing());
        TextView text = withText.findViewById(R.id.tv_loading);
        assertEquals("加载中...", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());

        Dialog plain = DialogUtil.createDialog(host, false, null);
        plain.show();
        assertTrue(plain.isShowing());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_loading).getVisibility());
    }

    @Test
    public void loginResponsesAndIdentityResult() throws Exception {
        UserInfo user = new UserInfo();
        // A code of 0 means accepted and fills uid and token from loginInfo; a code of 1 or text
        // that is not JSON gives false instead of throwing.
        assertTrue(user.loadFromRsp("{\"code\":0,\"loginInfo\":{\"uid\":\"10001\",\"token\":\"tk\"}}"));
        assertTrue(user.isLogined());
        assertEquals("10001", user.uid);
        assertEquals("tk", user.token);
        UserInfo refused = new UserInfo();
        assertFalse(refused.loadFromRsp("{\"code\":1,\"loginInfo\":{\"uid\":\"10001\",\"token\":\"tk\"}}"));
        assertFalse(refused.isLogined());
        assertFalse(new UserInfo().loadFromRsp("not json"));

        // The token is published as session_id and the guest flag as the number 1; with a null
        // token the builder returns null rather than a partial object.
        JSONObject full = JsonMaker.makeLoginResponse("10001", "player1", "tk", "ch", true, "more");
        assertEquals("tk", full.getString("session_id"));
        assertEquals("ch", full.getString("channel"));
        assertEquals(1, full.getInt("guest"));
        assertEquals("more", full.getString("others"));
        assertNull(JsonMaker.makeLoginResponse("10001", "player1", null, "ch", false, null));
        JSONObject codeForm = JsonMaker.makeLoginResponse("code1", "player1");
        assertEquals("code1", codeForm.getString("code"));
        assertEquals("player1", codeForm.getString("account"));
        // The two-argument form needs a non-empty code: an empty one ends in NullPointerException.
        assertThrows(NullPointerException.class, () -> JsonMaker.makeLoginResponse("", "player1"));

        Gson gson = new Gson();
        // is_adults carries both answers: -1 means no real-name record, 0 a verified minor and 1 a
        // verified adult.
        IdentityResult none = gson.fromJson("{\"is_adults\":-1}", IdentityResult.class);
        IdentityResult minor = gson.fromJson("{\"is_adults\":0}", IdentityResult.class);
        IdentityResult adult = gson.fromJson("{\"is_adults\":1}", IdentityResult.class);
        assertFalse(none.isRealName() || none.isAdult());
        assertTrue(minor.isRealName() && !minor.isAdult());
        assertTrue(adult.isRealName() && adult.isAdult());
    }

    @Test
    public void idCardAndInputRules() {
        // Only the last character differs: under the national ID check-digit rule the first 17
        // digits weigh to 81, and 81 mod 11 = 4 calls for 8, so ...238 passes and ...237 fails; a
        // lowercase x is accepted and 17 characters are too few.
        assertTrue(IdentityUtil.checkIDCard("110105200001011238"));
        assertFalse(IdentityUtil.checkIDCard("110105200001011237"));
        assertTrue(IdentityUtil.checkIDCard("11010519491231002x"));
        assertFalse(IdentityUtil.checkIDCard("11010520000101123"));

        // Mobile numbers need 11 digits and an allowed second digit (13 passes, 12 fails); for
        // passwords five characters fail and six pass.
        assertTrue(ValidatorUtil.validatePhoneNum("13812345678"));
        assertFalse(ValidatorUtil.validatePhoneNum("12812345678"));
        assertFalse(ValidatorUtil.validatePhoneNum("1381234567"));
        assertFalse(ValidatorUtil.validatePassword("12345"));
        assertTrue(ValidatorUtil.validatePassword("123456"));
        // An 11-digit number keeps its first three and last four digits with four stars between
        // them; a shorter string comes back unchanged.
        assertEquals("138****5678", ValidatorUtil.ellipsesTel("13812345678"));
        assertEquals("12345", ValidatorUtil.ellipsesTel("12345"));
    }
}
