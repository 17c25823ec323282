/*
 * Carries two bound-account fields plus a success flag and an info string. All start as "", so the
 * getters return null only if a setter was given null.
 */
package com.zaltevel.nalichi.model;

public class BindAccount {
	private String cqq = "";
	private String cweibo = "";
	private String nisSuccess = "";
	private String cinfo = "";

	public String getCqq() {
		return cqq;
	}

	public void setCqq(String cqq) {
		this.cqq = cqq;
	}

	public String getCweibo() {
		return cweibo;
	}

	public void setCweibo(String cweibo) {
		this.cweibo = cweibo;
	}

	public String getNisSuccess() {
		return nisSuccess;
	}

	public void setNisSuccess(String nisSuccess) {
		this.nisSuccess = nisSuccess;
	}

	public String getCinfo() {
		return cinfo;
	}

	public void setCinfo(String cinfo) {
		this.cinfo = cinfo;
	}

}
