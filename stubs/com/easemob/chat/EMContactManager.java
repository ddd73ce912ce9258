/*
 * Stand-in for the Easemob 2.x chat SDK (no registry serves it): the contacts, invitations and
 * black lists of the accounts of this process. An invitation reaches the invited account's contact
 * listener once that account is signed in, has set one and the app has said that it is inited.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();
    /** Pending invitations per invited user: inviter and reason. */
    private final Map<String, List<String[]>> invitations = new HashMap<String, List<String[]>>();
    private EMContactListener listener;

    public static EMContactManager getInstance() {
        return instance;
    }

    private static String me() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }

    private synchronized Set<String> of(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            contacts.put(user, set);
        }
        return set;
    }

    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<String>(of(me()));
    }

    public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        List<String> list = blackLists.get(me());
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    public synchronized void saveBlackList(List<String> blackList) {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user != null) {
            blackLists.put(user, new ArrayList<String>(blackList));
        }
    }

    public void setContactListener(EMContactListener contactListener) {
        listener = contactListener;
        deliverInvitations();
    }

    /** Invites a user to be a contact of the signed-in user. */
    public void addContact(String username, String reason) throws EaseMobException {
        String me = me();
        synchronized (this) {
            List<String[]> list = invitations.get(username);
            if (list == null) {
                list = new ArrayList<String[]>();
                invitations.put(username, list);
            }
            list.add(new String[] {me, reason});
        }
        deliverInvitations();
    }

    /** Accepts an invitation: both become contacts. */
    public void acceptInvitation(String username) throws EaseMobException {
        String me = me();
        synchronized (this) {
            of(me).add(username);
            of(username).add(me);
        }
        // Only the accepting user's own listener hears of the new contact here; the inviter, who
        // in the SDK gets onContactAgreed, is never told.
        if (listener != null) {
            listener.onContactAdded(Arrays.asList(username));
        }
    }

    public void deleteContact(String username) throws EaseMobException {
        String me = me();
        synchronized (this) {
            of(me).remove(username);
            of(username).remove(me);
        }
        if (listener != null) {
            listener.onContactDeleted(Arrays.asList(username));
        }
    }

    void deliverInvitations() {
        String me = EMChatManager.getInstance().getCurrentUser();
        if (me == null || listener == null || !EMChat.getInstance().isAppInited()) {
            return;
        }
        List<String[]> pending;
        synchronized (this) {
            pending = invitations.remove(me);
        }
        if (pending != null) {
            for (String[] p : pending) {
                listener.onContactInvited(p[0], p[1]);
            }
        }
    }
}
