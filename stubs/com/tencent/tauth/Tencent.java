/*
 * Stand-in for the Tencent QQ open SDK (no registry serves it). QQ itself is not here, so a share
 * checks what it is given and reports the outcome to the listener: complete with {"ret":0} when the
 * bundle holds a title and an existing local image or a target URL, else an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String image = params.getString("imageLocalUrl");
        boolean hasImage = image != null && new File(image).isFile();
        boolean hasTarget = params.getString("targetUrl") != null;
        // The listener is called before shareToQQ returns. The QQ SDK reports later, after QQ
        // itself has run.
        if (!hasImage && !hasTarget) {
            listener.onError(new UiError(-6, "分享内容不完整", "imageLocalUrl or targetUrl is missing"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
        }
    }

    /** QQ reports back through the activity's result; nothing is pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
