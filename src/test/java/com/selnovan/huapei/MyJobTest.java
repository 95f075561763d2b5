package com.selnovan.huapei;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selnovan.huapei.user.FindPasswordActivity;
import com.selnovan.huapei.user.LoginActivity;
import com.selnovan.huapei.user.RegisterActivity;
import com.selnovan.huapei.user.UserInfoActivity;
import com.selnovan.tool.ConfigInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the my tab binds an agent code, opens the user screens, checks the version and logs out. */
public class MyJobTest extends JobSupport {

    private MainActivity myTab() {
        MainActivity main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.my_radio)).setChecked(true);
        waitFor(() -> main.findViewById(R.id.my_info_list) != null);
        return main;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void bindsAnAgentCodeOnce() {
        loggedInNewUser();
        MainActivity main = myTab();
        type(main, R.id.agent_code_edit, "AG01");
        click(main, R.id.bind_org_btn);
        waitForToast(app.getString(R.string.p_right_agent_code_string));

        type(main, R.id.agent_code_edit, "AG001");
        click(main, R.id.bind_org_btn);
        waitForToast(app.getString(R.string.bind_success_string));
        EditText code = main.findViewById(R.id.agent_code_edit);
        assertEquals(app.getString(R.string.relationed), code.getHint().toString());
        assertEquals("9001", ConfigInfo.getUserInfo(app).getParentUserId());

        type(main, R.id.agent_code_edit, "AG0002");
        click(main, R.id.bind_org_btn);
        waitForToast("该用户已绑定代理，不能重复绑定");
    }

    @Test
    public void listRowsOpenTheUserScreensAndLogOutClearsTheUser() {
        loggedIn();
        MainActivity main = myTab();
        ListView list = main.findViewById(R.id.my_info_list);
        Class<?>[] screens = {UserInfoActivity.class, RegisterActivity.class, FindPasswordActivity.class};
        for (int row = 0; row < screens.length; row++) {
            list.performItemClick(null, row, row);
            assertEquals(screens[row].getName(), screen(nextScreen(main)));
        }

        click(main, R.id.logout_btn);
        assertEquals(LoginActivity.class.getName(), screen(nextScreen(main)));
        assertTrue(main.isFinishing());
        assertFalse(app.getSharedPreferences("ihuapei_user_edu50", 0).getBoolean("isLogin", false));
        assertEquals("", ConfigInfo.getUserInfo(app).getId());
    }

    @Test
    public void currentVersionOffersTheNewerApkOnly() {
        loggedIn();
        MainActivity main = myTab();
        ListView list = main.findViewById(R.id.my_info_list);
        list.performItemClick(null, 3, 3);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = nextScreen(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/huapei.apk"));

        // With the app's own version above the stand-in's newest (2), it is already the newest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        list.performItemClick(null, 3, 3);
        waitForToast("当版本已是最新");
    }
}
