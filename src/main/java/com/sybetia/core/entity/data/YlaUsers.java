/*
 * Holds one user's profile as a serializable bean: id, login name, nickname and anonymous
 * nickname, birthday, school name and id, avatar link, sex, origin, status, a flag for showing
 * hobbies, registration and update times, a remark and two messaging handles. One constructor
 * takes all nineteen fields in declaration order, and the no-argument one leaves them unset. Each
 * accessor reads or writes one field with no validation. Birthday and sex are plain strings, so
 * their format is whatever callers store.
 */
package com.sybetia.core.entity.data;

import java.io.Serializable;

/**
 * 用户信息
 * 
 * 
 */
public class YlaUsers implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid; 					// 用户标识
	private String uloginName; 				// 登陆名称
	/**
	 * unickName and unnickName differ by one letter and are both Strings, so the compiler will not
	 * catch them swapped in the constructor or in accessor calls.
	 */
	private String unickName; 				// 昵称
	private String unnickName; 				// 匿名昵称
	private String ubirthdayStr; 			// 生日
	private String uschoolStr; 				// 学校名称
	/**
	 * uschoolId is independent of uschoolStr; setting one leaves the other unchanged.
	 */
	private Integer uschoolId; 				// 学校ID
	private String upicUrl; 				// 用户头像
	private String usex; 					// 用户性别
	private String ufrom; 					// 来源
	/**
	 * ustatus and isloves are Integer, so they start null rather than 0, and the class attaches no
	 * meaning to their values.
	 */
	private Integer ustatus; 				// 用户状态
	private Integer isloves; 				// 是否显示爱好信息

	/**
	 * Each time is held twice, as a long and as text, and nothing here derives one from the other,
	 * so an update that touches only one form leaves the pair disagreeing.
	 */
	private long registerTimeLong; 			// 注册时间
	private String registerTimeStr; 		// 注册时间

	/**
	 * Not refreshed automatically when other fields change; each setter writes only its own field.
	 */
	private long updateTimeLong; 			// 修改时间
	private String updateTimeStr; 			// 修改时间

	private String remark; 					// 备注

	private String uqq; 					// qq
	private String uwx; 					// 微信号

	public String getUnnickName() {
		return unnickName;
	}

	public void setUnnickName(String unnickName) {
		this.unnickName = unnickName;
	}

	/**
	 * Arguments follow declaration order; most are Strings, so shifting one position still
	 * compiles.
	 */
	public YlaUsers(String uid, String uloginName, String unickName, String unnickName, String ubirthdayStr,
			String uschoolStr, Integer uschoolId, String upicUrl, String usex, String ufrom, Integer ustatus,
			Integer isloves, long registerTimeLong, String registerTimeStr, long updateTimeLong, String updateTimeStr,
			String remark, String uqq, String uwx) {
		super();
		this.uid = uid;
		this.uloginName = uloginName;
		this.unickName = unickName;
		this.unnickName = unnickName;
		this.ubirthdayStr = ubirthdayStr;
		this.uschoolStr = uschoolStr;
		this.uschoolId = uschoolId;
		this.upicUrl = upicUrl;
		this.usex = usex;
		this.ufrom = ufrom;
		this.ustatus = ustatus;
		this.isloves = isloves;
		this.registerTimeLong = registerTimeLong;
		this.registerTimeStr = registerTimeStr;
		this.updateTimeLong = updateTimeLong;
		this.updateTimeStr = updateTimeStr;
		this.remark = remark;
		this.uqq = uqq;
		this.uwx = uwx;
	}

	public YlaUsers() {
		super();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUloginName() {
		return uloginName;
	}

	public void setUloginName(String uloginName) {
		this.uloginName = uloginName;
	}

	public String getUnickName() {
		return unickName;
	}

	public void setUnickName(String unickName) {
		this.unickName = unickName;
	}

	public String getUbirthdayStr() {
		return ubirthdayStr;
	}

	public void setUbirthdayStr(String ubirthdayStr) {
		this.ubirthdayStr = ubirthdayStr;
	}

	public String getUschoolStr() {
		return uschoolStr;
	}

	public void setUschoolStr(String uschoolStr) {
		this.uschoolStr = uschoolStr;
	}

	public Integer getUschoolId() {
		return uschoolId;
	}

	public void setUschoolId(Integer uschoolId) {
		this.uschoolId = uschoolId;
	}

	public String getUpicUrl() {
		return upicUrl;
	}

	public void setUpicUrl(String upicUrl) {
		this.upicUrl = upicUrl;
	}

	public String getUsex() {
		return usex;
	}

	public void setUsex(String usex) {
		this.usex = usex;
	}

	public String getUfrom() {
		return ufrom;
	}

	public void setUfrom(String ufrom) {
		this.ufrom = ufrom;
	}

	public Integer getUstatus() {
		return ustatus;
	}

	public void setUstatus(Integer ustatus) {
		this.ustatus = ustatus;
	}

	public Integer getIsloves() {
		return isloves;
	}

	public void setIsloves(Integer isloves) {
		this.isloves = isloves;
	}

	public long getRegisterTimeLong() {
		return registerTimeLong;
	}

	public void setRegisterTimeLong(long registerTimeLong) {
		this.registerTimeLong = registerTimeLong;
	}

	public String getRegisterTimeStr() {
		return registerTimeStr;
	}

	public void setRegisterTimeStr(String registerTimeStr) {
		this.registerTimeStr = registerTimeStr;
	}

	public long getUpdateTimeLong() {
		return updateTimeLong;
	}

	public void setUpdateTimeLong(long updateTimeLong) {
		this.updateTimeLong = updateTimeLong;
	}

	public String getUpdateTimeStr() {
		return updateTimeStr;
	}

	public void setUpdateTimeStr(String updateTimeStr) {
		this.updateTimeStr = updateTimeStr;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUqq() {
		return uqq;
	}

	public void setUqq(String uqq) {
		this.uqq = uqq;
	}

	public String getUwx() {
		return uwx;
	}

	public void setUwx(String uwx) {
		this.uwx = uwx;
	}

}
