/*
 * Shows one post from Activity_Friends_mimihudong.friendItems in detail, chosen by the "arg2"
 * index. onCreate fills the header from the post's first FriendCircleComment, takes the post's own
 * comment list and computes the like count from LikeState. It then starts a comment load. Clicks
 * and background work go through Mimi-prefixed nested subclasses of CirclePage.On and
 * CirclePage.Job, each binding one CircleDetail action constant to the single CircleDetail
 * returned by detail(). An emoji picker on two ViewPager pages writes into the EditTextping field.
 */
package com.elvato.friends.friend;

import com.elvato.friends.kongjian.MylistView_FriendCircle;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.circle.data.model.FriendCircleItem;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.friends.state.LikeState;
import com.elvato.friends.helper.CircleHelper;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.adapter.ExpressionAdapter;
import com.elvato.yuanlaiaiapp.adapter.ExpressionPagerAdapter;
import com.elvato.yuanlaiaiapp.utils.SmileUtils;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.elvato.yuanlaiaiapp.widget.ExpandGridView;
import com.elvato.yuanlaiaiapp.widget.MyTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情界面
 */
public class Activity_Friends_detailed_secret3 extends Activity {

	private Intent intent;
	DemoApplication app;
	/**
	 * onCreate replaces this with the mimihudong static list itself, so reads here see whatever
	 * that activity last loaded into it.
	 */
	List items = new ArrayList();
	private RelativeLayout headerLayout;
	ListView commentList;
	TextView likeCountView;
	MyTextView contentView;
	TextView replyView;
	TextView shareView;
	LinearLayout moreLayout;
	TextView nameView;
	ImageView avatarView;
	ImageView postImage;
	TextView forwardView;
	EditText commentInput;
	ImageView likeIcon;
	TextView buttonA;
	TextView buttonB;
	TextView extraView;
	View shareLayout;

	String selectUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/SelectComments_servlet";
	String uploadUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/Shangchuancomments_servlet";
	String deleteUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/deletepersonalcomment_servlet";

	/**
	 * Set in onCreate to the selected post's own getComments() list, the same list object the post
	 * holds.
	 */
	List comments;
	/**
	 * Declared with the LOAD-bound ShowCommentsTask type; onCreate does not assign it.
	 */
	ShowCommentsTask commentsTask;
	private CircleHelper circleHelper;

	File cacheDir;
	/**
	 * Stays 0 unless the optional "gaibian" extra is present and parses as an integer.
	 */
	int changeFlag = 0;
	/**
	 * Indexes items and both LikeState lists used in onCreate, so all of them must hold an entry
	 * at this index.
	 */
	int position;
	String content;
	String colorType;
	String imageUrl;
	String pictureUrl;
	String userName;
	String userId;

	List pendingComments = new ArrayList();

	Handler handler = new Handler();

	int pageIndex = 0;
	
	/**
	 * Filled with "ee_1" to "ee_53" in onCreate before the pages that slice it are created.
	 */
	private List emojiNames;

	ImageView expressionToggle;
	ViewPager expressionPager;

	/**
	 * Requests a translucent status bar on KitKat and newer, then tints the bar through
	 * StatusBarHelper with the daohang drawable as its background.
	 */
	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(params);
		}
		StatusBarHelper statusBarHelper = new StatusBarHelper(this);
		statusBarHelper.setTintEnabled(true);
		statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
		statusBarHelper.setBackground(getResources().getDrawable(
				R.drawable.daohang));
	}

	/**
	 * A new LoadImageTask2 is made for each image, with the URL passed to execute as a one-element
	 * array.
	 */
	private void loadImage(ImageView imageView, String url) {
		new LoadImageTask2(this, imageView).execute(new String[] { url });
	}

	/**
	 * Index 1 yields ee_1 to ee_20 and index 2 yields ee_21 to ee_35; every page ends with
	 * "delete_expression", so the pages hold 21 and 16 cells. Any other index gives only that
	 * delete cell.
	 */
	private View createExpressionPage(int index) {
		View page = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView grid = (ExpandGridView) page.findViewById(R.id.gridview);
		List items = new ArrayList();
		if (index == 1)
			items.addAll(this.emojiNames.subList(0, 20));
		if (index == 2)
			items.addAll(this.emojiNames.subList(20, 35));
		items.add("delete_expression");
		ExpressionAdapter adapter = new ExpressionAdapter(this, 1, items);
		grid.setAdapter(adapter);
		MimiExpressionItemClickListener listener = new MimiExpressionItemClickListener(this, adapter);
		grid.setOnItemClickListener(listener);
		return page;
	}

	/**
	 * Starts a page load on a new MimiLoadCommentPageThread and returns before it finishes.
	 */
	public void loadCommentPage(int page) {
		MimiLoadCommentPageThread thread = new MimiLoadCommentPageThread(this, page);
		thread.start();
	}

	/**
	 * Hands the text and the reply target to MimiPostCommentThread; sending happens on that
	 * thread, after this returns.
	 */
	public void postComment(String text, String replyTo) {
		MimiPostCommentThread thread = new MimiPostCommentThread(this, text, replyTo);
		thread.start();
	}

	/**
	 * Passes the index to MimiDeleteCommentThread as given; no range check happens here.
	 */
	public void deleteComment(int index) {
		MimiDeleteCommentThread thread = new MimiDeleteCommentThread(this, index);
		thread.start();
	}

	/**
	 * A count of 2 returns ee_1 and ee_2; a count of 0 or less returns an empty list.
	 */
	public List createEmojiNames(int count) {
		List items = new ArrayList();
		for (int i = 1; i <= count; i++) {
			items.add("ee_" + i);
		}
		return items;
	}


	/**
	 * Steps run in a fixed order: the title feature before setContentView, the emoji names before
	 * the pager pages, and the shared list and index before any header view is filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setupStatusBar();
		setContentView(R.layout.activity_friends_pinglun);
		// The share layout is inflated detached; its two buttons are looked up from it, and
		// CircleDetail reaches it through the supplier passed in detail().
		shareLayout = LayoutInflater.from(this).inflate(
				R.layout.activity_friends_zhuanfaxuabze, null);
		this.app = ((DemoApplication) getApplication());
		circleHelper = new CircleHelper();

		// Creates "cache_c" under external storage only when missing, and restricts read
		// permission to the owner.
		cacheDir = new File(Environment.getExternalStorageDirectory(),
				"cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}

		this.commentList = ((ListView) findViewById(R.id.Listview22));
		this.nameView = ((TextView) findViewById(R.id.itemTextViewnameping));
		this.contentView = ((MyTextView) findViewById(R.id.itemTextViewping));
		this.avatarView = ((ImageView) findViewById(R.id.ImageViewitem1ping));
		this.postImage = ((ImageView) findViewById(R.id.itemLinearLayout1ping));
		this.moreLayout = ((LinearLayout) findViewById(R.id.ImageView11ping));
		this.replyView = ((TextView) findViewById(R.id.itemTextView3ping));
		this.commentInput = ((EditText) findViewById(R.id.EditTextping));
		this.shareView = ((TextView) findViewById(R.id.itemTextView1ping));
		this.likeCountView = ((TextView) findViewById(R.id.itemTextView2ping));
		this.forwardView = ((TextView) findViewById(R.id.itemTextView4ping));
		this.buttonA = ((TextView) this.shareLayout.findViewById(R.id.buttona));
		this.buttonB = ((TextView) this.shareLayout.findViewById(R.id.buttonb));
		this.likeIcon = ((ImageView) findViewById(R.id.iv_taoxiner));

		WindowManager wm = getWindowManager();
		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) this.postImage
				.getLayoutParams();
		// Height is taken from the display width in pixels; on a 720-pixel-wide display the post
		// image area becomes 720 pixels tall.
		imageParams.height = wm.getDefaultDisplay().getWidth();
		this.postImage.setLayoutParams(imageParams);

		this.replyView.setOnClickListener(new MimiCommentViewClickListener(this));

		this.expressionToggle = ((ImageView) findViewById(R.id.xianshi));
		this.expressionPager = ((ViewPager) findViewById(R.id.friendvPager));
		this.expressionToggle
				.setOnClickListener(new MimiExpressionToggleClickListener(this));

		this.emojiNames = createEmojiNames(53);

		List pages = new ArrayList();
		pages.add(createExpressionPage(1));
		pages.add(createExpressionPage(2));
		this.expressionPager.setAdapter(new ExpressionPagerAdapter(pages));
		
		intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// From here on, items refers to the same list object as
		// Activity_Friends_mimihudong.friendItems.
		items = Activity_Friends_mimihudong.friendItems;
		System.out.println("data:" + items);

		// parseInt fails with NumberFormatException if "arg2" is absent or not a decimal number,
		// and bundle is null if the intent carries no extras.
		this.position = Integer.parseInt(bundle.getString("arg2"));
		if (bundle.getString("gaibian") != null) {
			this.changeFlag = Integer.parseInt(bundle.getString("gaibian"));
		}

		// All values come from the first FriendCircleComment of the post, which therefore must exist.
		content = ((FriendCircleItem) items.get(this.position))
				.getFriends().get(0).getContent();
		colorType = ((FriendCircleItem) items.get(this.position))
				.getFriends().get(0).getColorType();
		imageUrl = ((FriendCircleItem) items.get(this.position))
				.getFriends().get(0).getImageUrl();
		userName = ((FriendCircleItem) items.get(this.position))
				.getFriends().get(0).getUserName();
		pictureUrl = ((FriendCircleItem) items.get(this.position))
				.getFriends().get(0).getPictureUrl();
		userId = ((FriendCircleItem) items.get(this.position))
				.getFriends().get(0).getUserId()
				+ "";
		System.out.println("data.get(aa).getFriends().get(0).getId()"
				+ ((FriendCircleItem) items.get(position))
						.getFriends().get(0).getUserId());

		this.comments = ((FriendCircleItem) items.get(this.position))
				.getComments();
		System.out.println("Comment:" + comments);

		this.nameView.setText(userName);
		Spannable span = SmileUtils.getSmiledText(this, content);
		this.contentView.setText(span, TextView.BufferType.SPANNABLE);
		this.forwardView.setText("转发"
				+ ((FriendCircleItem) items.get(this.position)).getForwardCount());

		// Calling equals on colorType requires a non-null value; codes "1" to "5" select one of
		// five colours, and anything else keeps the layout's colour.
		if (colorType.equals("1")) {
			this.contentView.setTextColor(this.getResources().getColor(
					R.color.tv_white));
		} else if (colorType.equals("2")) {
			this.contentView.setTextColor(this.getResources().getColor(
					R.color.tv_red));
		} else if (colorType.equals("3")) {
			this.contentView.setTextColor(this.getResources().getColor(
					R.color.tv_black));
		} else if (colorType.equals("4")) {
			this.contentView.setTextColor(this.getResources().getColor(
					R.color.tv_green));
		} else if (colorType.equals("5")) {
			this.contentView.setTextColor(this.getResources().getColor(
					R.color.tv_yellow));
		}

		// Offsets are stored in steps of 30 pixels: posX 4 and posY 1 put the text at x = 120 and
		// y = 30.
		contentView.setX(((FriendCircleItem) items.get(this.position))
				.getFriends().get(0).getPosX() * 30);
		contentView.setY(((FriendCircleItem) items.get(this.position))
				.getFriends().get(0).getPosY() * 30);

		// Avatar and post picture are both fetched from the server's images path, each with its
		// file name appended.
		loadImage(this.avatarView, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + imageUrl);
		loadImage(this.postImage, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + pictureUrl);

		this.headerLayout = ((RelativeLayout) findViewById(R.id.himageView));
		this.headerLayout.setOnClickListener(new MimiHeaderClickListener(this));
		this.shareView.setOnClickListener(new MimiShareClickListener(this));

		// The like count shown depends on the initial and the current like state
		if (LikeState.initialLiked.get(this.position).booleanValue()) {
			// The list size is shown unchanged when the state is the same as at load. A post with
			// 6 likes that was liked at load and is now unliked shows 点赞5; the reverse change
			// shows 点赞7.
			if (LikeState.liked.get(this.position).booleanValue()) {
				this.likeCountView.setText("点赞"
						+ ((FriendCircleItem) this.items.get(this.position))
								.getLikes().size());
			} else if (!LikeState.liked.get(this.position).booleanValue()) {
				this.likeCountView.setText("点赞"
						+ (((FriendCircleItem) this.items.get(this.position))
								.getLikes().size() - 1));
			}
		} else if (!LikeState.initialLiked.get(this.position).booleanValue()) {
			if (LikeState.liked.get(this.position).booleanValue()) {
				this.likeCountView.setText("点赞"
						+ (((FriendCircleItem) this.items.get(this.position))
								.getLikes().size() + 1));
			} else if (!LikeState.liked.get(this.position).booleanValue()) {
				this.likeCountView.setText("点赞"
						+ ((FriendCircleItem) this.items.get(this.position))
								.getLikes().size());
			}
		}
		
		// The icon reflects only the current like state, not the state at load.
		if (LikeState.liked.get(this.position).booleanValue()) {
			this.likeIcon.setImageResource(R.drawable.dianzanlanse);
		} else {
			this.likeIcon.setImageResource(R.drawable.dianzanhuise);
		}
		this.likeCountView.setOnClickListener(new MimiLikeClickListener(this));
		this.forwardView.setOnClickListener(new MimiForwardClickListener(this));

		this.buttonA.setOnClickListener(new MimiButtonAClickListener(this));

		this.buttonB.setOnClickListener(new MimiButtonBClickListener(this));

		this.moreLayout.setOnClickListener(new MimiImageClickListener(this));

		// The initial load starts after the header is complete; the comment list listeners are
		// attached afterwards, while the thread may already be running.
		new MimiLoadCommentsThread(this).start();

		this.commentList.setOnItemClickListener(new MimiCommentItemClickListener(
				this));

		this.commentList
				.setOnItemLongClickListener(new MimiCommentItemLongClickListener(
						this));
	}

	/**
	 * Reached for touches that no view consumes; it dismisses the soft keyboard and returns
	 * whether hideSoftInputFromWindow reported success.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				0);
	}

	// 以下内部类把点击与线程交给 CircleDetail（各详情页共用的做法）。
	CircleDetail detail;

	/**
	 * Lazily creates one CircleDetail over friendItems and the likedOriginally and likedNow lists,
	 * then reuses it. Every Mimi listener and job calls this in its constructor, so all of them
	 * share that instance. The shareLayout supplier reads the field at each call.
	 */
	CircleDetail detail() {
		if (detail == null) detail = new CircleDetail(this, Activity_Friends_mimihudong.friendItems, LikeState.likedOriginally, LikeState.likedNow,
				Activity_Friends_personal2.class, "YuanLaiAiAppServers", () -> shareLayout);
		return detail;
	}

	/**
	 * Each Mimi class only binds a CircleDetail constant, so classes that pass the same one act
	 * alike: the ButtonA and comment-item clicks both use REPLY, and ButtonB and
	 * MimiDeleteCommentThread both use DELETE.
	 */
	static class MimiCommentViewClickListener extends CirclePage.On {
		MimiCommentViewClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.COMMENT);
		}
	}

	static class MimiExpressionToggleClickListener extends CirclePage.On {
		MimiExpressionToggleClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.EMOJI);
		}
	}

	static class MimiHeaderClickListener extends CirclePage.On {
		MimiHeaderClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.AUTHOR);
		}
	}

	static class MimiShareClickListener extends CirclePage.On {
		MimiShareClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	static class MimiLikeClickListener extends CirclePage.On {
		MimiLikeClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.LIKE);
		}
	}

	static class MimiForwardClickListener extends CirclePage.On {
		MimiForwardClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.FORWARD);
		}
	}

	static class MimiButtonAClickListener extends CirclePage.On {
		MimiButtonAClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	static class MimiButtonBClickListener extends CirclePage.On {
		MimiButtonBClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.DELETE);
		}
	}

	static class MimiImageClickListener extends CirclePage.On {
		MimiImageClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.PANEL);
		}
	}

	static class MimiCommentItemClickListener extends CirclePage.On {
		MimiCommentItemClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	static class MimiCommentItemLongClickListener extends CirclePage.On {
		MimiCommentItemLongClickListener(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.DIALOG);
		}
	}

	/**
	 * This thread, MimiLoadCommentPageThread and ShowCommentsTask all pass LOAD; only the page
	 * version adds a page number.
	 */
	static class MimiLoadCommentsThread extends CirclePage.Job {
		MimiLoadCommentsThread(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	static class MimiLoadCommentPageThread extends CirclePage.Job {
		MimiLoadCommentPageThread(Activity_Friends_detailed_secret3 a, int n) {
			super(a.detail(), CircleDetail.LOAD, n);
		}
	}

	static class MimiPostCommentThread extends CirclePage.Job {
		MimiPostCommentThread(Activity_Friends_detailed_secret3 a, String text, String other) {
			super(a.detail(), CircleDetail.SEND, text, other);
		}
	}

	static class MimiDeleteCommentThread extends CirclePage.Job {
		MimiDeleteCommentThread(Activity_Friends_detailed_secret3 a, int n) {
			super(a.detail(), CircleDetail.DELETE, n);
		}
	}

	static class ShowCommentsTask extends CirclePage.Job {
		ShowCommentsTask(Activity_Friends_detailed_secret3 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	/**
	 * Gets the activity and the EditTextping id directly instead of detail(), so the emoji pages
	 * are built without creating the CircleDetail.
	 */
	static class MimiExpressionItemClickListener extends CircleDetail.Emoji {
		MimiExpressionItemClickListener(Activity_Friends_detailed_secret3 a, ExpressionAdapter adapter) {
			super(a, adapter, R.id.EditTextping);
		}
	}

	static class LoadImageTask2 extends MylistView_FriendCircle.LoadImageTask {
		LoadImageTask2(Activity_Friends_detailed_secret3 a, ImageView view) {
			super(a, view);
		}
	}
}
