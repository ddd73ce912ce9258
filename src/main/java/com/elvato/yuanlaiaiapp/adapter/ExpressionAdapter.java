/*
 * Grid adapter that turns each string item into a drawable, looked up by name in the app's package
 * each time a cell is shown.
 */
package com.elvato.yuanlaiaiapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elvato.yuanlaiaiapp.R;

import java.util.List;

/** 表情格：每项是一个表情图名（ee_N，或删除键 delete_expression）。 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout is inflated here, so the textViewResourceId given to the constructor
            // plays no part in these views.
            convertView = View.inflate(getContext(), R.layout.row_expression, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        // getIdentifier matches the item name against drawable resource names, so a new expression
        // only needs a drawable with that name.
        imageView.setImageResource(getContext().getResources().getIdentifier(getItem(position), "drawable",
                getContext().getPackageName()));
        return convertView;
    }
}
