package com.elvato.yuanlaiaiapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 表情：文字里的 [ee_N] 显示为表情图 ee_N。 */
public class SmileUtils {
    private static final Pattern CODE = Pattern.compile("\\[(ee_\\d+)\\]");

    /** 表情图名（如 ee_3）在文字里的写法。 */
    public static String code(String name) {
        return "[" + name + "]";
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable span = new SpannableString(text == null ? "" : text);
        Matcher m = CODE.matcher(span);
        while (m.find()) {
            int id = context.getResources().getIdentifier(m.group(1), "drawable", context.getPackageName());
            if (id == 0) continue;
            Drawable d = context.getResources().getDrawable(id);
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            d.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(d), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
