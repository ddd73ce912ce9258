/*
 * Shows one friend-circle post in detail: the author, text, photo, like and forward counts,
 * replies, and an emoji keyboard for writing a comment. onCreate binds the views, reads the post
 * index from the launching intent and takes the post from the static list held by
 * Activity_Friends_personal3. It then fills the views and works out the like count from
 * FriendCircleState. Every click listener and background job is a thin subclass that passes a
 * CircleDetail action constant, plus any arguments, to the one CircleDetail instance returned by
 * detail(). The behaviour lives in CircleDetail; this activity only supplies the views and fields.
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
import com.elvato.friends.helper.CircleHelper;
import com.elvato.friends.state.FriendCircleState;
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

public class Activity_Friends_detailed_FriendCircle3 extends Activity {
	/**
	 * Index of the shown post in friendList, parsed from the "arg2" string extra; every post
	 * lookup and like-state lookup in onCreate uses it.
	 */
	int position;
	private Intent intent;
	DemoApplication app;
	/**
	 * onCreate replaces this with the static list from Activity_Friends_personal3, so this empty
	 * list is only seen before that assignment.
	 */
	List friendList = new ArrayList();
	TextView moreText;
	TextView likesText;
	TextView commentText;
	TextView forwardText;
	TextView commentButton;
	TextView firstButton;
	TextView secondButton;
	View shareView;
	LinearLayout replyLayout;
	MyTextView contentText;
	TextView nameText;
	ImageView avatarView;
	ImageView photoView;
	ImageView expandView;
	LinearLayout photoLayout;
	EditText commentEdit;
	ImageView likeIcon;
	ListView commentList;
	File cacheDir;
	/**
	 * Emoji names from "ee_1" upward; createEmojiPage reads from this list, so it must be filled
	 * before the pages are built.
	 */
	private List emojiNames;
	ViewPager viewPager;

	private CircleHelper circleHelper;
	String userName;
	String content;
	String avatarImage;
	String photoImage;
	String time;
	String colorType;
	int pageNumber = 0;
	List replies;
	private RelativeLayout headerLayout;
	/**
	 * Comment endpoints, each made of the DemoApplication.server base followed by a servlet path
	 * under the app's server context.
	 */
	String selectCommentsUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/SelectComments_servlet";
	String uploadCommentUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/Shangchuancomments_servlet";
	String deleteCommentUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/deletepersonalcomment_servlet";
	String blank = "   ";
	List tempList = new ArrayList();
	/**
	 * Created while the activity is constructed on the main thread, so work posted to it runs on
	 * that thread's looper.
	 */
	Handler handler = new Handler();
	/**
	 * Stays 0 unless the intent carries a "gaibian" extra, which is parsed as an integer.
	 */
	int editFlag = 0;
	
	String extraText;
	TextView extraTextView;
	String pendingText;
	DataLoader loader;
	
	/**
	 * Starts a new ImageLoadTask on each call, bound to this activity and the target view, with
	 * the full image URL as its only argument.
	 */
	private void loadImage(ImageView imageView, String imageUrl) {
		new ImageLoadTask(this, imageView).execute(imageUrl);
	}

	
	/**
	 * On API 19 and up, sets the translucent status flag so content draws under the status bar,
	 * then tints the bar through StatusBarHelper, applying the daohang drawable after the
	 * transparent colour.
	 */
	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams attrs = window.getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attrs);
		}

		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setStatusBarTintEnabled(true);
		helper.setTintColor(Color.TRANSPARENT);
		helper.setTintDrawable(getResources().getDrawable(R.drawable.daohang));
	}

	/**
	 * Builds one page of the emoji pager. Type 1 takes indices 0–19 (ee_1 to ee_20); type 2 takes
	 * indices 20–34 (ee_21 to ee_35, 15 items); any other type adds no emoji. The delete entry is
	 * always appended last, so a type-1 page has 21 cells. emojiNames must hold at least 35
	 * entries, or subList throws IndexOutOfBoundsException.
	 */
	private View createEmojiPage(int pageType) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gridView = (ExpandGridView) view
				.findViewById(R.id.gridview);
		List list = new ArrayList();
		if (pageType == 1) {
			list.addAll(emojiNames.subList(0, 20));
		}
		if (pageType == 2) {
			list.addAll(emojiNames.subList(20, 35));
		}
		list.add("delete_expression");
		ExpressionAdapter adapter = new ExpressionAdapter(this, 1, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new EmojiClickListener(this, adapter));
		return view;
	}

	/**
	 * Starts a LOAD job on the shared CircleDetail. Like the wrappers below, it only builds the
	 * job and calls start(); it returns without waiting for the result.
	 */
	public void loadFriendData() {
		new LoadFriendDataTask(this).start();
	}

	/**
	 * Starts a LOAD job that carries the page number as its argument.
	 */
	public void loadCommentPage(int page) {

		new LoadEmojiPageTask(this, page).start();
	}

	public void submitComment(String comment, String replyTo) {
		new SubmitCommentTask(this, comment, replyTo).start();
	}

	/**
	 * LoadLikesTask and LoadRepliesTask both submit a PEOPLE job with the position, so loadLikes
	 * and loadReplies run the same action.
	 */
	public void loadLikes(int position) {
		new LoadLikesTask(this, position).start();
	}

	public void loadReplies(int position) {
		new LoadRepliesTask(this, position).start();
	}

	/**
	 * Submits a DELETE job with the given position.
	 */
	public void deleteComment(int position) {
		new DeleteCommentTask(this, position).start();
	}

	/**
	 * Returns "ee_1" through "ee_<emojiCount>" in order; a count of zero or less gives an empty
	 * list.
	 */
	public List createEmojiNames(int emojiCount) {
		List names = new ArrayList();
		for (int i = 1; i <= emojiCount; i++) {

			names.add("ee_" + i);
		}
		return names;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ADJUST_PAN slides the window so the focused comment box stays visible, instead of
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setupStatusBar();

		setContentView(R.layout.activity_friends_pinglun);
		
		app = (DemoApplication) getApplication();
		// The share layout is inflated but not attached here; its two buttons get listeners later,
		// and detail() gives this view to CircleDetail through a supplier.
		shareView = LayoutInflater.from(this).inflate(
				R.layout.activity_friends_zhuanfaxuabze, null);
		
		circleHelper = new CircleHelper();
		// Creates the cache_c folder on external storage if it is missing, and makes it readable
		// by its owner only.
		cacheDir = new File(Environment.getExternalStorageDirectory(),
				"cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}


		commentList = (ListView) findViewById(R.id.Listview22);
		moreText = (TextView) findViewById(R.id.itemTextView1ping);
		likesText = (TextView) findViewById(R.id.itemTextView2ping);
		forwardText = (TextView) findViewById(R.id.itemTextView4ping);
		firstButton = (TextView) shareView.findViewById(R.id.buttona);
		secondButton=(TextView) shareView.findViewById(R.id.buttonb);
		replyLayout = (LinearLayout) findViewById(R.id.itemLinearLayout3ping);
		nameText = (TextView) findViewById(R.id.itemTextViewnameping);
		contentText = (MyTextView) findViewById(R.id.itemTextViewping);
		avatarView = (ImageView) findViewById(R.id.ImageViewitem1ping);

		photoView = (ImageView) findViewById(R.id.itemLinearLayout1ping);
		photoLayout = (LinearLayout) findViewById(R.id.ImageView11ping);
		commentText = (TextView) findViewById(R.id.itemTextView3ping);
		commentButton = (TextView) findViewById(R.id.pinglr);
		commentEdit = (EditText) findViewById(R.id.EditTextping);
		commentList.setCacheColorHint(Color.TRANSPARENT);
		likeIcon = (ImageView) findViewById(R.id.iv_taoxiner);
		// The LoadFriendDataTask constructor calls detail(), so the shared CircleDetail is created
		// here, before position and the post fields are set below.
		loadFriendData();

		// make the photo square: height equals the screen width
		WindowManager wm = this.getWindowManager();
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) photoView
				.getLayoutParams();
		// getDefaultDisplay().getWidth() gives the screen width in pixels; on a 1080-pixel-wide
		// screen the photo is 1080 pixels high.
		params2.height = wm.getDefaultDisplay().getWidth();
		photoView.setLayoutParams(params2);
		commentText.setOnClickListener(new CommentClickListener(this));
		
		expandView = (ImageView) findViewById(R.id.xianshi);
		viewPager = (ViewPager) findViewById(R.id.friendvPager);
		expandView.setOnClickListener(new ExpandClickListener(this));
		// Must run before createEmojiPage, which reads emojiNames; the two pages use the first 35
		// of these 53 names.
		emojiNames = createEmojiNames(53);
		ArrayList pages = new ArrayList();
		pages.add(createEmojiPage(1));
		pages.add(createEmojiPage(2));
		viewPager.setAdapter(new ExpressionPagerAdapter(pages));

		intent = getIntent();
		Bundle bundle= intent.getExtras();
		// Reads the static list directly, so Activity_Friends_personal3 must already hold the
		// posts; an index past its end throws.
		friendList = Activity_Friends_personal3.friendList;
		System.out.println("data:" + friendList);
		// The index arrives as a string extra; if "arg2" is missing, parseInt throws
		// NumberFormatException.
		position = Integer.parseInt(bundle.getString("arg2"));
		if (bundle.getString("gaibian")!=null) {
			editFlag = Integer.parseInt(bundle.getString("gaibian"));
		}
		// Every post field below comes from the first entry of getFriends() for this position.
		userName = ((FriendCircleItem) friendList
				.get(position)).getFriends().get(0).getUserName();
		
		content = ((FriendCircleItem) friendList
				.get(position)).getFriends().get(0).getContent();
		colorType = ((FriendCircleItem) friendList
				.get(position)).getFriends().get(0).getColorType();
		avatarImage = ((FriendCircleItem) friendList
				.get(position)).getFriends().get(0).getAvatarImage();
		photoImage = ((FriendCircleItem) friendList
				.get(position)).getFriends().get(0).getPhotoImage();
		// Appending "" turns whatever getTime returns into a String.
		time = ((FriendCircleItem) friendList
				.get(position)).getFriends().get(0).getTime() + "";

		nameText.setText(userName);

		// The spannable from SmileUtils is set with BufferType.SPANNABLE so its spans are kept.
		Spannable span = SmileUtils.getSmiledText(this, content);

		contentText.setText(span, TextView.BufferType.SPANNABLE);
		

		// The forward label is the fixed prefix followed by the item's forward count.
		forwardText.setText("转发" + ((FriendCircleItem) friendList.get(position)).getForwardCount());
		
		// Needs position, so it runs only after the index has been parsed.
		loadReplies(position);


		// Codes "1" to "5" pick the white, red, black, green and yellow colour resources; any
		// other value keeps the layout's colour, and a null colorType throws on equals.
		if (colorType.equals("1")) {
			contentText.setTextColor(getResources().getColor(
					R.color.tv_white));
		} else if (colorType.equals("2")) {
			contentText.setTextColor(getResources()
					.getColor(R.color.tv_red));
		} else if (colorType.equals("3")) {
			contentText.setTextColor(getResources().getColor(
					R.color.tv_black));
		} else if (colorType.equals("4")) {
			contentText.setTextColor(getResources().getColor(
					R.color.tv_green));
		} else if (colorType.equals("5")) {
			contentText.setTextColor(getResources().getColor(
					R.color.tv_yellow));
		}
		// Stored coordinates count in steps of 30 pixels: getX() of 2 and getY() of 5 place the
		// text at (60, 150) within its parent.
		int xCor = ((FriendCircleItem) friendList
				.get(position)).getFriends().get(0).getX() * 30;
		int yCor = ((FriendCircleItem) friendList
				.get(position)).getFriends().get(0).getY() * 30;
		contentText.setX(xCor);
		contentText.setY(yCor);

		// Image file names are appended to the server's images path; the avatar and the photo load
		// independently of each other.
		loadImage(avatarView, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/"
				+ avatarImage);
		loadImage(photoView, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/"
				+ photoImage);

		headerLayout = (RelativeLayout) findViewById(R.id.himageView);
		headerLayout.setOnClickListener(new HeaderClickListener(this));
		moreText.setOnClickListener(new MoreClickListener(this));
		// the loaded like list already reflects the initial state, so adjust
		// the count by the difference to the current like state
		if (FriendCircleState.initialLikeStates.get(position)
				.booleanValue() == true) {
			// Initially liked: the loaded list already counts this user, so the label shows size()
			// if still liked and one less if not; for example, 5 likes shows 4 after unliking.
			if (FriendCircleState.likeStates.get(position)
					.booleanValue() == true) {
				likesText.setText("点赞"
						+ (((FriendCircleItem) friendList
						.get(position)).getLikes().size()));
			}

			else if (FriendCircleState.likeStates.get(position)
					.booleanValue() == false) {
				likesText.setText("点赞"
						+ (((FriendCircleItem) friendList
						.get(position)).getLikes().size() - 1));
			}

		} else if (FriendCircleState.initialLikeStates.get(position)
				.booleanValue() == false) {
			// Initially not liked: liking now shows one more (5 becomes 6); otherwise size() is
			// shown unchanged.
			if (FriendCircleState.likeStates.get(position)
					.booleanValue() == true) {
				likesText.setText("点赞"
						+ (((FriendCircleItem) friendList
						.get(position)).getLikes().size() + 1));
			} else if (FriendCircleState.likeStates.get(position)
					.booleanValue() == false) {
				likesText.setText("点赞"
						+ (((FriendCircleItem) friendList
						.get(position)).getLikes().size()));
			}
		}

		// The icon depends only on the current like state: one drawable when liked, the other when
		// not.
		if (FriendCircleState.likeStates.get(position).booleanValue() == true) {
			likeIcon.setImageResource(R.drawable.dianzanlanse);
		} else {
			likeIcon.setImageResource(R.drawable.dianzanhuise);
		}
		likesText.setOnClickListener(new LikeClickListener(this));
		forwardText.setOnClickListener(new ForwardClickListener(this));
		firstButton.setOnClickListener(new FirstButtonClickListener(this));
		secondButton.setOnClickListener(new SecondButtonClickListener(this));

		photoLayout.setOnClickListener(new PhotoClickListener(this));
		// InitialLoadTask submits another PEOPLE job, the same action loadReplies started above.
		new InitialLoadTask(this).start();
		commentList.setOnItemClickListener(new ItemClickListener(this));
		commentList.setOnItemLongClickListener(new ItemLongClickListener(this));
	}

	/**
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard on any touch the views don't consume, and returns what
		// hideSoftInputFromWindow reports as the handled result.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				0);

	}

	// 以下内部类把点击与线程交给 CircleDetail（各详情页共用的做法）。
	CircleDetail detail;

	/**
	 * Lazily creates the single CircleDetail shared by every listener and job below. It passes the
	 * static post list, both like-state lists from FriendCircleState, the profile activity class,
	 * the server context name and a supplier that returns shareView. Each wrapper calls detail()
	 * in its constructor, so the first wrapper built creates it.
	 */
	CircleDetail detail() {
		if (detail == null) detail = new CircleDetail(this, Activity_Friends_personal3.friendList, FriendCircleState.likedOriginally, FriendCircleState.likedNow,
				Activity_Friends_personal1.class, "YuanLaiAiAppServers", () -> shareView);
		return detail;
	}

	/**
	 * Each listener subclass only binds the shared CircleDetail to one action constant; what a
	 * click does for that constant is decided in CirclePage.On and CircleDetail.
	 */
	static class CommentClickListener extends CirclePage.On {
		CommentClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.COMMENT);
		}
	}

	static class ExpandClickListener extends CirclePage.On {
		ExpandClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.EMOJI);
		}
	}

	static class HeaderClickListener extends CirclePage.On {
		HeaderClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.AUTHOR);
		}
	}

	static class MoreClickListener extends CirclePage.On {
		MoreClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	static class LikeClickListener extends CirclePage.On {
		LikeClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.LIKE);
		}
	}

	static class ForwardClickListener extends CirclePage.On {
		ForwardClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.FORWARD);
		}
	}

	/**
	 * The two share-view buttons map to REPLY and DELETE; ItemClickListener reuses REPLY for taps
	 * on a comment row.
	 */
	static class FirstButtonClickListener extends CirclePage.On {
		FirstButtonClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	static class SecondButtonClickListener extends CirclePage.On {
		SecondButtonClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.DELETE);
		}
	}

	static class PhotoClickListener extends CirclePage.On {
		PhotoClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.PANEL);
		}
	}

	static class ItemClickListener extends CirclePage.On {
		ItemClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	/**
	 * Long presses on a comment row go to the DIALOG action.
	 */
	static class ItemLongClickListener extends CirclePage.On {
		ItemLongClickListener(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.DIALOG);
		}
	}

	/**
	 * Job subclasses bind an action constant plus optional arguments; they run only when start()
	 * is called on them.
	 */
	static class LoadFriendDataTask extends CirclePage.Job {
		LoadFriendDataTask(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	/**
	 * Passes the page number as an argument to LOAD, while LoadFriendDataTask sends none.
	 */
	static class LoadEmojiPageTask extends CirclePage.Job {
		LoadEmojiPageTask(Activity_Friends_detailed_FriendCircle3 a, int n) {
			super(a.detail(), CircleDetail.LOAD, n);
		}
	}

	/**
	 * Sends the comment text and the second string as SEND arguments, in that order.
	 */
	static class SubmitCommentTask extends CirclePage.Job {
		SubmitCommentTask(Activity_Friends_detailed_FriendCircle3 a, String text, String other) {
			super(a.detail(), CircleDetail.SEND, text, other);
		}
	}

	static class LoadLikesTask extends CirclePage.Job {
		LoadLikesTask(Activity_Friends_detailed_FriendCircle3 a, int n) {
			super(a.detail(), CircleDetail.PEOPLE, n);
		}
	}

	static class LoadRepliesTask extends CirclePage.Job {
		LoadRepliesTask(Activity_Friends_detailed_FriendCircle3 a, int n) {
			super(a.detail(), CircleDetail.PEOPLE, n);
		}
	}

	static class DeleteCommentTask extends CirclePage.Job {
		DeleteCommentTask(Activity_Friends_detailed_FriendCircle3 a, int n) {
			super(a.detail(), CircleDetail.DELETE, n);
		}
	}

	static class InitialLoadTask extends CirclePage.Job {
		InitialLoadTask(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	/**
	 * Uses the same binding as LoadFriendDataTask; the loader field is declared with this type.
	 */
	static class DataLoader extends CirclePage.Job {
		DataLoader(Activity_Friends_detailed_FriendCircle3 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	/**
	 * Ties an emoji grid to the comment box by its view id, R.id.EditTextping, together with that
	 * page's adapter.
	 */
	static class EmojiClickListener extends CircleDetail.Emoji {
		EmojiClickListener(Activity_Friends_detailed_FriendCircle3 a, ExpressionAdapter adapter) {
			super(a, adapter, R.id.EditTextping);
		}
	}

	/**
	 * Adds nothing to MylistView_FriendCircle.LoadImageTask; it only fixes the constructor to this
	 * activity.
	 */
	static class ImageLoadTask extends MylistView_FriendCircle.LoadImageTask {
		ImageLoadTask(Activity_Friends_detailed_FriendCircle3 a, ImageView view) {
			super(a, view);
		}
	}
}
