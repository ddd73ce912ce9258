/*
 * Reuses the first publish step for changing the picture.
 */
package com.elvato.friends.friend;

import android.os.Bundle;
import android.widget.EditText;

/**
 * 换图：回到第一步改关键词与文字（extras rotate、keyword、类别 str11）；文字取上次存的 searchpiccontext，
 * 下一步重新去配图。
 */
public class Activity_friends_fabu extends Activity_Friends_publish_frist {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate, so the extra is in place when the parent's onCreate runs.
        getIntent().putExtra("str1", getIntent().getStringExtra("str11"));
        super.onCreate(savedInstanceState);
        keywordInput.setText(getIntent().getStringExtra("keyword"));
        // Shows empty text when nothing was stored.
        contentInput.setText(getSharedPreferences("yuanlaiai", MODE_PRIVATE).getString("searchpiccontext", ""));
    }
}
