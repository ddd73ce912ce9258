/*
 * A ListView that inflates activity_friends_pinglun_head and adds it as a header from every
 * constructor, so the header is there however the view is created.
 */
package com.elvato.friends.kongjian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.elvato.yuanlaiaiapp.R;

public class MylistView_comment extends ListView{
	
	private View headerView;

	public MylistView_comment(Context context) {
		super(context);
		addHeader(context);
	}

	public MylistView_comment(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeader(context);
	}

	public MylistView_comment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addHeader(context);
	}

	public void addHeader(Context context){
		headerView = LayoutInflater.from(context).inflate(R.layout.activity_friends_pinglun_head, null);
        // Header views count in adapter positions, so item positions seen by click callbacks are
        // shifted by one.
        addHeaderView(headerView);
	}
}
