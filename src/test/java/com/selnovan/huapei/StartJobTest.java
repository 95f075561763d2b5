/*
 * Checks the app's start: MainActivity without a saved login hands over to LoginActivity and
 * finishes. With a login, back shows a dialog instead of closing.
 */
package com.selnovan.huapei;

import android.app.Dialog;
import android.view.KeyEvent;

import com.selnovan.huapei.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: the launcher opens MainActivity; without a login it opens LoginActivity and finishes; back
 * asks before exiting.
 */
public class StartJobTest extends JobSupport {

    @Test
    public void withoutLoginMainOpensLoginAndFinishes() {
        // No login is saved first, so Main must redirect.
        MainActivity main = launch(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnMainAsksBeforeExiting() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        // Back is sent as a full down and up pair, as a real key press would be.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is showing and Main is still running, so the first back does not exit.
        assertFalse(main.isFinishing());
    }
}
