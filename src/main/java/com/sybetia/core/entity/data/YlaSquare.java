/*
 * Holds one square post as a serializable bean: its text, picture and video links, counters for
 * likes and replies, the posting user with an anonymity flag and name, a status, a type, a school
 * restriction and the creation time as both a long and text. Besides the no-argument constructor,
 * one constructor takes all sixteen fields in declaration order. Each accessor reads or writes one
 * field with no checks, so counters such as slikesNum and sreplyNum change only when a caller sets
 * them.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

/**
 * 
 * 广场评论
 *
 */
public class YlaSquare  implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sqid; 				//广场标识
	private String squareTxt; 			//广场文字
	private String spicUrl; 			//广场图片
	/**
	 * Kept separately from spicUrl; no code here counts entries in spicUrl, so the two agree only
	 * if the caller keeps them so.
	 */
	private Integer spicNum;			//图片数目
	private String svideoUrl; 			//广场视频
	/**
	 * These Integer counters start as null, not 0, under the no-argument constructor, so
	 * arithmetic on them needs a null check before unboxing.
	 */
	private Integer slikesNum; 			//点赞总数
	private Integer sreplyNum; 			//回复总数
	private String uid; 				//用户标识
	private Integer sendUnknown; 		//是否匿名
	private String unnickName; 			//匿名昵称
	private Integer sqstatus; 			//广场状态
	private Integer stype; 				//广场类型
	/**
	 * schoolStr and schoolId are independent fields; setting one does not update the other.
	 */
	private String schoolStr; 			//权限school str
	private Integer schoolId; 			//权限school id
	private long createTimeLong; 		//创建时间
	private String createTimeStr; 		//创建时间

	/**
	 * Leaves every Integer and String field null and createTimeLong at 0.
	 */
	public YlaSquare() {
		super();
	}

	 

	public Integer getSqstatus() {
		return sqstatus;
	}

	public void setSqstatus(Integer sqstatus) {
		this.sqstatus = sqstatus;
	}

	public Integer getStype() {
		return stype;
	}

	public void setStype(Integer stype) {
		this.stype = stype;
	}

	public String getSchoolStr() {
		return schoolStr;
	}

	public void setSchoolStr(String schoolStr) {
		this.schoolStr = schoolStr;
	}

	public Integer getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(Integer schoolId) {
		this.schoolId = schoolId;
	}

	public YlaSquare(String sqid, String squareTxt, String spicUrl, Integer spicNum, String svideoUrl, Integer slikesNum,
			Integer sreplyNum, String uid, Integer sendUnknown, String unnickName, Integer sqstatus, Integer stype,
			String schoolStr, Integer schoolId, long createTimeLong, String createTimeStr) {
		super();
		this.sqid = sqid;
		this.squareTxt = squareTxt;
		this.spicUrl = spicUrl;
		this.spicNum = spicNum;
		this.svideoUrl = svideoUrl;
		this.slikesNum = slikesNum;
		this.sreplyNum = sreplyNum;
		this.uid = uid;
		this.sendUnknown = sendUnknown;
		this.unnickName = unnickName;
		this.sqstatus = sqstatus;
		this.stype = stype;
		this.schoolStr = schoolStr;
		this.schoolId = schoolId;
		this.createTimeLong = createTimeLong;
		this.createTimeStr = createTimeStr;
	}

	public String getSqid() {
		return sqid;
	}

	public void setSqid(String sqid) {
		this.sqid = sqid;
	}

	public String getSquareTxt() {
		return squareTxt;
	}

	public void setSquareTxt(String squareTxt) {
		this.squareTxt = squareTxt;
	}

	public String getSpicUrl() {
		return spicUrl;
	}

	public void setSpicUrl(String spicUrl) {
		this.spicUrl = spicUrl;
	}

	public Integer getSpicNum() {
		return spicNum;
	}

	public void setSpicNum(Integer spicNum) {
		this.spicNum = spicNum;
	}

	public String getSvideoUrl() {
		return svideoUrl;
	}

	public void setSvideoUrl(String svideoUrl) {
		this.svideoUrl = svideoUrl;
	}

	public Integer getSlikesNum() {
		return slikesNum;
	}

	public void setSlikesNum(Integer slikesNum) {
		this.slikesNum = slikesNum;
	}

	public Integer getSreplyNum() {
		return sreplyNum;
	}

	public void setSreplyNum(Integer sreplyNum) {
		this.sreplyNum = sreplyNum;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getCreateTimeLong() {
		return createTimeLong;
	}

	public void setCreateTimeLong(long createTimeLong) {
		this.createTimeLong = createTimeLong;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public Integer getSendUnknown() {
		return sendUnknown;
	}

	public void setSendUnknown(Integer sendUnknown) {
		this.sendUnknown = sendUnknown;
	}

	public String getUnnickName() {
		return unnickName;
	}

	public void setUnnickName(String unnickName) {
		this.unnickName = unnickName;
	}

}
