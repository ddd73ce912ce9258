/*
 * Serializable friend record that extends YlaFriends with upic, nickName and firstEN for display,
 * set through constructors or setters.
 */
package com.elvato.yuanlaiaiapp.model.entity;

import com.sybetia.core.entity.data.YlaFriends;

import java.io.Serializable;

/**
 * 好友信息
 *
 */
public class YlaFriendsVo extends YlaFriends implements Serializable{

    /**
     * Fixed at 1L so serialized copies stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String upic;
    private String nickName;
    private String firstEN;

    public String getFirstEN() {
        return firstEN;
    }

    public void setFirstEN(String firstEN) {
        this.firstEN = firstEN;
    }

    /**
     * Fills all three extra fields; inherited YlaFriends fields are left to its no-argument
     * constructor, which Java calls implicitly.
     */
    public YlaFriendsVo(String upic, String nickName, String firstEN) {
        this.upic = upic;
        this.nickName = nickName;
        this.firstEN = firstEN;
    }

    /**
     * Leaves firstEN null.
     */
    public YlaFriendsVo(String upic, String nickName) {
        this.upic = upic;
        this.nickName = nickName;
    }

    /**
     * Every added field starts null until a setter fills it.
     */
    public YlaFriendsVo() {

    }


    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
