/*
 * Lists every audio track in the device's external media store and lets the user tap one to choose
 * the "miss you" sound. loadSongs fills two lists in the same cursor loop, titles for the ListView
 * and file paths for playback, so a list position indexes both. A tap previews the track through
 * this activity's MediaPlayer and stores its path in AlertSoundController.missYouSoundPath. The
 * back key is ignored, so the screen is left through back(View).
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.AlertDialogHelper;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectMusicActivity2 extends Activity {

	private ListView listView;

	private List songTitles = new ArrayList<>();
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private int selectedPosition = -1;

	List songPaths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the framework throws once
		// content has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initTitleBar();
		this.setContentView(R.layout.activity_select_music);
		showPickSongDialog();

		listView = (ListView) findViewById(R.id.lv_show_songs);

		listView.setOnItemClickListener(new SongItemClickListener2(this));
		loadSongs();

	}

	public void loadSongs() {

		ContentResolver resolver = getContentResolver();

		// Rows come back ordered by TITLE_KEY, so the list is sorted by normalised title.
		Cursor cursor = resolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Audio.Media.TITLE_KEY);

		// Titles and paths are added in the same pass, which keeps songTitles.get(i) and
		// songPaths.get(i) describing the same track.
		while (cursor.moveToNext()) {
			String title = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			songTitles.add(title);

			// 获取音乐的路径
			String path = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			songPaths.add(path);
		}
		// 创建Adapter
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.select_music_item, R.id.text1, songTitles);

		listView.setAdapter(adapter);
	}

	public void back(View v) {
		this.finish();

	}

	@Override
	public void onBackPressed() {
		// Ignoring the back key means back(View) is the way out of this screen.
		return;

	}

	private void showPickSongDialog() {
		AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this);
		alertDialogHelper.setTitle("请选择一首代表");
		alertDialogHelper.setMessage("你们爱情的音乐作为铃音");

		alertDialogHelper.setPositiveButton("确定", new DialogOkListener2(this, alertDialogHelper));
	}


	private void initTitleBar() {
		// FLAG_TRANSLUCENT_STATUS is only available from API 19 (KitKat), so older devices skip it
		// and get only the StatusBarHelper tint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Extend this window's contents into the status bar.
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(layoutParams);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setStatusBarTintEnabled(true);
		// A fully transparent tint colour, with the navigation drawable then used as the status
		// bar background.
		statusBarHelper.setStatusBarTintColor(0x00000000);
		statusBarHelper.setStatusBarTintDrawable(getResources().getDrawable(
				R.drawable.lianaidaohang));

	}

	/** 试听点中的歌，并把它定为"想你了"的声音 */
	static class SongItemClickListener2 implements AdapterView.OnItemClickListener {
		private final SelectMusicActivity2 activity;

		SongItemClickListener2(SelectMusicActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped row's position matches the songPaths index because both lists were filled
			// in cursor order.
			String path = (String) activity.songPaths.get(position);
			activity.selectedPosition = position;
			SelectMusicActivity.preview(activity.mediaPlayer, path);
			AlertSoundController.missYouSoundPath = path;
		}
	}

	static class DialogOkListener2 extends SelectMusicActivity.DialogOkListener {
		DialogOkListener2(Activity activity, AlertDialogHelper dialog) {
			super(activity, dialog);
		}
	}

}
