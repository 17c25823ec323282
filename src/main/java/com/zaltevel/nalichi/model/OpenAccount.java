/*
 * Holds a success flag plus two parallel groups of four fields: account, open id, token and
 * expiry. One group uses the cqq and dqq prefixes and the other the cweibo and dweibo prefixes.
 * All are null until set.
 */
package com.zaltevel.nalichi.model;

/**
 * 第三方帐号api接口返回
 */
public class OpenAccount {

	private static final String TAG = "OpenAccount";

	/**
	 * Kept as text, so callers compare its string value rather than test a boolean.
	 */
	private String nisSuccess;
	private String cqq;
	private String cqqopenid;
	private String cqqtoken;
	/**
	 * Expiry is a plain string; no date parsing or expiry check happens here, so callers must do
	 * it themselves.
	 */
	private String dqqexpire;
	private String cweibo;
	private String cweiboopenid;
	private String cweibotoken;
	/**
	 * Mirrors dqqexpire for the second group and carries the same rule.
	 */
	private String dweiboexpire;

	public String getNisSuccess() {
		return nisSuccess;
	}

	public void setNisSuccess(String nisSuccess) {
		this.nisSuccess = nisSuccess;
	}

	public String getCqq() {
		return cqq;
	}

	public void setCqq(String cqq) {
		this.cqq = cqq;
	}

	public String getCqqopenid() {
		return cqqopenid;
	}

	public void setCqqopenid(String cqqopenid) {
		this.cqqopenid = cqqopenid;
	}

	public String getCqqtoken() {
		return cqqtoken;
	}

	public void setCqqtoken(String cqqtoken) {
		this.cqqtoken = cqqtoken;
	}

	public String getDqqexpire() {
		return dqqexpire;
	}

	public void setDqqexpire(String dqqexpire) {
		this.dqqexpire = dqqexpire;
	}

	public String getCweibo() {
		return cweibo;
	}

	public void setCweibo(String cweibo) {
		this.cweibo = cweibo;
	}

	public String getCweiboopenid() {
		return cweiboopenid;
	}

	public void setCweiboopenid(String cweiboopenid) {
		this.cweiboopenid = cweiboopenid;
	}

	public String getCweibotoken() {
		return cweibotoken;
	}

	public void setCweibotoken(String cweibotoken) {
		this.cweibotoken = cweibotoken;
	}

	public String getDweiboexpire() {
		return dweiboexpire;
	}

	public void setDweiboexpire(String dweiboexpire) {
		this.dweiboexpire = dweiboexpire;
	}

}
