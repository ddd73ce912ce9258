/*
 * Shared controller behind the circle detail pages. The constructor picks the post at extra arg2
 * from the given list, syncs the like state, attaches the comment adapter and wires the send
 * button. Clicks reach act on the main thread. Server calls are handed to a Job with the same
 * action code and carried out in work, which posts each result back through handler. As a result,
 * comments, likers, forwarders and page change only on the main thread.
 */
package com.elvato.friends.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.circle.data.model.FriendCircleComment;
import com.circle.data.model.FriendCircleItem;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.friends.helper.CircleHelper;
import com.elvato.friends.state.FriendCircleState;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.adapter.ExpressionAdapter;
import com.elvato.yuanlaiaiapp.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 动态详情页（activity_friends_pinglun 的八个详情页共用）要做的事：评论的加载、翻页、发送、回复与删除，
 * 点赞与取消，转发，点赞人、转发人与回复的列表，表情面板，打开作者主页。详情页的内部类把各自的
 * 点击与线程交到这里的 On 与 Job。
 */
public class CircleDetail implements CirclePage {

    /**
     * LOAD is handled only in work. COMMENT, REPLY, EMOJI, PANEL, AUTHOR and DIALOG are handled
     * only in act. PEOPLE shows a dialog in act and fetches lists in work. LIKE, FORWARD, DELETE
     * and SEND start in act and finish in work.
     */
    public static final int LOAD = 0, PEOPLE = 1, LIKE = 2, COMMENT = 3, FORWARD = 4, EMOJI = 5, PANEL = 6,
            AUTHOR = 7, REPLY = 8, DIALOG = 9, DELETE = 10, SEND = 11;

    final Activity activity;
    final List source;
    final int position;
    /**
     * Both are indexed by post position; showLikes derives the count from the difference between
     * them.
     */
    final List<Boolean> likedOriginally, likedNow;
    final Class<?> authorPage;
    final String server;
    final Callable<View> dialogView;
    final CircleHelper helper = new CircleHelper();
    final Handler handler = new Handler();
    /**
     * Loaded comment pages. LOAD replaces them for page 0 and appends for later pages.
     */
    final List<FriendCircleComment> comments = new ArrayList<FriendCircleComment>();
    final CommentAdapter adapter = new CommentAdapter();
    /**
     * Replaced as whole lists on the main thread after a PEOPLE fetch, and empty until one
     * completes.
     */
    List<FriendCircleComment> likers = new ArrayList<FriendCircleComment>();
    List<FriendCircleComment> forwarders = new ArrayList<FriendCircleComment>();
    /**
     * Last page whose reply was applied.
     */
    int page;
    /**
     * Comment row that opened the long-press dialog. DELETE always uses it, and REPLY uses it when
     * no row index is passed. It stays -1 until a dialog opens.
     */
    int selected = -1;
    /**
     * Nickname being replied to, or null for a plain comment. It is cleared after a successful
     * send.
     */
    String replyTo;
    AlertDialog dialog;

    /**
     * source：打开本页的列表（按 extra arg2 取一条）；likedOriginally/likedNow：该圈的点赞状态；
     * authorPage：作者主页；ctx：服务器上下文名；dialogView：长按评论弹出的 activity_friends_zhuanfaxuabze。
     */
    public CircleDetail(Activity activity, List source, List<Boolean> likedOriginally, List<Boolean> likedNow,
                        Class<?> authorPage, String ctx, Callable<View> dialogView) {
        this.activity = activity;
        this.source = source;
        // arg2 must be present and numeric, otherwise parseInt throws and the page cannot open.
        this.position = Integer.parseInt(activity.getIntent().getStringExtra("arg2"));
        this.likedOriginally = likedOriginally;
        this.likedNow = likedNow;
        this.authorPage = authorPage;
        // Servlet names are appended to this base, which ends in the page's context name and a
        // slash.
        this.server = DemoApplication.server("http://203.0.113.10:8080") + "/" + ctx + "/";
        this.dialogView = dialogView;
        // Runs once per page, before any action reads the two like lists.
        FriendCircleState.sync(likedOriginally, likedNow, source, me());
        ((ListView) activity.findViewById(R.id.Listview22)).setAdapter(adapter);
        activity.findViewById(R.id.pinglr).setOnClickListener(new On(this, SEND));
    }

    FriendCircleItem item() {
        // Looked up on each call, so it reflects whatever source holds at this position now.
        return (FriendCircleItem) source.get(position);
    }

    String me() {
        // Compared against each record's phone to decide ownership, so both must be the same kind
        // of identifier.
        return DemoApplication.getInstance().getCurrentUser();
    }

    EditText input() {
        return (EditText) activity.findViewById(R.id.EditTextping);
    }

    void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /** 界面上的动作（主线程）；index 为评论行（列表项点击时），否则 -1。 */
    public void act(int action, int index) {
        View pager = activity.findViewById(R.id.friendvPager);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        switch (action) {
            case LIKE:
                // The screen flips the flag and redraws the count before the server answers. The
                // Job then sends the toggle.
                boolean now = !likedNow.get(position);
                likedNow.set(position, now);
                showLikes();
                new Job(this, LIKE).start();
                break;
            case COMMENT:
            case REPLY:
                // A row click passes its index. From the long-press dialog the index is -1, so the
                // stored selected row is used instead. COMMENT clears replyTo.
                replyTo = action == REPLY ? comments.get(index >= 0 ? index : selected).getNickname() : null;
                input().setHint(replyTo == null ? "评论" : "回复 " + replyTo);
                input().requestFocus();
                imm.showSoftInput(input(), 0);
                // Closes the long-press dialog when the reply was chosen from it.
                if (dialog != null) dialog.dismiss();
                break;
            case FORWARD:
                // The title lists the current forwarders, joined by names().
                new AlertDialog.Builder(activity).setTitle("转发" + names(forwarders))
                        .setPositiveButton("转发", (d, w) -> new Job(this, FORWARD).start())
                        .setNegativeButton("取消", null).show();
                break;
            case PEOPLE:
                // One message: liker names, forwarder names, then one line per comment that is a
                // reply, giving nickname, target and content. SmileUtils turns any emoji codes in
                // it into images.
                StringBuilder text = new StringBuilder("点赞：" + names(likers) + "\n转发：" + names(forwarders) + "\n回复：");
                for (FriendCircleComment c : comments) {
                    if (c.getReplyTo() != null) text.append("\n").append(c.getNickname()).append(" 回复 ")
                            .append(c.getReplyTo()).append("：").append(c.getContent());
                }
                new AlertDialog.Builder(activity).setTitle("互动").setMessage(SmileUtils.getSmiledText(activity, text))
                        .setPositiveButton("确定", null).show();
                break;
            case EMOJI:
                // Toggles the emoji pager and always hides the keyboard, so the two are never
                // shown together.
                pager.setVisibility(pager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                imm.hideSoftInputFromWindow(input().getWindowToken(), 0);
                break;
            case PANEL:
                pager.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(input().getWindowToken(), 0);
                break;
            case AUTHOR:
                FriendCircleComment post = item().getContents().get(0);
                boolean mine = post.getPhone().equals(me());
                // Four outcomes. From a personal1 detail page, my own post opens personal3 and
                // others' posts open personal1. From any other page, my own post opens personal
                // and others' posts open authorPage.
                Class<?> page = authorPage == Activity_Friends_personal1.class
                        ? (mine ? Activity_Friends_personal3.class : authorPage) : (mine ? Activity_Friends_personal.class : authorPage);
                activity.startActivity(new Intent(activity, page).putExtra("arg2", String.valueOf(position))
                        .putExtra("phone", post.getPhone()));
                break;
            case DIALOG:
                selected = index;
                try {
                    View view = dialogView.call();
                    // dialogView may return the same view each time, and a view can have only one
                    // parent, so it is detached before being shown again.
                    if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    dialog = new AlertDialog.Builder(activity).setView(view).show();
                } catch (Exception e) {
                    // Any failure building the view is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                break;
            case DELETE:
                if (dialog != null) dialog.dismiss();
                // Only the writer of a comment may delete it, checked by comparing phones.
                if (!comments.get(selected).getPhone().equals(me())) {
                    toast("只能删除自己的评论");
                    break;
                }
                // The row index goes with the Job. work turns it into the comment object and later
                // removes by object, not by position.
                new Job(this, DELETE, selected).start();
                break;
            case SEND:
                // Trimmed, so whitespace-only input counts as empty.
                String content = input().getText().toString().trim();
                if (content.length() == 0) {
                    toast("请输入评论内容");
                    break;
                }
                // replyTo is captured now, so a hint change before the reply arrives does not
                // change what is sent.
                new Job(this, SEND, content, replyTo).start();
                break;
        }
    }

    /** 点赞数按加载时与现在的状态调整，图标随现在的状态。 */
    void showLikes() {
        int n = item().getLikes().size() + (likedNow.get(position) ? 1 : 0) - (likedOriginally.get(position) ? 1 : 0);
        ((TextView) activity.findViewById(R.id.itemTextView2ping)).setText("点赞" + n);
        ((ImageView) activity.findViewById(R.id.iv_taoxiner))
                .setImageResource(likedNow.get(position) ? R.drawable.dianzanlanse : R.drawable.dianzanhuise);
    }

    static String names(List<FriendCircleComment> people) {
        StringBuilder s = new StringBuilder();
        // Joins nicknames with "、"; an empty list gives an empty string.
        for (FriendCircleComment p : people) s.append(s.length() == 0 ? "" : "、").append(p.getNickname());
        return s.toString();
    }

    /** 服务器上的事（后台线程），结果交回主线程。 */
    public void work(int action, Object[] args) {
        final String id = item().getId();
        switch (action) {
            case LOAD:
                // Page number comes from args[0]; a call with no arguments loads page 0.
                final int wanted = args.length > 0 ? (Integer) args[0] : 0;
                final String text = helper.post(server + "SelectComments_servlet", "id", id, "page", String.valueOf(wanted));
                handler.post(() -> {
                    if (text == null) {
                        toast("网络异常，请稍后重试");
                        return;
                    }
                    // Page 0 replaces the list and later pages append. page changes only after a
                    // reply is applied, so a failed load leaves it where it was.
                    if (wanted == 0) comments.clear();
                    comments.addAll(helper.parseComments(text));
                    page = wanted;
                    ((TextView) activity.findViewById(R.id.itemTextView3ping)).setText("评论" + comments.size());
                    adapter.notifyDataSetChanged();
                });
                break;
            case PEOPLE:
                // Both lists are fetched before anything is posted, so the main thread replaces
                // likers and forwarders together.
                final List<FriendCircleComment> l = helper.parseComments(helper.post(server + "selectPeople_servlet", "id", id, "what", "likes"));
                final List<FriendCircleComment> f = helper.parseComments(helper.post(server + "selectPeople_servlet", "id", id, "what", "forwards"));
                handler.post(() -> {
                    likers = l;
                    forwarders = f;
                });
                break;
            case LIKE:
                if (helper.post(server + "dianzan_servlet", "id", id, "telnumber", me()) != null) {
                    // Refreshes the people lists on this thread, and only when the toggle reached
                    // the server.
                    work(PEOPLE, args);
                }
                break;
            case FORWARD:
                final String count = helper.post(server + "zhuanfa_servlet", "id", id, "telnumber", me());
                handler.post(() -> {
                    if (count == null) {
                        toast("转发失败");
                        return;
                    }
                    // The reply body, trimmed, is the new forward total shown in the count.
                    item().setForwardCount(Integer.parseInt(count.trim()));
                    ((TextView) activity.findViewById(R.id.itemTextView4ping)).setText("转发" + count.trim());
                    toast("已转发");
                });
                // Runs whether or not the forward succeeded, refreshing the people lists on this
                // background thread.
                work(PEOPLE, args);
                break;
            case DELETE:
                // args[0] is the row index captured in act. The comment object is fixed here so
                // the later remove targets that object.
                final FriendCircleComment gone = comments.get((Integer) args[0]);
                final String ok = helper.post(server + "deletepersonalcomment_servlet", "commentid", gone.getId(), "telnumber", me());
                handler.post(() -> {
                    if (ok == null) {
                        toast("删除失败");
                        return;
                    }
                    comments.remove(gone);
                    ((TextView) activity.findViewById(R.id.itemTextView3ping)).setText("评论" + comments.size());
                    adapter.notifyDataSetChanged();
                });
                break;
            case SEND:
                final String sent = helper.post(server + "Shangchuancomments_servlet", "id", id, "telnumber", me(),
                        "content", (String) args[0], "reply", (String) args[1]);
                handler.post(() -> {
                    if (sent == null) {
                        toast("评论失败");
                        return;
                    }
                    input().setText("");
                    replyTo = null;
                    input().setHint("评论");
                    // Reloads from page 0, which clears and refetches the comments so the new one
                    // shows among them.
                    work(LOAD, new Object[0]);
                });
                break;
        }
    }

    /** 表情格的点击：把表情写进 editId 的输入框；最后一格删除前一个字或表情。 */
    public static class Emoji implements AdapterView.OnItemClickListener {
        final Activity activity;
        final ExpressionAdapter adapter;
        final int editId;

        public Emoji(Activity activity, ExpressionAdapter adapter, int editId) {
            this.activity = activity;
            this.adapter = adapter;
            this.editId = editId;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EditText edit = (EditText) activity.findViewById(editId);
            String name = adapter.getItem(position);
            Editable text = edit.getText();
            // Inserts at the cursor, or at the end when the field has no selection.
            int end = edit.getSelectionStart() < 0 ? text.length() : edit.getSelectionStart();
            if (!name.equals("delete_expression")) {
                text.insert(end, SmileUtils.code(name));
                // Setting the text again as spannable renders every emoji code as an image. That
                // resets the cursor, so it is placed after the inserted code.
                edit.setText(SmileUtils.getSmiledText(activity, text.toString()), TextView.BufferType.SPANNABLE);
                edit.setSelection(end + SmileUtils.code(name).length());
            } else if (end > 0) {
                String before = text.subSequence(0, end).toString();
                // Removes a whole emoji code when the text before the cursor ends in ']' and
                // contains "[ee_". For example, "hi[ee_3]" with the cursor at 8 deletes from index
                // 2 and leaves "hi". Otherwise one character is deleted.
                int start = before.endsWith("]") && before.lastIndexOf("[ee_") >= 0 ? before.lastIndexOf("[ee_") : end - 1;
                text.delete(start, end);
            }
        }
    }

    /** 评论列表：昵称（回复谁）、带表情的内容、时间。 */
    public class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id.
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Reuses rows. Both text fields are set for every position, so a reused row never
            // keeps old text.
            if (row == null) row = View.inflate(activity, R.layout.friends_comment_row, null);
            FriendCircleComment c = comments.get(position);
            ((TextView) row.findViewById(R.id.commentName)).setText(c.getNickname()
                    + (c.getReplyTo() == null ? "" : " 回复 " + c.getReplyTo()) + "  " + c.getTime());
            ((TextView) row.findViewById(R.id.commentText)).setText(SmileUtils.getSmiledText(activity, c.getContent()));
            return row;
        }
    }
}
