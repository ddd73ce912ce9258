package com.elvato.yuanlaiaiapp.presenter.utils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分块下载线程：下载第 threadId 块中尚未下载的部分，写进保存文件的对应位置
 */
public class DownloadThread extends Thread {

    private final AutoUpdate autoUpdate;
    private final String downloadUrl;
    private final URL url;
    private final File saveFile;
    private final long block;
    private long downLength;
    private final int threadId;

    public DownloadThread(AutoUpdate autoUpdate, String downloadUrl, URL url, File saveFile, long block, long downLength, int threadId) {
        this.autoUpdate = autoUpdate;
        this.downloadUrl = downloadUrl;
        this.url = url;
        this.saveFile = saveFile;
        this.block = block;
        this.downLength = downLength;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        if (downLength >= block) {
            return;
        }
        long start = block * (threadId - 1) + downLength;
        long end = block * threadId - 1;
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            InputStream in = conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && start > 0) {
                in.skip(start);
            }
            RandomAccessFile out = new RandomAccessFile(saveFile, "rwd");
            out.seek(start);
            byte[] buffer = new byte[8192];
            int len;
            while (autoUpdate.isRun() && start <= end && (len = in.read(buffer, 0, (int) Math.min(buffer.length, end - start + 1))) > 0) {
                out.write(buffer, 0, len);
                start += len;
                downLength += len;
                autoUpdate.update(threadId, downLength, downloadUrl);
                autoUpdate.append(len, downloadUrl);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            autoUpdate.getFinishHandler().sendEmptyMessage(1);
        }
    }
}
