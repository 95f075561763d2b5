/*
 * Checks the form rules under login, register and find password. Each click that fails a check
 * must add exactly one toast, start no request and open no screen, and fields are filled one at a
 * time to walk the checks in order. It also checks errors the server returns and the countdown of
 * the verify-code button.
 */
package com.selnovan.huapei;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.selnovan.constants.Constants;
import com.selnovan.huapei.user.FindPasswordActivity;
import com.selnovan.huapei.user.LoginActivity;
import com.selnovan.huapei.user.RegisterActivity;
import com.selnovan.tool.ConfigInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under jobs 3-5: Constants.isPhoneNum, each form's checks in their order, the server's
 * errors on the screen, the code button's countdown (TimeCount).
 */
public class RulesTest extends JobSupport {

    /**
     * Shared by the empty-phone case on each form and on the code button.
     */
    private static final String WRONG_PHONE = "请输入正确的手机号";

    @Test
    public void isPhoneNumWantsElevenDigitsWithAListedPrefix() {
        // Ten digits are refused, eleven starting 12 are refused, and eleven starting 189 pass.
        assertFalse(Constants.isPhoneNum("1380000000"));
        assertFalse(Constants.isPhoneNum("12000000000"));
        assertTrue(Constants.isPhoneNum("18912345678"));
    }

    @Test
    public void loginChecksStopAtTheFirstFailingField() {
        ConfigInfo.firstStart(app);
        LoginActivity login = launch(LoginActivity.class);
        // With every field empty, the phone is checked first.
        stops(login, R.id.login_btn, WRONG_PHONE);
        type(login, R.id.phone_edit, PHONE);
        stops(login, R.id.login_btn, "密码不能为空");
        type(login, R.id.password_edit, "123456");
        // Phone and password now pass, so the agent code is what stops the login.
        type(login, R.id.agent_code_edit, "AG01");
        stops(login, R.id.login_btn, app.getString(R.string.p_right_agent_code_string));
    }

    /** The phone, code and password checks that register and find password share, in their order. */
    private void codeAndPasswordChecks(Activity form, int submit) {
        // The code button checks the phone too, before any request for a code.
        stops(form, R.id.verify_phone_btn, WRONG_PHONE);
        stops(form, submit, WRONG_PHONE);
        type(form, R.id.phone_edit, newPhone());
        stops(form, submit, "短信验证码不能为空");
        type(form, R.id.verify_code_edit, "1234");
        // A four-digit code is refused. Five digits pass, so the next stop is the empty password.
        stops(form, submit, "请输入正确的短信验证码");
        type(form, R.id.verify_code_edit, "12345");
        stops(form, submit, "密码不能为空");
        type(form, R.id.password_edit, "abc123");
        type(form, R.id.dou_password_edit, "abc124");
        // Different passwords in the two fields are the last shared check.
        stops(form, submit, "两次输入的密码不一致");
    }

    @Test
    public void registerChecksStopAtTheFirstFailingField() {
        RegisterActivity register = launch(RegisterActivity.class);
        codeAndPasswordChecks(register, R.id.register_btn);
        // With matching passwords, register goes on to its own last check, the agent code.
        type(register, R.id.dou_password_edit, "abc123");
        type(register, R.id.agent_code_edit, "AG01");
        stops(register, R.id.register_btn, app.getString(R.string.p_right_agent_code_string));
    }

    @Test
    public void findPasswordChecksStopAtTheFirstFailingField() {
        // Find password has no agent code field, so the shared checks are all it has.
        codeAndPasswordChecks(launch(FindPasswordActivity.class), R.id.yes_btn);
    }

    @Test
    public void serverErrorsShowOnTheForms() {
        ConfigInfo.firstStart(app);
        LoginActivity login = logIn(PHONE, "wrong1");
        // A wrong password passes every local check. The server's message is toasted, no screen
        // opens and isLogin stays false.
        waitForToast("手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("ihuapei_user_edu50", Context.MODE_PRIVATE).getBoolean("isLogin", false));

        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.phone_edit, newPhone());
        // No code was asked for this phone, so the server rejects 00000.
        type(register, R.id.verify_code_edit, "00000");
        type(register, R.id.password_edit, "abc123");
        type(register, R.id.dou_password_edit, "abc123");
        click(register, R.id.register_btn);
        waitForToast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());

        FindPasswordActivity find = launch(FindPasswordActivity.class);
        type(find, R.id.phone_edit, newPhone());
        click(find, R.id.verify_phone_btn);
        // An unregistered phone makes the server refuse the code. The button stays enabled, so no
        // countdown starts.
        waitForToast("该手机号未注册");
        assertTrue(find.findViewById(R.id.verify_phone_btn).isEnabled());
    }

    @Test
    public void codeButtonCountsDownDisabledThenComesBack() {
        RegisterActivity register = launch(RegisterActivity.class);
        Button button = register.findViewById(R.id.verify_phone_btn);
        askForCode(register, newPhone());
        String left = button.getText().toString();
        // Either 60 or 59, depending on whether the first tick passed before the answer arrived.
        // The rest of the test counts from whichever it was.
        assertTrue(left, left.matches("(59|60)秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(button.isEnabled());
        // For example, 60秒 becomes 50秒 after 10 s.
        assertEquals(Integer.parseInt(left.replace("秒", "")) - 10 + "秒", button.getText().toString());
        // 10 + 51 = 61 s exceeds the 60 s countdown, so the button is enabled and shows its label
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(button.isEnabled());
        assertEquals(app.getString(R.string.get_verify_code_string), button.getText().toString());
    }

    /** The click stops at a check: its toast, no request (the bar stays hidden), no next screen. */
    private static void stops(Activity screen, int button, String toast) {
        // Counting toasts makes sure the click adds exactly one, not just that an older toast
        // matches.
        int shown = ShadowToast.shownToastCount();
        click(screen, button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A hidden progress bar shows that no request was started.
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
