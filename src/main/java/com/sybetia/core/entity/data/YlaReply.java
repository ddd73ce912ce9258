/*
 * Holds one reply as a serializable bean: who wrote it, the square it belongs to, an optional
 * parent reply and that parent's author, plus anonymity flags and the reply time in two forms.
 * Four constructors fill progressively fewer parent fields: the 13-argument one sets all of them,
 * the 12-argument one leaves pisunknown null, and the 10-argument one leaves puid, pnickName and
 * pisunknown null. The no-argument one leaves everything unset, and each accessor only reads or
 * writes a single field.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

/**
 * 广场回复
 * 
 * 
 */
public class YlaReply implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rid; 			// 回复标识
	private String sqid; 			// 所属广场标识
	private String rtxt; 			// 回复内容
	private String uid; 			// 回复用户标识
	private String prid; 			// 回复父标识
	private String nickName; 		// 昵称
	/**
	 * Integer rather than int, so null is possible and means no value was given; unboxing a null
	 * Integer into an int throws NullPointerException.
	 */
	private Integer isunknown;		// 是否匿名
	private String unnickName; 		// 匿名昵称

	/**
	 * Stored apart from replyTimeStr; nothing here keeps the two in step.
	 */
	private long replyTimeLong; 	// 回复时间
	private String replyTimeStr; 	// 回复时间str

	private String puid; 			// 回复父用户标识
	private String pnickName; 		// 回复父用户昵称  
	private Integer pisunknown;		// 回复父用户是否匿名
	
	public Integer getPisunknown() {
		return pisunknown;
	}

	public void setPisunknown(Integer pisunknown) {
		this.pisunknown = pisunknown;
	}

	/**
	 * Note the argument order: pisunknown comes before the two time values, which close the list
	 * in every constructor here.
	 */
	public YlaReply(String rid, String sqid, String rtxt, String uid, String prid, String nickName, Integer isunknown,
			String unnickName, String puid, String pnickName, Integer pisunknown, long replyTimeLong,
			String replyTimeStr) {
		super();
		this.rid = rid;
		this.sqid = sqid;
		this.rtxt = rtxt;
		this.uid = uid;
		this.prid = prid;
		this.nickName = nickName;
		this.isunknown = isunknown;
		this.unnickName = unnickName;
		this.puid = puid;
		this.pnickName = pnickName;
		this.pisunknown = pisunknown;
		this.replyTimeLong = replyTimeLong;
		this.replyTimeStr = replyTimeStr;
	}
	
	

	/**
	 * Leaves pisunknown null; otherwise matches the 13-argument constructor with that one argument
	 * removed.
	 */
	public YlaReply(String rid, String sqid, String rtxt, String uid, String prid, String nickName, Integer isunknown,
			String unnickName, String puid, String pnickName, long replyTimeLong, String replyTimeStr) {
		super();
		this.rid = rid;
		this.sqid = sqid;
		this.rtxt = rtxt;
		this.uid = uid;
		this.prid = prid;
		this.nickName = nickName;
		this.isunknown = isunknown;
		this.unnickName = unnickName;
		this.puid = puid;
		this.pnickName = pnickName;
		this.replyTimeLong = replyTimeLong;
		this.replyTimeStr = replyTimeStr;
	}



	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getPnickName() {
		return pnickName;
	}

	public void setPnickName(String pnickName) {
		this.pnickName = pnickName;
	}

	public long getReplyTimeLong() {
		return replyTimeLong;
	}

	public void setReplyTimeLong(long replyTimeLong) {
		this.replyTimeLong = replyTimeLong;
	}

	public String getReplyTimeStr() {
		return replyTimeStr;
	}

	public void setReplyTimeStr(String replyTimeStr) {
		this.replyTimeStr = replyTimeStr;
	}

	public Integer getIsunknown() {
		return isunknown;
	}

	public void setIsunknown(Integer isunknown) {
		this.isunknown = isunknown;
	}

	/**
	 * Carries no parent-user data: puid, pnickName and pisunknown remain null, though prid is
	 * still set.
	 */
	public YlaReply(String rid, String sqid, String rtxt, String uid, String prid, String nickName, Integer isunknown,
			String unnickName, long replyTimeLong, String replyTimeStr) {
		super();
		this.rid = rid;
		this.sqid = sqid;
		this.rtxt = rtxt;
		this.uid = uid;
		this.prid = prid;
		this.nickName = nickName;
		this.isunknown = isunknown;
		this.unnickName = unnickName;
		this.replyTimeLong = replyTimeLong;
		this.replyTimeStr = replyTimeStr;
	}
	
	public YlaReply() {
		super();
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getSqid() {
		return sqid;
	}

	public void setSqid(String sqid) {
		this.sqid = sqid;
	}

	public String getRtxt() {
		return rtxt;
	}

	public void setRtxt(String rtxt) {
		this.rtxt = rtxt;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPrid() {
		return prid;
	}

	public void setPrid(String prid) {
		this.prid = prid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUnnickName() {
		return unnickName;
	}

	public void setUnnickName(String unnickName) {
		this.unnickName = unnickName;
	}

}
