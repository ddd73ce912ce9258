/*
 * Login session for the app. The current user, user name, password and token live in fields and
 * are mirrored to the "session" preferences; the contact map lives only in memory. init must run
 * first: it starts the chat SDK, opens the preferences and reloads the saved values. Setters
 * called before init change only the fields, because save skips writing while prefs is null.
 * logout keeps the user name.
 */
package com.elvato.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.elvato.yuanlaiaiapp.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录会话：当前用户、密码、令牌和内存中的联系人，用户名、密码和令牌存在 "session" 里
 */
public class SessionManager {

	/**
	 * Set by the constructor, so getInstance returns null until an object is built, and the most
	 * recently built one after that.
	 */
	private static SessionManager instance;
	private SharedPreferences prefs;
	private Map<String, User> contactList = new HashMap<String, User>();
	private String currentUser;
	private String username;
	private String password;
	private String token;

	public SessionManager() {
		instance = this;
	}

	public static SessionManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChat.getInstance().init(context);
		prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
		username = prefs.getString("username", null);
		password = prefs.getString("password", null);
		token = prefs.getString("token", null);
		// When no current user was ever stored, this falls back to the saved user name.
		currentUser = prefs.getString("currentUser", username);
	}

	private void save(String key, String value) {
		if (prefs != null) {
			// commit writes synchronously, so the value is on disk when the setter returns.
			prefs.edit().putString(key, value).commit();
		}
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
		save("currentUser", currentUser);
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void setUsername(String username) {
		this.username = username;
		save("username", username);
	}

	public String getUserName() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
		save("password", password);
	}

	public String getPassword() {
		return password;
	}

	public void setToken(String token) {
		this.token = token;
		save("token", token);
	}

	public String getToken() {
		return token;
	}

	public void setUserInfo(Map map) {
		// Keeps the caller's map object itself, so later changes to that map show here.
		contactList = map;
	}

	public Map<String, User> getUserInfo() {
		return contactList;
	}

	/** 以前登录过：记得用户名和密码 */
	public boolean isLoggedInBefore() {
		return username != null && password != null;
	}

	/** 会话仍有效：持有服务器发的令牌 */
	public boolean isSessionValid() {
		return token != null && token.length() > 0;
	}

	public void logout(final EMCallBack callback) {
		// The password and token are cleared, and persisted, before the chat logout starts. That
		// makes isLoggedInBefore and isSessionValid false, while the user name stays for the next
		// login.
		setPassword(null);
		setToken(null);
		contactList = new HashMap<String, User>();
		EMChatManager.getInstance().logout(callback);
	}
}
