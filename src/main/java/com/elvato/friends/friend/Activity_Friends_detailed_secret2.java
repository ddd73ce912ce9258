/*
 * Shows one friend-circle post in detail. onCreate reads the post at the "arg2" index of
 * Activity_Friends_personal.friendList and fills the author name, emoji text, colour, text offset,
 * images, forward count and like count. It then starts a comment load. Each click listener and
 * background job is a small nested subclass of CirclePage.On or CirclePage.Job that binds one
 * CircleDetail constant to the single CircleDetail made by detail(). The emoji picker is built
 * here from generated names split over two ViewPager pages.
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
 * The starting intent must carry "arg2" as a decimal string that indexes a post already present in
 * Activity_Friends_personal.friendList, because onCreate reads that entry without a bounds check.
 */
public class Activity_Friends_detailed_secret2 extends Activity {

	private Intent intent;
	DemoApplication app;
	/**
	 * onCreate points this at the shared static list itself, so the empty ArrayList made here is
	 * dropped and later changes to friendList show through.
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
	/**
	 * Parsed from the optional "gaibian" extra; it stays 0 when that extra is absent.
	 */
	int changeFlag = 0;
	String content;
	String colorType;
	String imageUrl;
	String userName;
	String pictureUrl;
	String userId;

	String selectUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/SelectComments_servlet";
	String uploadUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/Shangchuancomments_servlet";
	String deleteUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/deletepersonalcomment_servlet";

	List comments;
	List pendingComments = new ArrayList();
	CommentLoader loader;
	Handler handler = new Handler();
	private CircleHelper circleHelper;

	File cacheDir;
	/**
	 * Index of the post in items; it also indexes LikeState.initialLiked and LikeState.liked, so
	 * all three lists must line up by position.
	 */
	int position;

	int pageIndex = 0;

	/**
	 * After onCreate this holds "ee_1" to "ee_53"; createExpressionPage reads it, so it must be
	 * filled before any page is built.
	 */
	private List emojiNames;

	ImageView expressionToggle;
	ViewPager expressionPager;

	/**
	 * On KitKat and later the status bar is made translucent so content can draw beneath it, then
	 * StatusBarHelper tints it with the daohang drawable.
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

	private void loadImage(ImageView imageView, String url) {
		new LoadImageTask(this, imageView).execute(new String[] { url });
	}

	/**
	 * Page 1 takes the names at indexes 0 to 19 (ee_1 to ee_20) and page 2 those at 20 to 34
	 * (ee_21 to ee_35); any other index gives a page with only the delete key. The delete entry
	 * always goes last, so page 1 has 21 cells and page 2 has 16.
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
		ExpressionItemClickListener listener = new ExpressionItemClickListener(this, adapter);
		grid.setOnItemClickListener(listener);
		return page;
	}

	/**
	 * Returns at once; the load runs on the thread started here, so no result comes back through
	 * this method.
	 */
	public void loadCommentPage(int page) {
		LoadCommentPageThread thread = new LoadCommentPageThread(this, page);
		thread.start();
	}

	/**
	 * The text and the reply target go to PostCommentThread, and this returns before the comment
	 * is sent.
	 */
	public void postComment(String text, String replyTo) {
		PostCommentThread thread = new PostCommentThread(this, text, replyTo);
		thread.start();
	}

	public void deleteComment(int index) {
		DeleteCommentThread thread = new DeleteCommentThread(this, index);
		thread.start();
	}

	/**
	 * Builds count names from "ee_" and a 1-based number; a count of 3 gives ee_1, ee_2 and ee_3,
	 * and 0 or less gives an empty list.
	 */
	public List createEmojiNames(int count) {
		List items = new ArrayList();
		for (int i = 1; i <= count; i++) {
			items.add("ee_" + i);
		}
		return items;
	}

	/**
	 * Order matters here: the no-title feature is requested before setContentView, the emoji names
	 * exist before the pages are built, and the post list and index are read before any view is
	 * filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setupStatusBar();
		setContentView(R.layout.activity_friends_pinglun);
		// Inflated without a parent and never attached here; buttonA and buttonB are found inside
		// it, and detail() hands it to CircleDetail through a supplier.
		shareLayout = LayoutInflater.from(this).inflate(
				R.layout.activity_friends_zhuanfaxuabze, null);
		this.app = ((DemoApplication) getApplication());
		circleHelper = new CircleHelper();

		// On first run this creates "cache_c" on external storage; setReadable(true, true) grants
		// read permission to the owner only.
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
		// The post image height is set to the display width in pixels, so on a 1080-pixel-wide
		// screen the image area is 1080 pixels tall.
		imageParams.height = wm.getDefaultDisplay().getWidth();
		this.postImage.setLayoutParams(imageParams);

		this.replyView.setOnClickListener(new CommentViewClickListener(this));

		this.expressionToggle = ((ImageView) findViewById(R.id.xianshi));
		this.expressionPager = ((ViewPager) findViewById(R.id.friendvPager));
		this.expressionToggle
				.setOnClickListener(new ExpressionToggleClickListener(this));

		// 53 names are generated, but the two pages built below draw only on the first 35.
		this.emojiNames = createEmojiNames(53);

		List pages = new ArrayList();
		pages.add(createExpressionPage(1));
		pages.add(createExpressionPage(2));
		this.expressionPager.setAdapter(new ExpressionPagerAdapter(pages));

		intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		items = Activity_Friends_personal.friendList;
		System.out.println("data:" + items);

		// getExtras returns null when the intent has no extras, and parseInt throws
		// NumberFormatException when "arg2" is missing or not a decimal number.
		this.position = Integer.parseInt(bundle.getString("arg2"));
		if (bundle.getString("gaibian") != null) {
			this.changeFlag = Integer.parseInt(bundle.getString("gaibian"));
		}

		// Every field below reads the first FriendCircleComment of the post, so a post with an empty
		// friends list cannot be opened.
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

		System.out.println("Comment:" + comments);

		this.nameView.setText(userName);
		Spannable span = SmileUtils.getSmiledText(this, content);
		this.contentView.setText(span, TextView.BufferType.SPANNABLE);
		this.forwardView.setText("转发"
				+ ((FriendCircleItem) items.get(this.position)).getForwardCount());

		// equals is called on colorType, so it must not be null; "1" to "5" pick white, red,
		// black, green or yellow, and any other value keeps the layout's text colour.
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

		// Stored offsets are multiplied by 30, so a posX of 3 and a posY of 2 place the text at x
		// = 90 and y = 60 in its parent.
		contentView.setX(((FriendCircleItem) items.get(this.position))
				.getFriends().get(0).getPosX() * 30);
		contentView.setY(((FriendCircleItem) items.get(this.position))
				.getFriends().get(0).getPosY() * 30);

		// Both file names go onto the same images path on the server host; a null name is appended
		// as the text "null".
		loadImage(this.avatarView, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + imageUrl);
		loadImage(this.postImage, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + pictureUrl);

		this.headerLayout = ((RelativeLayout) findViewById(R.id.himageView));
		this.headerLayout.setOnClickListener(new HeaderClickListener(this));
		this.shareView.setOnClickListener(new ShareClickListener(this));

		// The like count shown depends on the initial and the current like state
		if (LikeState.initialLiked.get(this.position).booleanValue()) {
			// The likes list is adjusted by how the state changed. The size is shown unchanged
			// when the state is the same as at load. With 4 likes, liked at load but not now shows
			// 点赞3; not liked at load but liked now shows 点赞5.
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
		
		// The icon follows only the current state: dianzanlanse when liked now, dianzanhuise
		// otherwise.
		if (LikeState.liked.get(this.position).booleanValue()) {
			this.likeIcon.setImageResource(R.drawable.dianzanlanse);
		} else {
			this.likeIcon.setImageResource(R.drawable.dianzanhuise);
		}
		this.likeCountView.setOnClickListener(new LikeClickListener(this));
		this.forwardView.setOnClickListener(new ForwardClickListener(this));

		this.buttonA.setOnClickListener(new ButtonAClickListener(this));

		this.buttonB.setOnClickListener(new ButtonBClickListener(this));

		this.moreLayout.setOnClickListener(new ImageClickListener(this));

		// The first comment load starts only after the header views are filled; the list listeners
		// are set after start(), so the job may already be running by then.
		new LoadCommentsThread(this).start();

		this.commentList.setOnItemClickListener(new CommentItemClickListener(
				this));

		this.commentList
				.setOnItemLongClickListener(new CommentItemLongClickListener(
						this));
	}

	/**
	 * Called for touches that no view handles; each one hides the soft keyboard, and
	 * hideSoftInputFromWindow's result is returned as whether the event was consumed.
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
	 * Builds the CircleDetail on the first call and returns that same one afterwards, so every
	 * listener and job in this activity shares it. The supplier reads shareLayout when it is
	 * called, and the first call comes from the CommentViewClickListener constructor, after
	 * shareLayout is inflated.
	 */
	CircleDetail detail() {
		if (detail == null) detail = new CircleDetail(this, Activity_Friends_personal.friendList, LikeState.likedOriginally, LikeState.likedNow,
				Activity_Friends_personal2.class, "YuanLaiAiAppServers", () -> shareLayout);
		return detail;
	}

	/**
	 * Nested classes only bind an action constant; classes with the same constant trigger the same
	 * action, such as ButtonAClickListener and CommentItemClickListener with REPLY, or
	 * ButtonBClickListener and DeleteCommentThread with DELETE.
	 */
	static class CommentViewClickListener extends CirclePage.On {
		CommentViewClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.COMMENT);
		}
	}

	static class ExpressionToggleClickListener extends CirclePage.On {
		ExpressionToggleClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.EMOJI);
		}
	}

	static class HeaderClickListener extends CirclePage.On {
		HeaderClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.AUTHOR);
		}
	}

	static class ShareClickListener extends CirclePage.On {
		ShareClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	static class LikeClickListener extends CirclePage.On {
		LikeClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.LIKE);
		}
	}

	static class ForwardClickListener extends CirclePage.On {
		ForwardClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.FORWARD);
		}
	}

	static class ButtonAClickListener extends CirclePage.On {
		ButtonAClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	static class ButtonBClickListener extends CirclePage.On {
		ButtonBClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.DELETE);
		}
	}

	static class ImageClickListener extends CirclePage.On {
		ImageClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.PANEL);
		}
	}

	static class CommentItemClickListener extends CirclePage.On {
		CommentItemClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	static class CommentItemLongClickListener extends CirclePage.On {
		CommentItemLongClickListener(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.DIALOG);
		}
	}

	/**
	 * LoadCommentsThread, CommentLoader and LoadCommentPageThread all pass LOAD; only the page
	 * variant adds a page number.
	 */
	static class LoadCommentsThread extends CirclePage.Job {
		LoadCommentsThread(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	static class LoadCommentPageThread extends CirclePage.Job {
		LoadCommentPageThread(Activity_Friends_detailed_secret2 a, int n) {
			super(a.detail(), CircleDetail.LOAD, n);
		}
	}

	static class PostCommentThread extends CirclePage.Job {
		PostCommentThread(Activity_Friends_detailed_secret2 a, String text, String other) {
			super(a.detail(), CircleDetail.SEND, text, other);
		}
	}

	static class DeleteCommentThread extends CirclePage.Job {
		DeleteCommentThread(Activity_Friends_detailed_secret2 a, int n) {
			super(a.detail(), CircleDetail.DELETE, n);
		}
	}

	static class CommentLoader extends CirclePage.Job {
		CommentLoader(Activity_Friends_detailed_secret2 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	/**
	 * Bound to the activity and the EditTextping id rather than to detail(), so building the emoji
	 * pages does not create the CircleDetail.
	 */
	static class ExpressionItemClickListener extends CircleDetail.Emoji {
		ExpressionItemClickListener(Activity_Friends_detailed_secret2 a, ExpressionAdapter adapter) {
			super(a, adapter, R.id.EditTextping);
		}
	}

	static class LoadImageTask extends MylistView_FriendCircle.LoadImageTask {
		LoadImageTask(Activity_Friends_detailed_secret2 a, ImageView view) {
			super(a, view);
		}
	}
}
