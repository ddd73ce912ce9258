/*
 * Holds fixed Chinese user-facing messages as static constants. They cover permission prompts for
 * recording, camera and contacts, empty-input checks, share results, square posting and
 * confession-status texts, request failures and the no-network notice.
 */
package com.elvato.yuanlaiaiapp.presenter.utils;

public class YLAToastMsg {


    /**
     * The three permission messages share one pattern and differ only in the permission they name.
     */
    public static final String audio_permiss = "未获取录音权限，请打开 设置-应用权限-允许 获取录音权限，再尝试";
    public static final String camera_permiss = "未获取拍照权限，请打开 设置-应用权限-允许 获取拍照权限，再尝试";
    public static final String contant_permiss = "未获取通讯录权限，请打开 设置-应用权限-允许 获取通讯录权限，再尝试";
    public static final String contantlist_demo = "备注不能为空";
    public static final String contact_search_empty = "搜索内容不能为空";


    /* 分享 */
    public static final String share_qq_success = "分享成功";

    /* 广场 */
    public static final String square_to_express = "去表白";


    /* 广场动态 */
    public static final String square_nodata = "没有更多数据了";
    /**
     * Shown when a square post is submitted with empty content.
     */
    public static final String square_publish_empty = "内容不能为空";
    public static final String comm_request_error = "请求失败，请稍侯重试";


    /**
     * Each short status title is paired with a longer explanation constant that ends in _msg.
     */
    public static final String square_msg_pass = "对方已错过";
    public static final String square_msg_pass_msg = "我们给Ta推送了30个熟人。你参差在其中，对方并未猜出来是你对Ta表白。你可以选择再次表白。";

    public static final String square_msg_think = "对方考虑中";

    public static final String square_msg_over = "关系已解除";

    public static final String square_msg_noquery = "对方未处理";
    /**
     * The literal is joined with \n, so it displays as three lines: a heading and two numbered
     * reasons.
     */
    public static final String square_msg_noquery_msg = "有2种原因导致对方未处理：\n" +
            "1、对方未注册源来爱产品。\n" +
            "2、对方选择“当做没看见”";

    public static final String square_msg_express_success = "表白成功";
    public static final String square_msg_express_nsee = "已忽略，不可再操作";


    /**
     * Used for a square post that failed; comm_request_error is the general request-failure text.
     */
    public static final String square_publish_failed_timeout = "发布失败，请稍候重试";
    /* 网络错误 */
    public static final String net_error = "暂无网络";


}
