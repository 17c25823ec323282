/*
 * Eight read-only string fields. birthday, sex and avatar_id are kept as text rather than dates or
 * numbers. None has a default, so any field never filled returns null from its getter.
 */
package com.zaltevel.nalichi.model;

/**
 * 个人资料
 */
public class PersonBean {

	private String nickname;

	private String birthday;

	private String hometown;

	private String label;

	private String taste_type;

	private String signature;

	private String avatar_id;

	private String sex;

	public String getNickname() {
		return nickname;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHometown() {
		return hometown;
	}

	public String getLabel() {
		return label;
	}

	public String getTaste_type() {
		return taste_type;
	}

	public String getSignature() {
		return signature;
	}

	public String getAvatar_id() {
		return avatar_id;
	}

	public String getSex() {
		return sex;
	}
}
