/*
 * Serializable view object for one square post: the post's text, media and counters, the author's
 * display data, the viewer's like and love flags, and nested likes, replies and image entries,
 * plus a page number. Five overloaded constructors each fill a different subset of fields. Any
 * field a constructor skips keeps its initializer: the lists start empty, the two ImgUrl fields
 * start as fresh objects, pageNo starts at 1, and every other reference stays null. Getters and
 * setters pass references straight through, so a list taken from a getter is this object's own
 * list, and changing it changes this object.
 */
package com.sybetia.core.entity.data.vo;

import com.sybetia.core.entity.data.YlaLikes;
import com.sybetia.core.entity.data.YlaReply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing an instance works only if the YlaLikes, YlaReply and ImgUrl values it holds are
 * themselves Serializable.
 */
public class YlaSquareVo implements Serializable {
	
	/**
	 * Changing this value makes streams written under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * These empty lists stay non-null only until a constructor or setter replaces them. Any
	 * constructor that takes a list stores the argument as given, so passing null leaves the field
	 * null.
	 */
	private List<YlaLikes> listLikes = new ArrayList<YlaLikes>();
	private List<YlaReply> listReply = new ArrayList<YlaReply>();
	private List<ImgUrl> listPicUrl = new ArrayList<ImgUrl>();
	/**
	 * videoUrl and picUrl begin as new ImgUrl objects. Only the 25-argument constructor and the
	 * two setters replace them.
	 */
	private ImgUrl videoUrl = new ImgUrl();
	private ImgUrl picUrl = new ImgUrl();
	/**
	 * A primitive int, unlike the Integer fields here, so it can never be null. It stays 1 for the
	 * no-argument constructor and the 20-argument constructor, since neither assigns it.
	 */
	private int pageNo = 1;
    private String sqid; //动态编号
    private String squareTxt; //留言文本
    /**
     * Nothing in this class derives spicNum or listPicUrl from this string, or keeps them in step
     * with it. Each is set on its own.
     */
    private String spicUrl; //图片或视频连接用逗号隔开
    private Integer spicNum; //图片数目
    private String svideoUrl; //视频地址
    private String uid; //用户ID
    private Integer sendUnknown; //是否匿名留言
    private String unnickName; //匿名别名
    private Integer stype; //留言类型
    private String schoolStr; //留言大学名称
    private String createTimeStr; //时间
    private String unickName; //用户昵称
    private String upicUrl; //用户头像
    private String usex; //用户性别
    private Integer isloves; //是否喜欢此条留言
    private Integer slikesNum; //留言赞数
    /**
     * Separate from isloves. The 21- and 20-argument constructors take no islikes, so with them it
     * stays null until setIslikes is called.
     */
    private Integer islikes; //是否赞此条留言
    private Integer sreplyNum; //给此条留言回复数
    private Integer unlikesNum; //该用户所有的喜欢数
    
	/**
	 * With this constructor the lists and ImgUrl fields keep their initializers, pageNo is 1, and
	 * all other fields are null.
	 */
	public YlaSquareVo() {
    }

	/**
	 * Takes isloves, islikes and slikesNum in that argument order, which differs from the field
	 * order. The 21-argument constructor takes the same leading types minus islikes, so only the
	 * count of Integer arguments picks between the two. A call that drops one Integer still
	 * compiles but goes to the 21-argument form, and every later Integer lands one field early.
	 * listPicUrl, videoUrl and picUrl keep their defaults here.
	 */
	public YlaSquareVo(String sqid, String squareTxt, String spicUrl, Integer spicNum, String svideoUrl, String uid,
			Integer sendUnknown, String unnickName, Integer stype, String schoolStr, String createTimeStr,
			String unickName, String upicUrl, String usex, Integer isloves,Integer islikes, Integer slikesNum, Integer sreplyNum,
			Integer unlikesNum, List<YlaLikes> listLikes, List<YlaReply> listReply,int pageNo) {
		this.sqid = sqid;
		this.squareTxt = squareTxt;
		this.spicUrl = spicUrl;
		this.spicNum = spicNum;
		this.svideoUrl = svideoUrl;
		this.uid = uid;
		this.sendUnknown = sendUnknown;
		this.unnickName = unnickName;
		this.stype = stype;
		this.schoolStr = schoolStr;
		this.createTimeStr = createTimeStr;
		this.unickName = unickName;
		this.upicUrl = upicUrl;
		this.usex = usex;
		this.isloves = isloves;
		this.islikes = islikes;
		this.slikesNum = slikesNum;
		this.sreplyNum = sreplyNum;
		this.unlikesNum = unlikesNum;
		this.listLikes = listLikes;
		this.listReply = listReply;
		this.pageNo = pageNo;
	}

	/**
	 * Same as the 22-argument form, but it also stores listPicUrl just before pageNo. videoUrl and
	 * picUrl stay as fresh ImgUrl objects.
	 */
	public YlaSquareVo(String sqid, String squareTxt, String spicUrl, Integer spicNum, String svideoUrl, String uid,
			Integer sendUnknown, String unnickName, Integer stype, String schoolStr, String createTimeStr,
			String unickName, String upicUrl, String usex, Integer isloves,Integer islikes, Integer slikesNum, Integer sreplyNum,
			Integer unlikesNum, List<YlaLikes> listLikes, List<YlaReply> listReply,List<ImgUrl> listPicUrl,int pageNo) {
		this.sqid = sqid;
		this.squareTxt = squareTxt;
		this.spicUrl = spicUrl;
		this.spicNum = spicNum;
		this.svideoUrl = svideoUrl;
		this.uid = uid;
		this.sendUnknown = sendUnknown;
		this.unnickName = unnickName;
		this.stype = stype;
		this.schoolStr = schoolStr;
		this.createTimeStr = createTimeStr;
		this.unickName = unickName;
		this.upicUrl = upicUrl;
		this.usex = usex;
		this.isloves = isloves;
		this.islikes = islikes;
		this.slikesNum = slikesNum;
		this.sreplyNum = sreplyNum;
		this.unlikesNum = unlikesNum;
		this.listLikes = listLikes;
		this.listReply = listReply;
		this.listPicUrl = listPicUrl;
		this.pageNo = pageNo;
	}

	/**
	 * The only constructor that assigns every field. Passing null for videoUrl or picUrl replaces
	 * the default object with null.
	 */
	public YlaSquareVo(String sqid, String squareTxt, String spicUrl, Integer spicNum, String svideoUrl,
			String uid, Integer sendUnknown, String unnickName, Integer stype, String schoolStr, String createTimeStr,
			String unickName, String upicUrl, String usex,Integer isloves,Integer islikes,Integer slikesNum,Integer sreplyNum,Integer unlikesNum,
			List<YlaLikes> listLikes, List<YlaReply> listReply,List<ImgUrl> listPicUrl,
			ImgUrl videoUrl,ImgUrl picUrl,int pageNo) {
		this.sqid = sqid;
		this.squareTxt = squareTxt;
		this.spicUrl = spicUrl;
		this.spicNum = spicNum;
		this.svideoUrl = svideoUrl;
		this.uid = uid;
		this.sendUnknown = sendUnknown;
		this.unnickName = unnickName;
		this.stype = stype;
		this.schoolStr = schoolStr;
		this.createTimeStr = createTimeStr;
		this.unickName = unickName;
		this.upicUrl = upicUrl;
		this.usex = usex;
		this.isloves = isloves;
		this.islikes = islikes;
		this.slikesNum = slikesNum;
		this.sreplyNum = sreplyNum;
		this.unlikesNum = unlikesNum;
		this.listLikes = listLikes;
		this.listReply = listReply;
		this.listPicUrl = listPicUrl;
		this.videoUrl = videoUrl;
		this.picUrl = picUrl;
		this.pageNo = pageNo;
	}

	/**
	 * Takes no islikes, so that field stays null. listPicUrl, videoUrl and picUrl keep their
	 * defaults.
	 */
	public YlaSquareVo(String sqid, String squareTxt, String spicUrl, Integer spicNum, String svideoUrl, String uid,
			Integer sendUnknown, String unnickName, Integer stype, String schoolStr, String createTimeStr,
			String unickName, String upicUrl, String usex, Integer isloves, Integer slikesNum, Integer sreplyNum,
			Integer unlikesNum, List<YlaLikes> listLikes, List<YlaReply> listReply,int pageNo) {
		this.sqid = sqid;
		this.squareTxt = squareTxt;
		this.spicUrl = spicUrl;
		this.spicNum = spicNum;
		this.svideoUrl = svideoUrl;
		this.uid = uid;
		this.sendUnknown = sendUnknown;
		this.unnickName = unnickName;
		this.stype = stype;
		this.schoolStr = schoolStr;
		this.createTimeStr = createTimeStr;
		this.unickName = unickName;
		this.upicUrl = upicUrl;
		this.usex = usex;
		this.isloves = isloves;
		this.slikesNum = slikesNum;
		this.sreplyNum = sreplyNum;
		this.unlikesNum = unlikesNum;
		this.listLikes = listLikes;
		this.listReply = listReply;
		this.pageNo = pageNo;
	}

	/**
	 * Takes neither islikes nor pageNo: islikes stays null and pageNo stays at its initial 1. The
	 * list and ImgUrl defaults also stay for listPicUrl, videoUrl and picUrl.
	 */
	public YlaSquareVo(String sqid, String squareTxt, String spicUrl, Integer spicNum, String svideoUrl, String uid,
			Integer sendUnknown, String unnickName, Integer stype, String schoolStr, String createTimeStr,
			String unickName, String upicUrl, String usex, Integer isloves, Integer slikesNum, Integer sreplyNum,
			Integer unlikesNum, List<YlaLikes> listLikes, List<YlaReply> listReply) {
		this.sqid = sqid;
		this.squareTxt = squareTxt;
		this.spicUrl = spicUrl;
		this.spicNum = spicNum;
		this.svideoUrl = svideoUrl;
		this.uid = uid;
		this.sendUnknown = sendUnknown;
		this.unnickName = unnickName;
		this.stype = stype;
		this.schoolStr = schoolStr;
		this.createTimeStr = createTimeStr;
		this.unickName = unickName;
		this.upicUrl = upicUrl;
		this.usex = usex;
		this.isloves = isloves;
		this.slikesNum = slikesNum;
		this.sreplyNum = sreplyNum;
		this.unlikesNum = unlikesNum;
		this.listLikes = listLikes;
		this.listReply = listReply;
	}

	public ImgUrl getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(ImgUrl videoUrl) {
		this.videoUrl = videoUrl;
	}

	public ImgUrl getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(ImgUrl picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Returns the stored list itself, not a copy. Adding to it changes this object.
	 */
	public List<ImgUrl> getListPicUrl() {
		return listPicUrl;
	}

	public void setListPicUrl(List<ImgUrl> listPicUrl) {
		this.listPicUrl = listPicUrl;
	}

	public Integer getIslikes() {
		return islikes;
	}

	public void setIslikes(Integer islikes) {
		this.islikes = islikes;
	}

	public int getPageNo() {
		return pageNo;
	}

	/**
	 * Any int is accepted, including 0 or a negative value. No range check is made.
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getUnickName() {
		return unickName;
	}

	public void setUnickName(String unickName) {
		this.unickName = unickName;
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

	public Integer getIsloves() {
		return isloves;
	}

	public void setIsloves(Integer isloves) {
		this.isloves = isloves;
	}

	public Integer getSlikesNum() {
		return slikesNum;
	}

	public void setSlikesNum(Integer slikesNum) {
		this.slikesNum = slikesNum;
	}

	/**
	 * This counter is stored as given. It is never computed from the size of listReply.
	 */
	public Integer getSreplyNum() {
		return sreplyNum;
	}

	public void setSreplyNum(Integer sreplyNum) {
		this.sreplyNum = sreplyNum;
	}

	public Integer getUnlikesNum() {
		return unlikesNum;
	}

	public void setUnlikesNum(Integer unlikesNum) {
		this.unlikesNum = unlikesNum;
	}

	/**
	 * Returns the live list. slikesNum is not updated when entries are added or removed.
	 */
	public List<YlaLikes> getListLikes() {
		return listLikes;
	}

	public void setListLikes(List<YlaLikes> listLikes) {
		this.listLikes = listLikes;
	}

	public List<YlaReply> getListReply() {
		return listReply;
	}

	/**
	 * Stores the caller's list by reference, so later changes the caller makes to that list show
	 * up here.
	 */
	public void setListReply(List<YlaReply> listReply) {
		this.listReply = listReply;
	}
	
	
}
