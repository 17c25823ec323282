/*
 * Holds one list entry as public fields, which callers and NewsDatabase assign directly. Identity
 * is the pair (_id, channelId), matching the news table's composite primary key, so the same _id
 * in two channels yields two distinct items.
 */
package com.zaltevel.nalichi.news.bean;

/**
 * 列表中的一条（新闻、活动、券、晒单……），同一栏目（channelId）中以_id区分
 */
public class NewsItem {

	public long _id;

	public int channelId;

	/**
	 * NewsDatabase fills the String fields named in its NEWS_TEXT array by reflection, so renaming
	 * one of them leaves it null when loaded.
	 */
	public String title;

	public String link;

	public String guid;

	public String category;

	public String pubDate;

	public long pubDateTime;

	public String formatDate;

	public long createDate;

	public String brief;

	public String description;

	public String classify;

	public String source;

	public String imageLink;

	public String imageDownloadUrl;

	public String imagePath;

	public String comments;

	public String is_topic;

	public String price;

	public String facevalue;

	public String qishu;

	public String state;

	public String name;

	public String like;

	public int readStatus;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof NewsItem)) {
			return false;
		}
		NewsItem other = (NewsItem) o;
		return _id == other._id && channelId == other.channelId;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit _id into 32 bits by xoring its halves, then mixes in channelId. For
		// example, _id 5 in channel 2 gives 5*31+2 = 157, consistent with equals using the same
		// two fields.
		return (int) (_id ^ (_id >>> 32)) * 31 + channelId;
	}
}
