/*
 * Lists confession messages in one direction, chosen at construction by mine, and picks each row's
 * status label from MINE or TO_ME by the item's status number. Incoming messages with status 0 are
 * masked: their row shows the default head and a placeholder name instead of the sender's.
 * Statuses outside the table show an empty label.
 */
package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.entity.YlaLoveVo;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;

import java.util.List;

/**
 * 表白消息列表：mine 为 true 是我发出的表白，false 是别人向我的表白（未猜中前不显示对方）
 */
public class MyMessageAdapter extends BaseAdapter {
    /**
     * MINE and TO_ME are indexed by the same status value and must keep the same length, since the
     * bounds check reads only MINE.length.
     */
    private static final String[] MINE = {"对方未处理", "表白成功", "对方未处理", "表白成功", "对方考虑中", "已配对", "对方已错过", "关系已解除"};
    private static final String[] TO_ME = {"有人向你表白，猜猜是谁", "表白成功", "已忽略", "表白成功", "考虑中", "已配对", "已错过", "关系已解除"};
    private final Context mContext;
    private final List<YlaLoveVo> mList;
    private final boolean mine;

    public MyMessageAdapter(Context context, List<YlaLoveVo> list, boolean mine) {
        this.mContext = context;
        this.mList = list;
        this.mine = mine;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public YlaLoveVo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_love_message, null);
        }
        YlaLoveVo vo = mList.get(position);
        // Only rows received by this user with status 0 are masked; the user's own confessions
        // always show the other side.
        boolean hidden = !mine && vo.getStatus() == 0;
        ImageView head = (ImageView) convertView.findViewById(R.id.love_message_head);
        // Masking takes priority over the picture URL, so a masked row never loads the real
        // avatar.
        if (hidden || vo.getUpic() == null || vo.getUpic().isEmpty()) {
            head.setImageResource(R.mipmap.yla_default_head2);
        } else {
            LoadImg.load(mContext, vo.getUpic(), R.mipmap.yla_default_head2, R.mipmap.yla_default_head2, head);
        }
        ((TextView) convertView.findViewById(R.id.love_message_name)).setText(hidden ? "神秘人" : vo.getNickName());
        ((TextView) convertView.findViewById(R.id.love_message_time)).setText(vo.getLoveTimeStr());
        // Example: status 2 picks index 2, which holds a different text for sent and received
        // rows; status 8 or -1 shows nothing.
        int s = vo.getStatus();
        ((TextView) convertView.findViewById(R.id.love_message_status)).setText(s >= 0 && s < MINE.length ? (mine ? MINE : TO_ME)[s] : "");
        return convertView;
    }
}
