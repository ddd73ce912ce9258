/*
 * Shows every chat conversation held by the chat SDK as a two-line row, most recent activity
 * first, and opens the chat screen for a tapped row. conversations and rows are parallel lists
 * that refresh rebuilds together. refresh runs once the view is created and again on every resume,
 * so unread counts update when the user comes back from a chat.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.MessageUtils;
import com.elvato.yuanlaiaiapp.view.ChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：最近的在前，显示未读数和最后一条消息，点击进入聊天
 */
public class ConversationFragment extends Fragment {

	/**
	 * Kept in the same order as rows, because onItemClick uses a list position to index both.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
		ListView list = (ListView) view.findViewById(R.id.conversation_list);
		adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "digest" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String username = conversations.get(position).getUserName();
				// The username also serves as the display name passed to the chat screen.
				startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", username).putExtra("userName", username));
			}
		});
		refresh();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** 重新读取会话 */
	public void refresh() {
		// refresh is public and may be called before onCreateView has built the adapter; it then
		// does nothing, and onCreateView's own call fills the list.
		if (adapter == null) {
			return;
		}
		conversations.clear();
		conversations.addAll(EMChatManager.getInstance().getAllConversations().values());
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// The arguments are swapped to sort descending: a conversation whose last message
				// is at time 200 comes before one at 100.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		rows.clear();
		for (EMConversation c : conversations) {
			Map<String, String> row = new HashMap<String, String>();
			int unread = c.getUnreadMsgCount();
			// An unread count of 3 gives the username followed by " (3)"; with no unread messages
			// the title is just the username.
			row.put("title", unread > 0 ? c.getUserName() + " (" + unread + ")" : c.getUserName());
			row.put("digest", MessageUtils.getMessageDigest(c.getLastMessage(), getActivity()));
			rows.add(row);
		}
		// rows is the adapter's backing list, so refilling it in place and notifying redraws the
		// list without a new adapter.
		adapter.notifyDataSetChanged();
	}
}
