/* Stand-in for the Umeng share SDK (no registry serves it): the share platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's enum lists many more platforms.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
