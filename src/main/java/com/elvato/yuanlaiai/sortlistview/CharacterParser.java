package com.elvato.yuanlaiai.sortlistview;

import com.easemob.util.HanziToPinyin;

/**
 * 汉字转换成拼音：其余字符原样保留。
 */
public class CharacterParser {
	private static final CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	public String toPinyin(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(chs)) {
			sb.append(token.type == HanziToPinyin.Token.PINYIN ? token.target : token.source);
		}
		return sb.toString();
	}
}
