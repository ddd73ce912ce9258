/*
 * Holds one notification record as a serializable bean with plain fields, a no-argument
 * constructor, two constructors that take most or all fields, and a getter and setter per field.
 * Nothing here validates or derives values: each accessor reads or writes one field. The creation
 * and read times are each kept twice, as text and as a long, and no code ties each pair together.
 * Callers that change one form of a time must set the other themselves.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

/**
 * 用户通知
 * 
 */
public class YlaNotice implements Serializable {

	/**
	 * Fixed at 1, so Java serialization does not reject a stream written before fields were added
	 * or removed; fields absent from the stream come back as null or 0.
	 */
	private static final long serialVersionUID = 1L;

	private int id; 						// 序列
	private String objId; 					// 来通知目标的标识
	private String objType; 				// 来通知目标的类型
	private String uid; 					// 用户标识
	private String upicUrl; 				// 用户头像
	private String nickName; 				// 用户昵称
	private String nuid; 					// 通知的用户标识
	private String noticeTxt; 				// 通知信息
	/**
	 * Primitive int, so a notice built with the no-argument constructor starts at 0 here and in
	 * the other int fields, not null; the class itself gives the value no meaning.
	 */
	private int nstatus; 					// 是否已读状态
	private int opertype; 					// 操作类型
	private String coverurl; 				// 用于记录小封面url
	private String coverTxt; 				// 用于记录小封面文本内容
	private int ispic; 						// 用于记录是否有小封面

	private String createTimeStr; 			// 生成时间
	/**
	 * Set independently of createTimeStr; no setter or constructor converts one into the other, so
	 * the two can disagree.
	 */
	private long createTimeLong; 			// 生成时间long
	private String readTimeStr; 			// 已读时间
	private long readTimeLong; 				// 已读时间long

	public String getCoverTxt() {
		return coverTxt;
	}

	public void setCoverTxt(String coverTxt) {
		this.coverTxt = coverTxt;
	}

	public int getIspic() {
		return ispic;
	}

	public void setIspic(int ispic) {
		this.ispic = ispic;
	}

	/**
	 * Sets every field, including coverTxt and ispic, in declaration order; most parameters are
	 * Strings, so swapping two adjacent ones still compiles.
	 */
	public YlaNotice(int id, String objId, String objType, String uid, String upicUrl, String nickName, String nuid,
			String noticeTxt, int nstatus, int opertype, String coverurl, String coverTxt, int ispic,
			String createTimeStr, long createTimeLong, String readTimeStr, long readTimeLong) {
		super();
		this.id = id;
		this.objId = objId;
		this.objType = objType;
		this.uid = uid;
		this.upicUrl = upicUrl;
		this.nickName = nickName;
		this.nuid = nuid;
		this.noticeTxt = noticeTxt;
		this.nstatus = nstatus;
		this.opertype = opertype;
		this.coverurl = coverurl;
		this.coverTxt = coverTxt;
		this.ispic = ispic;
		this.createTimeStr = createTimeStr;
		this.createTimeLong = createTimeLong;
		this.readTimeStr = readTimeStr;
		this.readTimeLong = readTimeLong;
	}

	/**
	 * Same as the full constructor minus coverTxt and ispic, which stay null and 0; the arguments
	 * after coverurl shift, so createTimeStr here takes the position coverTxt has in the full
	 * constructor.
	 */
	public YlaNotice(int id, String objId, String objType, String uid, String upicUrl, String nickName, String nuid,
			String noticeTxt, int nstatus, int opertype, String coverurl, String createTimeStr, long createTimeLong,
			String readTimeStr, long readTimeLong) {
		super();
		this.id = id;
		this.objId = objId;
		this.objType = objType;
		this.uid = uid;
		this.upicUrl = upicUrl;
		this.nickName = nickName;
		this.nuid = nuid;
		this.noticeTxt = noticeTxt;
		this.nstatus = nstatus;
		this.opertype = opertype;
		this.coverurl = coverurl;
		this.createTimeStr = createTimeStr;
		this.createTimeLong = createTimeLong;
		this.readTimeStr = readTimeStr;
		this.readTimeLong = readTimeLong;
	}

	public YlaNotice() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUpicUrl() {
		return upicUrl;
	}

	public void setUpicUrl(String upicUrl) {
		this.upicUrl = upicUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNuid() {
		return nuid;
	}

	public void setNuid(String nuid) {
		this.nuid = nuid;
	}

	public String getNoticeTxt() {
		return noticeTxt;
	}

	public void setNoticeTxt(String noticeTxt) {
		this.noticeTxt = noticeTxt;
	}

	public int getNstatus() {
		return nstatus;
	}

	public void setNstatus(int nstatus) {
		this.nstatus = nstatus;
	}

	public int getOpertype() {
		return opertype;
	}

	public void setOpertype(int opertype) {
		this.opertype = opertype;
	}

	public String getCoverurl() {
		return coverurl;
	}

	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public long getCreateTimeLong() {
		return createTimeLong;
	}

	public void setCreateTimeLong(long createTimeLong) {
		this.createTimeLong = createTimeLong;
	}

	public String getReadTimeStr() {
		return readTimeStr;
	}

	public void setReadTimeStr(String readTimeStr) {
		this.readTimeStr = readTimeStr;
	}

	public long getReadTimeLong() {
		return readTimeLong;
	}

	public void setReadTimeLong(long readTimeLong) {
		this.readTimeLong = readTimeLong;
	}

}
