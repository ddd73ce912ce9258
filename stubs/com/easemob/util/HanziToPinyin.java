/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): Chinese names to pinyin, handed on to pinyin4j. */
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;
        public int type;
        /** The character as written. */
        public String source;
        /** Its pinyin in capitals, or the character itself when it has none. */
        public String target;
    }

    private static final HanziToPinyin instance = new HanziToPinyin();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static HanziToPinyin getInstance() {
        return instance;
    }

    /** One token per character. */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        // Every character, spaces and Latin letters included, gets a token of its own here, while
        // Android's HanziToPinyin joins a run of Latin characters into one token and drops spaces.
        for (char c : input.toCharArray()) {
            Token t = new Token();
            t.source = String.valueOf(c);
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                pinyin = null;
            }
            if (pinyin != null && pinyin.length > 0) {
                t.type = Token.PINYIN;
                t.target = pinyin[0];
            } else {
                t.type = c < 128 ? Token.LATIN : Token.UNKNOWN;
                t.target = t.source;
            }
            tokens.add(t);
        }
        return tokens;
    }
}
