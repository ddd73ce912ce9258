/*
 * Shows one friend-circle post in detail. onCreate reads the post index from the launching intent,
 * takes the post and its comments from static lists in FriendCircleHelper, and fills the author,
 * text, picture, like and forward views. The like count and icon come from the shared
 * FriendCircleState flag lists for that index. The nested On and Job subclasses each pass one
 * action constant to a single lazily created CircleDetail, which the page relies on for its click
 * and loading behaviour. loadComments is the first caller of detail(), so the shared CircleDetail
 * is built before the other listeners and tasks are attached.
 */
package com.elvato.friends.friend;

import com.elvato.friends.kongjian.MylistView_FriendCircle;
import com.elvato.friends.friend.CircleDetail.CommentAdapter;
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

/**
 * The suppression covers calls such as Resources.getDrawable(int), Resources.getColor(int) and
 * Display.getWidth(), which are deprecated on newer API levels.
 */
@SuppressWarnings("deprecation")
public class Activity_Friends_detailed_FriendCircle extends Activity {

	private RelativeLayout headerLayout;
	private Intent intent;
	/**
	 * Assigned in onCreate to FriendCircleHelper.commentItems, so it refers to that same list
	 * object rather than holding its own copy.
	 */
	List commentList;
	/**
	 * Replaced in onCreate by the static FriendCircleHelper.circleItems; position indexes into it.
	 */
	List circleItems = new ArrayList();
	int selectedIndex = 0;

	// UI
	ListView commentListView;
	CommentAdapter commentAdapter;

	TextView commentTextView;
	TextView likeCountView;
	TextView forwardCountView;

	ImageView avatarView;
	ImageView pictureView;
	MyTextView contentView;
	TextView nameView;
	TextView timeView;
	TextView sendCommentView;
	TextView hintView;

	EditText commentInput;
	LinearLayout replyLayout;
	LinearLayout commentLayout;
	LinearLayout forwardLayout;
	LinearLayout likeLayout;
	LinearLayout moreLayout;
	LinearLayout likeBar;
	LinearLayout shareLayout;

	ImageView expandButton;

	ViewPager expressionPager;

	DemoApplication appInstance;
	private CircleHelper commentHelper;

	/**
	 * Each endpoint is the base string returned by DemoApplication.server followed by a servlet
	 * path.
	 */
	String selectCommentsUrl = DemoApplication.server("http://203.0.113.10:8080") + "/server/SelectComments_servlet";
	String uploadCommentUrl = DemoApplication.server("http://203.0.113.10:8080") + "/server/Shangchuancomments_servlet";
	String deleteCommentUrl = DemoApplication.server("http://203.0.113.10:8080") + "/server/deletepersonalcomment_servlet";

	File cacheDir;

	String nickname;
	String content;
	String colorCode;
	String imageName;
	String avatarName;
	String timeText;
	private List expressionNames;
	String userId;

	/**
	 * Index of the shown post, used both in circleItems and in the FriendCircleState flag lists;
	 * parsed from the "arg2" extra.
	 */
	int position;

	ImageView likeIcon;
	String shareText;

	View forwardDialogView;
	TextView replyButton;
	TextView deleteButton;
	String spaceText = "   ";
	List comments = new ArrayList();
	Handler handler = new Handler();

	/**
	 * Hands one URL to an ImageLoadTask bound to the target view; the task receives it as a
	 * one-element array.
	 */
	private void loadImage(ImageView imageView, String url) {
		ImageLoadTask task = new ImageLoadTask(Activity_Friends_detailed_FriendCircle.this, imageView);
		task.execute(new String[] { url });
	}

	/**
	 * The translucent status flag is only set on KitKat and later, but the tint helper runs on
	 * every version with the daohang drawable.
	 */
	private void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		StatusBarHelper helper = new StatusBarHelper(Activity_Friends_detailed_FriendCircle.this);
		helper.setStatusBarTintEnabled(true);
		helper.setStatusBarTintColor(Color.TRANSPARENT);
		helper.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.daohang));
	}

	/**
	 * Parsed from the optional "gaibian" extra and stays 0 when that extra is absent.
	 */
	int editPosition = 0;

	/**
	 * Builds one emoji grid page. Index 1 takes names 0 to 19 of expressionNames (ee_1 to ee_20),
	 * and index 2 takes names 20 to 34 (ee_21 to ee_35). Any other index yields only the delete
	 * entry.
	 */
	private View createExpressionPage(int index) {
		View pageView = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gridView = (ExpandGridView) pageView.findViewById(R.id.gridview);
		List expressionList = new ArrayList();
		if (index == 1) {
			expressionList.addAll(this.expressionNames.subList(0, 20));
		}
		if (index == 2) {
			expressionList.addAll(this.expressionNames.subList(20, 35));
		}
		// Every page ends with the delete entry, so page 1 has 21 cells and page 2 has 16.
		expressionList.add("delete_expression");
		ExpressionAdapter gridAdapter = new ExpressionAdapter(this, 1, expressionList);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new ExpressionClickListener(this, gridAdapter));
		return pageView;
	}



	/**
	 * Each of these wrappers builds a fresh job tied to the shared CircleDetail with a fixed
	 * action constant and calls start on it, so repeated calls create separate job objects.
	 */
	public void loadComments() {
		new LoadCommentsTask(this).start();
	}

	public void loadCommentPage(int page) {
		new LoadCommentPageTask(this, page).start();
	}

	public void postComment(String comment, String replyTo) {
		new PostCommentTask(this, comment, replyTo).start();
	}

	public void deleteComment(int index) {
		new DeleteCommentTask(this, index).start();
	}

	public void loadForwards(int itemIndex) {
		new LikeCommentTask(this, itemIndex).start();
	}

	public void forwardItem(int itemIndex) {
		new ForwardTask(this, itemIndex).start();
	}

	/**
	 * For a count of 3 this returns ee_1, ee_2 and ee_3; a count of 0 or less returns an empty
	 * list.
	 */
	public List createExpressionNames(int count) {
		List nameList = new ArrayList();
		for (int i = 1; i <= count; i++) {
			nameList.add("ee_" + i);
		}
		return nameList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Pan mode shifts the window so the focused comment box stays visible when the keyboard
		// opens, instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setupStatusBar();
		setContentView(R.layout.activity_friends_pinglun);
		this.appInstance = (DemoApplication) getApplication();
		this.forwardDialogView = LayoutInflater.from(this).inflate(R.layout.activity_friends_zhuanfaxuabze, null);
		this.commentHelper = new CircleHelper();
		// The cache folder sits under external storage; mkdirs and the owner-only read flag run
		// only when the folder does not exist yet.
		this.cacheDir = new File(Environment.getExternalStorageDirectory(),"cache_c");
		if (!this.cacheDir.exists()) {
			this.cacheDir.mkdirs();
			this.cacheDir.setReadable(true, true);
		}

		this.commentListView = ((ListView) findViewById(R.id.Listview22));
		this.commentTextView = ((TextView) findViewById(R.id.itemTextView1ping));
		this.likeCountView = ((TextView) findViewById(R.id.itemTextView2ping));
		this.likeLayout = ((LinearLayout) findViewById(R.id.litemTextView2ping));
		this.forwardCountView = ((TextView) findViewById(R.id.itemTextView4ping));
		this.replyButton = ((TextView) this.forwardDialogView.findViewById(R.id.buttona));
		this.deleteButton = ((TextView) this.forwardDialogView.findViewById(R.id.buttonb));
		this.likeBar = ((LinearLayout) findViewById(R.id.itemLinearLayout3ping));
		this.nameView = ((TextView) findViewById(R.id.itemTextViewnameping));
		this.contentView = ((MyTextView) findViewById(R.id.itemTextViewping));
		this.avatarView = ((ImageView) findViewById(R.id.ImageViewitem1ping));
		this.pictureView = ((ImageView) findViewById(R.id.itemLinearLayout1ping));
		this.moreLayout = ((LinearLayout) findViewById(R.id.LinearLayoutping11));
		this.replyLayout = ((LinearLayout) findViewById(R.id.litemTextView1ping));
		this.shareLayout = ((LinearLayout) findViewById(R.id.litemTextView2ping));
		this.commentLayout = ((LinearLayout) findViewById(R.id.litemTextView3ping));
		this.forwardLayout = ((LinearLayout) findViewById(R.id.litemTextView4ping));
		this.timeView = ((TextView) findViewById(R.id.itemTextView3ping));
		this.sendCommentView = ((TextView) findViewById(R.id.pinglr));
		this.commentInput = ((EditText) findViewById(R.id.EditTextping));
		this.commentListView.setCacheColorHint(Color.TRANSPARENT);
		this.likeIcon = ((ImageView) findViewById(R.id.iv_taoxiner));
		// This is the first call of detail(), so the shared CircleDetail is created here. It
		// captures FriendCircleHelper.circleItems as it stands at this moment.
		loadComments();

		WindowManager windowManager = getWindowManager();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.pictureView.getLayoutParams();
		// The picture's height is set to the display width, so a 1080-pixel-wide screen gives a
		// 1080-pixel-tall picture area.
		layoutParams.height = windowManager.getDefaultDisplay().getWidth();
		this.pictureView.setLayoutParams(layoutParams);
		commentLayout.setOnClickListener(new PhotoClickListener(this));
		this.expandButton = ((ImageView) findViewById(R.id.xianshi));
		this.expressionPager = ((ViewPager) findViewById(R.id.friendvPager));
		expandButton.setOnClickListener(new ExpandClickListener(this));
		// 53 names are generated, and the two pages built below draw from the first 35.
		expressionNames = createExpressionNames(53);
		List viewList = new ArrayList();
		viewList.add(createExpressionPage(1));
		viewList.add(createExpressionPage(2));
		this.expressionPager.setAdapter(new ExpressionPagerAdapter(viewList));
		intent =  getIntent();
		Bundle bundle =intent.getExtras();
		circleItems = FriendCircleHelper.circleItems;
		System.out.println("data:" + circleItems);
		// The "arg2" extra must be a decimal string. A missing bundle or extra, or a non-numeric
		// value, throws here before any view is filled.
		position = Integer.parseInt(bundle.getString("arg2"));
		if (bundle.getString("gaibian") != null) {
			editPosition = Integer.parseInt(bundle.getString("gaibian"));
		}
		// Each of these reads element 0 of the post's contents, so a post with an empty contents
		// list throws IndexOutOfBoundsException.
		nickname = ((FriendCircleItem) circleItems.get(position)).getContents().get(0).getNickname();
		content = ((FriendCircleItem) circleItems.get(position)).getContents().get(0).getContent();
		colorCode = ((FriendCircleItem) circleItems.get(position)).getContents().get(0).getColorCode();
		imageName = ((FriendCircleItem) circleItems.get(position)).getContents().get(0).getImageName();
		avatarName = ((FriendCircleItem) circleItems.get(position)).getContents().get(0).getAvatarName();
		// Appending the empty string turns the time value into its string form.
		timeText = ((FriendCircleItem) circleItems.get(position)).getContents().get(0).getTime() + "";
		commentList = FriendCircleHelper.commentItems;
		System.out.println("Comment:" + commentList);
		this.nameView.setText(nickname);
		Spannable contentText = SmileUtils.getSmiledText(this, content);
		contentView.setText(contentText, TextView.BufferType.SPANNABLE);
		// Shows the label 转发 followed directly by the forward count, with no separator.
		forwardCountView.setText("转发" + ((FriendCircleItem) circleItems.get(position)).getForwardCount());
		// Starts a PEOPLE job for this post's index through the LikeCommentTask wrapper.
		loadForwards(position);
		// Codes "1" to "5" pick a colour resource, and any other value keeps the layout's default
		// colour. A null code throws NullPointerException.
		if (colorCode.equals("1")) {
			contentView.setTextColor(getResources().getColor(R.color.tv_white));
		} else if (colorCode.equals("2")) {
			contentView.setTextColor(getResources().getColor(R.color.tv_red));
		} else if (colorCode.equals("3")) {
			contentView.setTextColor(getResources().getColor(R.color.tv_black));
		} else if (colorCode.equals("4")) {
			contentView.setTextColor(getResources().getColor(R.color.tv_green));
		} else if (colorCode.equals("5")) {
			contentView.setTextColor(getResources().getColor(R.color.tv_yellow));
		}
		// Stored positions are multiplied by 30 to get pixel offsets, so positionX 2 places the
		// text 60 pixels from the left edge of its parent.
		contentView.setX(((FriendCircleItem) circleItems.get(position)).getContents().get(0).getPositionX() * 30);
		contentView.setY(((FriendCircleItem) circleItems.get(position)).getContents().get(0).getPositionY() * 30);
		loadImage(this.avatarView, DemoApplication.server("http://203.0.113.10:8080") + "/server/images/"+ imageName);
		loadImage(this.pictureView,DemoApplication.server("http://203.0.113.10:8080") + "/server/images/"+ avatarName);
		headerLayout = (RelativeLayout) findViewById(R.id.himageView);
		headerLayout.setOnClickListener(new HeaderClickListener(this));
		replyLayout.setOnClickListener(new ForwardClickListener(this));
		// the stored like count is adjusted by the difference between the original and the current like state
		if (FriendCircleState.originalLikedStates.get(position)) {
			if (FriendCircleState.likedStates.get(position)) {
				likeCountView.setText("点赞" + ((FriendCircleItem) circleItems.get(position)).getLikes().size());
			} else if (!FriendCircleState.likedStates.get(position)) {
				likeCountView.setText("点赞"+ (((FriendCircleItem) circleItems.get(position)).getLikes().size() - 1));
			}
		} else if (!FriendCircleState.originalLikedStates.get(position)) {
			if (FriendCircleState.likedStates.get(position)) {
				likeCountView.setText("点赞"+ (((FriendCircleItem) circleItems.get(position)).getLikes().size() + 1));
			} else if (!FriendCircleState.likedStates.get(position)) {
				likeCountView.setText("点赞"+ ((FriendCircleItem) circleItems.get(position)).getLikes().size());
			}
		}
		// The icon follows only the current flag: dianzanlanse when liked and dianzanhuise
		// otherwise.
		if (FriendCircleState.likedStates.get(position)) {
			this.likeIcon.setImageResource(R.drawable.dianzanlanse);
		} else {
			this.likeIcon.setImageResource(R.drawable.dianzanhuise);
		}
		likeLayout.setOnClickListener(new LikeClickListener(this));
		forwardLayout.setOnClickListener(new CommentClickListener(this));
		replyButton.setOnClickListener(new ForwardConfirmListener(this));
		deleteButton.setOnClickListener(new ForwardCancelListener(this));
		moreLayout.setOnClickListener(new MoreClickListener(this));
		// A PEOPLE job started without an index, unlike loadForwards, which passes the post
		// position.
		new RefreshTask(this).start();
		commentListView.setOnItemClickListener(new ItemClickListener(this));
		commentListView.setOnItemLongClickListener(new ItemLongClickListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no focused view there is no window token to hide the keyboard from, so the event is
		// reported as unhandled.
		View focusView = getCurrentFocus();
		if (focusView == null) {
			return false;
		}
		// The result is whether the keyboard was hidden; "input_method" is the standard
		// input-method service name.
		return ((InputMethodManager) getSystemService("input_method")).
			hideSoftInputFromWindow(focusView.getWindowToken(), 0);
	}

	

	// 以下内部类把点击与线程交给 CircleDetail（各详情页共用的做法）。
	CircleDetail detail;

	/**
	 * Creates the CircleDetail on the first call and returns the same instance afterwards, so
	 * every listener and job built through it shares one object. The supplier lambda reads
	 * forwardDialogView only when CircleDetail invokes it, not at construction time.
	 */
	CircleDetail detail() {
		if (detail == null) detail = new CircleDetail(this, FriendCircleHelper.circleItems, FriendCircleState.likedOriginally, FriendCircleState.likedNow,
				Activity_Friends_personal1.class, "server", () -> forwardDialogView);
		return detail;
	}

	/**
	 * Each listener below only chooses an action constant; clicking passes that constant to the
	 * shared CircleDetail through CirclePage.On.
	 */
	static class PhotoClickListener extends CirclePage.On {
		PhotoClickListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.COMMENT);
		}
	}

	static class ExpandClickListener extends CirclePage.On {
		ExpandClickListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.EMOJI);
		}
	}

	static class HeaderClickListener extends CirclePage.On {
		HeaderClickListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.AUTHOR);
		}
	}

	static class ForwardClickListener extends CirclePage.On {
		ForwardClickListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	static class LikeClickListener extends CirclePage.On {
		LikeClickListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.LIKE);
		}
	}

	static class CommentClickListener extends CirclePage.On {
		CommentClickListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.FORWARD);
		}
	}

	static class ForwardConfirmListener extends CirclePage.On {
		ForwardConfirmListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	static class ForwardCancelListener extends CirclePage.On {
		ForwardCancelListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.DELETE);
		}
	}

	static class MoreClickListener extends CirclePage.On {
		MoreClickListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.PANEL);
		}
	}

	/**
	 * A plain item tap uses the same REPLY action as the reply button in the forward dialog view,
	 * and a long press uses DIALOG.
	 */
	static class ItemClickListener extends CirclePage.On {
		ItemClickListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	static class ItemLongClickListener extends CirclePage.On {
		ItemLongClickListener(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.DIALOG);
		}
	}

	/**
	 * These job wrappers differ only in the action constant and in the optional index or text
	 * arguments they forward to CirclePage.Job.
	 */
	static class LoadCommentsTask extends CirclePage.Job {
		LoadCommentsTask(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	static class LoadCommentPageTask extends CirclePage.Job {
		LoadCommentPageTask(Activity_Friends_detailed_FriendCircle a, int n) {
			super(a.detail(), CircleDetail.LOAD, n);
		}
	}

	/**
	 * The comment text and the second string from postComment are forwarded unchanged as the SEND
	 * arguments.
	 */
	static class PostCommentTask extends CirclePage.Job {
		PostCommentTask(Activity_Friends_detailed_FriendCircle a, String text, String other) {
			super(a.detail(), CircleDetail.SEND, text, other);
		}
	}

	static class DeleteCommentTask extends CirclePage.Job {
		DeleteCommentTask(Activity_Friends_detailed_FriendCircle a, int n) {
			super(a.detail(), CircleDetail.DELETE, n);
		}
	}

	static class LikeCommentTask extends CirclePage.Job {
		LikeCommentTask(Activity_Friends_detailed_FriendCircle a, int n) {
			super(a.detail(), CircleDetail.PEOPLE, n);
		}
	}

	static class ForwardTask extends CirclePage.Job {
		ForwardTask(Activity_Friends_detailed_FriendCircle a, int n) {
			super(a.detail(), CircleDetail.FORWARD, n);
		}
	}

	static class RefreshTask extends CirclePage.Job {
		RefreshTask(Activity_Friends_detailed_FriendCircle a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	/**
	 * Receives the id of the comment input field, the same id bound to commentInput in onCreate,
	 * along with the adapter whose cell was tapped.
	 */
	static class ExpressionClickListener extends CircleDetail.Emoji {
		ExpressionClickListener(Activity_Friends_detailed_FriendCircle a, ExpressionAdapter adapter) {
			super(a, adapter, R.id.EditTextping);
		}
	}

	/**
	 * Binds the activity and the target view; the URL arrives later through execute in loadImage.
	 */
	static class ImageLoadTask extends MylistView_FriendCircle.LoadImageTask {
		ImageLoadTask(Activity_Friends_detailed_FriendCircle a, ImageView view) {
			super(a, view);
		}
	}
}
