/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): the messages between the signed-in user and one other. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String username;

    EMConversation(String username) {
        this.username = username;
    }

    public String getUserName() {
        return username;
    }

    /** The messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        return EMChatManager.getInstance().messagesWith(username);
    }

    public int getMsgCount() {
        return getAllMessages().size();
    }

    public EMMessage getLastMessage() {
        List<EMMessage> all = getAllMessages();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : getAllMessages()) {
            if (m.direct == EMMessage.Direct.RECEIVE && m.isUnread()) {
                n++;
            }
        }
        return n;
    }

    public void resetUnreadMsgCount() {
        for (EMMessage m : new ArrayList<EMMessage>(getAllMessages())) {
            if (m.direct == EMMessage.Direct.RECEIVE) {
                m.setUnread(false);
            }
        }
    }
}
