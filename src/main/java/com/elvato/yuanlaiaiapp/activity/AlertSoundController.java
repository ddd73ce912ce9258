package com.elvato.yuanlaiaiapp.activity;

import android.media.MediaPlayer;

/**
 * 情侣空间的铃音和睡眠状态：睡觉开始的时间、选好的铃音路径和两个播放器，各个界面和广播接收器直接读写
 */
public class AlertSoundController {
	/** 开始睡觉的时间（毫秒），0 表示醒着 */
	public static long sleepStartTime = 0;
	/** 睡觉时的铃音播放器，醒来时重置 */
	public static MediaPlayer alertPlayer = new MediaPlayer();
	/** 收到对方信号时播放的声音 */
	public static MediaPlayer player = new MediaPlayer();
	/** "1" 表示已经醒了 */
	public static String alertFlag = "0";
	/** 选作情侣铃音的歌曲 */
	public static String musicPath = "";
	/** 被叫醒时播放的声音 */
	public static String wakeUpSoundPath = "";
	/** 收到想你了时播放的声音 */
	public static String missYouSoundPath = "";

	/** 把 player 换成给定的声音并准备好，之后调用 player.start() 播放 */
	public static void loadSound(String path) {
		try {
			player.reset();
			player.setDataSource(path);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
