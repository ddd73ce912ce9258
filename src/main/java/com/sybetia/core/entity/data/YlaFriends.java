/*
 * Plain Serializable record of a friend link between uid and fuid, with a remark name, a status
 * and a creation time held both as a long and as a string. The two field-setting constructors
 * differ only in whether status is supplied.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

public class YlaFriends implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so an unset status reads as 0 rather than null.
	 */
	private int status;
	/**
	 * createTimeStr and createTimeLong are separate values; no code here derives one from the
	 * other.
	 */
	private String fid, uid, fuid, remarkName, createTimeStr;
	private long createTimeLong;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public YlaFriends(String fid, String uid, String fuid, String remarkName,
			int status, String createTimeStr, long createTimeLong) {
		super();
		this.fid = fid;
		this.uid = uid;
		this.fuid = fuid;
		this.remarkName = remarkName;
		this.status = status;
		this.createTimeStr = createTimeStr;
		this.createTimeLong = createTimeLong;
	}
	/**
	 * Same as the seven-argument constructor but leaves status at 0.
	 */
	public YlaFriends(String fid, String uid, String fuid, String remarkName,
			String createTimeStr, long createTimeLong) {
		super();
		this.fid = fid;
		this.uid = uid;
		this.fuid = fuid;
		this.remarkName = remarkName;
		this.createTimeStr = createTimeStr;
		this.createTimeLong = createTimeLong;
	}
	/**
	 * Leaves all five strings null and both numbers at 0.
	 */
	public YlaFriends() {
		super();
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getFuid() {
		return fuid;
	}
	public void setFuid(String fuid) {
		this.fuid = fuid;
	}
	public String getRemarkName() {
		return remarkName;
	}
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
	public long getCreateTimeLong() {
		return createTimeLong;
	}
	public void setCreateTimeLong(long createTimeLong) {
		this.createTimeLong = createTimeLong;
	}
}
