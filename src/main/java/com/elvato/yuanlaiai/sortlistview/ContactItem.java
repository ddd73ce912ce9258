package com.elvato.yuanlaiai.sortlistview;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 一个联系人：名字、电话、头像（通讯录里是Bitmap，好友是头像文件名）和按拼音分组的首字母。
 * 作为Serializable列表传给选择页面，头像不随之传递。
 */
public class ContactItem implements Serializable {
	private String name;
	private String phone;
	private String sortLetter;
	private transient Bitmap photo;
	private String photoFile;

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

	/** 九宫格里的号码就是电话 */
	public String getNumber() {
		return phone;
	}

	public void setNumber(String number) {
		this.phone = number;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	public String getPhotoFile() {
		return photoFile;
	}

	public void setPhoto(String photoFile) {
		this.photoFile = photoFile;
	}
}
