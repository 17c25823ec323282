/*
 * Year and month of a balance entry, both strings that are null until filled.
 */
package com.zaltevel.nalichi.model;

/**
 * 余额明细的年月
 */
public class BalanceBean {

	private String month;

	private String year;

	public String getMonth() {
		return month;
	}

	public String getYear() {
		return year;
	}
}
