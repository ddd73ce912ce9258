/*
 * Plain Serializable record of a link between uid and luid under mlid and lid, with a status plus
 * a unite and a remove time, each kept as a long and as a string. Only the nine-argument
 * constructor sets lid; the eight-argument one and the no-argument one leave it null until setLid
 * is called.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

public class YlaMyLoves implements Serializable{

	private static final long serialVersionUID = 1L;
	private String mlid, lid, uid, luid, uniteTimeStr, removeTimeStr;
	/**
	 * Integer, so mstatus is null until set.
	 */
	private Integer mstatus;
	/**
	 * Both times are primitives, so an unset remove time reads as 0 rather than null.
	 */
	private long uniteTimeLong, removeTimeLong;
	
	
	/**
	 * Leaves lid null; callers needing it must use the nine-argument constructor or setLid.
	 */
	public YlaMyLoves(String mlid, String uid, String luid, Integer mstatus,
			long uniteTimeLong, String uniteTimeStr, long removeTimeLong,
			String removeTimeStr) {
		super();
		this.mlid = mlid;
		this.uid = uid;
		this.luid = luid;
		this.mstatus = mstatus;
		this.uniteTimeLong = uniteTimeLong;
		this.uniteTimeStr = uniteTimeStr;
		this.removeTimeLong = removeTimeLong;
		this.removeTimeStr = removeTimeStr;
	}
	/**
	 * Leaves every string and mstatus null and both times at 0.
	 */
	public YlaMyLoves() {
		super();
	}
	public String getMlid() {
		return mlid;
	}
	public void setMlid(String mlid) {
		this.mlid = mlid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getLuid() {
		return luid;
	}
	public void setLuid(String luid) {
		this.luid = luid;
	}
	public Integer getMstatus() {
		return mstatus;
	}
	public void setMstatus(Integer mstatus) {
		this.mstatus = mstatus;
	}
	public long getUniteTimeLong() {
		return uniteTimeLong;
	}
	public void setUniteTimeLong(long uniteTimeLong) {
		this.uniteTimeLong = uniteTimeLong;
	}
	public String getUniteTimeStr() {
		return uniteTimeStr;
	}
	public void setUniteTimeStr(String uniteTimeStr) {
		this.uniteTimeStr = uniteTimeStr;
	}
	public long getRemoveTimeLong() {
		return removeTimeLong;
	}
	public void setRemoveTimeLong(long removeTimeLong) {
		this.removeTimeLong = removeTimeLong;
	}
	public String getRemoveTimeStr() {
		return removeTimeStr;
	}
	public void setRemoveTimeStr(String removeTimeStr) {
		this.removeTimeStr = removeTimeStr;
	}
	/**
	 * Takes lid second, between mlid and uid, so from the second position on its argument order
	 * differs from the eight-argument form.
	 */
	public YlaMyLoves(String mlid, String lid, String uid, String luid,
			Integer mstatus, long uniteTimeLong, String uniteTimeStr,
			long removeTimeLong, String removeTimeStr) {
		super();
		this.mlid = mlid;
		this.lid = lid;
		this.uid = uid;
		this.luid = luid;
		this.mstatus = mstatus;
		this.uniteTimeLong = uniteTimeLong;
		this.uniteTimeStr = uniteTimeStr;
		this.removeTimeLong = removeTimeLong;
		this.removeTimeStr = removeTimeStr;
	}
	public String getLid() {
		return lid;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}
	
	
}
