/*
 * Hosts the three main tabs in one container and gates the app on a stored login flag. initWidget
 * wires the tab RadioGroup and then calls enter(). enter() sends a user without the flag to
 * LoginActivity and closes this screen, or otherwise shows the home tab. Each tab's fragment is
 * created on its first selection and kept in a field, so later switches pass the same instance to
 * changeFragment. The back key is turned into a confirm dialog whose positive answer ends the
 * whole process.
 */
package com.selnovan.huapei;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.selnovan.constants.Constants;
import com.selnovan.huapei.fragment.CollectionFragment;
import com.selnovan.huapei.fragment.HomeFragment;
import com.selnovan.huapei.fragment.MyFragment;
import com.selnovan.huapei.user.LoginActivity;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 主界面
 */
public class MainActivity extends KJActivity {

    private RadioGroup tabMenu = null;
    private KJFragment homeFragment = null;
    private KJFragment collectionFragment = null;
    private KJFragment myFragment = null;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        controller();
        enter();
    }

    public void enter() {

        // The flag is read from the private preferences file named by Constants.SHARD_NAME, and a
        // missing key counts as logged out.
        if (!isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // Finishing right after starting the login screen means back from the login screen
            // does not return to this one.
            finish();
        } else {
            // The home fragment is shared with the tab listener, so whichever path runs first
            // creates it and the other reuses it.
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
            changeFragment(R.id.main_content, homeFragment);
        }
    }

    // 是否已登录
    private boolean isLogin() {

        SharedPreferences preferences = getSharedPreferences(Constants.SHARD_NAME, MODE_PRIVATE);
        return preferences.getBoolean("isLogin", false);
    }

    private void controller() {

        tabMenu = (RadioGroup) findViewById(R.id.tab_menu);
        tabMenu.setOnCheckedChangeListener(new OnCheckedChangeImpl());
    }

    // 按返回键弹出退出确认对话框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and replaced by a confirm dialog, so the screen is finished only
        // when the user answers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Dialog alertDialog = new AlertDialog.Builder(this).
                    setTitle("退出程序").
                    setMessage("您确定要退出程序吗？").
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // finish alone would close only this screen; the two calls after it
                            // end the whole process.
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }).
                    setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).
                    create();
            alertDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class OnCheckedChangeImpl implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Any checked id other than these three leaves the shown fragment unchanged.
            switch (checkedId) {
                case R.id.home_radio:
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                    }
                    changeFragment(R.id.main_content, homeFragment);
                    break;
                case R.id.collection_radio:
                    if (collectionFragment == null) {
                        collectionFragment = new CollectionFragment();
                    }
                    changeFragment(R.id.main_content, collectionFragment);
                    break;
                case R.id.my_radio:
                    if (myFragment == null) {
                        myFragment = new MyFragment();
                    }
                    changeFragment(R.id.main_content, myFragment);
                    break;
            }
        }
    }
}
