/*
 * Profile of one user, both as fetched from the server and, after login, as saved in preferences
 * in JSON form. AppContext.login sets the password on the fetched profile before saving, so the
 * saved copy carries it and the reply methods can send it again.
 */
package com.velvatec.app.bean.th;

/**
 * 用户信息实体类
 */
public class THUserInfo extends THEntity {

	private String username;
	private String passwd;
	private String nickname;
	private String desc;
	private String thumb;
	private String grade;
	private String point;

	public String getUsername() {
		return username;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getThumb() {
		return thumb;
	}

	public String getGrade() {
		return grade;
	}

	public String getPoint() {
		return point;
	}
}
