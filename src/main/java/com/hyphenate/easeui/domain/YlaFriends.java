/*
 * Serializable record of one friend relation: a relation id, two user ids, a remark name, a
 * status, and the creation time held as both a string and a long. The three constructors differ
 * only in which fields they fill, and everything else is a plain getter or setter.
 */
package com.hyphenate.easeui.domain;

import java.io.Serializable;

public class YlaFriends implements Serializable {
	/**
	 * A fixed serialization id keeps objects that were serialized earlier readable, as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String fid;
	private String uid;
	private String fuid;
	private String remarkName;
	private String createTimeStr;
	private long createTimeLong;

	/**
	 * Stays 0 when an object is built by a constructor that takes no status.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public YlaFriends(String fid, String uid, String fuid, String remarkName, int status, String createTimeStr, long createTimeLong) {
		this.fid = fid;
		this.uid = uid;
		this.fuid = fuid;
		this.remarkName = remarkName;
		this.status = status;
		this.createTimeStr = createTimeStr;
		this.createTimeLong = createTimeLong;
	}

	/**
	 * Leaves status at its default 0; callers set it separately through setStatus.
	 */
	public YlaFriends(String fid, String uid, String fuid, String remarkName, String createTimeStr, long createTimeLong) {
		super();
		this.fid = fid;
		this.uid = uid;
		this.fuid = fuid;
		this.remarkName = remarkName;
		this.createTimeStr = createTimeStr;
		this.createTimeLong = createTimeLong;
	}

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
