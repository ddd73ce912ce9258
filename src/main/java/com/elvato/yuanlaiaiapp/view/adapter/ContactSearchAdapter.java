package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;
import com.sybetia.core.entity.data.YlaUsers;
import com.sybetia.core.entity.data.vo.ImgUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索结果：头像、昵称、学校
 */
public class ContactSearchAdapter extends BaseAdapter {

    private Context context;
    private List<YlaUsers> users;

    public ContactSearchAdapter(Context context, List<YlaUsers> users) {
        this.context = context;
        this.users = users == null ? new ArrayList<YlaUsers>() : users;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.contact_search_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.contact_search_item_head);
            holder.nickname = (TextView) convertView.findViewById(R.id.contact_search_item_nickname);
            holder.school = (TextView) convertView.findViewById(R.id.contact_search_item_school);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YlaUsers user = users.get(position);
        holder.nickname.setText(TextUtils.isEmpty(user.getUnickName()) ? "" : user.getUnickName());
        holder.school.setText(TextUtils.isEmpty(user.getUschoolStr()) ? "" : user.getUschoolStr());
        // upicUrl 是 ImgUrl 的 JSON，列表用小图
        ImgUrl pic = TextUtils.isEmpty(user.getUpicUrl()) ? null : JSON.parseObject(user.getUpicUrl(), ImgUrl.class);
        if (pic != null && !TextUtils.isEmpty(pic.getS_url())) {
            LoadImg.load(context, pic.getS_url(), R.mipmap.yla_default_head2, R.mipmap.yla_default_head2, holder.head);
        } else {
            LoadImg.load(context, R.mipmap.yla_default_head2, holder.head);
        }
        return convertView;
    }

    public void refresh(List<YlaUsers> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public YlaUsers getItem(int i) {
        return users == null ? null : users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static class ViewHolder {
        ImageView head;
        TextView nickname;
        TextView school;
    }
}
