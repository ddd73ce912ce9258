/*
 * Converts between string lists and comma-separated strings, and pulls non-empty URLs out of
 * ImgUrl lists. The join and split helpers undo each other only when no element contains a comma
 * or is empty.
 */
package com.elvato.yuanlaiaiapp.model.utils;

import android.text.TextUtils;
import android.util.Log;

import com.sybetia.core.entity.data.vo.ImgUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换String，list
 * <p>
 */

public class FormatUtils {

    private static String TAG = FormatUtils.class.getSimpleName();

    public static String stringListToString(List<String> stringList) {
        // Each element gets a trailing comma, which is then stripped: ["a","b"] builds "a,b," and
        // returns "a,b"; an empty list returns "".
        StringBuffer listString = new StringBuffer();
        for (String str : stringList) {
            listString.append(str + ",");
        }
        String s = "";
        if (!Validator.isEmpty(listString.toString())) {
            if (listString.toString().length() > 0) {
                int strLen = listString.toString().length();
                Log.e(TAG, "later Convert =" + listString.toString().substring(0, strLen - 1));
                s = listString.toString().substring(0, strLen - 1);
            }
        }

        return s;
    }



    public static List<String> StringToList(String str) {
        List<String> retList = new ArrayList<>();
        // String.split drops trailing empty strings, so "a,b," gives [a, b], while "" gives one
        // empty element.
        String[] retStrings = str.split(",");
        int listLen = str.split(",").length;
        for (int i = 0; i < listLen; i++) {
            retList.add(retStrings[i]);
        }
        return retList;
    }

    /**
     * 取出列表中非空的图片地址
     *
     * @param mList
     * @return
     */
    public static List<String> listMinDouHao(List<ImgUrl> mList) {
        int mLen = mList.size();
        List<String> retList = new ArrayList<>();
        // Keeps list order and skips entries whose URL is null or empty.
        for (int i = 0; i < mLen; i++) {
            if (!TextUtils.isEmpty(mList.get(i).getM_url())) {
                retList.add(mList.get(i).getM_url());
            }
        }
        return retList;
    }
}
