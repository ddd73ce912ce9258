/*
 * Shows one row per couple: two avatars, the two nicknames joined by a heart, and the text from
 * getUniteTimeStr. Each row reuses the recycled view and refills every field. Both avatars go
 * through the head helper, so a missing URL shows the default picture. The list is held exactly as
 * passed in.
 */
package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.entity.YlaMyLovesVo;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;

import java.util.List;

/**
 * 我的恋人：我和对方的头像、昵称，以及在一起的时间
 */
public class MyLovesAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<YlaMyLovesVo> mList;

    public MyLovesAdapter(Context context, List<YlaMyLovesVo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; unlike the grid adapters, there is no zero fallback here.
        return mList.size();
    }

    @Override
    public YlaMyLovesVo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_my_lovers, null);
        }
        YlaMyLovesVo vo = mList.get(position);
        // upic fills the head view and lupic fills the lhead view, matching the order of the two
        // nicknames in the text below.
        head((ImageView) convertView.findViewById(R.id.mylovers_head), vo.getUpic());
        head((ImageView) convertView.findViewById(R.id.mylovers_lhead), vo.getLupic());
        ((TextView) convertView.findViewById(R.id.mylovers_names)).setText(vo.getNickName() + " ❤ " + vo.getLnickName());
        ((TextView) convertView.findViewById(R.id.mylovers_time)).setText(vo.getUniteTimeStr());
        return convertView;
    }

    private void head(ImageView view, String url) {
        // Null and empty URLs both show the default head without a load; otherwise the same
        // default serves as both placeholder and error image.
        if (url == null || url.isEmpty()) {
            view.setImageResource(R.mipmap.yla_default_head2);
        } else {
            LoadImg.load(mContext, url, R.mipmap.yla_default_head2, R.mipmap.yla_default_head2, view);
        }
    }
}
