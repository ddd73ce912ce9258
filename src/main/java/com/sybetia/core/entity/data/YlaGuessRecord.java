/*
 * Plain Serializable record of a guess tied to a uid and a lid under grid, with guessTime and
 * ispay values and a guess time kept both as a long and as a string.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

public class YlaGuessRecord implements Serializable{

	private static final long serialVersionUID = 1L;
	private String grid, uid, lid, guessTimeStr;
	/**
	 * Integer rather than int, so both can be null when unset; unboxing them to int without a null
	 * check throws.
	 */
	private Integer guessTime, ispay;
	/**
	 * A primitive, so it reads 0 when unset, unlike guessTime above.
	 */
	private long guessTimeLong;
	/**
	 * Parameters run grid, uid, lid, then the two Integers, with the long time before its string
	 * form.
	 */
	public YlaGuessRecord(String grid, String uid, String lid,
			Integer guessTime, Integer ispay, long guessTimeLong,
			String guessTimeStr) {
		super();
		this.grid = grid;
		this.uid = uid;
		this.lid = lid;
		this.guessTime = guessTime;
		this.ispay = ispay;
		this.guessTimeLong = guessTimeLong;
		this.guessTimeStr = guessTimeStr;
	}
	/**
	 * Leaves the strings and both Integers null and guessTimeLong at 0.
	 */
	public YlaGuessRecord() {
		super();
	}
	public String getGrid() {
		return grid;
	}
	public void setGrid(String grid) {
		this.grid = grid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getLid() {
		return lid;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}
	public Integer getGuessTime() {
		return guessTime;
	}
	public void setGuessTime(Integer guessTime) {
		this.guessTime = guessTime;
	}
	public Integer getIspay() {
		return ispay;
	}
	public void setIspay(Integer ispay) {
		this.ispay = ispay;
	}
	public long getGuessTimeLong() {
		return guessTimeLong;
	}
	public void setGuessTimeLong(long guessTimeLong) {
		this.guessTimeLong = guessTimeLong;
	}
	public String getGuessTimeStr() {
		return guessTimeStr;
	}
	public void setGuessTimeStr(String guessTimeStr) {
		this.guessTimeStr = guessTimeStr;
	}
	
}
