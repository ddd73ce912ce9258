/*
 * Shows one friend-circle post in full, taking the post at the "arg2" index of the list shared by
 * Activity_Friends_pyhudong and filling in its author, emoji-rendered text, colour, offset, two
 * images and like count. onCreate must run first, because it binds every view and sets position
 * before any click can arrive. Every click listener and background thread is a small static
 * subclass of CirclePage.On or CirclePage.Job. Each one hands a single CircleDetail constant to
 * the one CircleDetail that detail() builds, so that shared object decides what runs. The emoji
 * pager writes into the EditTextping input through ExpressionItemClickListener.
 */
package com.elvato.friends.friend;

import com.elvato.friends.kongjian.MylistView_FriendCircle;
import android.app.Activity;
import android.content.Context;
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
import com.elvato.friends.state.FriendCircleState;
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

 //朋友圈信息配置
public class Activity_Friends_detailed_FriendCircle2 extends Activity {
	
	private RelativeLayout headerLayout;
	private Intent intent;
	/**
	 * Replaced in onCreate by a reference to Activity_Friends_pyhudong.friendList; entries are
	 * cast to FriendCircleItem wherever they are read.
	 */
	List posts = new ArrayList();
	private CircleHelper dataHelper;
	List commentList = new ArrayList();
	List comments;
	/**
	 * Stays 0 unless the "gaibian" extra is present, in which case it holds that extra parsed as
	 * an int.
	 */
	int editMode = 0;
	Handler mainHandler = new Handler();
	
	// 网络接口
	String selectCommentsUrl = DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/SelectComments_servlet";
	String uploadCommentUrl = DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/Shangchuancomments_servlet";
	String deleteCommentUrl = DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/deletepersonalcomment_servlet";
	String blankText = "   ";
	
	// UI组件
	TextView replyButton;
	TextView commentView;
	TextView likeCountView;
	TextView forwardCountView;
	TextView nameView;
	TextView timeView;
	TextView moreView;
	MyTextView contentView;
	ImageView image1View;
	ImageView image2View;
	LinearLayout imageLayout;
	EditText commentInput;
	ListView commentListView;
	
	int counter = 0;
	
	//显示转发框
	View repostView;
	TextView buttonB;
	TextView buttonA;
	
	//点赞
	ImageView likeIcon;	
	ImageView expandView;
	
	//显示表情
	ViewPager expressionPager;
	List<String> emojiNames;
	
	DemoApplication app;
	File cacheDir;
	
	// 数据
	String userName, contentText, colorType, imageName, imageName2, postId,
		userAvatar, extraText;
	/**
	 * Index used both into posts and into the FriendCircleState like lists, so all of them must
	 * line up entry for entry.
	 */
	int position;
	
	LinearLayout commentLayout;
	
	PendingTask pendingTask;

	/**
	 * Each call starts its own ImageLoadTask bound to the given view, so the two post images load
	 * independently of each other.
	 */
	private void loadImage(ImageView iv, String imageUrl) {

		new ImageLoadTask(this, iv).execute(imageUrl);
	}

	/**
	 * The translucent status-bar flag is set only on KitKat and later; the helper then makes the
	 * bar transparent with the daohang drawable behind it.
	 */
	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		    
		StatusBarHelper statusbarhelper = 
				new StatusBarHelper(this);
		statusbarhelper.setTranslucent(true);
		statusbarhelper.setColor(Color.TRANSPARENT);
		statusbarhelper.setBackground(
				getResources().getDrawable(R.drawable.daohang));
	}

	/**
	 * Page 1 takes names 0–19 (ee_1 to ee_20) and page 2 takes names 20–34 (ee_21 to ee_35). Any
	 * other page gets only the delete cell, which is always appended last, so page 1 holds 21
	 * cells. subList needs emojiNames to hold at least 35 names, otherwise it throws
	 * IndexOutOfBoundsException, so this must run after buildEmojiNames.
	 */
	private View createEmojiPage(int page) {
		View gridView = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) gridView.findViewById(R.id.gridview);
		List<String> emotionList = new ArrayList<String>();
		if (page == 1) {
			emotionList.addAll(emojiNames.subList(0, 20));
		}
		if (page == 2) {
			emotionList.addAll(emojiNames.subList(20, 35));
		}
		emotionList.add("delete_expression");
		ExpressionAdapter gridAdapter = new ExpressionAdapter(this, 1, emotionList);
		gv.setAdapter(gridAdapter);
		gv.setOnItemClickListener(new ExpressionItemClickListener(this, gridAdapter));
		return gridView;
	}

	/**
	 * This and the loaders below start a new Thread per call and return at once; calling one twice
	 * runs two jobs side by side.
	 */
	public void loadComments() {
		new LoadCommentsThread(this).start();
	}

	public void loadPage(int targetPage) {
		new LoadPageThread(this, targetPage).start();
	}

	public void postComment(String commentContent, String replyTo) {
		new PostCommentThread(this, commentContent, replyTo).start();
	}

	public void loadLikes(int position) {
		new LoadLikesThread(this, position).start();
	}

	public void loadReposts(int position) {
		new LoadRepostsThread(this, position).start();
	}

	public void loadReplies(int replyIndex) {
		new LoadRepliesThread(this, replyIndex).start();
	}

	/**
	 * Names are 1-based: a count of 3 gives ee_1, ee_2, ee_3, and a count of 0 or less gives an
	 * empty list.
	 */
	public List buildEmojiNames(int count) {
		List names = new ArrayList();
		for (int i = 1; i <= count; i++)
			names.add("ee_" + i);
		return names;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		List pagerViews;

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setupStatusBar();
		setContentView(R.layout.activity_friends_pinglun);
		app = (DemoApplication) getApplication();
		repostView = LayoutInflater.from(this).inflate(
				R.layout.activity_friends_zhuanfaxuabze, null);
		dataHelper = new CircleHelper();
		// Cache folder on external storage, created only when missing; setReadable(true, true)
		// grants read access to the owner only.
		cacheDir = new File(Environment.getExternalStorageDirectory(), "cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}
		commentListView = (ListView) findViewById(R.id.Listview22);
		commentView = (TextView) findViewById(R.id.itemTextView1ping);
		likeCountView = (TextView) findViewById(R.id.itemTextView2ping);
		forwardCountView = (TextView) findViewById(R.id.itemTextView4ping);
		// These two buttons live in the inflated repostView, not in the activity layout, so they
		// are looked up on that view.
		buttonA = (TextView) repostView.findViewById(R.id.buttona);
		buttonB = (TextView) repostView.findViewById(R.id.buttonb);
		commentLayout = (LinearLayout) findViewById(R.id.itemLinearLayout3ping);
		nameView = (TextView) findViewById(R.id.itemTextViewnameping);
		contentView = (MyTextView) findViewById(R.id.itemTextViewping);
		image1View = (ImageView) findViewById(R.id.ImageViewitem1ping);
		image2View = (ImageView) findViewById(R.id.itemLinearLayout1ping);
		imageLayout = (LinearLayout) findViewById(R.id.ImageView11ping);
		moreView = (TextView) findViewById(R.id.itemTextView3ping);
		replyButton = (TextView) findViewById(R.id.pinglr);
		commentInput = (EditText) findViewById(R.id.EditTextping);
		commentListView.setCacheColorHint(Color.TRANSPARENT);
		likeIcon = (ImageView) findViewById(R.id.iv_taoxiner);
		// Constructing the thread calls detail(), so the shared CircleDetail is built here;
		// repostView must already be inflated, because the supplier passed to it returns that
		// view.
		loadComments();

		// 获取屏幕参数方法
		WindowManager wm = this.getWindowManager();

		// Sets the second image's height to the screen width so it shows as a full-width square: a
		// 1080 px wide screen gives a 1080 × 1080 image area.
		int width = wm.getDefaultDisplay().getWidth();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image2View
				.getLayoutParams();
		params.height = width;
		image2View.setLayoutParams(params); // 使设置好的布局参数应用到控件ImageView中

		moreView.setOnClickListener(new MoreClickListener(this));
		expandView = (ImageView) findViewById(R.id.xianshi);
		expressionPager = (ViewPager) findViewById(R.id.friendvPager);
		expandView.setOnClickListener(new ExpressionToggleListener(this));
		// Builds 53 names, but the two pages use only the first 35.
		emojiNames = buildEmojiNames(53);
		pagerViews = new ArrayList();
		pagerViews.add(createEmojiPage(1));
		pagerViews.add(createEmojiPage(2));
		expressionPager.setAdapter(new ExpressionPagerAdapter(pagerViews));
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		posts = Activity_Friends_pyhudong.friendList;
		System.out.println("data:" + posts);
		// parseInt throws NumberFormatException when "arg2" is missing or not a number, and a null
		// extras bundle fails on this line.
		position = Integer.parseInt(bundle.getString("arg2"));
		if (bundle.getString("gaibian") != null) {
			editMode = Integer.parseInt(bundle.getString("gaibian"));
		}

		// The post's own fields all come from its first comment item, so a post whose
		// getCommentItems() list is empty throws here.
		userName = ((FriendCircleItem) posts.get(position))
				.getCommentItems().get(0).getUserName();
		contentText = ((FriendCircleItem) posts
				.get(position)).getCommentItems().get(0).getContent();
		colorType = ((FriendCircleItem) posts
				.get(position)).getCommentItems().get(0).getColorType();
		imageName = ((FriendCircleItem) posts
				.get(position)).getCommentItems().get(0).getImageName();
		imageName2 = ((FriendCircleItem) posts
				.get(position)).getCommentItems().get(0).getImageName2();
		postId = (new StringBuilder())
				.append(((FriendCircleItem) posts
						.get(position)).getCommentItems().get(0).getPostId())
				.toString();
		comments = ((FriendCircleItem) posts.get(position)).getComments();
		System.out.println((new StringBuilder()).append("Comment:")
				.append(comments).toString());
		nameView.setText(userName);

		Spannable spannable2 = SmileUtils.getSmiledText(this, contentText);
		contentView.setText(spannable2,
				android.widget.TextView.BufferType.SPANNABLE);
		forwardCountView.setText((new StringBuilder()).append("转发")
				.append(((FriendCircleItem) posts.get(position)).getRepostCount())
				.toString());
		loadReposts(position);
		// Codes "1"–"5" choose white, red, black, green and yellow; any other code keeps the
		// layout's colour, and a null colorType throws.
		if (colorType.equals("1"))
			contentView.setTextColor(getResources().getColor(
					R.color.tv_white));
		else if (colorType.equals("2"))
			contentView.setTextColor(getResources().getColor(
					R.color.tv_red));
		else if (colorType.equals("3"))
			contentView.setTextColor(getResources().getColor(
					R.color.tv_black));
		else if (colorType.equals("4"))
			contentView.setTextColor(getResources().getColor(
					R.color.tv_green));
		else if (colorType.equals("5"))
			contentView.setTextColor(getResources().getColor(
					R.color.tv_yellow));

		// Stored coordinates are multiplied by 30 to give pixels: x = 4 places the text 120 px
		// from the left edge of its parent.
		contentView
				.setX(((FriendCircleItem) posts
						.get(position)).getCommentItems().get(0).getX() * 30);
		contentView
				.setY(((FriendCircleItem) posts
						.get(position)).getCommentItems().get(0).getY() * 30);
		// Image URL is the server base, then "/AppServers/images/", then the stored file name.
		loadImage(image1View,
				(new StringBuilder())
						.append(DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/images/")
						.append(imageName).toString());
		loadImage(image2View,
				(new StringBuilder())
						.append(DemoApplication.server("http://203.0.113.10:8080") + "/AppServers/images/")
						.append(imageName2).toString());
		headerLayout = (RelativeLayout) findViewById(R.id.himageView);
		headerLayout.setOnClickListener(new HeaderClickListener(this));
		commentView.setOnClickListener(new ImageLoadTask2(this));

		// getLikes() holds the count as loaded, and the two flags correct it for a like toggled
		// locally since then. Example with 5 likes: liked before and still liked shows 5; liked
		// before but now unliked shows 4; not liked before but now liked shows 6; never liked
		// shows 5.
		if (FriendCircleState.likedOriginally.get(position)
				.booleanValue()) {
			if (FriendCircleState.likedNow.get(position)
					.booleanValue()) {
				likeCountView
						.setText((new StringBuilder())
								.append("点赞")
								.append(((FriendCircleItem) posts.get(position))
										.getLikes().size()).toString());
			} else if (!FriendCircleState.likedNow.get(position)
					.booleanValue()) {
				likeCountView
						.setText((new StringBuilder())
								.append("点赞")
								.append(((FriendCircleItem) posts.get(position))
										.getLikes().size() - 1).toString());
			}
		} else if (!FriendCircleState.likedOriginally.get(position)
				.booleanValue()) {
			if (FriendCircleState.likedNow.get(position)
					.booleanValue()) {
				likeCountView
						.setText((new StringBuilder())
								.append("点赞")
								.append(((FriendCircleItem) posts.get(position))
										.getLikes().size() + 1).toString());
			} else if (!FriendCircleState.likedNow.get(position)
					.booleanValue()) {
				likeCountView
						.setText((new StringBuilder())
								.append("点赞")
								.append(((FriendCircleItem) posts.get(position))
										.getLikes().size()).toString());
			}
		}
		// Icon follows only the current state, likedNow, whatever the original state was.
		if (FriendCircleState.likedNow.get(position).booleanValue()) {
			likeIcon.setImageResource(R.drawable.dianzanlanse);
		} else {
			likeIcon.setImageResource(R.drawable.dianzanhuise);
		}
		// The like count, repost count and repost dialog buttons each get a listener that carries
		// a different CircleDetail action.
		likeCountView.setOnClickListener(new ListLoadTask(this));
		forwardCountView.setOnClickListener(new RepostClickListener(this));
		buttonA.setOnClickListener(new ForwardAClickListener(this));
		buttonB.setOnClickListener(new ForwardBClickListener(this));
		imageLayout
				.setOnClickListener(new ImageLayoutClickListener(this));
		// Runs CircleDetail.PEOPLE with no index, unlike the list loaders, which pass a position.
		new LoadInitialThread(this).start();
		commentListView.setOnItemClickListener(new CommentItemClickListener(this));
		commentListView
				.setOnItemLongClickListener(new CommentItemLongClickListener(this));

	}

	/**
	 * Any touch that no child view consumes hides the soft keyboard; it returns true only when a
	 * keyboard was actually hidden, so the touch otherwise counts as unhandled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), 0);
	}

	// 以下内部类把点击与线程交给 CircleDetail（各详情页共用的做法）。
	CircleDetail detail;

	/**
	 * Built once on first use and then shared by every listener and thread; all shown callers
	 * construct on the UI thread inside onCreate. It receives the same friendList and like-state
	 * lists by reference, plus the profile activity class, the "AppServers" path segment and a
	 * supplier of repostView.
	 */
	CircleDetail detail() {
		if (detail == null) detail = new CircleDetail(this, Activity_Friends_pyhudong.friendList, FriendCircleState.likedOriginally, FriendCircleState.likedNow,
				Activity_Friends_personal1.class, "AppServers", () -> repostView);
		return detail;
	}

	/**
	 * "More" text opens the COMMENT action.
	 */
	static class MoreClickListener extends CirclePage.On {
		MoreClickListener(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.COMMENT);
		}
	}

	/**
	 * The toggle icon opens the EMOJI action.
	 */
	static class ExpressionToggleListener extends CirclePage.On {
		ExpressionToggleListener(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.EMOJI);
		}
	}

	/**
	 * The header layout opens the AUTHOR action.
	 */
	static class HeaderClickListener extends CirclePage.On {
		HeaderClickListener(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.AUTHOR);
		}
	}

	/**
	 * Despite its name this is a click listener, on the comment count, and it runs PEOPLE.
	 */
	static class ImageLoadTask2 extends CirclePage.On {
		ImageLoadTask2(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	/**
	 * Despite its name this is a click listener, on the like count, and it runs LIKE.
	 */
	static class ListLoadTask extends CirclePage.On {
		ListLoadTask(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.LIKE);
		}
	}

	/**
	 * The repost count runs FORWARD.
	 */
	static class RepostClickListener extends CirclePage.On {
		RepostClickListener(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.FORWARD);
		}
	}

	/**
	 * First repost dialog button runs REPLY, the same action as tapping a comment row.
	 */
	static class ForwardAClickListener extends CirclePage.On {
		ForwardAClickListener(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	/**
	 * Second repost dialog button runs DELETE.
	 */
	static class ForwardBClickListener extends CirclePage.On {
		ForwardBClickListener(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.DELETE);
		}
	}

	/**
	 * The image layout runs PANEL.
	 */
	static class ImageLayoutClickListener extends CirclePage.On {
		ImageLayoutClickListener(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.PANEL);
		}
	}

	static class CommentItemClickListener extends CirclePage.On {
		CommentItemClickListener(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	/**
	 * Long-pressing a comment row runs DIALOG.
	 */
	static class CommentItemLongClickListener extends CirclePage.On {
		CommentItemLongClickListener(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.DIALOG);
		}
	}

	/**
	 * LOAD with no argument; PendingTask below builds the same job.
	 */
	static class LoadCommentsThread extends CirclePage.Job {
		LoadCommentsThread(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	/**
	 * Same LOAD action, this time carrying the target page number.
	 */
	static class LoadPageThread extends CirclePage.Job {
		LoadPageThread(Activity_Friends_detailed_FriendCircle2 a, int n) {
			super(a.detail(), CircleDetail.LOAD, n);
		}
	}

	/**
	 * Passes the comment text and the replied-to value to SEND in that order.
	 */
	static class PostCommentThread extends CirclePage.Job {
		PostCommentThread(Activity_Friends_detailed_FriendCircle2 a, String text, String other) {
			super(a.detail(), CircleDetail.SEND, text, other);
		}
	}

	/**
	 * The likes, reposts and replies loaders all run PEOPLE and differ only in the index they
	 * pass.
	 */
	static class LoadLikesThread extends CirclePage.Job {
		LoadLikesThread(Activity_Friends_detailed_FriendCircle2 a, int n) {
			super(a.detail(), CircleDetail.PEOPLE, n);
		}
	}

	static class LoadRepostsThread extends CirclePage.Job {
		LoadRepostsThread(Activity_Friends_detailed_FriendCircle2 a, int n) {
			super(a.detail(), CircleDetail.PEOPLE, n);
		}
	}

	static class LoadRepliesThread extends CirclePage.Job {
		LoadRepliesThread(Activity_Friends_detailed_FriendCircle2 a, int n) {
			super(a.detail(), CircleDetail.PEOPLE, n);
		}
	}

	static class LoadInitialThread extends CirclePage.Job {
		LoadInitialThread(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	static class PendingTask extends CirclePage.Job {
		PendingTask(Activity_Friends_detailed_FriendCircle2 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	/**
	 * Selected emoji cells are written into the input found by the EditTextping id.
	 */
	static class ExpressionItemClickListener extends CircleDetail.Emoji {
		ExpressionItemClickListener(Activity_Friends_detailed_FriendCircle2 a, ExpressionAdapter adapter) {
			super(a, adapter, R.id.EditTextping);
		}
	}

	/**
	 * Binds the shared image loader to this activity and one target view.
	 */
	static class ImageLoadTask extends MylistView_FriendCircle.LoadImageTask {
		ImageLoadTask(Activity_Friends_detailed_FriendCircle2 a, ImageView view) {
			super(a, view);
		}
	}
}
