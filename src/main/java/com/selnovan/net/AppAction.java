/*
 * Declares the app's server operations, one method per request, each taking its fields as plain
 * arguments or a param model and, except for downloadAPP, a listener that receives the
 * ApiResponse. The listener's type argument is raw or Void and does not fix the payload type; in
 * AppActionImpl each method picks that type itself, such as a UserModel for login or a SchoolModel
 * list for school queries. downloadAPP takes only a URL and a name, so callers get nothing back
 * through this interface. Queries that page take start and count ints alongside their filters.
 */
package com.selnovan.net;

import com.selnovan.model.CommentParam;
import com.selnovan.model.FindPasswordParam;
import com.selnovan.model.LoginParam;
import com.selnovan.model.OnlineRegistrationParam;
import com.selnovan.model.RegisterParam;
import com.selnovan.model.RelationAgentParam;
import com.selnovan.model.UserModel;

//接口总类
public interface AppAction {

	// 注册
	void register(RegisterParam registerParam, ActionCallbackListener listener);

	// 登录
	void login(LoginParam loginParam, ActionCallbackListener listener);

	// 验证手机号是否存在
	void verifyPhone(String userPhone, ActionCallbackListener listener);

	// 验证手机号是否存在,发送短信验证
	void verifyPhoneMessage(String userPhone, ActionCallbackListener<Void> listener);

	// 忘记密码
	void findPassword(FindPasswordParam findPasswordParam, ActionCallbackListener listener);

	// 更新代理ID
	void relationAgent(RelationAgentParam relationAgentParam, ActionCallbackListener<Void> listener);

	// 获取推荐学校
	void recommendSchool(ActionCallbackListener listener);

	// 课程类型
	void studyType(String schoolId, ActionCallbackListener<Void> listener);

	// 学校搜索
	void searchSchool(String name, int start, int count, ActionCallbackListener<Void> listener);

	// 按条件排序学校
	void schoolType(int type, int area, int district, int start, int count,
			ActionCallbackListener listener);

	// 在线报名
	void onlineRegistration(OnlineRegistrationParam onlineRegistrationParam, ActionCallbackListener<Void> listener);

	// 发送短信验证码
	void messageVerifyCode(String userPhone, ActionCallbackListener<Void> listener);

	// 检查更新
	void updateAPP(String version, ActionCallbackListener<Void> listener);

	// 下载APP
	void downloadAPP(String url, String appname);

	// 广告
	void advertisement(ActionCallbackListener listener);

	// 添加课程收藏
	void studyCollection(String user_id, String study_id, ActionCallbackListener<Void> listener);

	// 删除课程收藏
	void deleteCollection(String user_id, String study_id, ActionCallbackListener<Void> listener);

	//所有的收藏
	void studyCollectionList(String user_id, int start, int count, ActionCallbackListener listener);

	//修改个人信息
	void editInformation(UserModel userModel, ActionCallbackListener listener);

	/**
	 * Takes all its request fields from one CommentParam, with a Void-typed listener like the
	 * other write operations.
	 */
	void comment(CommentParam param, ActionCallbackListener<Void> listener);

    //下载数量
    void downloadCount(ActionCallbackListener listener);
}
