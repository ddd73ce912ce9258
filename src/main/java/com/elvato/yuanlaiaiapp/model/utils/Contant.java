package com.elvato.yuanlaiaiapp.model.utils;

/**
 * 录制视频的参数
 */
public class Contant {
    /** 最长时长（秒） */
    public static final float DEFAULT_DURATION_LIMIT = 8;
    /** 最短时长（秒） */
    public static final float DEFAULT_MIN_DURATION_LIMIT = 2;
    /** 码率 */
    public static final int DEFAULT_BITRATE = 800 * 1000;
    /** 水印图片 */
    public static final String WATER_MARK_PATH = "assets://Qupai/watermark/qupai-logo.png";
}
