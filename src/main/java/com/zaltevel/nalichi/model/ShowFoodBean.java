/*
 * Seven read-only string fields, each defaulting to "" so that unfilled values read as empty.
 * addtime, nlike and comments stay text, so sorting or counting on them requires parsing.
 */
package com.zaltevel.nalichi.model;

/**
 * 晒单（XML item）
 */
public class ShowFoodBean {

	private String id = "";

	private String title = "";

	private String name = "";

	private String addtime = "";

	private String pic = "";

	private String nlike = "";

	private String comments = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getPic() {
		return pic;
	}

	public String getNlike() {
		return nlike;
	}

	public String getComments() {
		return comments;
	}
}
