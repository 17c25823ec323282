/*
 * Three read-only string fields, each defaulting to "" so that a value never filled reads as
 * empty, not null.
 */
package com.zaltevel.nalichi.model;

/**
 * 登录、注册结果（XML）
 */
public class Login {

	private String status = "";

	private String msg = "";

	private String session = "";

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getSession() {
		return session;
	}
}
