package com.elvato.yuanlaiai.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentDayMaininterface extends Fragment {
	DemoApplication app;
	ListView listView;
	File cacheDir;
	DayImageLoader imageLoader;
	/**
	 * Created together with the fragment, so it binds to the Looper of the thread that constructs
	 * the fragment.
	 */
	Handler handler = new Handler();
	List items = new ArrayList();
	DayAdapter dayAdapter;
	ImageView luckyImage;

	private void loadImage(final ImageView imageview, String imageUrl) {
		new DayImageTask(this, imageview).execute(imageUrl);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.xianhuapaihangzongbang, container, false);
		listView = (ListView) view.findViewById(R.id.zxianhuabang_listview);
		app = (DemoApplication) getActivity().getApplication();
		
		// Both ranking fragments use this "cache_c" directory. Owner-only read permission is set
		// only when the directory is first created here.
		cacheDir=new File(Environment.getExternalStorageDirectory(), "cache_c");
		if(!cacheDir.exists())
		{
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}
		luckyImage = (ImageView) view.findViewById(R.id.zxuanxingfu);
		loadData();
		listView.setOnItemClickListener(new DayItemClickListener(this));
		listView.setOnItemLongClickListener(new DayItemLongClickListener(this));
		return view;
	}
	public void loadData() {
		// Every call starts a new thread, even while an earlier load is still running.
		new DayLoadThread(this).start();
	}

}
