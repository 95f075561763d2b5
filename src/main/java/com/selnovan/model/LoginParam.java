/*
 * Mutable holder of a login's phone number, password and agent code; the class checks nothing and
 * every field starts null until set.
 */
package com.selnovan.model;

/**
 * 功能描述：登录参数
 */
public class LoginParam {

	private String userPhone;
	private String password;
	private String agentCode;

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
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
