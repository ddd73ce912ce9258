package com.elvato.friends.state;

import com.circle.data.model.FriendCircleItem;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.List;

/**
 * 朋友圈的点赞状态：按列表位置，likedOriginally 为加载时是否已赞（已计入 likes），likedNow 为现在是否已赞。
 * 各详情页读的其它名字是同一对列表。
 */
public class FriendCircleState {
    public static final List<Boolean> likedOriginally = new ArrayList<Boolean>();
    public static final List<Boolean> likedNow = new ArrayList<Boolean>();
    public static final List<Boolean> originalLikedStates = likedOriginally, initialLikeStates = likedOriginally;
    public static final List<Boolean> likedStates = likedNow, likedFlags = likedNow, likeStates = likedNow;

    /** 每对状态对应的列表（状态按该列表的位置）。 */
    private static final Map<List<Boolean>, List<?>> owners = new IdentityHashMap<List<Boolean>, List<?>>();

    /** 列表（重新）加载后调用：按每条的 likes 是否含 me 重建两列表。 */
    public static void fill(List<Boolean> original, List<Boolean> now, List<?> items, String me) {
        owners.put(now, items);
        original.clear();
        now.clear();
        for (Object o : items) {
            boolean liked = ((FriendCircleItem) o).getLikes().contains(me);
            original.add(liked);
            now.add(liked);
        }
    }

    /** 详情页打开时：状态不是按 items 排的（别的列表后来加载过），就按 items 重建。 */
    public static void sync(List<Boolean> original, List<Boolean> now, List<?> items, String me) {
        if (owners.get(now) != items || now.size() != items.size()) fill(original, now, items, me);
    }

    public static void fill(List<?> items, String me) {
        fill(likedOriginally, likedNow, items, me);
    }
}
