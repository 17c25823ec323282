package com.zaltevel.nalichi.model;

/**
 * 一般的提交结果（XML）
 */
public class NormalResult {

	private String msg = "";

	public String getMsg() {
		return msg;
	}
}
