/* Stand-in for the Hyphenate 3.x chat SDK (no registry serves it): sends into the shared in-process message store. */
package com.hyphenate.chat;

public class EMChatManager {

    public void sendMessage(EMMessage message) {
        com.easemob.chat.EMChatManager.getInstance().sendMessage(message.toStore());
    }
}
