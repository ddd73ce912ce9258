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

public class FragmentYearMaininterface extends Fragment implements Activity_YuanLaiAi_FlowersList.RankingPage {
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

	/** 头像交给本页的图片任务 */
	static class YearImageLoader {
		private final FragmentYearMaininterface fragment;

		YearImageLoader(FragmentYearMaininterface fragment) {
			this.fragment = fragment;
		}

		void display(ImageView imageView, String file) {
			fragment.loadImage(imageView, file);
		}
	}

	static class YearImageTask extends Activity_YuanLaiAi_Ilove_Yuanlaiai.AvatarTask {
		YearImageTask(FragmentYearMaininterface fragment, ImageView imageView) {
			super(imageView, fragment.cacheDir);
		}
	}

	static class YearAdapter extends Activity_YuanLaiAi_FlowersList.PageAdapter {
		YearAdapter(FragmentYearMaininterface fragment, List rows) {
			super(fragment.getActivity(), rows, fragment);
		}
	}

	public Activity_YuanLaiAi_FlowersList.RankingAdapter adapter() {
		return yearAdapter;
	}

	public void display(ImageView imageView, String file) {
		imageLoader.display(imageView, file);
	}

	public void loadPage(int page) {
		loadRankingPage(page);
	}

	/** 年榜第一页 */
	static class YearLoadThread extends Activity_YuanLaiAi_FlowersList.RankingThread {
		private final FragmentYearMaininterface fragment;

		YearLoadThread(FragmentYearMaininterface fragment) {
			super(fragment.getActivity(), fragment.handler, "year", 1);
			this.fragment = fragment;
		}

		@Override
		void show(List<String[]> rows) {
			fragment.imageLoader = new YearImageLoader(fragment);
			fragment.items = new ArrayList(rows);
			fragment.yearAdapter = new YearAdapter(fragment, fragment.items);
			fragment.listView.setAdapter(fragment.yearAdapter);
		}
	}

	static class YearPageThread extends Activity_YuanLaiAi_FlowersList.PageThread {
		YearPageThread(FragmentYearMaininterface fragment, int page) {
			super(fragment.getActivity(), fragment.handler, "year", page, fragment.yearAdapter);
		}
	}

	static class YearItemClickListener extends Activity_YuanLaiAi_FlowersList.PageItemListener {
		YearItemClickListener(FragmentYearMaininterface fragment) {
			super(fragment);
		}
	}

	static class YearItemLongClickListener extends Activity_YuanLaiAi_FlowersList.PageItemListener {
		YearItemLongClickListener(FragmentYearMaininterface fragment) {
			super(fragment);
		}
	}
}
