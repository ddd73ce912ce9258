/*
 * Grid adapter for a guessing game in which each cell shows one contact's name. Tapping a cell
 * opens the given choice screen with that contact's number under biaobaitel and up to three
 * candidate contacts under listKey. items is an untyped list, and getView and the click handler
 * cast its elements to ContactItem.
 */
package com.elvato.yuanlaiaiapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvato.yuanlaiai.sortlistview.ContactItem;
import com.elvato.yuanlaiaiapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜一猜九宫格：每格一个联系人名字；点一格打开选择页面，带上该格的电话（biaobaitel）和
 * 从该格起的三位候选人（listKey）。
 */
public class ContactGridAdapter extends BaseAdapter {
	private final Activity activity;
	private final List items;
	private final Class choiceScreen;
	private final String listKey;

	public ContactGridAdapter(Activity activity, List items, Class choiceScreen, String listKey) {
		this.activity = activity;
		this.items = items;
		this.choiceScreen = choiceScreen;
		this.listKey = listKey;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.yla_grid_item, parent, false);
		}
		ContactItem item = (ContactItem) items.get(position);
		((TextView) convertView.findViewById(R.id.yla_grid_name)).setText(item.getName());
		// The listener is replaced on every bind, so a recycled view always acts on the contact
		// now at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList choices = new ArrayList();
				// Candidates start at the tapped cell and wrap around. With 9 items and position 7
				// they are items 7, 8 and 0. With only 2 items the loop stops at two, giving items
				// 1 and 0 when position 1 is tapped.
				for (int i = 0; i < 3 && i < items.size(); i++) {
					choices.add(items.get((position + i) % items.size()));
				}
				Intent intent = new Intent(activity, choiceScreen);
				intent.putExtra("biaobaitel", ((ContactItem) items.get(position)).getNumber());
				intent.putExtra(listKey, choices);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
