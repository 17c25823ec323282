/*
 * Food event entry with id, title, start time, qishu and status. All are strings that start empty,
 * and there are no setters.
 */
package com.zaltevel.nalichi.model;

/**
 * 吃货活动（XML item）
 */
public class EatActivity {

	private String id = "";

	private String title = "";

	private String starttime = "";

	private String qishu = "";

	private String status = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getQishu() {
		return qishu;
	}

	public String getStatus() {
		return status;
	}
}
