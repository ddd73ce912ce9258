package com.elvato.yuanlaiaiapp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊：与 userId 的消息，最新的在最后；打开即标为已读
 */
public class ChatActivity extends BaseActivity {

    private String userId;
    private String userName;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<String>();
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        ((TextView) findViewById(R.id.chat_title)).setText(userName == null ? userId : userName);
        input = (EditText) findViewById(R.id.chat_input);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        refresh();
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setReceipt(userId);
        message.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().sendMessage(message);
        input.setText("");
        refresh();
    }

    private void refresh() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(userId);
        rows.clear();
        for (EMMessage m : conversation.getAllMessages()) {
            String who = m.direct == EMMessage.Direct.SEND ? "我" : (userName == null ? m.getFrom() : userName);
            rows.add(who + ": " + MessageUtils.getMessageDigest(m, this));
        }
        conversation.resetUnreadMsgCount();
        adapter.notifyDataSetChanged();
    }
}
