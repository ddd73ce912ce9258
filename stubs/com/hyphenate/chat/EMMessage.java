/* Stand-in for the Hyphenate 3.x chat SDK (no registry serves it): a text message to send. */
package com.hyphenate.chat;

import com.easemob.chat.TextMessageBody;

public class EMMessage {
    private final String text;
    private final String to;

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(content, username);
    }

    public String getTo() {
        return to;
    }

    /** The same message in the shared store's form. */
    com.easemob.chat.EMMessage toStore() {
        com.easemob.chat.EMMessage m = com.easemob.chat.EMMessage.createSendMessage(com.easemob.chat.EMMessage.Type.TXT);
        m.setReceipt(to);
        m.addBody(new TextMessageBody(text));
        return m;
    }
}
