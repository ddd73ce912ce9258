/*
 * Font picker built in code as a ListView of MyTextView.FONTS. A tap stores the chosen index under
 * MyTextView.FONT_KEY in the "yuanlaiai" preferences, then reopens the second publish step with
 * the extras carried in the "second" bundle.
 */
package com.elvato.friends.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvato.yuanlaiaiapp.widget.MyTextView;

/** 字体：选一种，记下，带着第二步的 extras（extra second）回到第二步。 */
public class Activity_friends_fabufont extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MyTextView.FONTS));
        setContentView(list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Stores the list position, so the saved value is an index into FONTS and depends on
            // its order.
            getSharedPreferences("yuanlaiai", MODE_PRIVATE).edit().putInt(MyTextView.FONT_KEY, position).commit();
            Intent back = new Intent(this, Activity_Friends_publish_second.class);
            Bundle second = getIntent().getBundleExtra("second");
            if (second != null) back.putExtras(second);
            startActivity(back);
            // Finishing removes the picker, so going back from the second step does not land here.
            finish();
        });
    }
}
