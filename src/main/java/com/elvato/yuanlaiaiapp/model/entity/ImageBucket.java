/*
 * Album group of images; count starts at 0 and selected at false.
 */
package com.elvato.yuanlaiaiapp.model.entity;

import java.util.List;

/**
 * 相册选择图片组
 *
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> imageList;
}
