/*
 * Three read-only strings; created is kept as text, not a date, so ordering by it compares
 * characters.
 */
package com.zaltevel.nalichi.model;

/**
 * 消息
 */
public class InformationBean {

	private String title;

	private String created;

	private String content;

	public String getTitle() {
		return title;
	}

	public String getCreated() {
		return created;
	}

	public String getContent() {
		return content;
	}
}
