/*
 * Serializable picked-image entry with an id, thumbnail and source paths, and a selection flag
 * that starts false.
 */
package com.elvato.yuanlaiaiapp.model.entity;

import java.io.Serializable;

/**
 * 相册单个图片项
 *
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = -7188270558443739436L;
    public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;
}
