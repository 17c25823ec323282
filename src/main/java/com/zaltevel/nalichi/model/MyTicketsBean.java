/*
 * Holds nine read-only string fields for one entry. end_time and face_value are plain strings, so
 * any date comparison or numeric use needs parsing by the caller. is_used is also text, not a
 * boolean, and any field never filled returns null.
 */
package com.zaltevel.nalichi.model;

/**
 * 我的券
 */
public class MyTicketsBean {

	private String id;

	private String corp_name;

	private String corp_address;

	private String end_time;

	private String type;

	private String face_value;

	private String dishes;

	private String dimensional_code_value;

	private String is_used;

	public String getId() {
		return id;
	}

	public String getCorp_name() {
		return corp_name;
	}

	public String getCorp_address() {
		return corp_address;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getType() {
		return type;
	}

	public String getFace_value() {
		return face_value;
	}

	public String getDishes() {
		return dishes;
	}

	public String getDimensional_code_value() {
		return dimensional_code_value;
	}

	public String getIs_used() {
		return is_used;
	}
}
