/*
 * Holds one report record as a serializable bean: the reported object's id and type, the report
 * type and text, the reporting user, a status and the report time as a long and as text. One
 * constructor sets all nine fields in declaration order; the no-argument one leaves them null, or
 * 0 for tipTimeLong. Each accessor only gets or sets a single field.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

/**
 * 举报记录
 * 
 * 
 */
public class YlaTipoff implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tfid; 			// 举报标识
	private String objId; 			// 举报目标标识
	private String objType; 		// 举报目标类型
	/**
	 * tipType and tstatus are Integer, so they can be null where an int could not; the class gives
	 * their values no meaning.
	 */
	private Integer tipType; 		// 举报类型
	private String tipTxt; 			// 举报文本
	private String tuid; 			// 举报用户标识
	private Integer tstatus; 		// 举报状态
	/**
	 * Not derived from tipTimeStr or the reverse; callers set both.
	 */
	private long tipTimeLong; 		// 举报时间
	private String tipTimeStr; 		// 举报时间

	public YlaTipoff(String tfid, String objId, String objType, Integer tipType, String tipTxt, String tuid,
			Integer tstatus, long tipTimeLong, String tipTimeStr) {
		super();
		this.tfid = tfid;
		this.objId = objId;
		this.objType = objType;
		this.tipType = tipType;
		this.tipTxt = tipTxt;
		this.tuid = tuid;
		this.tstatus = tstatus;
		this.tipTimeLong = tipTimeLong;
		this.tipTimeStr = tipTimeStr;
	}

	public YlaTipoff() {
		super();
	}

	public String getTfid() {
		return tfid;
	}

	public void setTfid(String tfid) {
		this.tfid = tfid;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public Integer getTipType() {
		return tipType;
	}

	public void setTipType(Integer tipType) {
		this.tipType = tipType;
	}

	public String getTipTxt() {
		return tipTxt;
	}

	public void setTipTxt(String tipTxt) {
		this.tipTxt = tipTxt;
	}

	public String getTuid() {
		return tuid;
	}

	public void setTuid(String tuid) {
		this.tuid = tuid;
	}

	public Integer getTstatus() {
		return tstatus;
	}

	public void setTstatus(Integer tstatus) {
		this.tstatus = tstatus;
	}

	public long getTipTimeLong() {
		return tipTimeLong;
	}

	public void setTipTimeLong(long tipTimeLong) {
		this.tipTimeLong = tipTimeLong;
	}

	public String getTipTimeStr() {
		return tipTimeStr;
	}

	public void setTipTimeStr(String tipTimeStr) {
		this.tipTimeStr = tipTimeStr;
	}

}
