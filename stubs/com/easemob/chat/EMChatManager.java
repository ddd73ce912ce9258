/*
 * Stand-in for the Easemob 2.x chat SDK (no registry serves it): sign-in and the messages of this
 * process. Accounts, contacts and messages live in memory and are shared with the Hyphenate 3.x
 * stand-in, so what one account sends another reads once it signs in. Sign-in is a plain stand-in:
 * it accepts the user it is given. Messages for the signed-in user are announced as the SDK does,
 * by an ordered broadcast of getNewMessageBroadcastAction() with the extras from, msgid and type,
 * one message after another as a device delivers them.
 */
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private final Set<String> announced = new HashSet<String>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private String currentUser;
    private int resumed;

    public static EMChatManager getInstance() {
        return instance;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Sign-in finishes before this returns, and the listeners and callback run on the calling
     * thread; the SDK signs in asynchronously against its server and calls back from its own
     * thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        EMChat.getInstance().appInited = false;
        for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners)) {
            l.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
        announceNewMessages();
    }

    public void logout(EMCallBack callback) {
        currentUser = null;
        EMChat.getInstance().appInited = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** A screen of the app came to the front. */
    public void activityResumed() {
        resumed++;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** Tells the connection listeners that this account was signed in elsewhere or removed. */
    public void disconnect(int error) {
        for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners)) {
            l.onDisconnected(error);
        }
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg." + packageName();
    }

    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg." + packageName();
    }

    public String getCmdMessageBroadcastAction() {
        return "easemob.cmdmsg." + packageName();
    }

    private static String packageName() {
        Context ctx = EMChat.getInstance().getAppContext();
        return ctx == null ? "" : ctx.getPackageName();
    }

    public void sendMessage(EMMessage message) {
        sendMessage(message, null);
    }

    /**
     * The message goes into this process's shared list instead of over the network, and the
     * callback runs at once on the calling thread, where the SDK sends it asynchronously.
     */
    public synchronized void sendMessage(EMMessage message, EMCallBack callback) {
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        message.setUnread(true);
        messages.add(message);
        if (callback != null) {
            callback.onSuccess();
        }
        announceNewMessages();
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    /** The messages between the signed-in user and another, oldest first. */
    synchronized List<EMMessage> messagesWith(String other) {
        List<EMMessage> list = new ArrayList<EMMessage>();
        for (EMMessage m : messages) {
            boolean sent = m.getFrom() != null && m.getFrom().equals(currentUser) && other.equals(m.getTo());
            boolean received = m.getTo() != null && m.getTo().equals(currentUser) && other.equals(m.getFrom());
            if (sent || received) {
                // direct is rewritten on the shared message for whoever is signed in, since one
                // object serves both accounts; in the SDK each device keeps its own copy with a
                // fixed direction.
                m.direct = sent ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
                list.add(m);
            }
        }
        return list;
    }

    public EMConversation getConversation(String username) {
        return new EMConversation(username);
    }

    /** The signed-in user's conversations, by the other user's name. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
        for (EMMessage m : messages) {
            String other = null;
            if (m.getFrom() != null && m.getFrom().equals(currentUser)) {
                other = m.getTo();
            } else if (m.getTo() != null && m.getTo().equals(currentUser)) {
                other = m.getFrom();
            }
            if (other != null) {
                all.put(other, new EMConversation(other));
            }
        }
        return all;
    }

    public int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : getAllConversations().values()) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    /** Broadcasts each message for the signed-in user that was not announced yet. */
    private void announceNewMessages() {
        Context ctx = EMChat.getInstance().getAppContext();
        List<EMMessage> fresh = new ArrayList<EMMessage>();
        synchronized (this) {
            for (EMMessage m : messages) {
                if (currentUser != null && currentUser.equals(m.getTo()) && announced.add(m.getMsgId())) {
                    fresh.add(m);
                }
            }
        }
        if (ctx != null) {
            announce(ctx, fresh, 0);
        }
    }

    /** Broadcasts fresh.get(i), and the next message once this broadcast has gone through all its receivers. */
    private void announce(final Context ctx, final List<EMMessage> fresh, final int i) {
        if (i == fresh.size()) {
            return;
        }
        EMMessage m = fresh.get(i);
        Intent intent = new Intent(getNewMessageBroadcastAction());
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("from", m.getFrom());
        intent.putExtra("msgid", m.getMsgId());
        intent.putExtra("type", m.getType().ordinal());
        ctx.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent done) {
                announce(ctx, fresh, i + 1);
            }
        }, null, 0, null, null);
    }
}
