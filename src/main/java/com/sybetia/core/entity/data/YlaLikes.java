/*
 * Plain Serializable record holding sqid, uid, two separate nickname fields, an isunknown marker
 * and a creation time as both a long and a string.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

public class YlaLikes implements Serializable{

	private static final long serialVersionUID = 1L;
	private String sqid, uid, unickName, createTimeStr;
	/**
	 * Integer, so it stays null until set rather than defaulting to 0.
	 */
	private Integer isunknown;
	private long createTimeLong;
	/**
	 * A field distinct from unickName above, with its own accessors; neither value is derived from
	 * the other.
	 */
	private String unnickName;
	
	public String getUnnickName() {
		return unnickName;
	}
	public void setUnnickName(String unnickName) {
		this.unnickName = unnickName;
	}
	/**
	 * Parameter order differs from the field declarations: unnickName comes right after unickName,
	 * and createTimeLong comes before createTimeStr.
	 */
	public YlaLikes(String sqid, String uid, String unickName,
			String unnickName, Integer isunknown, long createTimeLong,
			String createTimeStr) {
		super();
		this.sqid = sqid;
		this.uid = uid;
		this.unickName = unickName;
		this.unnickName = unnickName;
		this.isunknown = isunknown;
		this.createTimeLong = createTimeLong;
		this.createTimeStr = createTimeStr;
	}
	/**
	 * Leaves every string and isunknown null and createTimeLong at 0.
	 */
	public YlaLikes() {
		super();
	}
	public String getSqid() {
		return sqid;
	}
	public void setSqid(String sqid) {
		this.sqid = sqid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUnickName() {
		return unickName;
	}
	public void setUnickName(String unickName) {
		this.unickName = unickName;
	}
	public Integer getIsunknown() {
		return isunknown;
	}
	public void setIsunknown(Integer isunknown) {
		this.isunknown = isunknown;
	}
	public long getCreateTimeLong() {
		return createTimeLong;
	}
	public void setCreateTimeLong(long createTimeLong) {
		this.createTimeLong = createTimeLong;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
	
}
