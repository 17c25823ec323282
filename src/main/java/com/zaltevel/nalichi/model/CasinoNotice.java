/*
 * Holds a success flag, a notice and an info string. All are null until their setters run, and the
 * class does nothing beyond get and set.
 */
package com.zaltevel.nalichi.model;

/**
 * 赌场公告
 */
public class CasinoNotice {

	private static final String TAG = "CasinoNotice";
	
	private String nisSuccess;
	private String cnotice;
	private String cinfo;

	public String getNisSuccess() {
		return nisSuccess;
	}

	public void setNisSuccess(String nisSuccess) {
		this.nisSuccess = nisSuccess;
	}

	public String getCnotice() {
		return cnotice;
	}

	public void setCnotice(String cnotice) {
		this.cnotice = cnotice;
	}

	public String getCinfo() {
		return cinfo;
	}

	public void setCinfo(String cinfo) {
		this.cinfo = cinfo;
	}

}
