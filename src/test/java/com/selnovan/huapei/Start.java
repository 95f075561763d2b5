/*
 * Runs the app under Robolectric the way the launcher would, with ApiServer on a free port, and
 * prints what appears. It asserts nothing. If MainActivity starts another screen, such as Login,
 * that screen is built and printed instead. The visible texts, or hints of empty fields, are
 * written out in view-tree order.
 */
package com.selnovan.huapei;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: launches MainActivity under Robolectric as the launcher does, with the API
 * stand-in running, and prints the screen that shows and the texts on it. Not a test (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // A request to any host goes through the proxy port, so pointing it at ApiServer routes
        // the app's requests there.
        System.setProperty("http.proxyPort", String.valueOf(ApiServer.start(0)));
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the first started screen is followed. A further redirect from it is not printed.
        if (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
        }
        // About 1 s of real time, idling the main looper after each short sleep. Answers from
        // background request threads get posted and handled in that time.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // Covers every TextView subclass, such as buttons and edit fields, but only those that are
        // shown. Other leaf views print nothing.
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
