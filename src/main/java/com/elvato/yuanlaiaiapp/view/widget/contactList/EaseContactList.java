/*
 * Shows the friend list with a "new friends" row first, carrying an unread badge, followed by
 * friends grouped by firstEN with a header on each group's first row. An optional sidebar is wired
 * to the list. Styling comes from XML attributes read in the constructor; init(List) then builds
 * ContactAdapter and binds the sidebar and click handling. The unread count lives in YLASharedPref
 * and is copied into a field the adapter reads, so refreshUnRread must run after the count
 * changes. Row 0 opens the friend requests page and clears the count; other rows open a chat.
 */
package com.elvato.yuanlaiaiapp.view.widget.contactList;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.entity.YlaFriendsVo;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;
import com.elvato.yuanlaiaiapp.view.ChatActivity;
import com.elvato.yuanlaiaiapp.view.contact.NewFriendActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表：第 0 行是“新的好友”（带未读数，点开好友请求），其后按 firstEN 分组的好友，点开聊天；
 * 右侧 A-Z 索引条
 */
public class EaseContactList extends RelativeLayout {
    protected Context context;
    protected List<YlaFriendsVo> contactList;
    protected ListView listView;
    /**
     * The sidebar is shown unless the ctsListShowSiderBar attribute is false.
     */
    protected boolean showSiderBar;
    protected EaseSidebar sidebar;
    protected ContactAdapter adapter;
    /**
     * Zero or null in these four style fields means the look from ease_row_contact is kept.
     */
    protected int primaryColor;
    protected int primarySize;
    protected Drawable initialLetterBg;
    protected int initialLetterColor;
    /**
     * A copy of the stored new-friend count; the badge on row 0 reads only this field.
     */
    private int unread;

    public EaseContactList(Context context) {
        super(context);
        init(context, null);
    }

    public EaseContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // attrs is null when the one-argument constructor is used, and then every attribute takes
        // the default given below.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EaseContactList);
        primaryColor = ta.getColor(R.styleable.EaseContactList_ctsListPrimaryTextColor, 0);
        primarySize = ta.getDimensionPixelSize(R.styleable.EaseContactList_ctsListPrimaryTextSize, 0);
        showSiderBar = ta.getBoolean(R.styleable.EaseContactList_ctsListShowSiderBar, true);
        initialLetterBg = ta.getDrawable(R.styleable.EaseContactList_ctsListInitialLetterBg);
        initialLetterColor = ta.getColor(R.styleable.EaseContactList_ctsListInitialLetterColor, 0);
        ta.recycle();

        // Inflates into this layout, so the list and the sidebar become its children.
        LayoutInflater.from(context).inflate(R.layout.ease_widget_contact_list, this);
        listView = (ListView) findViewById(R.id.list);
        sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        if (!showSiderBar) {
            sidebar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示好友列表，list 的第 0 项是“新的好友”
     */
    public void init(final List<YlaFriendsVo> contactList) {
        // The list is held exactly as passed in, so its first entry must be the new-friends entry;
        // that item's nickname and upic fill row 0.
        this.contactList = contactList;
        unread = YLASharedPref.getInstance().getContantlistNew();
        adapter = new ContactAdapter(context, contactList);
        listView.setAdapter(adapter);
        if (showSiderBar) {
            // Bound only when shown; with the sidebar hidden it never receives the ListView.
            sidebar.setListView(listView);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are used directly as contactList indices, which holds only while
                // the ListView has no header views.
                if (position == 0) {
                    // 看过好友请求，未读数清零
                    YLASharedPref.getInstance().setContantlistNew(0);
                    // Clearing the stored count first lets refreshUnRread read 0 and hide the
                    // badge.
                    refreshUnRread();
                    context.startActivity(new Intent(context, NewFriendActivity.class));
                } else {
                    YlaFriendsVo friend = contactList.get(position);
                    // The remark name is used instead of the nickname when it is set, just as in
                    // the row text.
                    context.startActivity(new Intent(context, ChatActivity.class)
                            .putExtra("userId", friend.getFuid())
                            .putExtra("userName", TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName())
                            .putExtra("userOtherHead", friend.getUpic()));
                }
            }
        });
    }

    /**
     * 重新读取新朋友数量，刷新第 0 行的未读标记
     */
    public void refreshUnRread() {
        unread = YLASharedPref.getInstance().getContantlistNew();
        // Before init(List) there is no adapter yet, so only the stored count is reread.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * 好友行：同一 firstEN 的第一行显示字母头
     */
    class ContactAdapter extends ArrayAdapter<YlaFriendsVo> implements SectionIndexer {
        /**
         * Filled by index(); it runs parallel to sectionStarts.
         */
        private List<String> sections = new ArrayList<>();
        private List<Integer> sectionStarts = new ArrayList<>();

        ContactAdapter(Context context, List<YlaFriendsVo> objects) {
            super(context, 0, objects);
            index();
        }

        private String letterOf(int position) {
            // Row 0 always counts as "#" and is skipped by index(), and friends with an empty
            // firstEN also fall under "#". Unlike the express adapter, the whole firstEN is the
            // key, not just its first character.
            String letter = position == 0 ? null : getItem(position).getFirstEN();
            return TextUtils.isEmpty(letter) ? "#" : letter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_contact, parent, false);
            }
            TextView header = (TextView) convertView.findViewById(R.id.header);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView badge = (TextView) convertView.findViewById(R.id.unread_msg_number);
            YlaFriendsVo friend = getItem(position);
            String letter = letterOf(position);
            // Row 0 never gets a header and row 1 always does; later rows get one only when their
            // key differs from the row above.
            boolean first = position > 0 && (position == 1 || !letter.equals(letterOf(position - 1)));
            header.setVisibility(first ? View.VISIBLE : View.GONE);
            header.setText(letter);
            if (initialLetterBg != null) {
                header.setBackgroundDrawable(initialLetterBg);
            }
            if (initialLetterColor != 0) {
                header.setTextColor(initialLetterColor);
            }
            // Row 0 always shows its nickname, even if it has a remark name.
            name.setText(position > 0 && !TextUtils.isEmpty(friend.getRemarkName()) ? friend.getRemarkName() : friend.getNickName());
            if (primaryColor != 0) {
                name.setTextColor(primaryColor);
            }
            if (primarySize != 0) {
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, primarySize);
            }
            if (TextUtils.isEmpty(friend.getUpic())) {
                // Without a URL, the default head is loaded as a resource through LoadImg.
                LoadImg.load(context, R.mipmap.yla_default_head2, avatar);
            } else {
                LoadImg.load(context, friend.getUpic(), R.mipmap.yla_default_head2, R.mipmap.yla_default_head2, avatar);
            }
            // The count text is set on every row but is shown only on row 0, and only when the
            // count is positive.
            badge.setVisibility(position == 0 && unread > 0 ? View.VISIBLE : View.GONE);
            badge.setText(String.valueOf(unread));
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Rebuilding the index before the redraw keeps section lookups in step with the data.
            index();
            super.notifyDataSetChanged();
        }

        private void index() {
            sections.clear();
            sectionStarts.clear();
            // Starts at 1 to leave out the new-friends row, and contains keeps only the first
            // start of each key. Example: rows [entry, A, A, B] give sections [A, B] and starts
            // [1, 3]. If the list is not sorted, a key that appears again later keeps its first
            // start.
            for (int i = 1; i < getCount(); i++) {
                String letter = letterOf(i);
                if (!sections.contains(letter)) {
                    sections.add(letter);
                    sectionStarts.add(i);
                }
            }
        }

        @Override
        public Object[] getSections() {
            return sections.toArray();
        }

        @Override
        public int getPositionForSection(int section) {
            // section must be below the number of sections; with starts [1, 3], section 1 gives 3.
            return sectionStarts.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            // Finds the section by key, not by position; a key missing from the index gives 0
            // through Math.max, since indexOf returns -1.
            return Math.max(0, sections.indexOf(letterOf(position)));
        }
    }
}
