/*
 * Holds the server endpoint URLs the app calls, as public static strings built once when the class
 * loads by appending fixed paths to base strings returned by DemoApplication.server. Most
 * endpoints hang off domainName, while single and multiple image uploads and the video upload use
 * domainpngName, and the update descriptor uses a third base of its own. Callers such as
 * LoginPresenter pass these strings to RequestHelper, which wraps them in Volley requests that go
 * onto the shared queue.
 */
package com.elvato.yuanlaiaiapp.model.volley;

import com.elvato.chatuidemo.DemoApplication;

/**
 * Every field is public, static and not final, so any code can reassign it, but a reassignment
 * affects only that one field.
 */
public class InterfaceUrl {
    /**
     * The two base fields must stay above every field that concatenates them, because a static
     * initializer that names a later static field by its simple name is an illegal forward
     * reference and would not compile.
     */
    public static String domainpngName = DemoApplication.server("https://attach.app-host.example");
    /**
     * Each derived URL copies this value when the class initializes, so changing domainName
     * afterwards leaves SQUARE_LIST, LOGIN_URL and the rest pointing at the old base.
     */
    public static String domainName = DemoApplication.server("https://data.app-host.example");


    /**
     * 用户接口
     **/
    //获取手机验证码/用户条款/付款帐号...
    public static String GetVerifyUrl = domainName + "/yla/comm/verify.html";

    //登录注册接口
    public static String LOGIN_URL = domainName + "/yla/user/register.html";

    //上传图片1
    public static String UPLOAD_IMG_SINGLE_URL = domainpngName + "/pic-store/uploadio.html";
    //上传图片多个
    public static String UPLOAD_IMGS_URL = domainpngName + "/pic-store/uploadio-more.html";

    //修改用户信息
    public static String UPDATE_UINFO_URL = domainName + "/yla/user/modify.html";

    //添加新学校接口
    public static String ADD_NEWSCHOOL_URL = domainName + "/yla/school/add.html";

    //搜索学校接口
    public static String SCHOOL_NAMESEARCH_URL = domainName + "/yla/school/search.html";

    /****
     * 广场接口
     ****/
    //发表广场接口
    public static String PUBLISH_SQUARE_URL = domainName + "/yla/square/issue.html";

    //如果用户想要昵称 ，接口的地址就是这个
    public static String UINFO_GET_UNKNOWNAME = domainName + "/yla/user/unnick.html";

    //广场帖子List接口
    public static String SQUARE_LIST = domainName + "/yla/square/list.html";

    //赞一个帖子
    public static String SQUARE_SINGL_ZAN = domainName + "/yla/likes/add.html";
    //取消赞一个帖子
    public static String SQUARE_SINGL_ZAN_CANCEL = domainName + "/yla/likes/cancel.html";

    //评论一个帖子
    public static String SQUARE_SINGL_REV = domainName + "/yla/reply/add.html";

    //请求赞和评论的用户list
    public static String SQUARE_USERS = domainName + "/yla/square/p.html";

    //获取其他用户信息
    public static String GET_OTHER_INFO = domainName + "/yla/friend/get.html";
    //删除评论
    public static String SQUARE_DEL_REV = domainName + "/yla/reply/del.html";
    //举报
    public static String SQUARE_JUBAO = domainName + "/yla/tipoff/add.html";
    //删除自己发表的帖子
    public static String SQUARE_DEL = domainName + "/yla/square/del.html";

    //提交视频
    public static String SQUARE_VIDEO_UPLOAD = domainpngName + "/attach-store/uploadio.html";

    //推送接口
    public static String JPUSH_TAG = domainName + "/yla/user/set-deviced.html";

    /*******
     * 消息
     ******/
    //未读消息列表
    public static String SQUARE_UNREAD_MSG = domainName + "/yla/notice/list.html";
    //消息总数
    public static String SQUARE_UNREAD_COUNT = domainName + "/yla/notice/msg.html";
    //消息已读提交
    public static String SQUARE_UNREAD_READED = domainName + "/yla/notice/read.html";

    //详情
    public static String SQUARE_DETAILS = domainName + "/yla/square/d.html";

    /******
     * 通讯录
     ******/
    //提交通讯录
    public static String CONTANT_UPLOAD_PHONES = domainName + "/yla/comm/upload.html";
    //请求返回通讯录接口
    public static String CONTANT_PHONES = domainName + "/yla/friend/list.html";
    //发起添加朋友接口
    public static String CONTANT_ADD = domainName + "/yla/friend/add.html";
    //同意对方添加接口
    public static String CONTANT_AGREE_FRIEND = domainName + "/yla/friend/reviced.html";
    //删除好友接口
    static public String CONTACT_DEL_FRIEND = domainName + "/yla/friend/del.html";
    //消息列表中请求  加好友事件的数量
    static public String CONTACT_NEWFRIEND_NUM = domainName + "/yla/friend/count.html";

    //消息总数
    public static String MESSAGE_UNREAD_NUM = domainName + "/yla/notice/lcount.html";

    /******
     * 表白
     ******/
    //查询表白列表
    public static String SQUARE_EXPRESS_LIST = domainName + "/yla/love/before_love.html";
    //表白
    public static String SQUARE_EXPRESS_DO = domainName + "/yla/love/add.html";
    //表白成功分享
    public static String SQUARE_EXPRESS_SHARE = domainName + "/yla/share/add.html";
    //我的表白官网列表
    public static String MESSAGE_MY_EXPRESS = domainName + "/yla/love/mylove.html";
    //表白过我的人官网列表
    public static String MESSAGE_EXPRESS_TOME = domainName + "/yla/love/tome.html";
    //猜一猜请求表白列表
    public static String MESSAGE_EXPRESS_RADOM_LIST = domainName + "/yla/gp/before_guess.html";
    //猜一猜单次表白查询答案请求
    public static String MESSAGE_EXPRESS_QUERY = domainName + "/yla/gp/guess.html";
    //查询表白
    public static String MESSAGE_EXPRESS_OTHER = domainName + "/yla/love/guess.html";
    //确认结果
    public static String MESSAGE_EXPRESS_RESULT = domainName + "/yla/gp/isure.html";
    //我的爱心列表
    public static String MESSAGE_EXPRESS_LOVES = domainName + "/yla/mylove/list.html";
    //我的爱心 清空列表
    public static String MESSAGE_EXPRESS_LOVES_CLEAR = domainName + "/yla/mylove/remove.html";

    //通讯录 demo修改接口
    public static String CONTANTLIST_DEMO = domainName + "/yla/friend/modify.html";

    //支付接口
    public static String EXPRESS_PAY = domainName + "/yla/pay/alipay/create_alipay.html";
    /**
     * Order-creation endpoint under the wxpay path, the counterpart of EXPRESS_PAY's alipay path,
     * built on the same domainName base.
     */
    public static String EXPRESS_PAY_WX = domainName + "/yla/pay/wxpay/create_wxpay.html";
    /**
     * Notify endpoint under the same wxpay path, kept beside the create URL so both move together
     * if the base changes.
     */
    public static String EXPRESS_PAY_WX_ONRESPONSE = domainName + "/yla/pay/wxpay/app_notify.html";

    //alipay回调接口
    public static String ALIPAY_SUCCESS = domainName + "/yla/gp/reset.html";

    //手机搜索接口
    public static String CONTACT_SEARCH_PHONE = domainName + "/yla/user/search.html";

    //支付的次数
    public static String PAY_NUMBER = domainName + "/yla/comm/pay/mpay.html";

    //热线搜索
    public static String HOT_LINE = domainName + "/yla/regular/search.html";

    //热线点赞
    public static String HOT_ZAN = domainName + "/yla/activity/zan.html";

    /**
     * Built from its own base rather than domainName or domainpngName, and its base is the only
     * one written with plain http, so it does not follow changes to the other two bases.
     */
    public static String MAIN_UPDATE_APPURL = DemoApplication.server("http://cache.attach.app-host.example") + "/sys/v/v.xml";

}
