/*
 * Plain holder for one user's name, nickname and avatar file name, kept on the device so a profile
 * can be shown offline. AppSettings builds it from table rows and saves it back, and there a null
 * field keeps the value already stored.
 */
package com.app.data.model;

/**
 * 本地保存的用户资料（离线时显示）
 */
public class UserInfo {

	private String username;
	private String nickname;
	private String headPhoto;

	public UserInfo() {
	}

	public UserInfo(String username, String nickname, String headPhoto) {
		this.username = username;
		this.nickname = nickname;
		this.headPhoto = headPhoto;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/** 头像文件名，在服务器的 images 下 */
	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
}
