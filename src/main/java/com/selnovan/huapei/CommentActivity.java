/*
 * Lets a user rate and review a course, with a star bar and a text box to collect the review and a
 * submit button that posts it through AppActionImpl. The course id comes from the launching
 * intent. The name, phone and user id come from the stored user info read through ConfigInfo. The
 * reply arrives in CallbackListener, which only shows a toast, so the screen stays open after a
 * success.
 */
package com.selnovan.huapei;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.CommentParam;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;
import com.selnovan.tool.ConfigInfo;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class CommentActivity extends KJActivity {

    @BindView(id = R.id.topBar)
    private NavigationBar topBar = null;
    @BindView(id = R.id.progressBar)
    private SmoothProgressBar progressBar = null;
    @BindView(id = R.id.comment_edit)
    private EditText commentEdit = null;
    @BindView(id = R.id.level_star_rating)
    private RatingBar levelStarRating = null;
    @BindView(id = R.id.submit_btn, click = true)
    private Button submitBtn = null;

    private String studyId = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        controller();

        // If the extra is absent this is null, and it is sent that way in the request.
        studyId = getIntent().getStringExtra("study_id");
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.submit_btn:
                comment();
                break;
        }
    }

    private void controller() {

        topBar.getTitleView().setText(R.string.study_comment_string);
        topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());
    }

    private void comment() {

        ActionCallbackListener<Void> callbackListener = new CallbackListener();
        // A fresh action object is built for each submit and given this screen's progress bar.
        AppAction action = new AppActionImpl(this, progressBar);
        action.comment(getCommentParam(), callbackListener);
    }

    private CommentParam getCommentParam() {

        CommentParam commentParam = new CommentParam();
        // ConfigInfo.getUserInfo is called once per field, and each call's result is read
        // separately.
        commentParam.setSurname(ConfigInfo.getUserInfo(this).getUserName());
        commentParam.setPhone(ConfigInfo.getUserInfo(this).getUserPhone());
        commentParam.setUserId(ConfigInfo.getUserInfo(this).getId());
        commentParam.setStudyId(studyId);

        // 星级换算为十分制，取整数部分
        String rating = levelStarRating.getRating() * 2 + "";
        // Example: 3.5 stars gives 7.0f, whose text "7.0" is cut at the dot to "7"; 4 stars gives
        // "8.0" and then "8".
        rating = rating.substring(0, rating.indexOf('.'));
        commentParam.setScore(rating);

        commentParam.setContent(commentEdit.getText().toString());
        return commentParam;
    }

    private class NavigationBarOnClickImpl implements NavigationBar.NavigationBarOnClickListener {

        @Override
        public void leftOnClick() {
            finish();
        }

        @Override
        public void rightOnClick() {

        }
    }

    private class CallbackListener implements ActionCallbackListener<Void> {

        @Override
        public void onSuccess(ApiResponse<Void> data) {

            // Event 0 counts as success; any other value shows the server's own message instead.
            if (data.getEvent() == 0) {
                Toast.makeText(CommentActivity.this, R.string.comment_success_string, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(CommentActivity.this, data.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
