/*
 * Robolectric tests that walk from a school list to its details, its courses tab and a course
 * screen. They check texts built from database names, the extras each tap sends, the call and
 * registration buttons, and each row of the course's top-right menu. Helpers tap list rows with
 * freshly built views, switch the tab pager, and open the context menu fragment to click a row by
 * index.
 */
package com.selnovan.huapei;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovan.library.NavigationBar;
import com.selnovan.library.contextmenu.ContextMenuDialogFragment;
import com.selnovan.model.StudyClassModel;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 9 and 10: a school's details (names from the database, its two tabs, its courses) and a
 * course's screen (call, online registration, and the top-right menu: share, comment, collect).
 */
public class CourseJobsTest extends JobSupport {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int row) {
        // The clicked view is a new one from the adapter; position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** The first school of the language courses, opened from its list. */
    private SchoolDetailsActivity school() {
        // The school list is chosen by the school_type extra.
        Intent intent = new Intent(app, SchoolActivity.class).putExtra("school_type", 1);
        SchoolActivity schools = launch(SchoolActivity.class, intent);
        ListView list = schools.findViewById(R.id.listView);
        // The list loads asynchronously, so the test waits for at least one school.
        waitFor(() -> list.getAdapter().getCount() > 0);
        tap(list, 0);
        // Launches the details screen from the very intent the tap sent.
        return launch(SchoolDetailsActivity.class, nextScreen(schools));
    }

    /** The school's courses tab, once its list arrived. */
    private static ListView courses(SchoolDetailsActivity details) {
        TabLayout tabs = details.findViewById(R.id.tab_menu);
        // Child 1 is the second tab; clicking it should move the pager.
        tabs.getChildAt(1).performClick();
        // Idling 100 ms of looper time lets the pager settle on page 1 before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());
        ListView list = details.findViewById(R.id.study_list);
        // The course list fills in only after the tab shows, so the test waits for its adapter.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The first course of that school, opened from the courses tab. */
    private StudyDetailsActivity course() {
        SchoolDetailsActivity details = school();
        tap(courses(details), 0);
        return launch(StudyDetailsActivity.class, nextScreen(details));
    }

    /** Opens the top-right menu and taps its row. */
    private static void menu(StudyDetailsActivity screen, int row) {
        ((NavigationBar) screen.findViewById(R.id.topBar)).getRightButton().performClick();
        // Idling lets the dialog fragment attach and inflate its view.
        shadowOf(Looper.getMainLooper()).idle();
        ContextMenuDialogFragment menu = (ContextMenuDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ContextMenuDialogFragment.TAG);
        ViewGroup rows = (ViewGroup) menu.getView();
        // Single-child wrappers are unwrapped until the container holding the rows is reached.
        while (rows.getChildCount() == 1) {
            rows = (ViewGroup) rows.getChildAt(0);
        }
        // There are four rows, with share at index 1; the title is the first child of each row.
        assertEquals(4, rows.getChildCount());
        assertEquals("分享", ((TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(0)).getText().toString());
        rows.getChildAt(row).performClick();
        // Idling afterwards lets the click's work, and any screen start it causes, run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void schoolDetailsShowDatabaseNamesAndListCourses() {
        loggedIn();
        SchoolDetailsActivity details = school();
        View screen = details.getWindow().getDecorView();
        assertEquals("江城英语学校", text(screen, R.id.title_text));
        // Area and study type appear as names looked up from their codes, with the area parts
        // joined by |.
        assertEquals("湖北省|武汉市|洪山区", text(screen, R.id.area_text));
        assertEquals("英语培训", text(screen, R.id.study_text));
        assertEquals("学校评分：9分", text(screen, R.id.level_start_text));
        TabLayout tabs = details.findViewById(R.id.tab_menu);
        assertEquals(2, tabs.getChildCount());
        assertEquals("课程介绍", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("江城英语学校，专注雅思和口语培训。", text(screen, R.id.introduction_text).trim());

        ListView list = courses(details);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("英语口语提高班", text(list.getAdapter().getView(1, null, list), R.id.title_text));
        tap(list, 1);
        Intent course = nextScreen(details);
        assertEquals(StudyDetailsActivity.class.getName(), course.getComponent().getClassName());
        // The whole course object is passed as a Serializable extra.
        assertEquals("102", ((StudyClassModel) course.getSerializableExtra("study_class")).getId());
    }

    @Test
    public void courseButtonsCallTheHotLineAndOpenRegistration() {
        loggedIn();
        StudyDetailsActivity screen = course();
        click(screen, R.id.left_btn);
        Intent call = nextScreen(screen);
        // A direct call intent with a tel URI, not the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());

        click(screen, R.id.right_btn);
        Intent registration = nextScreen(screen);
        assertEquals(OnlineRegistrationActivity.class.getName(), registration.getComponent().getClassName());
        // Registration gets only the course id, as a string extra.
        assertEquals("101", registration.getStringExtra("study_id"));
    }

    @Test
    public void courseMenuSharesCommentsAndCollectsOnce() {
        loggedInNewUser();
        StudyDetailsActivity screen = course();
        // Row 1 shares: the result is a chooser wrapping a plain send intent whose text holds the
        // course's share page address.
        menu(screen, 1);
        Intent chooser = nextScreen(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://study.example/study/101.html"));

        // Row 2 opens the comment screen for the same course id.
        menu(screen, 2);
        Intent comment = nextScreen(screen);
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("101", comment.getStringExtra("study_id"));

        menu(screen, 3);
        waitForToast(app.getString(R.string.collection_success_string));
        // A successful collect sets the isLoad flag in the user preferences.
        assertTrue(app.getSharedPreferences("ihuapei_user_edu50", Context.MODE_PRIVATE).getBoolean("isLoad", false));
        // Collecting the same course again gives the failure toast instead, so a course is
        // collected only once per user.
        menu(screen, 3);
        waitForToast(app.getString(R.string.collection_fail_string));
    }
}
