/*
 * Checks HttpEngine apart from any screen. convert turns backslash-u escapes into characters and
 * leaves an incomplete escape as written. Messages whose what is a percentage set the
 * SmoothProgressBar that the engine was built with.
 */
package com.selnovan.huapei;

import android.os.Message;

import com.selnovan.library.SmoothProgressBar;
import com.selnovan.net.HttpEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** What every request passes through: HttpEngine's escape conversion and its progress messages. */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    private final SmoothProgressBar bar = new SmoothProgressBar(RuntimeEnvironment.getApplication());
    /**
     * The engine gets this bar, so the progress its handler applies can be read back from the bar.
     */
    private final HttpEngine engine = new HttpEngine(RuntimeEnvironment.getApplication(), bar);

    @Test
    public void convertTurnsEscapesIntoCharactersAndKeepsTheRest() throws InterruptedException {
        assertEquals("中文", engine.convert("\\u4e2d文"));
        String[] converted = new String[1];
        // Runs the truncated escape on its own thread and joins for at most 5 s. A conversion that
        // never returns leaves converted[0] null and fails the assert instead of blocking the run.
        // Being a daemon, the thread cannot keep the JVM alive.
        Thread thread = new Thread(() -> converted[0] = engine.convert("x\\u12"));
        thread.setDaemon(true);
        thread.start();
        thread.join(5000);
        assertEquals("x\\u12", converted[0]);
    }

    @Test
    public void progressShowsTheLatestPercentage() {
        // Calls the handler directly with 40, then 80. The bar must end at the later value, not
        // the larger or the first.
        for (int percent : new int[] {40, 80}) {
            Message message = new Message();
            message.what = percent;
            engine.handler.handleMessage(message);
        }
        assertEquals(80, bar.getProgress());
    }
}
