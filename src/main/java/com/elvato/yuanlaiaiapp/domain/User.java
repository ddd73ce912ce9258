package com.elvato.yuanlaiaiapp.domain;

import com.easemob.chat.EMContact;

public class User extends EMContact {
	private int age;
	private String signature;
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
	 * Equality is by username only, and hashCode below uses the same field, so both must change
	 * together.
	 */
	public boolean equals(Object o){
		return o==null?false:((o instanceof User)?(this.getUsername().equals(((User)o).getUsername())):false);

	}

	public int hashCode(){
		return getUsername().hashCode()*17;
	}

	public String toString(){
		return nick==null?username:nick;
	}

}
