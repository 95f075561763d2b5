/*
 * Signs the user up for a course. The form is prefilled from stored user info, checked on submit
 * and sent through AppActionImpl. controller fills name, phone and QQ from ConfigInfo. It builds
 * the address by looking up each stored area code in the district table and then appending the
 * free-text address. On submit, name and phone are checked, then onlineRegistration reads the
 * current field texts into the request together with the kept userId and studyId. The reply only
 * produces a toast.
 */
package com.selnovan.huapei;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selnovan.constants.Constants;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.DistrictModel;
import com.selnovan.model.OnlineRegistrationParam;
import com.selnovan.model.UserModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;
import com.selnovan.tool.ConfigInfo;
import com.selnovan.tool.DBHelper;

import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class OnlineRegistrationActivity extends KJActivity {

    @BindView(id = R.id.topBar)
    private NavigationBar topBar = null;
    @BindView(id = R.id.progressBar)
    private SmoothProgressBar progressBar = null;
    @BindView(id = R.id.name_edit)
    private EditText nameEdit = null;
    @BindView(id = R.id.phone_edit)
    private EditText phoneEdit = null;
    @BindView(id = R.id.QQ_edit)
    private EditText QQEdit = null;
    @BindView(id = R.id.address_edit)
    private EditText addressEdit = null;
    @BindView(id = R.id.submit_btn, click = true)
    private Button submitBtn = null;

    private String userId = "";
    private String studyId = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_online_reg);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        topBar.getTitleView().setText(R.string.online_reg_string);
        topBar.setNavigationBarOnClickListener(new NavigationBarOnClickImpl());

        // If the extra is absent this is null, and it is sent that way in the request.
        studyId = getIntent().getStringExtra("study_id");

        controller();
    }

    private void controller() {

        UserModel model = ConfigInfo.getUserInfo(this);
        // The id is kept in a field because getOnlineParam needs it at submit time, after the form
        // may have been edited.
        userId = model.getId();

        nameEdit.setText(model.getUserName());
        phoneEdit.setText(model.getUserPhone());
        QQEdit.setText(model.getQQ());

        String provinceCode = null;
        String address = "";
        List<String> list = model.getArea();
        // Each code that is found in the district table adds its name and a space, and codes not
        // found are skipped. Two found codes plus a stored address give "name1 name2 address".
        for (String s : list) {
            provinceCode = s;
            DistrictModel districtModel = DBHelper.createDB().findById(provinceCode, DistrictModel.class);
            if (districtModel != null) {
                address += districtModel.getName() + " ";
            }
        }
        address += model.getAddress();
        addressEdit.setText(address);
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.submit_btn:

                // The checks run in order and stop at the first failure. QQ and address are not
                // checked and can be sent empty.
                if (nameEdit.getText().toString().equals("")) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
                } else if (phoneEdit.getText().toString().equals("")) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
                } else if (!Constants.isPhoneNum(phoneEdit.getText().toString())) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                } else {
                    onlineRegistration();
                }
                break;
        }
    }

    private void onlineRegistration() {

        ActionCallbackListener<Void> callbackListener = new CallbackListener();
        AppAction action = new AppActionImpl(this, progressBar);
        action.onlineRegistration(getOnlineParam(), callbackListener);
    }

    private OnlineRegistrationParam getOnlineParam() {

        OnlineRegistrationParam onlineRegistrationParam = new OnlineRegistrationParam();
        onlineRegistrationParam.setUserId(userId);
        onlineRegistrationParam.setStudyId(studyId);

        onlineRegistrationParam.setUserName(nameEdit.getText().toString());
        onlineRegistrationParam.setUserPhone(phoneEdit.getText().toString());
        onlineRegistrationParam.setQQ(QQEdit.getText().toString());
        // The address sent is the edited field text, so it includes the district names that
        // controller put in front of the stored address.
        onlineRegistrationParam.setAddress(addressEdit.getText().toString());
        return onlineRegistrationParam;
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

            if (data.getEvent() == 0) {
                Toast.makeText(OnlineRegistrationActivity.this, R.string.online_register_success_string, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(OnlineRegistrationActivity.this, data.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
