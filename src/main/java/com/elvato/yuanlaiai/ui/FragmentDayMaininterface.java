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

public class FragmentDayMaininterface extends Fragment implements Activity_YuanLaiAi_FlowersList.RankingPage {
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

	static class DayAdapter extends Activity_YuanLaiAi_FlowersList.PageAdapter {
		DayAdapter(FragmentDayMaininterface fragment, List rows) {
			super(fragment.getActivity(), rows, fragment);
		}
	}

	public Activity_YuanLaiAi_FlowersList.RankingAdapter adapter() {
		return dayAdapter;
	}

	public void display(ImageView imageView, String file) {
		imageLoader.display(imageView, file);
	}

	public void loadPage(int page) {
		new Activity_YuanLaiAi_FlowersList.PageThread(getActivity(), handler, "day", page, dayAdapter).start();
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

	static class DayItemClickListener extends Activity_YuanLaiAi_FlowersList.PageItemListener {
		DayItemClickListener(FragmentDayMaininterface fragment) {
			super(fragment);
		}
	}

	static class DayItemLongClickListener extends Activity_YuanLaiAi_FlowersList.PageItemListener {
		DayItemLongClickListener(FragmentDayMaininterface fragment) {
			super(fragment);
		}
	}
}
