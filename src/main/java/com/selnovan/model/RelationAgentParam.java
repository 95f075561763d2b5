/*
 * Mutable pair of a user id and an agent code, the two strings needed to bind a user to an agent.
 */
package com.selnovan.model;

/**
 * 功能描述：绑定代理人参数
 */
public class RelationAgentParam {

	private String userId;
	private String agentCode;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}
}
