/*
 * Holds isSuccess, sid and Info as strings that default to empty.
 */
package com.zaltevel.nalichi.model;

public class Register {

	private String isSuccess = "";

	private String sid = "";

	private String Info = "";

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getInfo() {
		return Info;
	}

	/**
	 * The parameter name differs from the field Info only in case, so the plain assignment reaches
	 * the field without this.
	 */
	public void setInfo(String info) {
		Info = info;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
