/*
 * Four read-only string fields, each initialised to "", so a getter returns an empty string rather
 * than null for any value never filled.
 */
package com.zaltevel.nalichi.model;

/**
 * 优惠资讯、推荐商户（XML item）
 */
public class IndexNewsBean {

	private String id = "";

	private String title = "";

	private String url = "";

	private String pic = "";

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getPic() {
		return pic;
	}
}
