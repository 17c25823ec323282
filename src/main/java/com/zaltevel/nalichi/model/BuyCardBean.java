/*
 * Card purchase reply with status and message strings, both empty until parsed.
 */
package com.zaltevel.nalichi.model;

/**
 * 购卡结果（XML）
 */
public class BuyCardBean {

	private String status = "";

	private String msg = "";

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
