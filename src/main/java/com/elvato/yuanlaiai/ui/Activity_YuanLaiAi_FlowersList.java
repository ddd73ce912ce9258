/*
 * Shows the all-time flower ranking as a list that loads more pages as it is scrolled. onCreate
 * finds the views, then FlowersListLoader fetches page 1 on a background thread. On the UI thread
 * it builds a FlowersAdapter over a fresh list and wires it to the ListView for taps and long
 * presses. When the last row is bound and every loaded page was full, the adapter asks for the
 * next page through RankingLoader, and those rows are appended. A long press sends a flower and
 * then reloads from page 1, replacing the adapter.
 */
package com.elvato.yuanlaiai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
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
	/**
	 * Created on the UI thread together with the activity, so rows that the loader threads post to
	 * it are applied on the UI thread.
	 */
	Handler handler = new Handler();
	FlowersAdapter adapter;
	
	public Activity_YuanLaiAi_FlowersList() {
		flowers = new ArrayList();
	}
	
	public void loadRanking(int page) {
		new RankingLoader(this, page).start();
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
		// Directory for downloaded avatars; it is created if absent, with read permission set for
		// the owner only.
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
		// listView must already be found at this point, because the loader's show step sets its
		// adapter.
		loadData();
		backButton.setOnClickListener(new BackClickListener(this));
	}

	/** 每页的人数 */
	static final int PAGE_SIZE = 10;

	/**
	 * 取一页花榜（scope：all总榜、year年榜、day日榜；page从1起），每行：名次|昵称|电话|头像文件|花数。
	 * 网络异常时为null。
	 */
	static List<String[]> fetchRanking(String scope, int page) {
		// The reply holds one ranking row per line. PAGE_SIZE is sent so the server's page length
		// matches the adapter's full-page test.
		String reply = Activity_YuanLaiAi_MainInterface.post("flowerRanking_servlet", "scope", scope, "page", String.valueOf(page), "size", String.valueOf(PAGE_SIZE));
		if (reply == null) {
			return null;
		}
		List<String[]> rows = new ArrayList<String[]>();
		// Blank lines are skipped. The -1 limit keeps trailing empty fields, so an empty avatar
		// field still occupies row[3] as an empty string.
		for (String line : reply.split("\n")) {
			if (line.length() > 0) {
				rows.add(line.split("\\|", -1));
			}
		}
		return rows;
	}

	/**
	 * 花榜的一行：名次、头像、昵称、花数。拉到最后一行时取下一页；点一行看Ta的恋爱密码，长按给Ta送花。
	 */
	abstract static class RankingAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
		private final Context context;
		final List rows;
		private int loadedPage;

		RankingAdapter(Context context, List rows) {
			this.context = context;
			this.rows = rows;
			// Counts the pages already held, rounded up: 10 rows give 1, 17 rows give 2 and 0 rows
			// give 0.
			this.loadedPage = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.yla_flower_item, null);
			}
			String[] row = (String[]) rows.get(position);
			((TextView) convertView.findViewById(R.id.yla_flower_rank)).setText(row[0]);
			((TextView) convertView.findViewById(R.id.yla_flower_name)).setText(row[1]);
			((TextView) convertView.findViewById(R.id.yla_flower_count)).setText(row[4] + "朵");
			ImageView head = (ImageView) convertView.findViewById(R.id.yla_flower_head);
			// The default picture is set first because row views are recycled. The tag records
			// which file this view now waits for, so an image that arrives late for an earlier row
			// is not shown.
			head.setImageResource(R.drawable.morentongxunlupic);
			if (row[3].length() > 0) {
				head.setTag(row[3]);
				loadImage(head, row[3]);
			}
			// Asks for the next page only when the last row is bound and the rows exactly fill
			// every loaded page. With 10 rows and loadedPage 1 this requests page 2. If page 2
			// brings 7 rows the count is 17, not 20, so paging stops; an empty page stops it the
			// same way. loadedPage is raised before the request, so binding the last row again
			// while page 2 is on its way does not request it twice.
			if (position == rows.size() - 1 && rows.size() == loadedPage * PAGE_SIZE) {
				loadedPage++;
				loadPage(loadedPage);
			}
			return convertView;
		}

		/** 一页取到后接在后面 */
		void append(List<String[]> page) {
			// Called from RankingThread's posted runnable on the UI thread, so the shared list and
			// notifyDataSetChanged change together.
			rows.addAll(page);
			notifyDataSetChanged();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(context, LovePasswordotherActivity.class);
			// Field 2 of the row, the phone number, is passed as the other user's id.
			intent.putExtra("userId", ((String[]) rows.get(position))[2]);
			context.startActivity(intent);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press, so it is not also delivered as a click.
			new FlowerThread(context, ((String[]) rows.get(position))[2], this).start();
			return true;
		}

		abstract void loadImage(ImageView imageView, String file);

		abstract void loadPage(int page);

		/** 送花之后重新取榜 */
		abstract void reload();
	}

	/** 年榜、日榜页：当前的列表适配器、头像、翻页和重取 */
	interface RankingPage {
		RankingAdapter adapter();

		void display(ImageView imageView, String file);

		void loadPage(int page);

		void loadData();
	}

	/**
	 * Hands avatar loading, paging and reloading to a RankingPage, so the screen that owns the
	 * list decides how each is done.
	 */
	static class PageAdapter extends RankingAdapter {
		private final RankingPage page;

		PageAdapter(Context context, List rows, RankingPage page) {
			super(context, rows);
			this.page = page;
		}

		@Override
		void loadImage(ImageView imageView, String file) {
			page.display(imageView, file);
		}

		@Override
		void loadPage(int next) {
			page.loadPage(next);
		}

		@Override
		void reload() {
			page.loadData();
		}
	}

	/** 榜单页的点击和长按交给当前的适配器 */
	static class PageItemListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
		private final RankingPage page;

		PageItemListener(RankingPage page) {
			this.page = page;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter is looked up on every event rather than held, so this listener keeps
			// working after a reload replaces the adapter.
			page.adapter().onItemClick(parent, view, position, id);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return page.adapter().onItemLongClick(parent, view, position, id);
		}
	}

	/** 给Ta送一朵花 */
	static class FlowerThread extends Thread {
		private final Context context;
		private final String to;
		private final RankingAdapter adapter;
		/**
		 * Bound to the thread that constructs this object. It is built in onItemLongClick on the
		 * UI thread, so the toast and the reload run there.
		 */
		private final Handler handler = new Handler();

		FlowerThread(Context context, String to, RankingAdapter adapter) {
			this.context = context;
			this.to = to;
			this.adapter = adapter;
		}

		@Override
		public void run() {
			// The sender is the current user from DemoApplication. Any non-null reply text is
			// shown as it is in the toast.
			final String reply = Activity_YuanLaiAi_MainInterface.post("sendFlower_servlet", "telnumber",
					((DemoApplication) context.getApplicationContext()).getCurrentUser(), "to", to);
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, reply == null ? "网络异常，请稍后重试." : reply, Toast.LENGTH_SHORT).show();
					// Reloads even after a failed send, starting again from page 1.
					adapter.reload();
				}
			});
		}
	}

	/** 取一页花榜，在界面线程交给show */
	abstract static class RankingThread extends Thread {
		private final Context context;
		private final Handler handler;
		private final String scope;
		private final int page;

		RankingThread(Context context, Handler handler, String scope, int page) {
			this.context = context;
			this.handler = handler;
			this.scope = scope;
			this.page = page;
		}

		@Override
		public void run() {
			// Blocking network call made off the UI thread; null means the request failed and only
			// a toast is shown.
			final List<String[]> rows = fetchRanking(scope, page);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (rows == null) {
						Toast.makeText(context, "网络异常，请稍后重试.", Toast.LENGTH_SHORT).show();
					} else {
						show(rows);
					}
				}
			});
		}

		abstract void show(List<String[]> rows);
	}

	/** 总榜的一页页和头像由本页取 */
	static class FlowersAdapter extends PageAdapter {
		FlowersAdapter(final Activity_YuanLaiAi_FlowersList activity, List rows) {
			super(activity, rows, new RankingPage() {
				public RankingAdapter adapter() {
					// Reads the activity field at call time, so it returns whichever adapter is
					// current after a reload.
					return activity.adapter;
				}

				public void display(ImageView imageView, String file) {
					activity.loadImage(imageView, file);
				}

				public void loadPage(int page) {
					activity.loadRanking(page);
				}

				public void loadData() {
					activity.loadData();
				}
			});
		}
	}

	/** 总榜第一页 */
	static class FlowersListLoader extends RankingThread {
		private final Activity_YuanLaiAi_FlowersList activity;

		FlowersListLoader(Activity_YuanLaiAi_FlowersList activity) {
			super(activity, activity.handler, "all", 1);
			this.activity = activity;
		}

		@Override
		void show(List<String[]> rows) {
			// A new list each time, so a reload drops the appended pages and paging restarts from
			// page 1. activity.adapter is assigned before the listeners are set, so
			// RankingPage.adapter() already returns it.
			activity.flowers = new ArrayList(rows);
			activity.adapter = new FlowersAdapter(activity, activity.flowers);
			activity.listView.setAdapter(activity.adapter);
			activity.listView.setOnItemClickListener(activity.adapter);
			activity.listView.setOnItemLongClickListener(activity.adapter);
		}
	}

	/** 一个榜的第page页，接在列表后面 */
	static class PageThread extends RankingThread {
		private final RankingAdapter adapter;

		PageThread(Context context, Handler handler, String scope, int page, RankingAdapter adapter) {
			super(context, handler, scope, page);
			this.adapter = adapter;
		}

		@Override
		void show(List<String[]> rows) {
			adapter.append(rows);
		}
	}

	static class RankingLoader extends PageThread {
		RankingLoader(Activity_YuanLaiAi_FlowersList activity, int page) {
			// Takes activity.adapter when constructed. The request is made from that adapter's
			// getView, so the adapter already exists and the new page is appended to it.
			super(activity, activity.handler, "all", page, activity.adapter);
		}
	}

	static class ImageLoadTask extends Activity_YuanLaiAi_Ilove_Yuanlaiai.AvatarTask {
		ImageLoadTask(Activity_YuanLaiAi_FlowersList activity, ImageView imageView) {
			// Uses the activity's cache directory, which is the same cache_c folder the friends
			// screen uses, so an avatar downloaded by either screen is reused.
			super(imageView, activity.cacheDir);
		}
	}

	static class BackClickListener extends Activity_YuanLaiAi_MainInterface.MainBackClickListener {
		BackClickListener(Activity_YuanLaiAi_FlowersList activity) {
			super(activity);
		}
	}
}
