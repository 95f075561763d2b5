/*
 * Shows the signed-in user's stored profile in editable fields, lets the user pick sex and area
 * from wheel popups, and submits the edited profile to the server. setUserInfo fills the form from
 * ConfigInfo; if no stored area id resolves to a district name, the shared location client is
 * started and MyLocationListener writes the area instead. Submitting, by button or by the done key
 * on the address field, reads the form through getParam, and a successful reply is saved back into
 * ConfigInfo.
 */
package com.selnovan.huapei.user;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selnovan.controller.WheelPopup;
import com.selnovan.huapei.HuaPeiApplication;
import com.selnovan.huapei.R;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.DistrictModel;
import com.selnovan.model.UserModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;
import com.selnovan.tool.ConfigInfo;
import com.selnovan.tool.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class UserInfoActivity extends KJActivity {

	@BindView(id=R.id.topBar)
	private NavigationBar topBar = null;									// 导航
	@BindView(id=R.id.progressBar)
	private SmoothProgressBar progressBar = null;							// 进度条
	@BindView(id=R.id.name_edit)
	private EditText nameEdit = null;										// 姓名
	@BindView(click=true,id=R.id.sex_edit)
	private Button sexEdit = null;											// 性别按钮
	/**
	 * Labels for the sex popup; setUserInfo shows 女 for code "1" and 男 for anything else, and
	 * getParam turns 男 into "0" and any other label into "1".
	 */
	private String[] sexes = {"男","女"};
	@BindView(id=R.id.age_edit)
	private EditText ageEdit = null;										// 年龄
	@BindView(id=R.id.phone_edit)
	private EditText phoneEdit = null;										// 电话
	@BindView(id=R.id.QQ_edit)
	private EditText QQEdit = null;											// QQ
	@BindView(id=R.id.email_edit)
	private EditText emailEdit = null;										// email
	@BindView(click=true,id=R.id.area_edit)
	private Button areaEdit = null;											// 地区
	@BindView(id=R.id.address_edit)
	private EditText addressEdit = null;									// 地址
	@BindView(click=true,id=R.id.submit_btn)
	private Button submit_btn = null;										// 提交按钮
	private List<String> areaIds = new ArrayList<String>();
	// 定位
	private LocationClient mLocationClient;
	private BDLocationListener locationListener = new MyLocationListener();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_user_info);
	}

	@Override
	public void initWidget() {
		super.initWidget();

		// 设置用户信息
		setUserInfo();
		// 设置标题
		topBar.getTitleView().setText(R.string.info_edit_string);
		// 设置导航栏点击事件
		topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());

		addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isSubmit = false;
				// Only IME_ACTION_DONE submits; other actions return false and keep their default
				// handling.
				switch(actionId){
				case EditorInfo.IME_ACTION_DONE:

					InputMethodManager manager = ((InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
					if(manager.isActive()){
						manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					editInformation();
					isSubmit = true;
					break;
				}
				return isSubmit;
			}});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch(v.getId()){
		case R.id.submit_btn:
			editInformation();
			break;
		case R.id.sex_edit:
			// The sex popup gets the two labels, the area popup gets no list, and both report back
			// through one callback that tells them apart by tag.
			WheelPopup sexPopup = new WheelPopup(this,sexes,new PopupCurrentCallBack());
			sexPopup.showPopup();
			break;
		case R.id.area_edit:
			WheelPopup areaPopup = new WheelPopup(this,new PopupCurrentCallBack());
			areaPopup.showPopup();
			break;
		}
	}

	/**
	 * 设置用户信息
	 */
	private void setUserInfo() {
		UserModel user = ConfigInfo.getUserInfo(this);

		nameEdit.setText(user.getUserName());//姓名
		if(user.getSex().equals("1")){
			sexEdit.setText("女");//性别
		}else{
			sexEdit.setText("男");
		}
		// An empty age leaves the field blank, and getParam then submits the empty text as it is.
		if(!user.getAge().equals("")){
			ageEdit.setText(user.getAge());	//年龄
		}
		phoneEdit.setText(user.getUserPhone());	//手机号
		QQEdit.setText(user.getQQ());	//QQ号
		emailEdit.setText(user.getEmail());	//email

		String area = "";
		// Each stored id is looked up locally and ids with no row are skipped; names are joined
		// with a trailing space, e.g. ids naming 广东 and 深圳 give "广东 深圳 ", the form getAreas
		// splits.
		for(String areaId : user.getArea()) {
			DistrictModel dm = DBHelper.createDB().findById(areaId,DistrictModel.class);
			if(dm != null){
				area +=dm.getName()+" ";
			}
		}
		areaEdit.setText(area);    //地区

		// Location runs only when no stored id produced a name, so a saved area is not replaced by
		// a fix.
		if(areaEdit.getText().toString().equals("")){
			//定位
			mLocationClient = ((HuaPeiApplication) getApplication()).mLocationClient;
			// This screen's listener is registered on the application-wide client and taken off after
			// its result or in onDestroy; the client outlives this activity, which is why onDestroy stops it.
			mLocationClient.registerLocationListener(locationListener);
			mLocationClient.start();
		}

		addressEdit.setText(user.getAddress());//地址
	}

	/**
	 * 获取数据
	 */
	private UserModel getParam() {
		// 实例化用户Model
		UserModel um = new UserModel();

		// Id and referrer have no field on the form, so they are copied from the stored profile.
		um.setId(ConfigInfo.getUserInfo(this).getId());

		um.setUserName(nameEdit.getText().toString());					// 姓名

		um.setUserPhone(phoneEdit.getText().toString());				// 电话

		// 性别
		if (sexEdit.getText().toString().equals("男")) {
			um.setSex("0");
		} else {
			um.setSex("1");
		}
		um.setAge(ageEdit.getText().toString());						// 年龄

		um.setEmail(emailEdit.getText().toString());					// email

		um.setParentUserId(ConfigInfo.getUserInfo(this).getParentUserId());//推荐人

		// getAreas must run before setArea, because it replaces areaIds with a new list rather
		// than filling the old one.
		getAreas();		 
		um.setArea(areaIds);											// 地区

		um.setAddress(addressEdit.getText().toString());				// 地址

		um.setQQ(QQEdit.getText().toString());							// QQ

		return um;

	}

	/**
	 * 按地区名称查出地区编号
	 */
	private void getAreas(){
		areaIds = new ArrayList<String>();
		if(!areaEdit.getText().toString().equals("")){
			// split drops the trailing empty piece, so "广东 深圳 " gives two names; each is matched
			// by exact name, the first matching row's id is kept, and a name with no row adds
			// nothing.
			String[] areas = areaEdit.getText().toString().split(" ");
			for(String area : areas) {
				// Double quotes inside a name are doubled so the name stays within the quoted
				// literal.
				List<DistrictModel> dmList = DBHelper.createDB().findAllByWhere(DistrictModel.class, "name=\""+area.replace("\"", "\"\"")+"\"");
				if(!dmList.isEmpty()){
					DistrictModel dm = dmList.get(0);
					areaIds.add(dm.getId());
				}
			}

		}
	}

	/**
	 * 完善信息
	 */
	private void editInformation() {

		// 异步回调
		ActionCallbackListener<UserModel> asyncCallBack = new CallbackListener();
		// 提交修改
		AppAction action = new AppActionImpl(this,progressBar);
		// The form is read at this moment, and a new AppActionImpl with this screen's progress bar
		// is made for each request.
		action.editInformation(getParam(), asyncCallBack);
	}

	private class CallbackListener implements ActionCallbackListener<UserModel> {

		@Override
		public void onSuccess(ApiResponse<UserModel> data) {
			// Event 0 counts as success and the returned model replaces the stored profile, so the
			// next setUserInfo shows it; any other event shows the server's message and keeps the
			// stored profile.
			if (data.getEvent() == 0) {
				Toast.makeText(UserInfoActivity.this, R.string.info_edit_success_string, Toast.LENGTH_LONG).show();
				// 取回Model
				UserModel umodel = data.getDataList();	
				ConfigInfo.saveUserInfo(UserInfoActivity.this, umodel);
			}
			else {
				Toast.makeText(UserInfoActivity.this,data.getMsg(),Toast.LENGTH_LONG).show();
			}
		}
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

	private class PopupCurrentCallBack implements WheelPopup.OnPopupCurrentValue{
		@Override
		public void popupCurrentValue(int tag,String value) {
			// Tag 0 sets the sex label and tag 1 the area text; other tags are ignored.
			switch(tag){
			case 0:
				sexEdit.setText(value);
				break;
			case 1:
				areaEdit.setText(value);
				// Picking an area stops a running location request so a later fix does not replace
				// the user's choice.
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.stop();
				}
				break;
			}
		}
	}

	/**
	 * 定位监听
	 *
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// These three types count as failure and leave a prompt in the area field; any other
			// type writes province, city and district separated by spaces.
			if (location.getLocType() == BDLocation.TypeServerError
					||location.getLocType() == BDLocation.TypeNetWorkException
					||location.getLocType() == BDLocation.TypeCriteriaException){
				Toast.makeText(UserInfoActivity.this,"地理信息获取失败",Toast.LENGTH_LONG).show();
				areaEdit.setText("未获取地理信息，请手动选择");
			}else{
				areaEdit.setText(location.getProvince()+" "+
						location.getCity() + " " +
						location.getDistrict());
			}
			// Stopping and unregistering after the first result makes the lookup one-shot.
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);

		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mLocationClient is still null when setUserInfo found a stored area, hence both null
		// checks.
		if(mLocationClient !=null && mLocationClient.isStarted()){
			mLocationClient.stop();
		}
		if(mLocationClient !=null){
			mLocationClient.unRegisterLocationListener(locationListener);
		}
	}
}
