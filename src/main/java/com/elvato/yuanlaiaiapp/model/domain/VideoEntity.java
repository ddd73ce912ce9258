/*
 * Mutable public-field holder for a video's title, ID, duration, size and file path.
 */
package com.elvato.yuanlaiaiapp.model.domain;

/**
 * 视频实体类
 *
 */
public class VideoEntity {

    public String title;
    public int ID;
    public int duration;//播放时长
    public int size;//文件大小
    public String filePath;
}
