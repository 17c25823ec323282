/*
 * Three read-only strings, areaid, token and name, each defaulting to "" instead of null.
 */
package com.zaltevel.nalichi.model;

/**
 * 分站（index/station 的 XML item）
 */
public class Substation {

	private String areaid = "";

	private String token = "";

	private String name = "";

	public String getAreaid() {
		return areaid;
	}

	public String getToken() {
		return token;
	}

	public String getName() {
		return name;
	}
}
