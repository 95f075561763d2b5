/*
 * Creates an account from the phone number, SMS code, password and an optional agent code, then
 * signs the new user in. The verify button checks the phone format and calls verifyPhone. That
 * method asks AppActionImpl.verifyPhone to send a code and starts a TimeCount on the button when
 * the event is 0. The register button runs the same checks as the password-reset form, plus the
 * agent-code rule, before register sends a RegisterParam. On event 0 the returned UserModel and
 * the login state are stored through ConfigInfo, and MainActivity replaces this screen. Any other
 * event shows the server's message.
 */
package com.selnovan.huapei.user;

import android.content.Intent;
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
import com.selnovan.model.RegisterParam;
import com.selnovan.model.UserModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;
import com.selnovan.tool.ConfigInfo;
import com.selnovan.tool.TimeCount;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 注册
 * 
 */
public class RegisterActivity extends KJActivity {
	/**
	 * KJActivity binds each field from its layout id; the two buttons with click = true send their
	 * taps to widgetClick.
	 */
	@BindView(id = R.id.topBar)
	private NavigationBar topBar = null;
	@BindView(id = R.id.progressBar)
	private SmoothProgressBar progressBar = null;
	@BindView(id = R.id.phone_edit)
	private EditText phoneEdit = null;
	@BindView(id = R.id.verify_code_edit)
	private EditText verifyCodeEdit = null;
	@BindView(id = R.id.password_edit)
	private EditText passwordEdit = null;
	@BindView(id = R.id.dou_password_edit)
	private EditText douPasswordEdit = null;
	@BindView(id = R.id.agent_code_edit)
	private EditText agentEdit = null;
	@BindView(id = R.id.verify_phone_btn, click = true)
	private Button verifyPhoneBtn = null;
	@BindView(id = R.id.register_btn, click = true)
	private Button registerBtn = null;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		topBar.getTitleView().setText(R.string.register_string);
		topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// The phone text is read once per tap, and both cases use it.
		String phoneNum = phoneEdit.getText().toString();
		switch (v.getId()) {
		case R.id.verify_phone_btn:
			if (Constants.isPhoneNum(phoneNum)) {
				verifyPhone(phoneNum);
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.register_btn:
			// The checks stop at the first failure. The order is: phone format, a non-empty code
			// of exactly 5 characters, a non-empty password, a matching repeat, and finally an
			// agent code that is either empty or 5 to 6 characters long. For example, code "12345"
			// with agent "1234" passes every check until the last one and then shows the
			// agent-code toast.
			if (!Constants.isPhoneNum(phoneNum)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			} else if (verifyCodeEdit.getText().toString().equals("")) {
				// 短信验证码不为空
				Toast.makeText(this, "短信验证码不能为空", Toast.LENGTH_LONG).show();
			} else if (!(verifyCodeEdit.getText().length() == 5)) {
				// 短信验证码不为正确
				Toast.makeText(this, "请输入正确的短信验证码", Toast.LENGTH_LONG).show();
			} else if (passwordEdit.getText().toString().equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			} else if (!passwordEdit.getText().toString()
					.equals(douPasswordEdit.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
			}
			else if(agentEdit.getText().toString().length()!=0 && !(agentEdit.getText().toString().length()==5 ||agentEdit.getText().toString().length()==6)){
				Toast.makeText(this, R.string.p_right_agent_code_string, Toast.LENGTH_LONG).show();
			}else {
				register();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param phoneNum
	 */
	private void verifyPhone(String phoneNum) {

		// This screen's verify button uses the verifyPhone request, together with
		// VerifyPhoneCallbackListener.
		ActionCallbackListener callbackListener = new VerifyPhoneCallbackListener();
		AppAction appAction = new AppActionImpl(this, progressBar);
		appAction.verifyPhone(phoneNum, callbackListener);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 */
	private void verifyCode(String phoneNum) {

		// Uses messageVerifyCode with VerifyCallbackListener, which is the same request the
		// password-reset screen sends.
		ActionCallbackListener<Void> callbackListener = new VerifyCallbackListener();
		AppAction appAction = new AppActionImpl(this, progressBar);
		appAction.messageVerifyCode(phoneNum, callbackListener);
	}

	/**
	 * 获得注册参数
	 * 
	 * @return
	 */
	private RegisterParam getParam() {
		RegisterParam registerParam = new RegisterParam();
		registerParam.setUserPhone(phoneEdit.getText().toString());
		// The repeated password is only compared locally and is not part of the param; an empty
		// agent code is sent as an empty string.
		registerParam.setVerifyCode(verifyCodeEdit.getText().toString());
		registerParam.setPassword(passwordEdit.getText().toString());
		registerParam.setAgentCode(agentEdit.getText().toString());
		return registerParam;
	}

	/**
	 * 注册
	 */
	private void register() {
		ActionCallbackListener<UserModel> callbackListener = new CallbackListener();
		AppAction appAction = new AppActionImpl(this, progressBar);
		appAction.register(getParam(), callbackListener);
	}

	private class CallbackListener implements ActionCallbackListener<UserModel> {

		@Override
		public void onSuccess(ApiResponse<UserModel> data) {
			// Event 0 counts as success; any other value shows the server's message and leaves the
			// form as typed.
			if (data.getEvent() == 0) {
				Toast.makeText(RegisterActivity.this,
						R.string.register_success_string, Toast.LENGTH_LONG)
						.show();
				UserModel userModel = data.getDataList();
				ConfigInfo.saveLoginState(RegisterActivity.this);
				ConfigInfo.saveUserInfo(RegisterActivity.this, userModel);
				// 跳转到首页
				Intent intent = new Intent(RegisterActivity.this,
						MainActivity.class);
				startActivity(intent);
				// finish keeps the register screen off the back stack once MainActivity is open.
				finish();
			} else {
				Toast.makeText(RegisterActivity.this, data.getMsg(),
						Toast.LENGTH_LONG).show();
			}
		}

	}

	private class VerifyCallbackListener implements ActionCallbackListener<Void> {

		@Override
		public void onSuccess(ApiResponse<Void> data) {
			// The countdown starts only on event 0, but the toast below shows for every event
			// value.
			if (data.getEvent() == 0) {
				TimeCount time = new TimeCount(60000, 1000, verifyPhoneBtn);
				time.start();
			}
			Toast.makeText(RegisterActivity.this,
					R.string.verify_code_take_success_string,
					Toast.LENGTH_LONG).show();

		}

	}

	private class VerifyPhoneCallbackListener implements
			ActionCallbackListener<Void> {

		@Override
		public void onSuccess(ApiResponse<Void> data) {
			// Only a successful request starts the countdown on the verify button. A failure shows
			// the server's message, and this code does not touch the button.
			if (data.getEvent() == 0) {
				TimeCount time = new TimeCount(60000, 1000, verifyPhoneBtn);
				time.start();
			} else {
				Toast.makeText(RegisterActivity.this, data.getMsg(),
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
			// The left navigation button closes the screen; the right button has no action.
			finish();
		}

	}
}
