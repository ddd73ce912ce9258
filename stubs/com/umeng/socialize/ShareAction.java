/*
 * Stand-in for the Umeng share SDK (no registry serves it). QQ and QZone shares hand on to the
 * Tencent QQ stand-in, as Umeng hands on to the QQ SDK, and its outcome goes to the listener;
 * the other platforms' apps are not here, so they report an error.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA p = platform;
        // Every platform except QQ and QZone fails at once here, whether or not its app is
        // installed, while Umeng hands the share to that platform.
        if (p != SHARE_MEDIA.QQ && p != SHARE_MEDIA.QZONE) {
            if (listener != null) {
                listener.onError(p, new IllegalStateException("未安装该分享平台"));
            }
            return;
        }
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", media == null ? null : media.toUrl());
        // The outcome reaches the listener before share() returns, while Umeng reports it later.
        UMShareAPI.get(activity).tencent().shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (listener != null) {
                    listener.onResult(p);
                }
            }

            @Override
            public void onError(UiError error) {
                if (listener != null) {
                    listener.onError(p, new IllegalStateException(error.errorMessage));
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel(p);
                }
            }
        });
    }
}
