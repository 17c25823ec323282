/*
 * New-version info with download url, version string and release notes, each defaulting to an
 * empty string.
 */
package com.zaltevel.nalichi.model;

/**
 * 新版本信息（about/release 的 XML）
 */
public class APKVersion {

	private String download_url = "";

	private String version = "";

	private String remark = "";

	public String getDownload_url() {
		return download_url;
	}

	public String getVersion() {
		return version;
	}

	public String getRemark() {
		return remark;
	}
}
