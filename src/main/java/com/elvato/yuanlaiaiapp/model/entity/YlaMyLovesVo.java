/*
 * Serializable record that extends YlaMyLoves with upic and nickName plus the paired side's lupic
 * and lnickName for display.
 */
package com.elvato.yuanlaiaiapp.model.entity;

import com.sybetia.core.entity.data.YlaMyLoves;

import java.io.Serializable;

/**
 * 动态 好友动态信息
 *
 */
public class YlaMyLovesVo extends YlaMyLoves implements Serializable {

    /**
     * Fixed at 1L so serialized copies stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String upic;
    private String nickName;
    private String lupic;//对方头像
    private String lnickName;//配对人昵称

    /**
     * Sets only the four display fields; inherited YlaMyLoves fields come from its no-argument
     * constructor, called implicitly.
     */
    public YlaMyLovesVo(String upic, String nickName, String lupic, String lnickName) {
        this.upic = upic;
        this.nickName = nickName;
        this.lupic = lupic;
        this.lnickName = lnickName;
    }

    /**
     * All four display fields start null until set through the setters.
     */
    public YlaMyLovesVo() {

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

    public String getLupic() {
        return lupic;
    }

    public void setLupic(String lupic) {
        this.lupic = lupic;
    }

    public String getLnickName() {
        return lnickName;
    }

    public void setLnickName(String lnickName) {
        this.lnickName = lnickName;
    }
}
