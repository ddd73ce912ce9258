/*
 * Serializable value object for one paired user, holding identity and display fields, a side flag,
 * an add-friend status, the pairing row key and a time string. Four constructors fill
 * progressively fewer fields. Anything a constructor omits keeps its default: null for strings and
 * 0 for flag and status. Beyond its getters and setters it has no behaviour, so callers must check
 * for those defaults themselves.
 */
package com.elvato.yuanlaiaiapp.model.entity;

import java.io.Serializable;

/**
 * 配对好友信息实体类
 *
 */
public class YlaLoveVo implements Serializable {

    /**
     * Fixed at 1L so serialized instances stay readable across builds while the field set is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String nickName;
    private String upic;
    private String cellPhone;
    /**
     * flag 0：获取自己还是对方 1：自己,2:对方
     */
    private int flag;
    private String uid;
    private String firstEN;
    /**
     * 这个是添加好友添加状态的
     */
    private int status;
    /**
     * 这个是配对表里的主键ID
     */
    private String lid;
    /**
     * 记录时间
     */
    private String loveTimeStr;

    public String getLoveTimeStr() {
        return loveTimeStr;
    }

    public void setLoveTimeStr(String loveTimeStr) {
        this.loveTimeStr = loveTimeStr;
    }

    /**
     * Full constructor, and the only one that sets loveTimeStr.
     */
    public YlaLoveVo(String lid, String uid, String nickName, String upic,
                     String cellPhone, int flag, String firstEN, int status, String loveTimeStr) {
        this.lid = lid;
        this.uid = uid;
        this.nickName = nickName;
        this.upic = upic;
        this.cellPhone = cellPhone;
        this.flag = flag;
        this.firstEN = firstEN;
        this.status = status;
        this.loveTimeStr = loveTimeStr;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    /**
     * Same as the full constructor without loveTimeStr, which stays null.
     */
    public YlaLoveVo(String lid, String uid, String nickName, String upic,
                     String cellPhone, int flag, String firstEN, int status) {
        this.lid = lid;
        this.uid = uid;
        this.nickName = nickName;
        this.upic = upic;
        this.cellPhone = cellPhone;
        this.flag = flag;
        this.firstEN = firstEN;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Omits lid and loveTimeStr, which both stay null.
     */
    public YlaLoveVo(String uid, String nickName, String upic,
                     String cellPhone, int flag, String firstEN, int status) {
        this.uid = uid;
        this.nickName = nickName;
        this.upic = upic;
        this.cellPhone = cellPhone;
        this.flag = flag;
        this.firstEN = firstEN;
        this.status = status;
    }

    /**
     * Omits status as well, so status defaults to 0 alongside null lid and loveTimeStr.
     */
    public YlaLoveVo(String uid, String nickName, String upic,
                     String cellPhone, int flag, String firstEN) {
        this.uid = uid;
        this.nickName = nickName;
        this.upic = upic;
        this.cellPhone = cellPhone;
        this.flag = flag;
        this.firstEN = firstEN;
    }

    /**
     * No-argument form leaves every field at its default, to be filled through setters.
     */
    public YlaLoveVo() {

    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    /**
     * No range check is applied; any int passed to the constructor or setter is returned as is.
     */
    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getFirstEN() {
        return firstEN;
    }

    public void setFirstEN(String firstEN) {
        this.firstEN = firstEN;
    }
}
