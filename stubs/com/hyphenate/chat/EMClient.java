/*
 * Stand-in for the Hyphenate 3.x chat SDK (no registry serves it): its entry point. It shares the
 * Easemob 2.x stand-in's in-process store of accounts and messages.
 */
package com.hyphenate.chat;

import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final List<EMConnectionListener> listeners = new ArrayList<EMConnectionListener>();

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public String getCurrentUser() {
        return com.easemob.chat.EMChatManager.getInstance().getCurrentUser();
    }

    public void addConnectionListener(final EMConnectionListener listener) {
        listeners.add(listener);
        com.easemob.chat.EMChatManager.getInstance().addConnectionListener(new com.easemob.EMConnectionListener() {
            @Override
            public void onConnected() {
                if (listeners.contains(listener)) {
                    listener.onConnected();
                }
            }

            @Override
            public void onDisconnected(int error) {
                if (listeners.contains(listener)) {
                    listener.onDisconnected(error);
                }
            }
        });
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        listeners.remove(listener);
    }
}
