package com.sybetia.core.entity.data;

import java.io.Serializable;

/**
 * 手机通讯录中的一个联系人（姓名和号码）
 */
public class YlaUserPhone implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name, phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
