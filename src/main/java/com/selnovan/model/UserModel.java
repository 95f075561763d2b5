/*
 * Mutable user profile with plain getters and setters for identity, contact details, a parent user
 * id, a list of area entries, an address and a QQ number. Every field is a String except the area
 * list, so age is text too; nothing is validated and unset fields stay null.
 */
package com.selnovan.model;

import java.util.List;

/**
 * 功能描述：用户信息
 */
public class UserModel {

	private String id;
	private String userName;
	private String userPhone;
	private String sex;
	private String age;
	private String email;
	private String parentUserId;
	/**
	 * The setter stores the given list and the getter returns that same instance, so a change made
	 * through either shows up in this object.
	 */
	private List<String> area;
	private String address;
	private String QQ;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getParentUserId() {
		return parentUserId;
	}

	public void setParentUserId(String parentUserId) {
		this.parentUserId = parentUserId;
	}

	public List<String> getArea() {
		return area;
	}

	public void setArea(List<String> area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}
}
