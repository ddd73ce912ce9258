/*
 * Holds one public string constant, PREF_VIDEO_EXIST_USER, used as a key name.
 */
package com.elvato.yuanlaiaiapp.view.square;

public class AppConfig {

	public static final String PREF_VIDEO_EXIST_USER = "Qupai_has_video_exist_in_user_list_pref";//用于存储视频是否存在的list

}
