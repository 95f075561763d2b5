/*
 * Drives the my tab on MainActivity against ApiServer. It binds an agent code once, with a
 * four-character code refused before any request and a second bind refused by the server. List
 * rows 0 to 2 open the user screens and row 3 runs the version check. It also logs out, clearing
 * the saved login, and logs in again to a working home tab.
 */
package com.selnovan.huapei;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selnovan.huapei.user.FindPasswordActivity;
import com.selnovan.huapei.user.LoginActivity;
import com.selnovan.huapei.user.RegisterActivity;
import com.selnovan.huapei.user.UserInfoActivity;
import com.selnovan.library.AutoScrollViewPager;
import com.selnovan.tool.ConfigInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the my tab binds an agent code, opens the user screens, checks the version and logs out. */
public class MyJobTest extends JobSupport {

    private MainActivity myTab() {
        MainActivity main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.my_radio)).setChecked(true);
        // The tab's views are not there right after the radio button is checked, so the test runs
        // the looper until the list exists.
        waitFor(() -> main.findViewById(R.id.my_info_list) != null);
        return main;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void bindsAnAgentCodeOnce() {
        // Uses a freshly registered user, because the seed user might already have an agent code
        // bound, and the first successful bind must pass.
        loggedInNewUser();
        MainActivity main = myTab();
        // Four characters: refused by the screen's own check, as the toast is
        // p_right_agent_code_string.
        type(main, R.id.agent_code_edit, "AG01");
        click(main, R.id.bind_org_btn);
        waitForToast(app.getString(R.string.p_right_agent_code_string));

        type(main, R.id.agent_code_edit, "AG001");
        click(main, R.id.bind_org_btn);
        waitForToast(app.getString(R.string.bind_success_string));
        EditText code = main.findViewById(R.id.agent_code_edit);
        assertEquals(app.getString(R.string.relationed), code.getHint().toString());
        // A successful bind also updates the saved user, whose parent id becomes the one the
        // server answers for AG001.
        assertEquals("9001", ConfigInfo.getUserInfo(app).getParentUserId());

        // A second code on a user who is already bound is refused with no_dou_relation.
        type(main, R.id.agent_code_edit, "AG0002");
        click(main, R.id.bind_org_btn);
        waitForToast(app.getString(R.string.no_dou_relation));
    }

    @Test
    public void listRowsOpenTheUserScreensAndLogOutClearsTheUser() {
        loggedIn();
        MainActivity main = myTab();
        ListView list = main.findViewById(R.id.my_info_list);
        Class<?>[] screens = {UserInfoActivity.class, RegisterActivity.class, FindPasswordActivity.class};
        for (int row = 0; row < screens.length; row++) {
            // Rows are clicked with a null view. Row n must open screens[n], and each started
            // intent is taken so the next row sees only its own.
            list.performItemClick(null, row, row);
            assertEquals(screens[row].getName(), screen(nextScreen(main)));
        }

        click(main, R.id.logout_btn);
        assertEquals(LoginActivity.class.getName(), screen(nextScreen(main)));
        assertTrue(main.isFinishing());
        // Logout clears isLogin in the app's preferences file, and the saved user's id reads back
        // as empty.
        assertFalse(app.getSharedPreferences("ihuapei_user_edu50", 0).getBoolean("isLogin", false));
        assertEquals("", ConfigInfo.getUserInfo(app).getId());
    }

    @Test
    public void logOutThenLogInShowsHomeAgain() {
        loggedIn();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        GridView firstSchools = first.get().findViewById(R.id.recommend_school_grid);
        // Waits for home's school grid first, so the first Main's requests have answered before
        // the tab switch and logout.
        waitFor(() -> firstSchools.getAdapter() != null);
        ((RadioButton) first.get().findViewById(R.id.my_radio)).setChecked(true);
        waitFor(() -> first.get().findViewById(R.id.logout_btn) != null);
        click(first.get(), R.id.logout_btn);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, nextScreen(first.get())).setup();
        // The first Main is destroyed only after its login intent is taken, as the system would do
        // for a finished activity.
        first.pause().stop().destroy();

        type(login.get(), R.id.phone_edit, PHONE);
        type(login.get(), R.id.password_edit, "123456");
        click(login.get(), R.id.login_btn);
        MainActivity main = launch(MainActivity.class, nextScreen(login.get()));
        login.pause().stop().destroy();
        GridView schools = main.findViewById(R.id.recommend_school_grid);
        AutoScrollViewPager banner = main.findViewById(R.id.viewPage);
        waitFor(() -> schools.getAdapter() != null && banner.getAdapter() != null);
        // After logging in again, home loads 5 recommended schools and the banner. The location
        // text reads 武汉市.
        assertEquals(5, schools.getAdapter().getCount());
        assertEquals("武汉市", ((TextView) main.findViewById(R.id.location_text)).getText().toString());
        // Advancing the clock 3 s lets the banner's auto-scroll move to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
        assertEquals("地理信息获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentVersionOffersTheNewerApkOnly() {
        loggedIn();
        MainActivity main = myTab();
        ListView list = main.findViewById(R.id.my_info_list);
        // Row 3 is the version check. With the app's version below ApiServer's newest, it shows an
        // AlertDialog offering the upgrade.
        list.performItemClick(null, 3, 3);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting starts an ACTION_VIEW intent with the package-archive type on a file ending in
        // huapei.apk.
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = nextScreen(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/huapei.apk"));

        // With the app's own version above the stand-in's newest (2), it is already the newest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        list.performItemClick(null, 3, 3);
        // The same row, now with versionCode 3, only toasts that the version is current.
        waitForToast("当版本已是最新");
    }
}
