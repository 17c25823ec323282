/*
 * Serializable description of a file to download. The url and name are fixed by the constructor,
 * while the length and local path are filled in later through setters.
 */
package com.zaltevel.nalichi.download;

import java.io.Serializable;

/**
 * 要下载的文件：地址、文件名、长度和本地路径
 */
public class FileInfo implements Serializable {

	private String url;

	private String name;

	/**
	 * Byte length of the file, which is 0 until setLength is called.
	 */
	private int length;

	private String path;

	public FileInfo(String url, String name) {
		this.url = url;
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
