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

public class FragmentYearMaininterface extends Fragment {
	DemoApplication app;
	ListView listView;
	File cacheDir;
	YearImageLoader imageLoader;
	/**
	 * Bound to the Looper of the thread that constructs the fragment.
	 */
	Handler handler = new Handler();
	List items = new ArrayList();
	YearAdapter yearAdapter;
	ImageView luckyImage;

	private void loadImage(final ImageView imageview, String imageUrl) {
		new YearImageTask(this, imageview).execute(imageUrl);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xianhuapaihangbang, container,
				false);
		app = (DemoApplication) getActivity().getApplication();
		// Shares "cache_c" with FragmentDayMaininterface. Permissions are set only when the
		// directory is first created.
		cacheDir=new File(Environment.getExternalStorageDirectory(), "cache_c");
		if(!cacheDir.exists())
		{
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}
		listView = (ListView) view.findViewById(R.id.xianhuabang_listview);
		luckyImage = (ImageView) view.findViewById(R.id.xuanxingfu);
		// Loading starts before the item listeners are attached.
		loadData();
		listView.setOnItemClickListener(new YearItemClickListener(this));
		listView.setOnItemLongClickListener(new YearItemLongClickListener(this));
		return view;
	}
	/**
	 * Each call starts its own thread for the given page. Calls are neither queued nor merged.
	 */
	public void loadRankingPage(int page) {
		new YearPageThread(this, page).start();
	}
	/**
	 * Every call starts a new thread, even while an earlier load is still running.
	 */
	public void loadData() {
		new YearLoadThread(this).start();
	}
}
