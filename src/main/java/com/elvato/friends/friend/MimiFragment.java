package com.elvato.friends.friend;

import android.widget.ListView;

import com.elvato.friends.kongjian.MylistView_secret;
import com.elvato.friends.state.LikeState;
import com.elvato.yuanlaiaiapp.R;

import java.util.ArrayList;
import java.util.List;

/** 秘密圈动态页；friendData 是列表里的动态，commentData 是每条的评论。 */
public class MimiFragment extends CircleFeedFragment {
    public static final List friendData = new ArrayList();
    public static final List commentData = new ArrayList();

    public MimiFragment() {
        super("1", friendData, commentData, Activity_Friends_detailed_secret.class, R.layout.friends_feed_mimi);
    }

    @Override
    void bindList(ListView list) {
        ((MylistView_secret) list).setLoadMoreListener(this);
    }

    @Override
    void fillLikeState(String me) {
        LikeState.fill(friendData, me);
    }

    @Override
    void loaded() {
        ((MylistView_secret) listView).resetLoading();
    }
}
