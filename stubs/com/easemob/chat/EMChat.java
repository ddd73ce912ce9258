/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): the SDK's entry point. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private Context appContext;
    private boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppInited() {
        appInited = true;
    }

    public boolean isAppInited() {
        return appInited;
    }
}
