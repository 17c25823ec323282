/*
 * Two read-only strings, status and msg, each defaulting to "" rather than null.
 */
package com.zaltevel.nalichi.model;

/**
 * 一般的提交结果（XML）
 */
public class NormalResult {

	private String status = "";

	private String msg = "";

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
