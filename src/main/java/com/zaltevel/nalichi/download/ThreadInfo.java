/*
 * Progress record for one download thread. The id, source url and total length are set once in the
 * constructor; only finish, the count of bytes done, changes afterwards through setFinish.
 */
package com.zaltevel.nalichi.download;

/**
 * 下载线程的进度：文件地址、长度和已下载的字节数
 */
public class ThreadInfo {

	private int id;

	private int length;

	private int finish;

	private String url;

	public ThreadInfo(int id, int length, int finish, String url) {
		this.id = id;
		this.length = length;
		this.finish = finish;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public int getLength() {
		return length;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}
}
