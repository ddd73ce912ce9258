/*
 * SQLite store of local user profiles, with one row per user name in the users table. saveUser
 * merges with what is already stored: it reads the row through queryUsers and writes a full row
 * with replace-on-conflict. getInstance keeps a single helper built on the application context.
 */
package com.elvato.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.data.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地用户库：按用户名保存昵称和头像文件名
 */
public class AppSettings extends SQLiteOpenHelper {

	private static AppSettings instance;

	private AppSettings(Context context) {
		// Schema version 1. onUpgrade does nothing, so raising the version alone leaves the table
		// unchanged.
		super(context, "yuanlaiai_users.db", null, 1);
	}

	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS users (username TEXT PRIMARY KEY, nickname TEXT, headphoto TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 用户名的资料，没有时为空表 */
	public List<UserInfo> queryUsers(String username) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		// username is the primary key, so at most one row comes back.
		Cursor c = getReadableDatabase().rawQuery("SELECT username, nickname, headphoto FROM users WHERE username = ?",
				new String[] { username == null ? "" : username });
		try {
			while (c.moveToNext()) {
				list.add(new UserInfo(c.getString(0), c.getString(1), c.getString(2)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 保存资料；为空的字段保留原值 */
	public void saveUser(UserInfo user) {
		List<UserInfo> old = queryUsers(user.getUsername());
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		// Example: saving (u1, null, "a.png") over a stored (u1, "Ann", "b.png") writes (u1,
		// "Ann", "a.png"). With no stored row, the null is written as is.
		values.put("nickname", user.getNickname() != null || old.isEmpty() ? user.getNickname() : old.get(0).getNickname());
		values.put("headphoto", user.getHeadPhoto() != null || old.isEmpty() ? user.getHeadPhoto() : old.get(0).getHeadPhoto());
		// CONFLICT_REPLACE swaps in a whole new row for the same key, which is why both columns
		// are filled in above.
		getWritableDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
