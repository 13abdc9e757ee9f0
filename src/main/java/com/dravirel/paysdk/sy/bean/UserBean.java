/*
 * Holds one logged-in user's fields as plain strings. userName, token, uid and pwd have both
 * getters and setters, while activeTime, loginTime, realName and IDCard have setters only.
 */
package com.dravirel.paysdk.sy.bean;

/**
 * The logged-in user as the server returns it.
 */
public class UserBean {
	private String userName;
	private String token;
	private String uid;
	private String activeTime;
	private String loginTime;
	private String realName;
	private String IDCard;
	/**
	 * Unlike the time and identity fields, pwd has a getter, so any code holding a UserBean can
	 * read the password back.
	 */
	private String pwd;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
