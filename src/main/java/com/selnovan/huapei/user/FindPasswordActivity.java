/*
 * Resets a forgotten password using the phone number and an SMS code, then signs the user in.
 * initWidget fills the phone field from the "user_phone" entry in the shared preferences file. The
 * verify button checks the phone and asks AppActionImpl to send a code. The confirm button runs a
 * chain of field checks before findPassword sends a FindPasswordParam built from the same fields.
 * Both requests report through inner listeners whose onSuccess branches on the response event. On
 * success the returned UserModel and the login state are stored through ConfigInfo, and
 * MainActivity replaces this screen.
 */
package com.selnovan.huapei.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selnovan.constants.Constants;
import com.selnovan.huapei.MainActivity;
import com.selnovan.huapei.R;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.NavigationBar.NavigationBarOnClickListener;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.FindPasswordParam;
import com.selnovan.model.UserModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;
import com.selnovan.tool.ConfigInfo;
import com.selnovan.tool.TimeCount;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 找寻密码
 */
public class FindPasswordActivity extends KJActivity {
	/**
	 * KJActivity injects each field from the layout id in its BindView; the fields marked click =
	 * true send their taps to widgetClick.
	 */
	@BindView(id = R.id.topBar)
	private NavigationBar topBar = null;
	@BindView(id = R.id.progressBar)
	private SmoothProgressBar progressBar = null;
	@BindView(id = R.id.phone_edit)
	private EditText phoneEdit = null;
	@BindView(id = R.id.password_edit)
	private EditText passwordEdit = null;
	@BindView(id = R.id.dou_password_edit)
	private EditText douPasswordEdit = null;
	@BindView(id = R.id.verify_code_edit)
	private EditText verifyCodeEdit = null;
	@BindView(id = R.id.verify_phone_btn, click = true)
	private Button verifyPhoneBtn = null;
	@BindView(id = R.id.yes_btn, click = true)
	private Button yesBtn = null;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_find_password);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		topBar.getTitleView().setText(R.string.find_password_string);
		topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());
		phoneEdit.setText(getPhone());
	}

	private String getPhone() {
		SharedPreferences sp = getSharedPreferences(
				Constants.SHARD_NAME, Activity.MODE_PRIVATE);
		// Falls back to an empty string when the key is missing, so the phone field then starts
		// blank.
		return sp.getString("user_phone", "");
	}

	@Override
	public void widgetClick(View v) {
		// The checks run in order and stop at the first failure, so a tap shows at most one toast.
		// For example, a code of "1234" is not empty but fails the length test because it has 4
		// characters, not 5. The length test counts characters only, so any 5 characters pass.
		if (v.getId() == R.id.yes_btn) {
			if (!Constants.isPhoneNum(phoneEdit.getText().toString())) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			} else if (verifyCodeEdit.getText().toString().equals("")) {
				Toast.makeText(this, "短信验证码不能为空", Toast.LENGTH_LONG).show();
			} else if (!(verifyCodeEdit.getText().length() == 5)) {
				Toast.makeText(this, "请输入正确的短信验证码", Toast.LENGTH_LONG).show();
			} else if (passwordEdit.getText().toString().equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			} else if (!passwordEdit.getText().toString()
					.equals(douPasswordEdit.getText().toString())) {
				// Shown when the two fields differ as exact strings, so case and spaces count; no
				// length rule is applied to the password itself.
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
			} else {
				findPassword();
			}
		} else if (v.getId() == R.id.verify_phone_btn) {
			// Reads the current phone text on each tap, so it can differ from the prefilled value.
			verifyCode(phoneEdit.getText().toString());
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 */
	private void verifyCode(String phoneNum) {
		// The verify button does not pass through the confirm-button checks, so the phone format
		// is checked again here.
		if (!Constants.isPhoneNum(phoneNum)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
		} else {
			ActionCallbackListener<Void> callbackListener = new VerifyCallbackListener();
			// A new AppActionImpl is created for each request and is given the screen's progress
			// bar.
			AppAction appAction = new AppActionImpl(this, progressBar);
			appAction.messageVerifyCode(phoneNum, callbackListener);
		}
	}

	/**
	 * 找寻密码
	 */
	private void findPassword() {
		ActionCallbackListener<UserModel> callbackListener = new CallbackListener();
		AppAction appAction = new AppActionImpl(this, progressBar);
		appAction.findPassword(getParam(), callbackListener);
	}

	/**
	 * 获得找寻密码参数体
	 * 
	 * @return
	 */
	private FindPasswordParam getParam() {
		// The param carries the phone, the new password and the code; the repeated password is
		// only compared locally and is not sent.
		FindPasswordParam findPasswordParam = new FindPasswordParam();
		findPasswordParam.setUserPhone(phoneEdit.getText()
				.toString());
		findPasswordParam.setPassword(passwordEdit
				.getText().toString());
		findPasswordParam.setVerifyCode(verifyCodeEdit
				.getText().toString());
		return findPasswordParam;
	}

	private class VerifyCallbackListener implements ActionCallbackListener<Void> {

		@Override
		public void onSuccess(ApiResponse<Void> data) {
			// The 60 s countdown with a 1 s tick on the button and the success toast show only when
			// event is 0. Any other event value shows the server's message.
			if (data.getEvent() == 0) {
				TimeCount time = new TimeCount(60000, 1000, verifyPhoneBtn);
				time.start();
				Toast.makeText(FindPasswordActivity.this,
						R.string.verify_code_take_success_string,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(FindPasswordActivity.this, data.getMsg(),
						Toast.LENGTH_LONG).show();
			}

		}

	}

	private class CallbackListener implements ActionCallbackListener<UserModel> {

		@Override
		public void onSuccess(ApiResponse<UserModel> data) {
			// Event 0 counts as success; any other value shows the server's message and leaves the
			// form as typed.
			if (data.getEvent() == 0) {
				Toast.makeText(FindPasswordActivity.this,
						R.string.password_find_success_string, Toast.LENGTH_LONG)
						.show();
				UserModel userModel = data.getDataList();
				// Login state and user info are saved before MainActivity starts.
				ConfigInfo.saveLoginState(FindPasswordActivity.this);
				ConfigInfo.saveUserInfo(FindPasswordActivity.this, userModel);
				// 跳转到首页
				Intent intent = new Intent(FindPasswordActivity.this,
						MainActivity.class);
				startActivity(intent);
				// finish removes this screen, so pressing back from MainActivity does not return
				// to the reset form.
				finish();
			} else {
				Toast.makeText(FindPasswordActivity.this, data.getMsg(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private class NavigationBarOnClickImpl implements
			NavigationBarOnClickListener {

		@Override
		public void rightOnClick() {

		}

		@Override
		public void leftOnClick() {
			// The left navigation button only closes the screen; the right button has no action.
			finish();
		}

	}

}
