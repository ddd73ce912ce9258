package com.elvato.chatuidemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elvato.yuanlaiaiapp.activity.Activity_broadcastdialog;
import com.elvato.yuanlaiaiapp.activity.AlertSoundController;
import com.elvato.yuanlaiaiapp.activity.lianaiActivity;

public class GlobalMessageBroadcastReceiver extends BroadcastReceiver {
	public static Context appContext;
	/**
	 * A single static player shared by every broadcast this receiver handles.
	 */
	public static MediaPlayer player = new MediaPlayer();
	public void playSound(Context context)
	{

		try {

			// openFd returns the asset's byte range inside the APK, so the offset and length must
			// be passed along. It works only for assets stored uncompressed. Any failure is only
			// printed, which leaves the player unprepared.
			player.reset();
			AssetFileDescriptor fileDescriptor=context.getAssets().openFd("Stefanie.mp3");
			player.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			player.prepare();
			player.start();


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getStringExtra("from");
        String msgId=intent.getStringExtra("msgid");
        EMMessage message=EMChatManager.getInstance().getMessage(msgId);
        Log.d("GlobalMessageBroadcastReceiver",message.getBody().toString());
        // The attribute defaults to "yang" when it is absent, so a message without attr1 matches
        // no branch and is ignored.
        if (message.getStringAttribute("attr1","yang").equals("shuile")) ///睡了
        {
            // Sleep state is kept as a string: "2" after a sleep message, "1" after a wake
            // message.
            lianaiActivity.sleepState="2";
        }
		else if (message.getStringAttribute("attr1","yang").equals("xingle")) ///醒了
        {
            lianaiActivity.sleepState="1";
        }
		else if (message.getStringAttribute("attr1","yang").equals("jiaoxing")) ///叫醒
        {
            if (!AlertSoundController.wakeUpSoundPath.equals(""))
            {
                final String path=AlertSoundController.wakeUpSoundPath;
            }
            AlertSoundController.loadSound(AlertSoundController.wakeUpSoundPath);
            AlertSoundController.player.start();
        }
        else if (message.getStringAttribute("attr1","yang").equals("xiangnile")) ///想你了
        {
            if (!AlertSoundController.missYouSoundPath.equals(""))
            {

            }
            else
            {
                if (AlertSoundController.missYouSoundPath == null || AlertSoundController.missYouSoundPath.equals("")) {
                    appContext = context;
                    Intent dialogIntent = new Intent(context, Activity_broadcastdialog.class);
                    // The receiver's context is not an Activity, and starting an activity from it
                    // requires this flag.
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                    playSound(context);
                }
            }
            // Reached whether or not a miss-you sound path is set.
            AlertSoundController.loadSound(AlertSoundController.missYouSoundPath);
            AlertSoundController.player.start();
        }
    }
}
