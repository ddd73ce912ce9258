/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): the SDK's entry point. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private Context appContext;
    /** Set once the signed-in account's UI has registered its listeners; a sign-in or sign-out clears it. */
    volatile boolean appInited;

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
        EMContactManager.getInstance().deliverInvitations();
    }

    public boolean isAppInited() {
        return appInited;
    }
}
