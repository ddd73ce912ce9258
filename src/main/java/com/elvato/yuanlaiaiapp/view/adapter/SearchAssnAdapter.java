package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.sybetia.core.entity.data.YlaSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one school name per row from a list of YlaSchool items.
 */
public class SearchAssnAdapter extends BaseAdapter {

    private Context context;
    private List<YlaSchool> assns;

    public SearchAssnAdapter(Context context, List<YlaSchool> assns) {
        this.context = context;
        // A null list becomes empty here only. refresh may store null, which is why getCount and
        // getItem check for it.
        this.assns = assns == null ? new ArrayList<YlaSchool>() : assns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.search_assn_item, null);
            holder.tv_assn = (TextView) convertView.findViewById(R.id.tv_assn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initData(holder,position);

        return convertView;
    }
    public void refresh(List<YlaSchool> assns) {
        this.assns = assns;
        notifyDataSetChanged();
    }
    private void initData(ViewHolder holder, int position) {
        YlaSchool assn = assns.get(position);
        // An empty name is set as "" rather than skipped, so a recycled row never keeps the
        // previous school's name.
        holder.tv_assn.setText(TextUtils.isEmpty(assn.getSchoolName()) ? "" : assn.getSchoolName());


    }

    @Override
    public int getCount() {
        return assns == null ? 0 : assns.size();
    }

    @Override
    public YlaSchool getItem(int i) {
        return assns == null ? null : assns.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    private static class ViewHolder {
        TextView tv_assn;

    }
}
