/*
 * Turns each AppAction call into one HTTP request: most methods copy their arguments into an
 * HttpParams under the field names the server expects, capture the expected ApiResponse payload
 * type with a Gson TypeToken, and hand a Constants URL, the params and that type to a new
 * HttpEngine through get or post. The context and progress bar are set once in a constructor and
 * shared by every engine this instance creates, while the listener travels with each call.
 * Free-text fields such as names, addresses and comment text are URL-encoded as UTF-8 before being
 * added, and a failure to encode stops that request before it is sent.
 */
package com.selnovan.net;

import android.content.Context;

import com.selnovan.constants.Constants;
import com.selnovan.library.SmoothProgressBar;
import com.selnovan.model.AdvertisementModel;
import com.selnovan.model.ApiResponse;
import com.selnovan.model.CommentParam;
import com.selnovan.model.FindPasswordParam;
import com.selnovan.model.LoginParam;
import com.selnovan.model.OnlineRegistrationParam;
import com.selnovan.model.RegisterParam;
import com.selnovan.model.RelationAgentParam;
import com.selnovan.model.SchoolModel;
import com.selnovan.model.StudyClassModel;
import com.selnovan.model.UpdateAPP;
import com.selnovan.model.UserModel;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class AppActionImpl implements AppAction {

	private Context context;
	/**
	 * Passed to every HttpEngine this instance creates, including the download engine.
	 */
	private SmoothProgressBar progressBar;
	/**
	 * Defaults to true; only the second constructor assigns it.
	 */
	private boolean isProgressBarShow = true;

	//获取下部加载的样式
	public AppActionImpl(Context context, SmoothProgressBar progressBar) {
		this.context = context;
		this.progressBar = progressBar;
	}

	//不获取进度条的样式
	public AppActionImpl(Context context, boolean isProgressBarShow) {
		// This constructor leaves progressBar null, so each request made through this instance
		// passes null to HttpEngine.
		this.context = context;
		this.isProgressBarShow = isProgressBarShow;
	}

	/**
	 * Posts phone, verify code, password and agent code, expecting a UserModel payload.
	 */
	@Override
	public void register(RegisterParam registerParam, ActionCallbackListener listener) {
		// The empty anonymous TypeToken subclass is how Gson keeps the generic argument
		// ApiResponse<UserModel>, which a plain class literal would lose to erasure.
		Type type = new TypeToken<ApiResponse<UserModel>>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("userPhone", registerParam.getUserPhone());
		params.put("verifyCode", registerParam.getVerifyCode());
		params.put("password", registerParam.getPassword());
		params.put("agentCode", registerParam.getAgentCode());
		new HttpEngine(context, listener, progressBar).post(Constants.REGISTERED, params, type);
	}

	/**
	 * Same shape as register minus the verify code: three fields posted, UserModel expected back.
	 */
	@Override
	public void login(LoginParam loginParam, ActionCallbackListener listener) {
		Type type = new TypeToken<ApiResponse<UserModel>>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("userPhone", loginParam.getUserPhone());
		params.put("password", loginParam.getPassword());
		params.put("agentCode", loginParam.getAgentCode());
		new HttpEngine(context, listener, progressBar).post(Constants.LOGIN, params, type);
	}

	/**
	 * Uses the raw ApiResponse type, so no payload class is named; posts only the phone number to
	 * the VERIFY_PHONE_MESSAGE endpoint.
	 */
	@Override
	public void verifyPhone(String userPhone, ActionCallbackListener listener) {
		Type type = new TypeToken<ApiResponse>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("userPhone", userPhone);
		new HttpEngine(context, listener, progressBar).post(Constants.VERIFY_PHONE_MESSAGE, params, type);
	}

	// 忘记密码
	@Override
	public void findPassword(FindPasswordParam findPasswordParam, ActionCallbackListener listener) {
		// Posts phone, verify code and new password, expecting a UserModel payload.
		Type type = new TypeToken<ApiResponse<UserModel>>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("userPhone", findPasswordParam.getUserPhone());
		params.put("verifyCode", findPasswordParam.getVerifyCode());
		params.put("password", findPasswordParam.getPassword());
		new HttpEngine(context, listener, progressBar).post(Constants.FIND_PASSWORD, params, type);
	}

	// 更新代理ID
	@Override
	public void relationAgent(RelationAgentParam relationAgentParam, ActionCallbackListener<Void> listener) {
		// The listener's Void argument does not limit the payload: this TypeToken asks for a
		// UserModel.
		Type type = new TypeToken<ApiResponse<UserModel>>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("userId", relationAgentParam.getUserId());
		params.put("agentCode", relationAgentParam.getAgentCode());
		new HttpEngine(context, listener, progressBar).post(Constants.RELATION_AGENT, params, type);
	}

	// 获取推荐学校
	@Override
	public void recommendSchool(ActionCallbackListener listener) {
		// GET with an empty HttpParams, expecting a list of SchoolModel.
		Type type = new TypeToken<ApiResponse<List<SchoolModel>>>() {
		}.getType();
		HttpParams params = new HttpParams();
		new HttpEngine(context, listener, progressBar).get(Constants.RECOMMEND_SCHOOL, params, type);
	}

	// 课程类型
	@Override
	public void studyType(String schoolId, ActionCallbackListener<Void> listener) {
		// GET by schoolId, expecting a list of StudyClassModel.
		Type type = new TypeToken<ApiResponse<List<StudyClassModel>>>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("schoolId", schoolId);
		new HttpEngine(context, listener, progressBar).get(Constants.STUDY_TYPE, params, type);
	}

	// 学校搜索
	@Override
	public void searchSchool(String name, int start, int count, ActionCallbackListener<Void> listener) {
		// The name is URL-encoded as UTF-8, so a space becomes '+' and each non-ASCII character
		// becomes percent-escaped UTF-8 bytes; a null name throws NullPointerException, which this
		// catch does not handle.
		try {
			Type type = new TypeToken<ApiResponse<List<SchoolModel>>>() {
			}.getType();
			HttpParams params = new HttpParams();
			params.put("name", URLEncoder.encode(name, "utf-8"));
			new HttpEngine(context, listener, progressBar).get(Constants.SEARCH_SCHOOL, params, type);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 must be supported on every Java platform, so this branch is not expected to
			// run; if it did, nothing is sent and the listener is never called.
			System.out.print(e);
		}
	}

	/**
	 * Builds one Java-style escape per UTF-16 char with unpadded lowercase hex: 'A' (0x41) becomes
	 * a backslash, the letter u, then 41; an empty keyword gives an empty string and a null one
	 * throws.
	 */
	public static String toUnicode(String keyword) {
		String out = "";
		for (int i = 0; i < keyword.length(); i++) {
			// charAt already returns a 16-bit value, so the mask leaves it unchanged; a surrogate
			// pair is escaped as two separate units.
			int ch = keyword.charAt(i) & 0xffff;
			out += "\\u" + Integer.toHexString(ch);
		}
		return out;
	}

	/**
	 * All five ints are sent under their own names on a GET, with a SchoolModel list expected; the
	 * local is called typeToken because the parameter already uses the name type.
	 */
	@Override
	public void schoolType(int type, int area, int district, int start, int count, ActionCallbackListener listener) {
		Type typeToken = new TypeToken<ApiResponse<List<SchoolModel>>>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("type", type);
		params.put("area", area);
		params.put("district", district);
		params.put("start", start);
		params.put("count", count);
		new HttpEngine(context, listener, progressBar).get(Constants.SCHOOL_TYPE, params, typeToken);
	}

	// 在线报名
	@Override
	public void onlineRegistration(OnlineRegistrationParam onlineRegistrationParam, ActionCallbackListener<Void> listener) {
		// Only userName and address are URL-encoded; ids, phone and QQ are sent as given, and a
		// null userName or address throws from URLEncoder. ApiResponse<Void> names no payload.
		try {
			Type type = new TypeToken<ApiResponse<Void>>() {
			}.getType();
			HttpParams params = new HttpParams();
			params.put("userId", onlineRegistrationParam.getUserId());
			params.put("studyId", onlineRegistrationParam.getStudyId());
			params.put("userName", URLEncoder.encode(onlineRegistrationParam.getUserName(), "utf-8"));
			params.put("userPhone", onlineRegistrationParam.getUserPhone());
			params.put("QQ", onlineRegistrationParam.getQQ());
			params.put("address", URLEncoder.encode(onlineRegistrationParam.getAddress(), "utf-8"));
			new HttpEngine(context, listener, progressBar).post(Constants.ONLINE_REGISTRATION, params, type);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 获取短信验证码
	@Override
	public void messageVerifyCode(String userPhone, ActionCallbackListener<Void> listener) {
		// Sends the phone on a GET, whereas verifyPhone uses post.
		Type type = new TypeToken<ApiResponse>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("userPhone", userPhone);
		new HttpEngine(context, listener, progressBar).get(Constants.MESSAGE_VERIFY_CODE, params, type);
	}

	// 空实现
	@Override
	public void verifyPhoneMessage(String userPhone, ActionCallbackListener<Void> listener) {
	}

	// 检查更新
	@Override
	public void updateAPP(String version, ActionCallbackListener<Void> listener) {

		// Sends the current version string, expecting an UpdateAPP payload.
		Type type = new TypeToken<ApiResponse<UpdateAPP>>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("version", version);
		new HttpEngine(context, listener, progressBar).get(Constants.UPDATE_APP, params, type);
	}

	// 更新APP
	@Override
	public void downloadAPP(String url, String appname) {
		// Uses the HttpEngine constructor without a listener, so the caller gets no callback from
		// this call.
		new HttpEngine(context, progressBar).download(url, appname);
	}

	/**
	 * GET with no parameters, expecting a list of AdvertisementModel.
	 */
	@Override
	public void advertisement(ActionCallbackListener listener) {
		Type type = new TypeToken<ApiResponse<List<AdvertisementModel>>>() {
		}.getType();
		HttpParams params = new HttpParams();
		new HttpEngine(context, listener, progressBar).get(Constants.ADVERTISEMENT, params, type);
	}

	/**
	 * Same userId and studyId GET as deleteCollection; only the endpoint differs.
	 */
	@Override
	public void studyCollection(String user_id, String study_id, ActionCallbackListener<Void> listener) {
		Type type = new TypeToken<ApiResponse<Void>>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("userId", user_id);
		params.put("studyId", study_id);
		new HttpEngine(context, listener, progressBar).get(Constants.STUDY_COLLECTION, params, type);
	}

	/**
	 * Same userId and studyId GET as studyCollection; only the endpoint differs.
	 */
	@Override
	public void deleteCollection(String user_id, String study_id, ActionCallbackListener<Void> listener) {
		Type type = new TypeToken<ApiResponse<Void>>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("userId", user_id);
		params.put("studyId", study_id);
		new HttpEngine(context, listener, progressBar).get(Constants.DELETE_COLLECTION, params, type);
	}

	/**
	 * Sends userId with start and count as ints, expecting a list of StudyClassModel.
	 */
	@Override
	public void studyCollectionList(String user_id, int start, int count, ActionCallbackListener listener) {
		Type type = new TypeToken<ApiResponse<List<StudyClassModel>>>() {
		}.getType();
		HttpParams params = new HttpParams();
		params.put("userId", user_id);
		params.put("start", start);
		params.put("count", count);
		new HttpEngine(context, listener, progressBar).get(Constants.STUDY_COLLECTION_LIST, params, type);
	}

	/**
	 * Posts the profile, URL-encoding only userName and address; id, phone, sex, age, email and QQ
	 * are sent as given.
	 */
	@Override
	public void editInformation(UserModel userModel, ActionCallbackListener listener) {
		try {
			Type type = new TypeToken<ApiResponse<UserModel>>() {
			}.getType();
			HttpParams params = new HttpParams();
			params.put("id", userModel.getId());
			params.put("userName", URLEncoder.encode(userModel.getUserName(), "utf-8"));
			params.put("userPhone", userModel.getUserPhone());
			params.put("sex", userModel.getSex());
			params.put("age", userModel.getAge());
			params.put("email", userModel.getEmail());

		    String area="";

			// Appends each area entry followed by a comma, so entries 3 and 7 give "3,7,"; a null
			// getArea() throws NullPointerException here.
			for (int i=0;i<userModel.getArea().size();i++){
				area+= userModel.getArea().get(i)+",";
			}
			// Drops the final comma: "3,7," becomes "3,7", then "[3,7]". An empty list leaves ""
			// and gives "[]"; a lone empty entry leaves "," untouched because its length is 1,
			// giving "[,]".
			int len = area.length();
			if (len > 1) {
				area = area.substring(0, len - 1);
			}
			// 以方括号包裹的逗号分隔列表提交
			area = "["+area+"]";
			params.put("area", area);
			params.put("address", URLEncoder.encode(userModel.getAddress(), "utf-8"));
			params.put("QQ", userModel.getQQ());
			new HttpEngine(context, listener, progressBar).post(Constants.EDIT_INFORMATION, params, type);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts ids, score and phone as given, with content and surname URL-encoded; ApiResponse<Void>
	 * names no payload.
	 */
	@Override
	public void comment(CommentParam param, ActionCallbackListener<Void> listener) {
		try {
			Type type = new TypeToken<ApiResponse<Void>>() {
			}.getType();
			HttpParams params = new HttpParams();
			params.put("userId", param.getUserId());
			params.put("studyId", param.getStudyId());
			params.put("score", param.getScore());
			params.put("content", URLEncoder.encode(param.getContent(), "utf-8"));
			params.put("surname", URLEncoder.encode(param.getSurname(), "utf-8"));
			params.put("phone", param.getPhone());
			new HttpEngine(context, listener, progressBar).post(Constants.COMMENT, params, type);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

    /**
     * GET with empty params and a Void payload type, taking a raw listener.
     */
    @Override
    public void downloadCount(ActionCallbackListener listener) {
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        HttpParams params = new HttpParams();
        new HttpEngine(context, listener, progressBar).get(Constants.DOWNLOAD_COUNT, params, type);
    }

}
