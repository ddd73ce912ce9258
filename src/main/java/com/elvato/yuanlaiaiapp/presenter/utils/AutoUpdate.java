/*
 * Downloads a file over HTTP with threadNum DownloadThread workers and reports progress through a
 * Handler supplied by the caller. download starts a background thread that probes the URL, records
 * the content length, chooses saveFile and computes the per-thread block size. It then posts
 * arg1=1 to the internal handler, which sizes the file on disk and starts one worker per slot. The
 * map data holds the bytes done for each 1-based thread id, as reported through update. append
 * sums the sizes and posts 0 to finishHandler when the download is complete, otherwise -1.
 */
package com.elvato.yuanlaiaiapp.presenter.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 自动更新下载类
 */
public class AutoUpdate {

    /**
     * Keys run from 1 to threads.length. A concurrent map is used because the start-up thread and
     * the handler's Looper thread both read it, and update can be called from either.
     */
    private Map<Integer, Long> data = new ConcurrentHashMap<Integer, Long>();
    /* 每个线程负责下载的数据块大小 */
    private long block;
    /* 已下载的数据大小 */
    private long downloadSize = 0L;
    /* 文件总大小 */
    private long fileSize = 0L;
    /* 线程数 */
    private int threadNum = 1;
    /*下载线程*/
    private DownloadThread[] threads;
    private File fileSaveDir;
    /* 控制界面中进度条更新所需的Handler */
    private Handler finishHandler;
    /**
     * Read and written through isRun/setRun. initData resets it to true only when the URL equals
     * Constant.updateURL.
     */
    private boolean isRun = true;

    /**
     * 下载保存的文件
     */
    private File saveFile;

    private String fileName;

    /**
     * 开始下载
     */
    Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds this object, so
        // AutoUpdate must be created on a thread that has a Looper. Otherwise construction throws.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // initData sends arg1 == 1 only after fileSize, saveFile and block are set. Any other
            // message is ignored.
            if (msg.arg1 == 1) {// 开始下载
                try {
                    String downloadUrl = msg.getData().getString("downloadUrl");
                    // Opening in "rw" mode creates the file if it is missing, and setLength gives
                    // it its full size before any worker starts.
                    RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
                    if (fileSize > 0)
                        randOut.setLength(fileSize);
                    randOut.close();
                    URL url = new URL(downloadUrl);

                    // If the map does not have exactly one entry per thread (first run or a
                    // changed thread count), it is reset to offset 0 for ids 1..threads.length.
                    if (data.size() != threads.length) {
                        data.clear();
                        for (int i = 0; i < threads.length; i++) {
                            data.put(i + 1, 0L);
                        }
                    }
                    for (int i = 0; i < threads.length; i++) {
                        long downLength = data.get(i + 1);
                        // 该线程未完成下载时,继续下载
                        if (downLength < block && downloadSize < fileSize) {
                            // Each worker receives the shared block size, its own recorded offset
                            // from data and its 1-based id.
                            threads[i] = new DownloadThread(autoUpdate,
                                    downloadUrl, url, saveFile, block,
                                    data.get(i + 1), (i + 1));
                            threads[i].start();
                        } else {
                            saveFile.delete();
                            threads[i] = new DownloadThread(autoUpdate,
                                    downloadUrl, url, saveFile, block,
                                    data.get(i + 1), (i + 1));
                            threads[i].start();
                        }
                    }
                } catch (Exception e) {
                    // Errors here are only logged, and finishHandler receives no message for them.
                    YLALog.e("AutoUpdate", "AutoUpdate==>>download err:" + e.getMessage());
                }
            }
        }
    };

    /**
     * A self-reference passed to each DownloadThread. It is only read inside handleMessage, which
     * runs after construction has finished.
     */
    private AutoUpdate autoUpdate = this;

    /**
     * threadNum is not used until initData sizes the thread array. The handler passed in receives
     * the completion, progress and error codes.
     */
    public AutoUpdate(Context context, Handler handler, int threadNum) {
        this.finishHandler = handler;
        this.fileSaveDir = getFileSaveDir(context);
        this.threadNum = threadNum;
    }

    /**
     * Finds the header value that contains "HTTP" (the status line) and cuts characters 9–12 from
     * its list string. For example, "[HTTP/1.1 200 OK]" gives "200 ", which is trimmed to "200".
     */
    public static int getResponseCode(URLConnection http) {
        Map<String, List<String>> hs = http.getHeaderFields();
        String code = "";
        for (String key : hs.keySet()) {
            if (hs.get(key).toString().contains("HTTP"))
                code = hs.get(key).toString().substring(9, 13).trim();
            YLALog.e("AutoUpdate", "ResponseHeader:" + key + "==>>"
                    + hs.get(key));
        }
        // If no header contains "HTTP", code stays empty and parseInt throws
        // NumberFormatException. initData catches it and sends what=1.
        return Integer.parseInt(code);
    }

    /* 将储存路径定在SD卡上 */
    public File getFileSaveDir(Context context) {
        File saveDir = null;
        // Uses the app's external files directory when external storage is mounted, otherwise the
        // internal cache directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            saveDir = context.getExternalFilesDir(null);
        else
            saveDir = context.getCacheDir();
        // Only the path is built here; initData creates the directory with mkdirs if it does not
        // exist.
        return new File(saveDir, "download");
    }

    /**
     * 更新数据
     *
     * @param size
     */
    public void append(int size, String downloadUrl) {
        // 累加下载数据
        downloadSize += size;

        // Completion is judged on the running total. With fileSize 1000, appends of 600 and 400
        // send -1 and then 0, and any later append sends 0 again.
        if (downloadSize >= fileSize) {
            finishHandler.sendEmptyMessage(0);

        } else {
            finishHandler.sendEmptyMessage(-1);
        }

    }

    /**
     * 下载的入口类
     *
     * @param downloadUrl 下载的绝对路径
     * @throws Exception
     */
    public void download(final String downloadUrl) throws Exception {

        // Only the background thread is started here, so network failures reach finishHandler as
        // messages rather than exceptions to the caller.
        try {
            // Get file's lenth first
            initData(downloadUrl);
        } catch (Exception e) {
            throw e;
        }

    }

    private void initData(final String downloadUrl) throws Exception {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset before the total is rebuilt from the saved per-thread offsets below.
                    downloadSize = 0L;
                    if (downloadUrl.equals(Constant.updateURL)) {
                        isRun = true;
                    }
                    URL url = new URL(downloadUrl);
                    if (!fileSaveDir.exists())
                        fileSaveDir.mkdirs();
                    // A new array is allocated on every call. Its length drives the block size and
                    // the map-size checks.
                    threads = new DownloadThread[threadNum];

                    URLConnection conn = url.openConnection();

                    // The connection attempt gives up after 5000 ms; the resulting exception is
                    // reported as what=1.
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    conn.connect();

                    int mResponseCode = getResponseCode(conn);
                    YLALog.e("AutoUpdate", "initData==>>ResponseCode:"
                            + mResponseCode);
                    // Make sure response code is 200
                    if (mResponseCode == 200) {

                        // getContentLength returns -1 when the length is unknown. That value and 0
                        // are rejected below, and the exception becomes what=1.
                        fileSize = conn.getContentLength();
                        YLALog.e("AutoUpdate", "initData==>>fileSize:" + fileSize);
                        if (fileSize <= 0)
                            throw new RuntimeException("Unkown file size ");

                        // A non-empty fileName takes precedence over the name chosen by
                        // getFileName.
                        if (fileName != null && !"".equals(fileName))
                            saveFile = new File(fileSaveDir, fileName);
                        else {
                            String filename = getFileName(conn, downloadUrl);
                            saveFile = new File(fileSaveDir, filename);
                        }
                        // When the map already has one entry per thread, their offsets are summed
                        // so the progress total resumes from earlier work.
                        if (data.size() == threads.length) {
                            // 累加各线程已下载的数据量
                            for (int i = 0; i < threads.length; i++) {
                                downloadSize += data.get(i + 1);
                            }

                        }
                        // This is ceiling division, so the last block covers the remainder. For
                        // example, 10 bytes over 3 threads gives 10 % 3 = 1, so block = 3 + 1 = 4.
                        block = (fileSize % threads.length) == 0 ? fileSize
                                / threads.length : fileSize / threads.length
                                + 1;
                        Message msg = new Message();
                        msg.arg1 = 1;
                        // Inside this block, this local Bundle named data hides the progress-map
                        // field.
                        Bundle data = new Bundle();
                        data.putString("downloadUrl", downloadUrl);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else {
                        // what=2 tells finishHandler that the server answered with something other
                        // than 200.
                        Message msg = new Message();
                        msg.what = 2;
                        finishHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    YLALog.e("AutoUpdate", e.getMessage());
                    // what=1 covers every exception in set-up, including a bad URL, a timeout, an
                    // unparsable status or an unknown size.
                    Message msg = new Message();
                    msg.what = 1;
                    finishHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    private String getFileName(URLConnection conn, String downloadUrl) {
        // The starting value is a fixed APK name, which is what getFileName returns and logs.
        String filename = new StringBuffer("NCI-Surrender_")
                .append("2.3.4").append(".apk").toString();//默认取一个文件名
        // 从Content-Disposition头中获取服务器端指定的文件名
        if (filename == null || "".equals(filename.trim())) {
            for (int i = 0; ; i++) {
                String mine = conn.getHeaderField(i);
                // 没有指定时使用随机文件名
                if (mine == null) {
                    filename = UUID.randomUUID() + ".tmp";
                    break;
                }
                if ("content-disposition".equals(conn.getHeaderFieldKey(i)
                        .toLowerCase())) {
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(
                            mine.toLowerCase());
                    if (m.find()) {
                        filename = m.group(1);
                        return filename;
                    }
                }
            }
        }
        YLALog.e("AutoUpdate", "getFileName==>>" + filename);
        return filename;
    }

    /**
     * Uses integer division: 512 of 2048 bytes gives 51200 / 2048 = 25. It throws
     * ArithmeticException while fileSize is still 0.
     */
    public int getDownloadPercent() {
        YLALog.e("AutoUpdate", "percent==>>"
                + (int) (downloadSize * 100 / fileSize));
        return (int) (downloadSize * 100 / fileSize);
    }

    /**
     * Stores the latest offset for threadId, replacing the old one. The handler and initData later
     * read these values as resume positions.
     */
    public void update(int threadId, long pos, String downloadUrl) {

        YLALog.e("AutoUpdate", "update==>>threadId=" + threadId + "pos=" + pos + "downloadUrl" + downloadUrl);
        data.put(threadId, pos);
    }

    public Handler getFinishHandler() {
        return finishHandler;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public boolean isRun() {
        return isRun;
    }

    public void setRun(boolean isRun) {
        this.isRun = isRun;
    }
}
