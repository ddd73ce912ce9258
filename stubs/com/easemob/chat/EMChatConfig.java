/*
 * Stand-in for the Easemob 2.x chat SDK (no registry serves it): its settings. Chat files are kept
 * by the replacement server, under /files/ of the app's server setting.
 */
package com.easemob.chat;

import com.elvato.chatuidemo.DemoApplication;

public class EMChatConfig {
    private static final EMChatConfig instance = new EMChatConfig();

    public static EMChatConfig getInstance() {
        return instance;
    }

    /** Where chat files are stored; remote paths that are not full URLs are taken under it. */
    public String getStorageUrl() {
        return DemoApplication.server("") + "/files/";
    }
}
