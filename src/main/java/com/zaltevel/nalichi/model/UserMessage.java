/*
 * Holds one message as four strings, nid, cfrom, ccontent and ntime, each starting empty and read
 * or set only through its accessor pair.
 */
package com.zaltevel.nalichi.model;

public class UserMessage {
     private String nid = "" ;
     private String cfrom = "" ;
     private String ccontent = "" ;
     /**
      * ntime stays text, and no time parsing happens here.
      */
     private String ntime = "" ;
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public String getCfrom() {
		return cfrom;
	}
	public void setCfrom(String cfrom) {
		this.cfrom = cfrom;
	}
	public String getCcontent() {
		return ccontent;
	}
	public void setCcontent(String ccontent) {
		this.ccontent = ccontent;
	}
	public String getNtime() {
		return ntime;
	}
	public void setNtime(String ntime) {
		this.ntime = ntime;
	}
     
     
}
