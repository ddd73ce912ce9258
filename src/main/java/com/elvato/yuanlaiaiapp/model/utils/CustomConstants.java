/*
 * Shared constants: image-count limits for picking, a preference key for remembered temporary
 * images, and an application name.
 */
package com.elvato.yuanlaiaiapp.model.utils;

public class CustomConstants {

    public static final int MAX_IMAGE_SIZE = 9;//动态图片最多数量
    public static final int MAX_AMOY_IMAGE_SIZE = 3;//睿管家 上传图片最多数量

    public static final String PREF_TEMP_IMAGES = "pref_temp_images";//记住临时图片

    public static final String APPLICATION_NAME = "myApp";
}
