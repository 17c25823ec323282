/*
 * Eight string fields with getters. sid is the only one with a setter, so it can be replaced on an
 * existing instance while the rest stay as filled. has_shop is a string, so checks on it compare
 * text rather than a boolean.
 */
package com.zaltevel.nalichi.model;

/**
 * 登录用户
 */
public class UserBean {

	private String sid;

	private String username;

	private String user_id;

	private String card_no;

	private String nickname;

	private String avatar_url;

	private String signature;

	private String has_shop;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUsername() {
		return username;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getCard_no() {
		return card_no;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public String getSignature() {
		return signature;
	}

	public String getHas_shop() {
		return has_shop;
	}
}
