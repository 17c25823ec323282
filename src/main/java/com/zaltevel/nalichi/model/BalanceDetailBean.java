/*
 * Holds one balance record as seven strings. None has an initial value, so each getter returns
 * null until its setter runs.
 */
package com.zaltevel.nalichi.model;

/**
 * 余额详情
 */
public class BalanceDetailBean {

	/**
	 * Kept as raw text; no date parsing or formatting happens in this class.
	 */
	private String created;

	private String status_text;

	private String in_or_out;

	/**
	 * Amount text is stored as given; arithmetic needs a parse by the caller, which fails on null.
	 */
	private String money;

	private String pay_tool;

	private String title;

	private String status;

	public String getStatus_text() {
		return status_text;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getIn_or_out() {
		return in_or_out;
	}

	public void setIn_or_out(String in_or_out) {
		this.in_or_out = in_or_out;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPay_tool() {
		return pay_tool;
	}

	public void setPay_tool(String pay_tool) {
		this.pay_tool = pay_tool;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
