/*
 * Mutable holder of the phone number, verification code and new password for a password reset;
 * nothing is checked here and every field starts null.
 */
package com.selnovan.model;

/**
 * 功能描述：找回密码参数
 */
public class FindPasswordParam {

	private String userPhone;
	private String verifyCode;
	private String password;

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
