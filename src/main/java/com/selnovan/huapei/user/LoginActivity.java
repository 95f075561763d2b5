/*
 * Signs a user in with phone, password and an optional agent code, and also serves as the point
 * where the app can be exited. When the "isFirst" preference reads false or is missing, initWidget
 * initialises the database through DBHelper and calls ConfigInfo.firstStart. It then starts a
 * downloadCount request whose callback does nothing. widgetClick sends the register and
 * find-password links to their activities, and validates the form before login sends a LoginParam.
 * A response with event 0 stores the login state and the UserModel through ConfigInfo and opens
 * MainActivity. The back key asks for confirmation before ending the process.
 */
package com.selnovan.huapei.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selnovan.constants.Constants;
import com.selnovan.huapei.MainActivity;
import com.selnovan.huapei.R;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.NavigationBar.NavigationBarOnClickListener;
import com.selnovan.library.RippleButton;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.LoginParam;
import com.selnovan.model.UserModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;
import com.selnovan.tool.ConfigInfo;
import com.selnovan.tool.DBHelper;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 登录
 */
public class LoginActivity extends KJActivity {
	/**
	 * KJActivity binds each field from its layout id; the three fields with click = true deliver
	 * their taps to widgetClick.
	 */
	@BindView(id = R.id.topBar)
	private NavigationBar topBar = null;
	@BindView(id = R.id.progressBar)
	private SmoothProgressBar progressBar = null;
	@BindView(id = R.id.phone_edit)
	private EditText phoneEdit = null;
	@BindView(id = R.id.password_edit)
	private EditText passwordEdit = null;
	@BindView(id = R.id.agent_code_edit)
	private EditText agentCodeEdit = null;
	@BindView(id = R.id.register_btn, click = true)
	private Button registerBtn = null;
	@BindView(id = R.id.login_btn, click = true)
	private RippleButton loginBtn = null;
	@BindView(id = R.id.find_password_btn, click = true)
	private Button findPasswordBtn = null;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The branch runs whenever the flag reads false. That includes the very first launch, when
		// the key is absent and getBoolean returns its false default.
		if (!isFirst()) {
			// 初始化数据库
			DBHelper.initDb(this);
			// 首次进入
			ConfigInfo.firstStart(this);
			ActionCallbackListener<UserModel> callbackListener = new DownloadCallbackListener();
			// The progress bar is handed to the action object in the same way that login does.
			AppAction appAction = new AppActionImpl(this, progressBar);
			// 下载题量
			appAction.downloadCount(callbackListener);

		}
		topBar.getTitleView().setText(R.string.login_string);
		// With the left button hidden, the back key and its confirmation dialog are the way out of
		// this screen.
		topBar.getLeftButton().setVisibility(View.GONE);
		topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());
		// setFlags sets the paint flags to the underline flag, so these two text buttons draw
		// underlined, link-style text.
		registerBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPasswordBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private boolean isFirst() {
		SharedPreferences sp = getSharedPreferences(
				Constants.SHARD_NAME, Activity.MODE_PRIVATE);
		return sp.getBoolean("isFirst", false);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// One Intent is built up front, and its target is set only in the two navigation cases;
		// the login case does not use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.register_btn:
			// 注册页面
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			// The login checks stop at the first failure. The agent code is optional: an empty
			// code passes, and otherwise only lengths 5 or 6 pass. So "12345" and "123456" go on
			// to login, while "1234" or "1234567" show the agent-code toast.
			if (!Constants.isPhoneNum(phoneEdit.getText().toString())) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			} else if (passwordEdit.getText().toString().equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			}else if(agentCodeEdit.getText().toString().length()!=0 && !(agentCodeEdit.getText().toString().length()==5 ||agentCodeEdit.getText().toString().length()==6)){
				Toast.makeText(this, R.string.p_right_agent_code_string, Toast.LENGTH_LONG).show();
			}else{
				login();
			}
			break;
		case R.id.find_password_btn:
			// 密码找寻页面
			intent.setClass(this, FindPasswordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		ActionCallbackListener<UserModel> callbackListener = new CallbackListener();
		AppAction appAction = new AppActionImpl(this, progressBar);
		appAction.login(getParam(), callbackListener);
	}

	/**
	 * 获得参数
	 * 
	 * @return
	 */
	private LoginParam getParam() {
		LoginParam loginParam = new LoginParam();
		loginParam.setUserPhone(phoneEdit.getText().toString());
		loginParam.setPassword(passwordEdit.getText().toString());
		// An empty agent code is sent as an empty string rather than being left out.
		loginParam.setAgentCode(agentCodeEdit.getText().toString());
		return loginParam;
	}

	// 当点击返回键的时候调用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Returning true consumes the back press, so the activity stays open until the user
            // answers the dialog; all other keys go to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            	Dialog alertDialog = new AlertDialog.Builder(this).
                        setTitle("确定退出吗？").
                        setMessage("您确定要退出程序吗？").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {  

                                	// Opens the home screen in a new task, finishes this activity,
                                	// then kills the app's own process and calls System.exit.
                                	Intent startMain = new Intent(Intent.ACTION_MAIN);  
                                	startMain.addCategory(Intent.CATEGORY_HOME);  
                                	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                                	startActivity(startMain);
                                	finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);                                   
                                }
                        }).
                        setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // The cancel handler is empty; the dialog closes when the button
                                // is pressed and the login screen stays open.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
						
                                }
                        }).
                        create();              
                alertDialog.show();
                // 由对话框决定是否退出
                return true;
            }
            return super.onKeyDown(keyCode, event);
    }
	

	private class CallbackListener implements ActionCallbackListener<UserModel> {

		@Override
		public void onSuccess(ApiResponse<UserModel> data) {
			// Event 0 counts as success; any other value shows the server's message and leaves the
			// typed fields in place.
			if (data.getEvent() == 0) {
				Toast.makeText(LoginActivity.this,
						R.string.login_success_string, Toast.LENGTH_LONG).show();
				UserModel userModel = data.getDataList();
				// The login state and user info are stored before MainActivity starts, and finish
				// keeps the login screen off the back stack.
				ConfigInfo.saveLoginState(LoginActivity.this);
				ConfigInfo.saveUserInfo(LoginActivity.this, userModel);
				// 跳转到首页
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(LoginActivity.this, data.getMsg(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 下载题量回调
	 */
	private class DownloadCallbackListener implements
			ActionCallbackListener<UserModel> {

		/**
		 * The response of the first-launch download is ignored; only the request itself is sent.
		 */
		@Override
		public void onSuccess(ApiResponse<UserModel> data) {

		}

	}

	private class NavigationBarOnClickImpl implements
			NavigationBarOnClickListener {

		@Override
		public void rightOnClick() {

		}

		@Override
		public void leftOnClick() {
			// Closes the screen if the left button is pressed, but initWidget hides that button.
			finish();
		}

	}
}
