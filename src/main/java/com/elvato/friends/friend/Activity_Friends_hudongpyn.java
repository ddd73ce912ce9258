/*
 * Lists one person's interactions with one of my posts. It takes the post at mimiposition from
 * Activity_Friends_pyhudong's static friendList, adds a line if that phone is among the likers,
 * and adds one line per comment written from that phone. The open button starts the second detail
 * page with the same position as arg2. The list must already hold that position when this page
 * opens.
 */
package com.elvato.friends.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.circle.data.model.FriendCircleComment;
import com.circle.data.model.FriendCircleItem;
import com.elvato.yuanlaiaiapp.R;

import java.util.ArrayList;
import java.util.List;

/** 互动详情：extra mimiphone 这个人在我第 mimiposition 条朋友圈动态上的赞与评论；可打开那条动态。 */
public class Activity_Friends_hudongpyn extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_hudongpyn);
        final String phone = getIntent().getStringExtra("mimiphone");
        // Defaults to the first post when the extra is absent.
        final int position = getIntent().getIntExtra("mimiposition", 0);
        FriendCircleItem item = (FriendCircleItem) Activity_Friends_pyhudong.friendList.get(position);
        List<String> lines = new ArrayList<String>();
        if (item.getLikes().contains(phone)) lines.add(phone + " 赞了这条动态");
        for (FriendCircleComment c : item.getComments()) {
            // Comments are matched by phone, the same identifier the likes list holds.
            if (c.getPhone().equals(phone)) lines.add(c.getNickname() + "：" + c.getContent() + "  " + c.getTime());
        }
        ((ListView) findViewById(R.id.hudonglist)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        findViewById(R.id.hudongopen).setOnClickListener(v -> startActivity(
                new Intent(this, Activity_Friends_detailed_FriendCircle2.class).putExtra("arg2", String.valueOf(position))));
        findViewById(R.id.hudongback).setOnClickListener(v -> finish());
    }
}
