/*
 * Shared key names used to parse server replies, broadcast action strings and a few app-wide
 * values.
 */
package com.elvato.yuanlaiaiapp.model.utils;

import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;

/**
 * 接口回复的字段名和应用内常量
 */
public class Constant {

    /** 回复外层字段：{"flag":"T"|"F","err_desc":...,"err_code":...,"result":...} */
    public static final String flag = "flag";
    /**
     * Together with flag, err_code and result, this names a field of the outer reply object;
     * success is the flag value that marks a successful call.
     */
    public static final String error_msg = "err_desc";
    public static final String err_code = "err_code";
    public static final String result = "result";
    public static final String success = "T";
    public static final String user = "user";
    public static final String list = "list";

    /** 微信开放平台应用号 */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /** 应用更新包地址 */
    public static final String updateURL = InterfaceUrl.domainpngName + "/sys/v/yuanlaiai.apk";

    /** 广播 */
    public static final String CHOOSE_PHOTO = "com.elvato.yuanlaiaiapp.CHOOSE_PHOTO";
    /**
     * The action strings are prefixed with the package name so they stay distinct from other apps'
     * broadcasts.
     */
    public static final String CHOOSED_PHOTO = "com.elvato.yuanlaiaiapp.CHOOSED_PHOTO";
    public static final String CONTACT_LIST = "com.elvato.yuanlaiaiapp.CONTACT_LIST";
    public static final String ADDFRIEND_TOAST = "com.elvato.yuanlaiaiapp.ADDFRIEND_TOAST";
}
