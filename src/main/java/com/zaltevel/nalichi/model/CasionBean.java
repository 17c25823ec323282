/*
 * Holds the detail fields of one entry as eleven strings with no initial values, so each getter
 * returns null until it is set. Descriptive text and numeric-looking values are stored the same
 * way.
 */
package com.zaltevel.nalichi.model;

/**
 * 赌场详情
 */
public class CasionBean {

	private static final String TAG = "CasionBean";

	private String ccode;
	private String cname;
	private String ccasino;
	private String clogo;
	private String cbanner;
	private String csummary;
	private String cannouncement;
	/**
	 * ntimesSum, ntimes, nsumPrize and nonLineMan are strings like the rest. Arithmetic needs a
	 * parse by the caller, which fails on null or non-numeric text.
	 */
	private String ntimesSum;
	private String ntimes;
	private String nsumPrize;
	private String nonLineMan;

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCcasino() {
		return ccasino;
	}

	public void setCcasino(String ccasino) {
		this.ccasino = ccasino;
	}

	public String getClogo() {
		return clogo;
	}

	public void setClogo(String clogo) {
		this.clogo = clogo;
	}

	public String getCbanner() {
		return cbanner;
	}

	public void setCbanner(String cbanner) {
		this.cbanner = cbanner;
	}

	public String getCsummary() {
		return csummary;
	}

	public void setCsummary(String csummary) {
		this.csummary = csummary;
	}

	public String getCannouncement() {
		return cannouncement;
	}

	public void setCannouncement(String cannouncement) {
		this.cannouncement = cannouncement;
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

	public String getNsumPrize() {
		return nsumPrize;
	}

	public void setNsumPrize(String nsumPrize) {
		this.nsumPrize = nsumPrize;
	}

	public String getNonLineMan() {
		return nonLineMan;
	}

	public void setNonLineMan(String nonLineMan) {
		this.nonLineMan = nonLineMan;
	}

}
