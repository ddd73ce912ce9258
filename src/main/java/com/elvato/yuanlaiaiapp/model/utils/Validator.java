/*
 * Static checks for form input.
 */
package com.elvato.yuanlaiaiapp.model.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Validator {

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more. isMobile trims the input
     * before matching, so leading and trailing spaces are accepted.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** null、空串或只有空白 */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 中国大陆手机号 */
    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }
}
