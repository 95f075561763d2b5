/*
 * Robolectric test of the collection tab: it collects courses through the course screen's menu,
 * then checks the tab's list, its reload when shown again, row taps and a swipe-to-delete. Helpers
 * build minimal course objects, send raw touch events and read a row's title from a freshly built
 * view.
 */
package com.selnovan.huapei;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnovan.model.StudyClassModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the collection tab lists the user's courses, reloads after a collect, opens and deletes them. */
public class CollectionJobTest extends JobSupport {

    /** Collects the course from its details menu, as job 10 does (which sets isLoad). */
    private void collect(String id) {
        // Only id, title and share are set; the other course fields stay null.
        StudyClassModel course = new Gson().fromJson("{id:'" + id + "',title:'课程',share:'/study/" + id + ".html'}",
                StudyClassModel.class);
        StudyDetailsActivity details = launch(StudyDetailsActivity.class,
                new Intent(app, StudyDetailsActivity.class).putExtra("study_class", course));
        // Row 3 is the collect row, called directly without opening the menu, with null passed as
        // the view argument.
        details.onMenuItemClick(null, 3);
        // The collect only counts as done once the isLoad flag is set in the user preferences.
        waitFor(() -> app.getSharedPreferences("ihuapei_user_edu50", 0).getBoolean("isLoad", false));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0; recycle returns the event to the
        // pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String title(ListView list, int row) {
        // A new view from the adapter, so the title is read whatever rows are currently on screen.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void collectedCoursesAreListedReloadedOpenedAndDeleted() {
        loggedInNewUser();
        collect("101");
        MainActivity main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.collection_radio)).setChecked(true);
        waitFor(() -> main.findViewById(R.id.study_list) != null);
        ListView list = main.findViewById(R.id.study_list);
        // Waits for the first load to finish with exactly the one collected course.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        assertEquals("雅思基础班", title(list, 0));

        // A collect elsewhere: showing the tab again reloads it.
        collect("201");
        ((RadioButton) main.findViewById(R.id.home_radio)).setChecked(true);
        ((RadioButton) main.findViewById(R.id.collection_radio)).setChecked(true);
        // Two rows prove the second course arrived, and it comes second in the list.
        waitFor(() -> list.getCount() == 2);
        assertEquals("托福强化班", title(list, 1));

        // A tap on a row opens the course.
        list.performItemClick(null, 1, 1);
        Intent opened = nextScreen(main);
        assertEquals(StudyDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // Row 1 is the second course, so its id must reach the details screen inside the
        // study_class extra.
        assertEquals("201", ((StudyClassModel) opened.getSerializableExtra("study_class")).getId());

        // Swiping the first row to the left reveals Delete; tapping it deletes the course.
        shadowOf(Looper.getMainLooper()).idle();
        // After idling the looper the list is laid out, so child 0 is the first visible row.
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        for (int step = 1; step <= 10; step++) {
            // Ten moves of 25 px drag the row 250 px to the left in all, ending where the up event
            // lands.
            touch(list, MotionEvent.ACTION_MOVE, right - step * 25, y);
        }
        touch(list, MotionEvent.ACTION_UP, right - 250, y);
        // A tap at the starting point hits the revealed Delete button at the row's right end.
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
        waitForToast(app.getString(R.string.delete_success_string));
        // Only the second course remains, now in row 0.
        assertEquals(1, list.getCount());
        assertEquals("托福强化班", title(list, 0));
    }
}
