/*
 * Extends the friend record with display data: a picture value, a nickname and a firstEN string.
 * Each constructor calls the no-argument parent constructor, so every inherited friend field
 * starts null or zero and must be filled through the inherited setters.
 */
package com.hyphenate.easeui.domain;

import java.io.Serializable;

public class YlaFriendsVo extends YlaFriends implements Serializable {
	private static final long serialVersionUID = 1L;
	private String upic;

	private String nickName;

	public String getFirstEN() {
		return firstEN;
	}

	public void setFirstEN(String firstEN) {
		this.firstEN = firstEN;
	}

	private String firstEN;

	public YlaFriendsVo(String upic, String nickName, String firstEN) {
		super();
		this.upic = upic;
		this.nickName = nickName;
		this.firstEN = firstEN;
	}

	/**
	 * Leaves firstEN null until setFirstEN is called.
	 */
	public YlaFriendsVo(String upic, String nickName) {
		super();
		this.upic = upic;
		this.nickName = nickName;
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

	public YlaFriendsVo() {
		super();
	}

}
