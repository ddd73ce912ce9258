/*
 * Plain Serializable holder for one share event: who shared, the share type, and the time kept
 * both as a long and as a string.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

public class ShareRecord implements Serializable{

	private static final long serialVersionUID = 1L;
	private int id;
	private String uid, shareType, shareTimeStr;
	/**
	 * shareTimeLong and shareTimeStr are set independently, and nothing here keeps them describing
	 * the same moment.
	 */
	private long shareTimeLong;
	public ShareRecord(int id, String uid, String shareType,
			long shareTimeLong, String shareTimeStr) {
		super();
		this.id = id;
		this.uid = uid;
		this.shareType = shareType;
		this.shareTimeLong = shareTimeLong;
		this.shareTimeStr = shareTimeStr;
	}
	/**
	 * Leaves id and shareTimeLong at 0 and the three strings null.
	 */
	public ShareRecord() {
		super();
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getShareType() {
		return shareType;
	}
	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
	public long getShareTimeLong() {
		return shareTimeLong;
	}
	public void setShareTimeLong(long shareTimeLong) {
		this.shareTimeLong = shareTimeLong;
	}
	public String getShareTimeStr() {
		return shareTimeStr;
	}
	public void setShareTimeStr(String shareTimeStr) {
		this.shareTimeStr = shareTimeStr;
	}
	
}
