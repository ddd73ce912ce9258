package com.elvato.yuanlaiaiapp.view.square;

/**
 * startActivityForResult 的请求码
 */
public class RequestCode {
    /** 录制视频 */
    public static final int RECORDE_SHOW = 10001;
}
