/*
 * Plain holder for one friend request or notice, filled and read by the invite message store.
 */
package com.elvato.yuanlaiaiapp.domain;

/**
 * 好友申请与通知
 */
public class InviteMessage {

	/**
	 * InviteMessageDao stores the ordinal of these constants, so reordering them, or inserting one
	 * before existing ones, changes the meaning of saved rows.
	 */
	public enum InviteMesageStatus {
		/** 被邀请 */
		BEINVITEED,
		/** 对方同意了 */
		BEAGREED,
		/** 我同意了 */
		AGREED
	}

	/**
	 * Row id from the database, set after insert or when the row is read back.
	 */
	private int id;
	private String from;
	private long time;
	private String reason;
	private InviteMesageStatus status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
