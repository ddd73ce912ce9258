/*
 * Chat contact extending EMContact with age, signature, index header and unread count; its
 * identity rests on the username alone.
 */
package com.elvato.yuanlaiaiapp.domain;

import com.easemob.chat.EMContact;

public class User extends EMContact {
	private int age;
	private String signature;
	/** 通讯录分组用的首字母 */
	private String header;
	private int unreadMsgCount;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public String getSignature() {
		return signature;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getAge() {
		return age;
	}



	/**
	 * Equal only to another User with the same username; hashCode uses that username too, so equal
	 * users hash alike in sets and maps.
	 */
	public boolean equals(Object o){
		return o==null?false:((o instanceof User)?(this.getUsername().equals(((User)o).getUsername())):false);

	}

	public int hashCode(){
		return getUsername().hashCode()*17;
	}

	/**
	 * Shows the nickname, or the username when nick is null.
	 */
	public String toString(){
		return nick==null?username:nick;
	}

}
