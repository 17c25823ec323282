/*
 * Holds counts and status text as six strings with no initial values. Every getter returns null
 * until its setter runs.
 */
package com.zaltevel.nalichi.model;

/**
 * 赌场统计
 */
public class CasinoCount {

	private static final String TAG = "CasinoCount";

	/**
	 * Kept as text, so callers compare its string value rather than test a boolean.
	 */
	private String nisSuccess;
	/**
	 * Like the other count-style fields, this is text; any arithmetic needs a parse, which fails
	 * on null or non-numeric values.
	 */
	private String ntimesSum;
	private String ntimes;
	private String nonline;
	private String prizeNum;
	private String cinfo;

	public String getNisSuccess() {
		return nisSuccess;
	}

	public void setNisSuccess(String nisSuccess) {
		this.nisSuccess = nisSuccess;
	}

	public String getNtimesSum() {
		return ntimesSum;
	}

	public void setNtimesSum(String ntimesSum) {
		this.ntimesSum = ntimesSum;
	}

	public String getNtimes() {
		return ntimes;
	}

	public void setNtimes(String ntimes) {
		this.ntimes = ntimes;
	}

	public String getNonline() {
		return nonline;
	}

	public void setNonline(String nonline) {
		this.nonline = nonline;
	}

	public String getPrizeNum() {
		return prizeNum;
	}

	public void setPrizeNum(String prizeNum) {
		this.prizeNum = prizeNum;
	}

	public String getCinfo() {
		return cinfo;
	}

	public void setCinfo(String cinfo) {
		this.cinfo = cinfo;
	}

}
