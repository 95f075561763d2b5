/*
 * Mutable holder of a sign-up request: phone number, verification code, password and agent code.
 * It only stores what the caller sets; no value is validated or trimmed, and unset fields stay
 * null.
 */
package com.selnovan.model;

/**
 * 功能描述：注册参数
 */
public class RegisterParam {

	private String userPhone;
	private String verifyCode;
	private String password;
	private String agentCode;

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

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}
}
