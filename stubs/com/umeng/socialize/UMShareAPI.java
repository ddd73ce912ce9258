/* Stand-in for the Umeng share SDK (no registry serves it): hands activity results on to QQ. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.Tencent;

public class UMShareAPI {
    private final Tencent tencent;

    private UMShareAPI(Context context) {
        tencent = Tencent.createInstance("umeng", context);
    }

    /**
     * This stub builds a new instance on every call, while Umeng's get returns one shared
     * instance.
     */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    Tencent tencent() {
        return tencent;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        tencent.onActivityResult(requestCode, resultCode, data);
    }
}
