/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): groups. This process keeps none, so the lists are empty. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public List<String> getGroupsFromServer() throws EaseMobException {
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            throw new EaseMobException("not logged in");
        }
        return new ArrayList<String>();
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        listeners.add(listener);
    }
}
