/*
 * Edits the five header fields of my circle profile. onCreate fetches them on a background thread
 * as one '|'-separated string and fills the inputs in FIELDS order. The save button posts the
 * edited values back the same way. FIELDS order must match both the order of the server's reply
 * and the key order in save.
 */
package com.elvato.friends.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.friends.helper.CircleHelper;
import com.elvato.yuanlaiaiapp.R;

/** 设定：我在朋友圈页头显示的五项（状态、年龄、身高、名字、体重），读出、改、存回服务器。 */
public class Activity_Friends_sheding extends Activity {
    /**
     * Entry i fills from parts[i] on load and is written to kv[3 + 2i] on save.
     */
    static final int[] FIELDS = {R.id.shedingzhuangtai, R.id.shedingnianling, R.id.shedingshengao, R.id.shedingmingzi, R.id.shedingtizhong};
    final CircleHelper helper = new CircleHelper();
    final String server = DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_sheding);
        final String me = DemoApplication.getInstance().getCurrentUser();
        new Thread(() -> {
            final String info = helper.post(server + "selectSecretpersonal_servlet", "telnumber", me);
            runOnUiThread(() -> {
                if (info == null) return;
                // The limit of 6 keeps any text after the fifth field in a sixth part that is
                // never shown. A shorter reply fills only the fields it has.
                String[] parts = info.split("\\|", 6);
                for (int i = 0; i < FIELDS.length && i < parts.length; i++) ((EditText) findViewById(FIELDS[i])).setText(parts[i]);
            });
        }).start();
        findViewById(R.id.shedingback).setOnClickListener(v -> finish());
        findViewById(R.id.shedingsave).setOnClickListener(v -> save(me));
    }

    void save(final String me) {
        final String[] kv = {"telnumber", me, "state", "", "age", "", "height", "", "nickname", "", "weight", ""};
        // Values go into the odd slots after their keys: i = 0 writes the state text to kv[3], and
        // i = 4 writes the weight to kv[11].
        for (int i = 0; i < FIELDS.length; i++) kv[3 + 2 * i] = ((EditText) findViewById(FIELDS[i])).getText().toString();
        new Thread(() -> {
            final String ok = helper.post(server + "updateSecretpersonal_servlet", kv);
            runOnUiThread(() -> {
                Toast.makeText(this, ok == null ? "保存失败" : "已保存", Toast.LENGTH_SHORT).show();
                // The page closes only on success, so a failed save leaves the edits in the inputs
                // for another try.
                if (ok != null) finish();
            });
        }).start();
    }
}
