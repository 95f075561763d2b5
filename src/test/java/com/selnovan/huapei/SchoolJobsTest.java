/*
 * Drives the school list for a course group, the name search and loading of the logos. The list
 * loads 10 rows first and asks for more each time a scroll to the end comes to rest. A failed page
 * is asked for again at the next scroll, and no request is made once 12 rows are there. The search
 * runs from the keyboard's search action, and a result row opens the details screen with that
 * school.
 */
package com.selnovan.huapei;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnovan.model.SchoolModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7 and 8: the schools of a course group in pages of 10 up to maxCount, and the search by
 * name with the keyboard's search action; their logos load while Main is paused below.
 */
public class SchoolJobsTest extends JobSupport {

    private static String title(ListView list, int row) {
        // Builds a fresh row view from the adapter, so the title can be read without the list
        // being laid out.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.title_text)).getText().toString();
    }

    /** Scrolls the list to its last row and lets it come to rest, as the user's fling ends. */
    private static void scrollToEnd(SchoolActivity screen, ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Calls the screen's scroll listener directly with the idle state, which is where it
        // decides to load the next page.
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void schoolsOfATypeLoadPageByPageUntilAllAreThere() throws IOException {
        loggedIn();
        Intent intent = new Intent(app, SchoolActivity.class)
                .putExtra("school_type", 1).putExtra("school_name", "语言培训");
        SchoolActivity screen = launch(SchoolActivity.class, intent);
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("江城英语学校", title(list, 0));

        // A page that fails (the server out of reach) is asked for again at the next scroll.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 gets a free port, and closing it right away leaves nothing listening
        // there. Requests sent through it then fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            scrollToEnd(screen, list);
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ConnectException"));
        } finally {
            // Restored in finally, so a timeout cannot leave later tests pointed at the closed
            // port.
            System.setProperty("http.proxyPort", port);
        }
        scrollToEnd(screen, list);
        // After the failure, the same scroll asks for the page again and the 2 remaining schools
        // arrive.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("武昌外语", title(list, 11));

        scrollToEnd(screen, list);
        // An idle looper right after the scroll shows that no request was posted once all rows are
        // present.
        assertTrue("no request once all 12 rows are there", shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void searchByNameListsMatchesOpensDetailsAndCancelCloses() {
        loggedIn();
        SearchActivity screen = launch(SearchActivity.class);
        type(screen, R.id.school_name_edit, "光谷");
        ((EditText) screen.findViewById(R.id.school_name_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("光谷IT学院", title(list, 1));

        // Row 1 is clicked with its own view. The details intent must carry that row's SchoolModel
        // under activity_school.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent details = nextScreen(screen);
        assertEquals(SchoolDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("光谷IT学院", ((SchoolModel) details.getSerializableExtra("activity_school")).getSchool());

        click(screen, R.id.cancel_btn);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logosLoadWhileMainIsPausedBelow() {
        loggedIn();
        // Clearing the memory cache makes the logo load again instead of coming from an earlier
        // test.
        ImageLoader.getInstance().clearMemoryCache();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GridView menu = main.get().findViewById(R.id.menu_grid);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent intent = nextScreen(main.get());
        // Main is paused and stopped before the school screen opens, as when one screen covers
        // another. The logo loads must still complete.
        main.pause().stop();
        SchoolActivity screen = launch(SchoolActivity.class, intent);
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        ImageView logo = list.getAdapter().getView(0, null, list).findViewById(R.id.imageView);
        // The stand-in's logos are 64 px wide, the placeholder and the failure image 96 px.
        waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);
    }
}
