/*
 * Mutable holder of an online registration: the user and course ids plus the contact details typed
 * into the form, namely name, phone, QQ number and address.
 */
package com.selnovan.model;

/**
 * 功能描述：在线报名参数
 */
public class OnlineRegistrationParam {

	private String userId;
	private String studyId;
	private String userName;
	private String userPhone;
	/**
	 * The field and its accessors keep the upper-case name QQ as it stands; like the rest, it
	 * starts null.
	 */
	private String QQ;
	private String address;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStudyId() {
		return studyId;
	}

	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
