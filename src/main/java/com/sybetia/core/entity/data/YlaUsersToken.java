/*
 * Holds one login token record as a serializable bean: the user id, the token string, a device id
 * and the last login time as a long and as text. The full constructor sets all five fields, and
 * each accessor reads or writes one field. No code here keeps the two time fields in step.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

/**
 * 用户token存储表
 * 
 * 
 */
public class YlaUsersToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid; 			//用户标识
	private String utoken; 			//用户登陆token
	private String udeviced; 		//用户登陆设备标识
	private long lastTimeLong; 		//最后一次登陆时间
	private String lastTimeStr; 	//最后一次登陆时间

	public String getUdeviced() {
		return udeviced;
	}

	public void setUdeviced(String udeviced) {
		this.udeviced = udeviced;
	}

	public YlaUsersToken(String uid, String utoken, String udeviced, long lastTimeLong, String lastTimeStr) {
		super();
		this.uid = uid;
		this.utoken = utoken;
		this.udeviced = udeviced;
		this.lastTimeLong = lastTimeLong;
		this.lastTimeStr = lastTimeStr;
	}

	public YlaUsersToken() {
		super();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUtoken() {
		return utoken;
	}

	public void setUtoken(String utoken) {
		this.utoken = utoken;
	}

	public long getLastTimeLong() {
		return lastTimeLong;
	}

	public void setLastTimeLong(long lastTimeLong) {
		this.lastTimeLong = lastTimeLong;
	}

	public String getLastTimeStr() {
		return lastTimeStr;
	}

	public void setLastTimeStr(String lastTimeStr) {
		this.lastTimeStr = lastTimeStr;
	}

}
