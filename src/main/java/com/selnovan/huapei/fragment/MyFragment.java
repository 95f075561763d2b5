/*
 * Runs the user-centre tab: it shows account actions, binds the signed-in user to an agent code,
 * logs out and checks for an app update. initView reads the saved user model, and its parent user
 * id decides whether a bind may be sent. onClick routes the bind button to relationAgent and the
 * logout button to logout. The four list rows either open an account activity or start an update
 * check. Each network call builds an AppActionImpl around this fragment's progress bar and hands
 * the reply to an inner callback, which updates the saved state or shows the server's message.
 */
package com.selnovan.huapei.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.selnovan.adapter.MyInfoAdapter;
import com.selnovan.constants.Constants;
import com.selnovan.huapei.R;
import com.selnovan.huapei.user.FindPasswordActivity;
import com.selnovan.huapei.user.LoginActivity;
import com.selnovan.huapei.user.RegisterActivity;
import com.selnovan.huapei.user.UserInfoActivity;
import com.selnovan.library.NavigationBar;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.RelationAgentParam;
import com.selnovan.model.UpdateAPP;
import com.selnovan.model.UserModel;
import com.selnovan.net.ActionCallbackListener;
import com.selnovan.net.AppAction;
import com.selnovan.net.AppActionImpl;
import com.selnovan.tool.ConfigInfo;

import org.kymjs.kjframe.ui.KJFragment;

public class MyFragment extends KJFragment implements View.OnClickListener{
    public static MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private NavigationBar topBar = null;
    private SmoothProgressBar progressBar = null;
    private EditText agentCodeEdit = null;
    private Button bindOrgBtn = null;
    private ListView myInfoList = null;
    private Button logoutBtn = null;
    /**
     * Cached id of the agent this user is bound to; it stays "0" until initView loads the saved
     * user model and changes again after a successful bind, and onClick checks it to refuse a
     * second binding.
     */
    private String parentUserId = "0";

    public MyFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // initView must run before setMyInfoList, because setMyInfoList uses the list view that
        // initView looks up.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        initView(view);
        setMyInfoList();
        return view;
    }

    private void initView(View view) {
        topBar = (NavigationBar)view.findViewById(R.id.topBar);
        progressBar = (SmoothProgressBar)view.findViewById(R.id.progressBar);
        agentCodeEdit = (EditText)view.findViewById(R.id.agent_code_edit);
        bindOrgBtn = (Button)view.findViewById(R.id.bind_org_btn);
        myInfoList = (ListView)view.findViewById(R.id.my_info_list);
        logoutBtn = (Button)view.findViewById(R.id.logout_btn);

        // Both buttons share this fragment's onClick, which tells them apart by view id.
        bindOrgBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);

        topBar.getTitleView().setText(R.string.title_activity_center);
        topBar.getLeftButton().setVisibility(View.GONE);
        UserModel userModel = ConfigInfo.getUserInfo(getActivity());
        parentUserId = userModel.getParentUserId();
        // "0" means the user is not yet bound to an agent
        if (!parentUserId.equals("0")) {
            agentCodeEdit.setHint(R.string.relationed);
        }
    }

    @Override
    public void onClick(View v) {
        // A bind request goes out only when both checks pass; for example a 4-character code shows
        // the p_right_agent_code_string toast, and a 6-character code from a user whose parent id
        // is "12" shows no_dou_relation.
        if (v.getId() == R.id.bind_org_btn) {
            String agentCode = agentCodeEdit.getText().toString();
            // Agent codes are 5 or 6 characters long
            if (agentCode.length() == 5 || agentCode.length() == 6) {
                if (parentUserId.equals("0")) {
                    relationAgent();
                } else {
                    Toast.makeText(getActivity(), R.string.no_dou_relation, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.p_right_agent_code_string, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.logout_btn) {
            logout();
        }
    }

    private void relationAgent() {
        ActionCallbackListener callbackListener = new RelationAgentCallbackListener();
        // The progress bar passed here shows the request's progress inside this fragment; the
        // reply arrives in RelationAgentCallbackListener.
        AppAction appAction = new AppActionImpl(getActivity(), progressBar);
        appAction.relationAgent(getParam(), callbackListener);
    }

    private void logout() {
        // The isLogin flag lives in the preferences file named Constants.SHARD_NAME; commit writes
        // it synchronously before the screen switches to login.
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("isLogin", false);
        editor.commit();
        ConfigInfo.clearLoginInfo(getActivity());
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        // Finishing the host activity takes the logged-in screen off the back stack, so Back does
        // not return to it.
        getActivity().finish();
    }

    private RelationAgentParam getParam() {
        // The user id comes from the same preferences file, or an empty string if it is missing;
        // the agent code is read from the edit text again when the request is built.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Constants.SHARD_NAME, Activity.MODE_PRIVATE);
        RelationAgentParam relationAgentParam = new RelationAgentParam();
        relationAgentParam.setUserId(sharedPreferences.getString("user_id", ""));
        relationAgentParam.setAgentCode(agentCodeEdit.getText().toString());
        return relationAgentParam;
    }

    private void setMyInfoList() {
        // images and texts are parallel arrays, so index i of each makes row i;
        // MyInfoOnItemClick's switch relies on this order for positions 0 to 3.
        int[] images = { R.mipmap.edit_info, R.mipmap.user, R.mipmap.find_password, R.mipmap.app_version };
        String[] texts = { "修改资料", "用户注册", "找回密码", "当前版本" };
        myInfoList.setAdapter(new MyInfoAdapter(getActivity(), images, texts));
        myInfoList.setOnItemClickListener(new MyInfoOnItemClick());
    }

    private class RelationAgentCallbackListener implements ActionCallbackListener<UserModel> {
        @Override
        public void onSuccess(ApiResponse<UserModel> data) {
            // Event 0 is success: the returned user model replaces the saved one, and its parent
            // id updates the field, so a later bind click shows the already-bound toast. Any other
            // event shows the server's message.
            if (data.getEvent() == 0) {
                Toast.makeText(getActivity(), R.string.bind_success_string, Toast.LENGTH_LONG).show();
                UserModel userModel = data.getDataList();
                ConfigInfo.saveUserInfo(getActivity(), userModel);
                parentUserId = userModel.getParentUserId();
                agentCodeEdit.setText("");
                agentCodeEdit.setHint(R.string.relationed);
            } else {
                Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class MyInfoOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Positions follow the row order in setMyInfoList; the last row runs the update check
            // instead of opening an activity.
            switch (position) {
                case 0:
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(getActivity(), RegisterActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(getActivity(), FindPasswordActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    updateAPP();
                    break;
            }
        }
    }

    private void updateAPP() {
        ActionCallbackListener callbackListener = new CallbackListener();
        AppAction appAction = new AppActionImpl(getActivity(), progressBar);
        // The installed versionCode is sent as a decimal string, for example 7 becomes "7".
        appAction.updateAPP(getVersionCode() + "", callbackListener);
    }

    private int getVersionCode() {
        PackageInfo info = null;
        PackageManager manager = getActivity().getPackageManager();
        try {
            // Flags of 0 ask for basic package info, which already includes versionCode.
            info = manager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionCode;
    }

    private class CallbackListener implements ActionCallbackListener<UpdateAPP> {
        @Override
        public void onSuccess(ApiResponse<UpdateAPP> data) {
            if (data.getEvent() == 0) {
                final UpdateAPP updateAPP = data.getDataList();
                // The server's version string is parsed as an int and compared with the installed
                // versionCode; server "8" against installed 7 opens the upgrade dialog, while "7"
                // shows the up-to-date toast.
                int version = Integer.parseInt(updateAPP.getVersion());
                if (version > getVersionCode()) {
                    Dialog alertDialog = new AlertDialog.Builder(getActivity()).
                            setTitle("版本升级").
                            setMessage("检测到新的APP版本，是否需要升级？").
                            setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming passes the server's download URL and app name to
                                    // downloadAPP; the negative button does nothing beyond the
                                    // dialog's default dismissal.
                                    downloadAPP(updateAPP.getDownloadURL(), updateAPP.getAppName());
                                }
                            }).
                            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).
                            create();
                    alertDialog.show();
                } else {
                    Toast.makeText(getActivity(), "当版本已是最新", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void downloadAPP(String url, String appname) {
        // Each download uses a new AppActionImpl that shares this fragment's progress bar.
        AppAction appAction = new AppActionImpl(getActivity(), progressBar);
        appAction.downloadAPP(url, appname);
    }
}
