/*
 * Intent extra keys shared by screens that pass image lists, bucket names, image positions and how
 * many images may still be added.
 */
package com.elvato.yuanlaiaiapp.model.utils;

public class IntentConstants {

    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";//可以加的图片数量
    public static final String EXTRA_IMAGE_LIST = "image_list";//图片列表
    public static final String EXTRA_BUCKET_NAME = "buck_name";//图片文件夹名称
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";//在组里面当前图片位置
}
