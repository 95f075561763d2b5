/*
 * Read-only course group record with an id, a name and a title, all strings, without setters.
 */
package com.selnovan.model;

/**
 * 功能描述：课程组（assets/course_group.txt）
 */
public class CourseGroupModel {

	private String id;
	private String name;
	private String title;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}
}
