/*
 * Carries a status value in tatus and a message in msg, and both stay null until set.
 */
package com.zaltevel.nalichi.model;

public class PswModify {
	private String tatus ;
	
	private String msg ;

	public String getTatus() {
		return tatus;
	}

	public void setTatus(String tatus) {
		this.tatus = tatus;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
