/*
 * Vertical layout holding a text view with a toggle below it. setShowText shows the full text,
 * then after layout clamps it to MAX_LINES and shows the toggle only if the text ran longer.
 * Clicks on the toggle switch between full and clamped text. expanded is reset with each new text
 * so that the first click expands.
 */
package com.elvato.yuanlaiaiapp.view.widget.collapse;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开收起的文字：超过 MAX_LINES 行时先收起，点“全文”展开，点“收起”再收起
 */
public class CollapsedTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_LINES = 5;
    private final TextView content;
    private final TextView toggle;
    private boolean expanded;

    public CollapsedTextView(Context context) {
        this(context, null);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setTextColor(Color.parseColor("#494949"));
        toggle = new TextView(context);
        toggle.setTextColor(Color.parseColor("#2196F3"));
        toggle.setVisibility(GONE);
        toggle.setOnClickListener(this);
        addView(content);
        addView(toggle);
    }

    /** 显示文字，收起状态 */
    public void setShowText(String text) {
        expanded = false;
        // The limit is lifted first so the line count after layout reflects the full text, not a
        // clamp left over from an earlier text.
        content.setMaxLines(Integer.MAX_VALUE);
        content.setText(text == null ? "" : text);
        toggle.setVisibility(GONE);
        // getLineCount is only reliable once the text has been laid out, hence the post. Text of 5
        // lines or fewer leaves the toggle hidden.
        content.post(new Runnable() {
            @Override
            public void run() {
                if (content.getLineCount() > MAX_LINES) {
                    content.setMaxLines(MAX_LINES);
                    toggle.setText("全文");
                    toggle.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only reachable once the toggle is visible, which means the text has more than MAX_LINES
        // lines.
        expanded = !expanded;
        content.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
        toggle.setText(expanded ? "收起" : "全文");
    }
}
