/*
 * Holds one person entry of the guess list; WXPayEntryActivity builds a list of these from the
 * server's list JSON with JSON.parseArray and treats any non-empty list as a hit.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

public class GuessPerson implements Serializable {

	/**
	 * Kept at 1; changing the fields without changing it lets older serialized forms load with
	 * defaults for new fields, or fail on changed types.
	 */
	private static final long serialVersionUID = 1L;
	private int pid;
	private String uid;
	private String cellPhone;
	private String upic;
	private String nickName;
	private int sort;
	private int pos;
	private String lid;
	/**
	 * Held as a String rather than a boolean, so whatever text the server sends is stored
	 * unchanged.
	 */
	private String istrue;
	
	public String getIstrue() {
		return istrue;
	}
	public void setIstrue(String istrue) {
		this.istrue = istrue;
	}
	public String getLid() {
		return lid;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}
	
	/**
	 * Sets all nine fields; the two shorter overloads below drop istrue, then lid as well.
	 */
	public GuessPerson(int pid, String uid, String cellPhone, String upic,
			String nickName, int sort, int pos, String lid, String istrue) {
		super();
		this.pid = pid;
		this.uid = uid;
		this.cellPhone = cellPhone;
		this.upic = upic;
		this.nickName = nickName;
		this.sort = sort;
		this.pos = pos;
		this.lid = lid;
		this.istrue = istrue;
	}
	/**
	 * Leaves istrue null.
	 */
	public GuessPerson(int pid, String uid, String cellPhone, String upic,
			String nickName, int sort, int pos, String lid) {
		super();
		this.pid = pid;
		this.uid = uid;
		this.cellPhone = cellPhone;
		this.upic = upic;
		this.nickName = nickName;
		this.sort = sort;
		this.pos = pos;
		this.lid = lid;
	}
	/**
	 * Leaves lid and istrue null.
	 */
	public GuessPerson(int pid, String uid, String cellPhone, String upic,
			String nickName, int sort, int pos) {
		super();
		this.pid = pid;
		this.uid = uid;
		this.cellPhone = cellPhone;
		this.upic = upic;
		this.nickName = nickName;
		this.sort = sort;
		this.pos = pos;
	}
	/**
	 * Leaves the ints at 0 and every string null.
	 */
	public GuessPerson() {
		super();
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getUpic() {
		return upic;
	}
	public void setUpic(String upic) {
		this.upic = upic;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
}
