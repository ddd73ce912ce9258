/*
 * SQLite helper that keeps the locally saved chat contacts, one row per username.
 */
package com.elvato.yuanlaiaiapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvato.yuanlaiaiapp.domain.User;

import java.util.List;

/**
 * 本地保存的聊天联系人
 */
public class ContactDao extends SQLiteOpenHelper {

	public ContactDao(Context context) {
		super(context, "contacts.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS contacts (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
	}

	/**
	 * The schema is at version 1 and nothing is migrated here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 用这份名单替换保存的联系人 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and all inserts run in one transaction: if any step throws, endTransaction
		// without the success mark rolls back and the old list stays.
		db.beginTransaction();
		try {
			db.delete("contacts", null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				// The header column receives the user's signature.
				values.put("header", user.getSignature());
				// CONFLICT_REPLACE lets a later duplicate username in the list overwrite an
				// earlier one instead of failing.
				db.insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
