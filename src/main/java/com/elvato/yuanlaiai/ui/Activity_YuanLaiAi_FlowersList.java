package com.elvato.yuanlaiai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiai.sortlistview.ContactItem;
import com.elvato.yuanlaiaiapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//缘来爱花榜
public class Activity_YuanLaiAi_FlowersList extends Activity {
	DemoApplication app;
	ListView listView;
	RelativeLayout backButton;
	File cacheDir;
	private ContactItem pendingSort = null;
	List flowers;
	Handler handler = new Handler();
	FlowersAdapter adapter;
	
	/**
	 * The list is created in the constructor so it exists before onCreate or any loader uses it.
	 */
	public Activity_YuanLaiAi_FlowersList() {
		flowers = new ArrayList();
	}
	
	/**
	 * Ranking loading runs on its own thread. The argument is passed through unchanged.
	 */
	public void loadRanking(int i) {
		new RankingLoader(this, i).start();
	}
	
	public void loadData() {
		new FlowersListLoader(this).start();
	}
	
	final void loadImage(ImageView imageview, String url) {
		new ImageLoadTask(this, imageview).execute(new String[] {url});
	}
	
	private void initViews() {
		app = (DemoApplication)getApplication();
		backButton = (RelativeLayout)findViewById(R.id.acitivity_yuanlaiai_lianai_back);
		// The cache folder on external storage is created only when it is absent.
		// setReadable(true, true) limits reading to the owner.
		cacheDir = new File(Environment.getExternalStorageDirectory(), "cache_c");
		if(!cacheDir.exists())
		{
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}
		listView = (ListView)findViewById(R.id.xianhuabang_listview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xianhuapaihangbang);
		initViews();
		// initViews runs first so the list view and the cache folder are set before loading
		// starts.
		loadData();
		backButton.setOnClickListener(new BackClickListener(this));
	}
	
}
