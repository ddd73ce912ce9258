package com.elvato.yuanlaiai.sortlistview;

import java.util.Comparator;

/**
 * 按首字母排序，“#”排在最后。
 */
public class PinyinComparator implements Comparator<ContactItem> {

	@Override
	public int compare(ContactItem o1, ContactItem o2) {
		if (o1.getSortLetter().equals(o2.getSortLetter())) {
			return 0;
		} else if (o1.getSortLetter().equals("#")) {
			return 1;
		} else if (o2.getSortLetter().equals("#")) {
			return -1;
		}
		return o1.getSortLetter().compareTo(o2.getSortLetter());
	}
}
