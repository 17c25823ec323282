/*
 * Holds one ad picture address, which is empty until filled.
 */
package com.zaltevel.nalichi.model;

/**
 * 广告图片（common/ad_pic 的 XML）
 */
public class AdPicBean {

	private String pic = "";

	public String getPic() {
		return pic;
	}
}
