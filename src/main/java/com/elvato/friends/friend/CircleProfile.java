package com.elvato.friends.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.circle.data.model.FriendCircleComment;
import com.circle.data.model.FriendCircleItem;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.friends.helper.CircleHelper;
import com.elvato.friends.state.FriendCircleState;
import com.elvato.friends.state.LikeState;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人页与互动页（gerentou* / hudong* 布局）要做的事：头部资料（状态、年龄、身高、名字、体重）与头像，
 * 动态格子（个人页是某人某圈的动态，互动页是我的有互动的动态），打开、删除动态，清空互动。
 */
public class CircleProfile implements CirclePage {
    public static final int INFO = 0, POSTS = 1, OPEN = 2, DELETE = 3, CLEAR = 4, CHAT = 5, HEAD = 6, LOAD = 7;

    final Activity activity;
    final List list;
    final String type;
    final Class<?> detail;
    final String phone;
    /** 页面主人的 uid（聊天用户名），随头部资料读到 */
    String uid;
    final boolean interactions;
    final String server = DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/";
    final CircleHelper helper = new CircleHelper();
    final Handler handler = new Handler();

    /**
     * list：本页的静态动态表（详情页按位置读）；type：0 朋友圈，1 秘密；detail：点格子打开的详情页；
     * phone：谁的页面；interactions：互动页（我的有互动的动态）。
     */
    public CircleProfile(Activity activity, List list, String type, Class<?> detail, String phone, boolean interactions) {
        this.activity = activity;
        this.list = list;
        this.type = type;
        this.detail = detail;
        this.phone = phone;
        this.interactions = interactions;
    }

    /** 别人的页面：extra phone；没有时取动态列表里 arg2 那条的作者。 */
    static String owner(Activity a, List feed) {
        String phone = a.getIntent().getStringExtra("phone");
        if (phone != null) return phone;
        int position = Integer.parseInt(a.getIntent().getStringExtra("arg2"));
        return ((FriendCircleItem) feed.get(position)).getContents().get(0).getPhone();
    }

    String me() {
        return DemoApplication.getInstance().getCurrentUser();
    }

    /** 头部五项：状态|年龄|身高|名字|体重，其后是 uid */
    void showInfo(String[] parts) {
        if (parts != null && parts.length > 5) uid = parts[5];
        int[] ids = {R.id.mimizhuangtai, R.id.miminianling, R.id.mimishengao, R.id.mimimingzi, R.id.mimitizhong};
        for (int i = 0; i < ids.length && parts != null && i < parts.length; i++) {
            ((TextView) activity.findViewById(ids[i])).setText(parts[i]);
        }
    }

    void showPosts(String json) {
        list.clear();
        list.addAll(helper.parsePosts(json));
        FriendCircleState.fill(type.equals("0") ? FriendCircleState.likedOriginally : LikeState.likedOriginally,
                type.equals("0") ? FriendCircleState.likedNow : LikeState.likedNow, list, me());
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        if (grid.getAdapter() == null) grid.setAdapter(new PostsAdapter());
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void act(final int action, final int index) {
        switch (action) {
            case OPEN:
                activity.startActivity(new Intent(activity, detail).putExtra("arg2", String.valueOf(index)).putExtra("phone", phone));
                break;
            case DELETE:
                new AlertDialog.Builder(activity).setMessage("删除这条动态？")
                        .setPositiveButton("删除", (d, w) -> new Job(this, DELETE, index).start())
                        .setNegativeButton("取消", null).show();
                break;
            case CLEAR:
                new AlertDialog.Builder(activity).setMessage("清空互动？")
                        .setPositiveButton("清空", (d, w) -> new Job(this, CLEAR).start())
                        .setNegativeButton("取消", null).show();
                break;
            case CHAT:
                activity.startActivity(new Intent(activity, com.elvato.yuanlaiaiapp.view.ChatActivity.class)
                        .putExtra("userId", uid).putExtra("userName", phone));
                break;
        }
    }

    @Override
    public void work(int action, Object[] args) {
        switch (action) {
            case LOAD:
                work(INFO, args);
                work(HEAD, args);
                work(POSTS, args);
                break;
            case INFO:
                final String info = helper.post(server + "selectSecretpersonal_servlet", "telnumber", phone);
                handler.post(() -> {
                    if (info != null) showInfo(info.split("\\|", 6));
                });
                break;
            case HEAD:
                final String head = helper.post(server + "selectSecretHead_servlet", "telnumber", phone);
                handler.post(() -> {
                    ImageView avatar = (ImageView) activity.findViewById(R.id.mimitouxiang);
                    if (head != null && head.length() > 0 && avatar != null) {
                        ImageLoader.getInstance().displayImage(server + "images/" + head, avatar);
                    }
                });
                break;
            case POSTS:
                final String posts = interactions
                        ? helper.post(server + "selectHudong_servlet", "telnumber", phone, "type", type)
                        : helper.post(server + "personalSecret_servlet", "telnumber", phone, "type", type);
                handler.post(() -> {
                    if (posts == null) {
                        Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showPosts(posts);
                });
                break;
            case DELETE:
                final String ok = helper.post(server + "deletepersonalfriends_servlet",
                        "id", ((FriendCircleItem) list.get((Integer) args[0])).getId(), "telnumber", me());
                if (ok == null) handler.post(() -> Toast.makeText(activity, "只能删除自己的动态", Toast.LENGTH_SHORT).show());
                work(POSTS, args);
                break;
            case CLEAR:
                helper.post(server + "clearHudong_servlet", "telnumber", phone, "type", type);
                work(POSTS, args);
                break;
        }
    }

    /** 互动页的格子标签：最后一个互动的人（评论或点赞，不是我），没有则 "0"。 */
    String actor(FriendCircleItem item) {
        for (int i = item.getComments().size() - 1; i >= 0; i--) {
            FriendCircleComment c = item.getComments().get(i);
            if (!c.getPhone().equals(me())) return c.getPhone();
        }
        for (int i = item.getLikes().size() - 1; i >= 0; i--) {
            if (!item.getLikes().get(i).equals(me())) return item.getLikes().get(i);
        }
        return "0";
    }

    class PostsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View cell, ViewGroup parent) {
            if (cell == null) cell = View.inflate(activity, R.layout.friends_grid_cell, null);
            FriendCircleItem item = (FriendCircleItem) list.get(position);
            FriendCircleComment post = item.getContents().get(0);
            ((TextView) cell.findViewById(R.id.gridText)).setText(SmileUtils.getSmiledText(activity, post.getContent()));
            ImageLoader.getInstance().displayImage(server + "images/" + post.getImage(), (ImageView) cell.findViewById(R.id.gridImage));
            cell.setTag(actor(item));
            return cell;
        }
    }
}
