/* Stand-in for the Tencent QQ open SDK (no registry serves it): the QQ sign-in of an app, never signed in here. */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
    private final String appId;

    private QQAuth(String appId) {
        this.appId = appId;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    /**
     * This stub always returns false, while the QQ SDK reports whether a session exists.
     */
    public boolean isSessionValid() {
        return false;
    }
}
