/*
 * Robolectric tests that drive the comment and online-registration screens through their views.
 * The comment test posts a 3.5-star rating as a new user, then opens a school built from inline
 * JSON and reads its first course's stars. The registration test checks the prefilled form, walks
 * each validation toast in turn, submits, then submits for a course id with no course behind it.
 */
package com.selnovan.huapei;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.selnovan.model.SchoolModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Jobs 11 (comment on a course) and 12 (online registration for a course). */
public class ApplyJobsTest extends JobSupport {

    /**
     * Both screens read the course id from the study_id extra.
     */
    private Intent forStudy(Class<?> screen, String studyId) {
        return new Intent(app, screen).putExtra("study_id", studyId);
    }

    @Test
    public void commentPostsDoubledStarsAndTheCourseShowsThem() {
        loggedInNewUser();
        CommentActivity comment = launch(CommentActivity.class, forStudy(CommentActivity.class, "1701"));
        ((RatingBar) comment.findViewById(R.id.level_star_rating)).setRating(3.5f);
        type(comment, R.id.comment_edit, "老师很耐心");
        click(comment, R.id.submit_btn);
        // Waiting for the success toast makes sure the comment was posted before the school screen
        // reads the course score.
        waitForToast(app.getString(R.string.comment_success_string));

        // The course's score is now 7 of 10, which its row in the school's course list shows as 3.5 stars.
        SchoolModel school = new Gson().fromJson("{id:'17',school:'南山艺术培训中心',logoURL:'/logo/17.png',"
                + "area:['440000'],studyType:['6'],levelStart:'8',introduction:''}", SchoolModel.class);
        // The school arrives as a Serializable extra, as a school list would send it.
        SchoolDetailsActivity details = launch(SchoolDetailsActivity.class,
                new Intent(app, SchoolDetailsActivity.class).putExtra("activity_school", school));
        // The course list fills in asynchronously, so the test waits until both the view and its
        // adapter exist.
        waitFor(() -> {
            ListView list = details.findViewById(R.id.study_list);
            return list != null && list.getAdapter() != null;
        });
        ListView list = details.findViewById(R.id.study_list);
        // Building row 0 straight from the adapter means the result does not depend on layout or
        // scrolling.
        RatingBar stars = list.getAdapter().getView(0, null, list).findViewById(R.id.level_star_rating);
        // A zero delta demands exactly 3.5 stars.
        assertEquals(3.5f, stars.getRating(), 0f);
    }

    @Test
    public void onlineRegistrationIsPrefilledCheckedAndPosted() {
        loggedIn();
        OnlineRegistrationActivity form = launch(OnlineRegistrationActivity.class,
                forStudy(OnlineRegistrationActivity.class, "101"));
        // The form starts filled with the logged-in user's name, phone and address.
        assertEquals("张三", text(form, R.id.name_edit));
        assertEquals(PHONE, text(form, R.id.phone_edit));
        assertEquals("湖北省 武汉市 洪山区 光谷大道1号", text(form, R.id.address_edit));

        // Each submit below fixes one field, so the toasts show the checks run in this order:
        // empty name, then empty phone, then phone format.
        type(form, R.id.name_edit, "");
        type(form, R.id.phone_edit, "");
        click(form, R.id.submit_btn);
        waitForToast("姓名不能为空");
        type(form, R.id.name_edit, "李四");
        click(form, R.id.submit_btn);
        waitForToast("手机号不能为空");
        type(form, R.id.phone_edit, "1380000");
        click(form, R.id.submit_btn);
        waitForToast("请输入正确的手机号");
        type(form, R.id.phone_edit, PHONE);
        click(form, R.id.submit_btn);
        waitForToast(app.getString(R.string.online_register_success_string));

        // A second form for an unknown course id; its submit reports that the course does not
        // exist.
        OnlineRegistrationActivity unknown = launch(OnlineRegistrationActivity.class,
                forStudy(OnlineRegistrationActivity.class, "999"));
        click(unknown, R.id.submit_btn);
        waitForToast("课程不存在");
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
