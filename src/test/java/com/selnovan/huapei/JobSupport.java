package com.selnovan.huapei;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.selnovan.huapei.user.LoginActivity;
import com.selnovan.model.UserModel;
import com.selnovan.tool.ConfigInfo;
import com.selnovan.tool.DBHelper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import api.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: the API stand-in (started once, on a free port, the app pointed at
 * it through http.proxyPort), a saved login, typing, clicking and waiting for the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {

    static {
        System.setProperty("http.proxyPort", String.valueOf(ApiServer.start(0)));
    }

    /** The stand-in's seed user. */
    protected static final String PHONE = "13800000000";

    private static int phones = 0;

    protected final Application app = RuntimeEnvironment.getApplication();

    /** A phone number no test has used yet. */
    protected static synchronized String newPhone() {
        return String.format("1390000%04d", phones++);
    }

    /** Saves the user as a login does, and copies the bundled districts as the first start does. */
    protected void loggedIn(UserModel user) {
        DBHelper.initDb(app);
        ConfigInfo.firstStart(app);
        ConfigInfo.saveLoginState(app);
        ConfigInfo.saveUserInfo(app, user);
    }

    /** Logs the seed user in. */
    protected UserModel loggedIn() {
        UserModel user = post("/member/login", "userPhone=" + PHONE + "&password=123456&agentCode=");
        loggedIn(user);
        return user;
    }

    /** Registers a new user at the stand-in and logs it in. */
    protected UserModel loggedInNewUser() {
        String phone = newPhone();
        post("/member/verifyPhoneMessage", "userPhone=" + phone);
        UserModel user = post("/member/registered", "userPhone=" + phone + "&verifyCode="
                + ApiServer.codeFor(phone) + "&password=123456&agentCode=");
        loggedIn(user);
        return user;
    }

    /** A form POST to the stand-in, as the app's HttpEngine sends it; answers the user in dataList. */
    private static UserModel post(String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/api" + path).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                Map<?, ?> answer = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
                Gson gson = new Gson();
                return gson.fromJson(gson.toJson(answer.get("dataList")), UserModel.class);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Fills Login with the phone and password and taps 登录. */
    protected LoginActivity logIn(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phone_edit, phone);
        type(login, R.id.password_edit, password);
        click(login, R.id.login_btn);
        return login;
    }

    /** Types the phone on a form with a code button, taps it and waits for the answer, which disables it. */
    protected static void askForCode(Activity form, String phone) {
        View button = form.findViewById(R.id.verify_phone_btn);
        type(form, R.id.phone_edit, phone);
        click(form, R.id.verify_phone_btn);
        waitFor(() -> !button.isEnabled());
    }

    /** Runs the main looper until the condition holds (a request's answer arrives from another thread). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for a toast with this text: the check's or the server's message. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next screen that the activity starts, and takes it. */
    protected static Intent nextScreen(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
