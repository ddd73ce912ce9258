package com.elvato.yuanlaiai.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View;
import android.widget.AdapterView;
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

	/** 头像交给本页的图片任务 */
	static class DayImageLoader {
		private final FragmentDayMaininterface fragment;

		DayImageLoader(FragmentDayMaininterface fragment) {
			this.fragment = fragment;
		}

		void display(ImageView imageView, String file) {
			fragment.loadImage(imageView, file);
		}
	}

	static class DayImageTask extends Activity_YuanLaiAi_Ilove_Yuanlaiai.AvatarTask {
		DayImageTask(FragmentDayMaininterface fragment, ImageView imageView) {
			super(imageView, fragment.cacheDir);
		}
	}

	static class DayAdapter extends Activity_YuanLaiAi_FlowersList.RankingAdapter {
		private final FragmentDayMaininterface fragment;

		DayAdapter(FragmentDayMaininterface fragment, List rows) {
			super(fragment.getActivity(), rows);
			this.fragment = fragment;
		}

		@Override
		void loadImage(ImageView imageView, String file) {
			fragment.imageLoader.display(imageView, file);
		}

		@Override
		void loadPage(int page) {
			new Activity_YuanLaiAi_FlowersList.PageThread(fragment.getActivity(), fragment.handler, "day", page, this).start();
		}

		@Override
		void reload() {
			fragment.loadData();
		}
	}

	/** 日榜第一页 */
	static class DayLoadThread extends Activity_YuanLaiAi_FlowersList.RankingThread {
		private final FragmentDayMaininterface fragment;

		DayLoadThread(FragmentDayMaininterface fragment) {
			super(fragment.getActivity(), fragment.handler, "day", 1);
			this.fragment = fragment;
		}

		@Override
		void show(List<String[]> rows) {
			fragment.imageLoader = new DayImageLoader(fragment);
			fragment.items = new ArrayList(rows);
			fragment.dayAdapter = new DayAdapter(fragment, fragment.items);
			fragment.listView.setAdapter(fragment.dayAdapter);
		}
	}

	static class DayItemClickListener implements AdapterView.OnItemClickListener {
		private final FragmentDayMaininterface fragment;

		DayItemClickListener(FragmentDayMaininterface fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			fragment.dayAdapter.onItemClick(parent, view, position, id);
		}
	}

	static class DayItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final FragmentDayMaininterface fragment;

		DayItemLongClickListener(FragmentDayMaininterface fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return fragment.dayAdapter.onItemLongClick(parent, view, position, id);
		}
	}
}
