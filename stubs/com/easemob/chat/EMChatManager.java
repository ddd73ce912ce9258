/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): sign-in and messages of this process. */
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void logout(EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
