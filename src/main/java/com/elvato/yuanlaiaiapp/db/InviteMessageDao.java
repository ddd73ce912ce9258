/*
 * SQLite helper that stores friend requests and notices. saveMessage writes one row and assigns
 * the generated id back to the message; getMessagesList reads all rows, newest time first. The
 * status is stored as the enum ordinal and mapped back through values(), so both methods depend on
 * the enum keeping its order.
 */
package com.elvato.yuanlaiaiapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvato.yuanlaiaiapp.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的好友申请与通知
 */
public class InviteMessageDao extends SQLiteOpenHelper {

	public InviteMessageDao(Context context) {
		super(context, "invite_messages.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS messages (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, time INTEGER, reason TEXT, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存一条消息，返回它的 id */
	public int saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("time", message.getTime());
		values.put("reason", message.getReason());
		values.put("status", message.getStatus().ordinal());
		// insert returns the new row id, or -1 on failure, and that value is stored on the
		// message; the long is narrowed to int.
		int id = (int) getWritableDatabase().insert("messages", null, values);
		message.setId(id);
		return id;
	}

	/** 所有消息，新的在前 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> list = new ArrayList<InviteMessage>();
		Cursor c = getReadableDatabase().rawQuery("SELECT id, username, time, reason, status FROM messages ORDER BY time DESC", null);
		try {
			while (c.moveToNext()) {
				InviteMessage m = new InviteMessage();
				m.setId(c.getInt(0));
				m.setFrom(c.getString(1));
				m.setTime(c.getLong(2));
				m.setReason(c.getString(3));
				// An ordinal outside the enum's current range throws
				// ArrayIndexOutOfBoundsException here.
				m.setStatus(InviteMessage.InviteMesageStatus.values()[c.getInt(4)]);
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
