/*
 * Read-only study type with an id and a title.
 */
package com.selnovan.model;

/**
 * 功能描述：学习类型（本地数据库）
 */
public class StudyTypeModel {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
