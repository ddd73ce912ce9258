package com.elvato.friends.state;

import java.util.ArrayList;
import java.util.List;

/** 秘密圈的点赞状态，与 FriendCircleState 同样的一对列表（加载时已赞、现在已赞）。 */
public class LikeState {
    public static final List<Boolean> likedOriginally = new ArrayList<Boolean>();
    public static final List<Boolean> likedNow = new ArrayList<Boolean>();
    public static final List<Boolean> initialLiked = likedOriginally;
    public static final List<Boolean> liked = likedNow;

    public static void fill(List<?> items, String me) {
        FriendCircleState.fill(likedOriginally, likedNow, items, me);
    }
}
