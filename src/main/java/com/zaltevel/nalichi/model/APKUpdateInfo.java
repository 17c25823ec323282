/*
 * Holds the fields of an app update check. Each field starts as an empty string, so the getters
 * return "" rather than null until a setter runs.
 */
package com.zaltevel.nalichi.model;

/**
 * 应用软件更新信息实体类
 */
public class APKUpdateInfo {
	/**
	 * 接口是否加载成功1(是),0(不是)
	 */
	private String isSuccess = "";
	/**
	 * 更新说明
	 */
	private String cbeiz = "";
	/**
	 * APK下载地址
	 */
	private String Info = "";

	public String getCbeiz() {
		return cbeiz;
	}

	public void setCbeiz(String cbeiz) {
		this.cbeiz = cbeiz;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

}
