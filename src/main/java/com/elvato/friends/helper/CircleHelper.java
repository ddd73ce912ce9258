package com.elvato.friends.helper;

import com.alibaba.fastjson.JSON;
import com.circle.data.model.FriendCircleComment;
import com.circle.data.model.FriendCircleItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** 朋友圈、秘密圈与服务器的往来：表单 POST 与 JSON 解析。 */
public class CircleHelper {

    /** POST 表单（键、值交替），返回应答文本；连不上或出错时返回 null。 */
    public String post(String url, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != 200) return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<FriendCircleItem> parsePosts(String json) {
        return json == null ? new ArrayList<FriendCircleItem>() : JSON.parseArray(json, FriendCircleItem.class);
    }

    public List<FriendCircleComment> parseComments(String json) {
        return json == null ? new ArrayList<FriendCircleComment>() : JSON.parseArray(json, FriendCircleComment.class);
    }
}
