package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.view.widget.circleImageView.CircleImageView;
import com.sybetia.core.entity.data.YlaNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists notices. Each row shows the sender, the time, a cover image or cover text, and either a
 * like icon or the notice text.
 */
public class UnReadAdapter extends BaseAdapter {
    private Context mContext;
    private List<YlaNotice> mYlaNotices;

    public UnReadAdapter(Context context, List<YlaNotice> ylaNotices) {
        mContext = context;
        // A null list becomes empty here only. refresh may store null, so getCount and getItem
        // guard against it.
        mYlaNotices = ylaNotices == null ? new ArrayList<YlaNotice>() : ylaNotices;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.unread_item, null);
            holder.unread_item_head = (CircleImageView) convertView.findViewById(R.id.unread_item_head);
            holder.unread_item_nickname = (TextView) convertView.findViewById(R.id.unread_item_nickname);
            holder.unread_item_content = (TextView) convertView.findViewById(R.id.unread_item_content);
            holder.unread_item_time = (TextView) convertView.findViewById(R.id.unread_item_time);
            holder.unread_item_contentpng = (ImageView) convertView.findViewById(R.id.unread_item_contentpng);

            holder.unread_item_contentt = (TextView) convertView.findViewById(R.id.unread_item_contentt);

            holder.unread_item_zan = (ImageView) convertView.findViewById(R.id.unread_item_zan);
            holder.unread_item_contentpngtv = (TextView) convertView.findViewById(R.id.unread_item_contentpngtv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initData(holder, position);

        return convertView;
    }

    public void refresh(List<YlaNotice> ylaNotices) {
        mYlaNotices = ylaNotices;
        notifyDataSetChanged();
    }

    private void initData(ViewHolder holder, int position) {
        YlaNotice ylaNotice = mYlaNotices.get(position);
        // Empty values are written as "" so recycled rows do not show the previous notice's name
        // or time.
        holder.unread_item_nickname.setText(Validator.isEmpty(ylaNotice.getNickName()) ? "" : ylaNotice.getNickName());
        holder.unread_item_time.setText(Validator.isEmpty(ylaNotice.getCreateTimeStr()) ? "" : ylaNotice.getCreateTimeStr());
        if (!Validator.isEmpty(ylaNotice.getUpicUrl())) {
            LoadImg.load(mContext, ylaNotice.getUpicUrl(), R.mipmap.yla_default_head2, R.mipmap.yla_default_head2,
                    holder.unread_item_head);
        } else {
            LoadImg.load(mContext, R.mipmap.yla_default_head2, holder.unread_item_head);
        }

        // A cover URL hides the text placeholder and loads the image. Without one, coverTxt is
        // shown instead.
        if (!Validator.isEmpty(ylaNotice.getCoverurl())) {
            holder.unread_item_contentpngtv.setVisibility(View.GONE);
            LoadImg.load(mContext, ylaNotice.getCoverurl(), R.mipmap.yla_default_head2, R.mipmap.yla_default_head2,
                    holder.unread_item_contentpng);
        } else {
            holder.unread_item_contentpngtv.setVisibility(View.VISIBLE);
            holder.unread_item_contentpng.setImageDrawable(null);
            holder.unread_item_contentpngtv.setText(ylaNotice.getCoverTxt());
        }


        // Opertype 1 shows the like icon with blank content text. Every other value hides the icon
        // and shows the notice text.
        if (ylaNotice.getOpertype() == 1) {
            holder.unread_item_zan.setVisibility(View.VISIBLE);
            holder.unread_item_content.setText("");
        } else {
            holder.unread_item_zan.setVisibility(View.GONE);
            holder.unread_item_content.setVisibility(View.VISIBLE);
            holder.unread_item_content.setText(Validator.isEmpty(ylaNotice.getNoticeTxt()) ? "" : ylaNotice.getNoticeTxt());
        }
    }

    @Override
    public int getCount() {
        return mYlaNotices == null ? 0 : mYlaNotices.size();
    }

    @Override
    public YlaNotice getItem(int i) {
        return mYlaNotices == null ? null : mYlaNotices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    private static class ViewHolder {
        CircleImageView unread_item_head;
        TextView unread_item_nickname;
        TextView unread_item_content;
        TextView unread_item_time;
        TextView unread_item_contentt;
        ImageView unread_item_contentpng;
        ImageView unread_item_zan;
        TextView unread_item_contentpngtv;
    }
}
