/*
 * Mutable set of string fields sent with a comment on a course: the user, the course, the score,
 * the text, a surname and a phone number.
 */
package com.selnovan.model;

/**
 * 功能描述：评论参数
 */
public class CommentParam {

	private String userId;
	private String studyId;
	/**
	 * The score travels as a String like every field here; this class checks neither its format
	 * nor its range, and every field starts null.
	 */
	private String score;
	private String content;
	private String surname;
	private String phone;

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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
