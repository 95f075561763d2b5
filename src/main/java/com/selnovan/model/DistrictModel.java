/*
 * Read-only district record; only the id and the name have getters.
 */
package com.selnovan.model;

/**
 * 功能描述：地区（本地数据库）
 */
public class DistrictModel {

	private String id;
	private String pid;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
