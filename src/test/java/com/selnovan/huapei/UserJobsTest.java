/*
 * Drives the login-side screens end to end against ApiServer: each test launches an activity,
 * fills its fields and clicks, then checks the next screen's intent, the latest toast and the
 * ihuapei_user_edu50 preferences. SMS codes come from ApiServer.codeFor after the screen asks for
 * one. The download counter is read straight from the server before and after the first start.
 */
package com.selnovan.huapei;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;

import com.selnovan.huapei.user.FindPasswordActivity;
import com.selnovan.huapei.user.LoginActivity;
import com.selnovan.huapei.user.RegisterActivity;
import com.selnovan.library.NavigationBar;
import com.selnovan.model.UserModel;
import com.selnovan.tool.ConfigInfo;
import com.selnovan.tool.DBHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2-5: the first start (districts copied, flag set, download counted), log in, register with
 * the SMS code, find password.
 */
public class UserJobsTest extends JobSupport {

    @Test
    public void firstStartCopiesDistrictsSetsTheFlagAndCountsTheDownload() {
        // Read first: each read of downcount raises the counter and returns the new value, so if
        // this gives 5, the app's first start makes it 6 and the check below makes it 7.
        int before = downloads();
        LoginActivity login = launch(LoginActivity.class);
        View bar = login.findViewById(R.id.progressBar);
        // The request shows the bar before it leaves and hides it when the answer is in.
        shadowOf(login.getMainLooper()).idle();
        // The assertions below run only once the bar is hidden, that is after the first-start
        // answer is handled.
        waitFor(() -> bar.getVisibility() == View.GONE);
        // The three ids resolve to the joined names only if the district table is in the database.
        assertEquals("湖北省|武汉市|洪山区", DBHelper.getArea(Arrays.asList("420000", "420100", "420111")));
        // Later tests put isFirst to true to mean the app is past its first start.
        assertTrue(prefs().getBoolean("isFirst", false));
        // The app's count and this look-up's own.
        assertEquals(before + 2, downloads());
    }

    /**
     * At xhdpi the density is 2, so with a font scale of 1 the 18sp title checked below comes to
     * 36 pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void loginSavesTheUserAndOpensMain() {
        ConfigInfo.firstStart(app);
        LoginActivity login = logIn(PHONE, "123456");
        // The bar's title is 18sp, in pixels as the screen's density makes it.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, app.getResources().getDisplayMetrics()),
                ((NavigationBar) login.findViewById(R.id.topBar)).getTitleView().getTextSize(), 0f);
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Login must finish so that going back from Main does not return to it.
        assertTrue(login.isFinishing());
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals("1", prefs().getString("user_id", null));
        assertEquals(PHONE, prefs().getString("user_phone", null));
    }

    @Test
    public void registerWithTheSmsCodeLogsInAndOpensMain() {
        // A fresh phone each time, since the server refuses to register a phone it already holds.
        String phone = newPhone();
        RegisterActivity register = launch(RegisterActivity.class);
        // The code exists only after this request, so codeFor must come after it.
        askForCode(register, phone);
        type(register, R.id.verify_code_edit, ApiServer.codeFor(phone));
        type(register, R.id.password_edit, "abc123");
        type(register, R.id.dou_password_edit, "abc123");
        type(register, R.id.agent_code_edit, "AG001");
        click(register, R.id.register_btn);
        assertEquals(MainActivity.class.getName(), nextScreen(register).getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("isLogin", false));
        assertEquals(phone, prefs().getString("user_phone", null));
        // The server sets parentUserId to the id of the agent whose code is AG001.
        assertEquals("9001", prefs().getString("user_parent_id", null));
    }

    @Test
    public void passwordHoldingAmpersandPlusAndPercentIsKeptWhole() {
        String phone = newPhone();
        RegisterActivity register = launch(RegisterActivity.class);
        askForCode(register, phone);
        type(register, R.id.verify_code_edit, ApiServer.codeFor(phone));
        // The server splits the form on & and decodes + to a space and %25 to %, so this password
        // survives only if the app encodes it once; sent raw it would arrive as "ab".
        type(register, R.id.password_edit, "ab&c+d%25 e");
        type(register, R.id.dou_password_edit, "ab&c+d%25 e");
        click(register, R.id.register_btn);
        assertEquals(MainActivity.class.getName(), nextScreen(register).getComponent().getClassName());

        // Logging in with "ab", what an unencoded & would cut the password to, must be refused.
        logIn(phone, "ab");
        waitForToast("手机号或密码错误");

        LoginActivity login = logIn(phone, "ab&c+d%25 e");
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void findPasswordFromLoginSetsTheNewPasswordLogsInAndOpensMain() {
        UserModel user = loggedInNewUser();
        // A logged-out user past the first start.
        prefs().edit().clear().putBoolean("isFirst", true).commit();
        LoginActivity loggedOut = launch(LoginActivity.class);
        click(loggedOut, R.id.find_password_btn);
        // Find-password is started from the intent that Login fired.
        FindPasswordActivity find = launch(FindPasswordActivity.class, nextScreen(loggedOut));
        askForCode(find, user.getUserPhone());
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        type(find, R.id.verify_code_edit, ApiServer.codeFor(user.getUserPhone()));
        type(find, R.id.password_edit, "new456");
        type(find, R.id.dou_password_edit, "new456");
        click(find, R.id.yes_btn);
        Intent toMain = nextScreen(find);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        MainActivity main = launch(MainActivity.class, toMain);
        // Prefs were cleared above, so the user id here was saved by the find-password flow.
        assertEquals(user.getId(), prefs().getString("user_id", null));
        // Main stays: it does not send the user on to Login.
        assertFalse(main.isFinishing());

        // Only the new password is checked; the reset overwrote the stored one.
        LoginActivity login = logIn(user.getUserPhone(), "new456");
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("ihuapei_user_edu50", Context.MODE_PRIVATE);
    }

    /** The stand-in's download count, which this look-up raises by one. */
    private static int downloads() {
        // api.example is reached through the JVM proxy settings, and ApiServer routes by the URL's
        // host.
        try (InputStream in = new URL("http://api.example/api/other/downcount").openStream()) {
            Map<?, ?> answer = new com.google.gson.Gson().fromJson(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
            // Gson reads JSON numbers into a Map as Double, hence the Number cast.
            return ((Number) answer.get("maxCount")).intValue();
        } catch (java.io.IOException e) {
            // Wrapped unchecked so a failed read fails the test.
            throw new IllegalStateException(e);
        }
    }
}
