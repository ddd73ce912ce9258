/*
 * Abstract base for the circle feeds. Subclasses supply the post and comment lists, the detail
 * page class and the layout, and hook in through bindList, fillLikeState and loaded. onCreateView
 * binds the list and loads page 0, and onLoadMore asks for the next page. Each load runs on a new
 * thread and applies its result on the main thread through handler. A static paused flag makes
 * rows show plain text and skip avatar tasks while the list scrolls.
 */
package com.elvato.friends.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.circle.data.model.FriendCircleComment;
import com.circle.data.model.FriendCircleItem;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.friends.helper.CircleHelper;
import com.elvato.friends.kongjian.LoadMoreListener;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态列表（朋友圈与秘密圈共用）：按页从服务器取动态，行内是配图上的文字、作者、点赞数与评论数；
 * 点一行打开该圈的详情页（arg2 = 行号）。
 */
public abstract class CircleFeedFragment extends Fragment implements LoadMoreListener {
    /**
     * Static, so pausing affects the rows of every feed as well as the shared ImageLoader.
     */
    private static boolean paused;
    final String type;
    /**
     * The row number sent as arg2 is a position in this list, so a detail page given the same list
     * finds the tapped post.
     */
    final List items;
    /**
     * Rebuilt after each applied load so entry i is the comment list of post i.
     */
    final List comments;
    final Class<?> detail;
    final int layout;
    final CircleHelper helper = new CircleHelper();
    final Handler handler = new Handler();
    ListView listView;
    /**
     * Last page applied; onLoadMore asks for page + 1.
     */
    int page;

    CircleFeedFragment(String type, List items, List comments, Class<?> detail, int layout) {
        this.type = type;
        this.items = items;
        this.comments = comments;
        this.detail = detail;
        this.layout = layout;
    }

    /** 滑动时暂停取图，停下后继续。 */
    public static void pauseLoading() {
        paused = true;
        ImageLoader.getInstance().pause();
    }

    public static void resumeLoading() {
        paused = false;
        ImageLoader.getInstance().resume();
    }

    abstract void bindList(ListView list);

    abstract void fillLikeState(String me);

    abstract void loaded();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        listView = (ListView) view.findViewById(R.id.feedlist);
        // Runs before the adapter is set, so the subclass sees the list first.
        bindList(listView);
        listView.setAdapter(new FeedAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startActivity(new Intent(getActivity(), detail).putExtra("arg2", String.valueOf(position)));
            }
        });
        // Each new view starts from page 0, which replaces the list contents when it arrives.
        load(0);
        return view;
    }

    /** 离开时不让取图停在暂停里（别的页面也用同一个 ImageLoader）。 */
    @Override
    public void onPause() {
        super.onPause();
        resumeLoading();
    }

    @Override
    public void onLoadMore() {
        load(page + 1);
    }

    void load(final int wanted) {
        // Read once and used for both the request and fillLikeState, so both refer to the same
        // user.
        final String me = DemoApplication.getInstance().getCurrentUser();
        new Thread() {
            @Override
            public void run() {
                String text = helper.post(DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/selectCircle_servlet",
                        "type", type, "page", String.valueOf(wanted), "telnumber", me);
                final List<FriendCircleItem> got = helper.parsePosts(text);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Page 0 is applied even when empty, which clears the feed. An empty later
                        // page is ignored, so page does not move past the end, and a failed
                        // request changes nothing. loaded runs in every case.
                        if (text != null && (wanted == 0 || !got.isEmpty())) {
                            if (wanted == 0) items.clear();
                            items.addAll(got);
                            page = wanted;
                            comments.clear();
                            for (Object o : items) comments.add(((FriendCircleItem) o).getComments());
                            fillLikeState(me);
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                        }
                        loaded();
                    }
                });
            }
        }.start();
    }

    class FeedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) row = View.inflate(getActivity(), R.layout.friends_feed_row, null);
            FriendCircleItem item = (FriendCircleItem) items.get(position);
            FriendCircleComment post = item.getContents().get(0);
            String images = DemoApplication.server("http://203.0.113.10:8080") + "/AppServer/images/";
            ((TextView) row.findViewById(R.id.itemTextViewname)).setText(post.getNickname());
            TextView text = (TextView) row.findViewById(R.id.itemTextView);
            // 表情在停下时由列表换成图，滑动中先显示原文
            text.setText(paused ? post.getContent() : SmileUtils.getSmiledText(getActivity(), post.getContent()));
            // The raw text is kept in the tag only while paused; null marks text already converted
            // here.
            text.setTag(paused ? post.getContent() : null);
            // Codes "1" to "5" pick colors by position: "3" is index 2, tv_black. Anything else
            // uses index 0.
            text.setTextColor(getResources().getColor(colors[Math.max(0, "12345".indexOf(post.getColorCode()))]));
            // Steps of 30 pixels: y = 4 places the text 120 pixels down in its parent.
            text.setX(post.getX() * 30);
            text.setY(post.getY() * 30);
            ImageView head = (ImageView) row.findViewById(R.id.itemLinearLayout1);
            // The tag holds the avatar file name while paused, and becomes "1" once a load task
            // starts.
            head.setTag(post.getAvatar());
            if (!paused) {
                new com.elvato.friends.kongjian.MylistView_FriendCircle.LoadImageTask(this, head).execute(images + post.getAvatar());
                head.setTag("1");
            }
            // The picture always goes through the shared ImageLoader, which holds its requests
            // while paused.
            ImageLoader.getInstance().displayImage(images + post.getImage(), (ImageView) row.findViewById(R.id.itemImage));
            ((TextView) row.findViewById(R.id.itemLikes)).setText("点赞" + item.getLikes().size());
            ((TextView) row.findViewById(R.id.itemComments)).setText("评论" + item.getComments().size());
            return row;
        }
    }

    /**
     * Order must match "12345", since a post's code is looked up by its position in that string.
     */
    private static final int[] colors = {R.color.tv_white, R.color.tv_red, R.color.tv_black, R.color.tv_green, R.color.tv_yellow};
}
