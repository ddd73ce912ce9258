/*
 * Serializable set of search criteria: a user id, a school id, a long time value and a page
 * number. Each is read and written through plain getters and setters, with no checks.
 */
package com.sybetia.core.entity.data.vo;

import java.io.Serializable;

public class SquareSearchVo  implements Serializable{

	private static final long serialVersionUID = 1L;
	private String uid;
	private Integer schoolId;
	/**
	 * A primitive, so it is 0 unless it is set. It can never be null.
	 */
	private long timeLong;
	/**
	 * This default of 1 holds only for the no-argument constructor. The four-argument constructor
	 * and setPageNo store whatever they are given, null included.
	 */
	private Integer pageNo = 1;
	
	public SquareSearchVo() {
	}
	
	public SquareSearchVo(String uid,Integer schoolId, long timeLong, Integer pageNo) {
		this.uid = uid;
		this.schoolId = schoolId;
		this.timeLong = timeLong;
		this.pageNo = pageNo;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public Integer getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(Integer schoolId) {
		this.schoolId = schoolId;
	}
	public long getTimeLong() {
		return timeLong;
	}
	public void setTimeLong(long timeLong) {
		this.timeLong = timeLong;
	}
	public Integer getPageNo() {
		return pageNo;
	}
	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}


}
