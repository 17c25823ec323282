/*
 * Six string fields defaulting to "", read through getters only. comments and is_topic are kept as
 * text, so callers compare or parse them as strings.
 */
package com.zaltevel.nalichi.model;

/**
 * 新闻、专题、招牌菜（XML item）
 */
public class News {

	private String id = "";

	private String title = "";

	private String brief = "";

	private String pic = "";

	private String comments = "";

	private String is_topic = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getPic() {
		return pic;
	}

	public String getComments() {
		return comments;
	}

	public String getIs_topic() {
		return is_topic;
	}
}
