package com.elvato.friends.friend;

import android.widget.ListView;

import com.elvato.friends.kongjian.MylistView_FriendCircle;
import com.elvato.friends.state.FriendCircleState;
import com.elvato.yuanlaiaiapp.R;

import java.util.ArrayList;
import java.util.List;

/** 朋友圈动态页；circleItems 是列表里的动态，commentItems 是每条的评论。 */
public class FriendCircleHelper extends CircleFeedFragment {
    public static final List circleItems = new ArrayList();
    public static final List commentItems = new ArrayList();

    public FriendCircleHelper() {
        super("0", circleItems, commentItems, Activity_Friends_detailed_FriendCircle.class, R.layout.friends_feed_circle);
    }

    @Override
    void bindList(ListView list) {
        ((MylistView_FriendCircle) list).setPageListener(this);
    }

    @Override
    void fillLikeState(String me) {
        FriendCircleState.fill(circleItems, me);
    }

    @Override
    void loaded() {
        ((MylistView_FriendCircle) listView).resetLoading();
    }
}
