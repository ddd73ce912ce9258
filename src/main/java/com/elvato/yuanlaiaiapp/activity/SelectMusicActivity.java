package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaPlayer;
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

/**
 * Lists the device's audio files by title so the user can pick one as the ringtone.
 */
public class SelectMusicActivity extends Activity{

	private ListView songListView;
	/**
	 * songTitles and songPaths are filled together, so a list position indexes both.
	 */
	private List songTitles = new ArrayList();
	List songPaths = new ArrayList();
	private MediaPlayer player = new MediaPlayer();
	/**
	 * -1 means no song has been picked yet.
	 */
	private int selectedIndex = -1;
	
	private void showTipDialog() {
		AlertDialogHelper alertDialog = new AlertDialogHelper(this);
		alertDialog.setTitle("请选择一首代表");
		alertDialog.setMessage("你们爱情的音乐作为铃音");
		alertDialog.setPositiveButton("确定",new DialogOkListener(SelectMusicActivity.this,alertDialog));
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initStatusBar();
		setContentView(R.layout.activity_select_music);
		showTipDialog();
		songListView = (ListView)findViewById(R.id.lv_show_songs);
		songListView.setOnItemClickListener(new SongItemClickListener(this));
		loadSongs();		
	}
	
	private void initStatusBar() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setTintEnabled(true);
		statusBarHelper.setTintColor(0);
		statusBarHelper.setTintDrawable(getResources().getDrawable(R.drawable.lianaidaohang));

	}
	

	
	public void loadSongs() {
    // A null projection returns every column. Sorting by TITLE_KEY orders the list the same way
    // the titles are compared.
    Cursor cursor = getContentResolver().query(
		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		null,
		null,
		null,
		MediaStore.Audio.Media.TITLE_KEY
	);
	while (cursor.moveToNext()) {
		String title = cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		songTitles.add(title);
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		songPaths.add(path);
		
	}
	ArrayAdapter adapter = new ArrayAdapter(this, R.layout.select_music_item, R.id.text1, songTitles);
	songListView.setAdapter(adapter);
    }
	
	/**
	 * Public with a single View parameter, the signature an android:onClick attribute requires.
	 */
	public void back(View view) {
		finish();
	}
	
	/**
	 * Left empty so the back key does nothing; back() is the only way out.
	 */
	@Override
	public void onBackPressed() {
		
	}

	/** 用给定的播放器试听一首歌 */
	static void preview(MediaPlayer player, String path) {
		try {
			player.reset();
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 试听点中的歌，并把它定为情侣铃音和叫醒铃音 */
	static class SongItemClickListener implements AdapterView.OnItemClickListener {
		private final SelectMusicActivity activity;

		SongItemClickListener(SelectMusicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String path = (String) activity.songPaths.get(position);
			activity.selectedIndex = position;
			preview(activity.player, path);
			AlertSoundController.musicPath = path;
			AlertSoundController.wakeUpSoundPath = path;
		}
	}

	static class DialogOkListener implements View.OnClickListener {
		private final AlertDialogHelper dialog;

		DialogOkListener(Activity activity, AlertDialogHelper dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
	
}
