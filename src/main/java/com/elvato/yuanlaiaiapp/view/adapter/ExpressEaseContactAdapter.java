/*
 * Lists contacts to confess to, grouped by the upper-cased first character of firstEN. A header
 * shows on the first row of each group, and a state label shows on rows that have an lid.
 * getSections scans the rows and caches each group's letter and start position.
 * getPositionForSection and getSectionForPosition only read that cache, so they return 0 until
 * getSections has run. The style setters are chainable and affect only rows drawn afterwards.
 */
package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.entity.YlaLoveVo;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;

import java.util.ArrayList;
import java.util.List;

/**
 * 表白对象列表：按首字母（firstEN）分组，每组第一行显示字母；已表白的行标出“已表白”
 */
public class ExpressEaseContactAdapter extends ArrayAdapter<YlaLoveVo> implements SectionIndexer {
    /**
     * Filled only by getSections; it runs parallel to sectionStarts, so the same index refers to
     * the same group in both.
     */
    private final List<String> sections = new ArrayList<String>();
    private final List<Integer> sectionStarts = new ArrayList<Integer>();
    /**
     * Zero or null in these four style fields means the look from the row layout is kept.
     */
    private int primaryColor;
    private int primarySize;
    private Drawable initialLetterBg;
    private int initialLetterColor;

    public ExpressEaseContactAdapter(Context context, int resource, List<YlaLoveVo> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.expease_row_contact, null);
        }
        YlaLoveVo vo = getItem(position);
        TextView header = (TextView) convertView.findViewById(R.id.express_row_header);
        String letter = letter(position);
        // Position 0 always opens a group, which also keeps letter(position - 1) from reading
        // index -1. Rows are assumed sorted by firstEN; otherwise one letter can head several
        // groups.
        boolean first = position == 0 || !letter.equals(letter(position - 1));
        header.setVisibility(first ? View.VISIBLE : View.GONE);
        header.setText(letter);
        if (initialLetterBg != null) {
            header.setBackgroundDrawable(initialLetterBg);
        }
        if (initialLetterColor != 0) {
            header.setTextColor(initialLetterColor);
        }
        TextView name = (TextView) convertView.findViewById(R.id.express_row_name);
        name.setText(vo.getNickName());
        if (primaryColor != 0) {
            name.setTextColor(primaryColor);
        }
        if (primarySize != 0) {
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, primarySize);
        }
        ((TextView) convertView.findViewById(R.id.express_row_state)).setText(TextUtils.isEmpty(vo.getLid()) ? "" : "已表白");
        ImageView avatar = (ImageView) convertView.findViewById(R.id.express_row_avatar);
        // With no picture URL the default head is set directly; otherwise LoadImg gets the same
        // default as both placeholder and error image.
        if (TextUtils.isEmpty(vo.getUpic())) {
            avatar.setImageResource(R.mipmap.yla_default_head2);
        } else {
            LoadImg.load(getContext(), vo.getUpic(), R.mipmap.yla_default_head2, R.mipmap.yla_default_head2, avatar);
        }
        return convertView;
    }

    private String letter(int position) {
        String l = getItem(position).getFirstEN();
        // Empty or null firstEN falls into the "#" group; otherwise only the first character
        // counts, so "zhang" and "Zhou" both give "Z".
        return TextUtils.isEmpty(l) ? "#" : l.substring(0, 1).toUpperCase();
    }

    @Override
    public Object[] getSections() {
        sections.clear();
        sectionStarts.clear();
        // Example: rows with letters A, A, B, # give sections [A, B, #] and starts [0, 2, 3].
        for (int i = 0; i < getCount(); i++) {
            if (i == 0 || !letter(i).equals(letter(i - 1))) {
                sections.add(letter(i));
                sectionStarts.add(i);
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // An index past the cached groups maps to the top, and so does any call made before
        // getSections.
        return section < sectionStarts.size() ? sectionStarts.get(section) : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        // Keeps the last group whose start is at or before position; with starts [0, 2, 3],
        // position 2 gives 1. This relies on the starts being ascending, which the scan in
        // getSections guarantees.
        for (int i = 0; i < sectionStarts.size(); i++) {
            if (sectionStarts.get(i) <= position) {
                section = i;
            }
        }
        return section;
    }

    /**
     * None of the setters calls notifyDataSetChanged, so rows already on screen keep their old
     * style until they are redrawn.
     */
    public ExpressEaseContactAdapter setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return this;
    }

    public ExpressEaseContactAdapter setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
        return this;
    }

    public ExpressEaseContactAdapter setInitialLetterBg(Drawable initialLetterBg) {
        this.initialLetterBg = initialLetterBg;
        return this;
    }

    public ExpressEaseContactAdapter setInitialLetterColor(int initialLetterColor) {
        this.initialLetterColor = initialLetterColor;
        return this;
    }
}
