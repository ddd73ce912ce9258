package com.elvato.friends.helper;

import com.alibaba.fastjson.JSON;
import com.circle.data.model.FriendCircleComment;
import com.circle.data.model.FriendCircleItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** 朋友圈、秘密圈与服务器的往来：表单 POST 与 JSON 解析。 */
public class CircleHelper {

    /** POST 表单（键、值交替，值为 null 的键不发），返回应答文本；连不上或出错时返回 null。 */
    public String post(String url, String... keyValues) {
        return send(url, "application/x-www-form-urlencoded; charset=UTF-8", form(keyValues).getBytes());
    }

    /** 上传一个文件（字段 file），其余键值放在网址上；返回应答文本或 null。 */
    public String upload(String url, File file, String... keyValues) {
        try {
            String boundary = "----circle" + System.currentTimeMillis();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(file);
            copy(in, body);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            return send(url + "?" + form(keyValues), "multipart/form-data; boundary=" + boundary, body.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String form(String... keyValues) {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] == null) continue;
                if (body.length() > 0) body.append('&');
                body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws java.io.IOException {
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
    }

    private String send(String url, String type, byte[] body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", type);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != 200) return null;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            copy(conn.getInputStream(), buf);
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
