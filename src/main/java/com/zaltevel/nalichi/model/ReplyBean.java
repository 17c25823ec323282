/*
 * Two read-only strings defaulting to "". PublishedActivity treats status "1" as success and shows
 * msg either way.
 */
package com.zaltevel.nalichi.model;

/**
 * 点评、评论结果（XML）
 */
public class ReplyBean {

	private String status = "";

	private String msg = "";

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
