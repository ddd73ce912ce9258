/*
 * Shows one post from the static Activity_Friends_personal2.friendList in full and hosts its
 * comment thread. onCreate reads the item index and the optional "phone" and "gaibian" extras,
 * then fills in the name, the coloured and positioned text, the avatar, the picture and the
 * forward count. It also shows a like count adjusted by the LikeState flags and builds a two-page
 * emoji picker. Taps on the time, count and like texts, the header, the footer and the comment
 * rows, plus each comment load, delete and upload, go to one CircleDetail created by detail().
 * Nested CirclePage.On and CirclePage.Job subclasses carry the action constants.
 */
package com.elvato.friends.friend;

import com.elvato.friends.kongjian.MylistView_FriendCircle;
import android.annotation.SuppressLint;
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
 * View and data fields have package access and stay null until onCreate assigns them.
 */
public class Activity_Friends_detailed_secret1 extends Activity {
	private Intent intent;
	private RelativeLayout headerLayout;
	TextView nameText, timeText, firstCountText, likeCountText,
			forwardCountText, buttonA, buttonB, extraText;
	ImageView firstImage, secondImage, likeIcon;
	LinearLayout footerLayout;
	MyTextView contentView;
	EditText commentInput; // 评论框
	ListView commentList;
	View forwardView;

    ViewPager friendPager;// 表情
    ImageView expandImage;// 表情按钮
    private List<String> expressionEmojis;

	/**
	 * Constructed along with the activity on the main thread, so it posts to the main Looper.
	 */
	Handler handler = new Handler();
	/**
	 * Index into friendList taken from "arg2"; the LikeState lists are read at the same index, so
	 * they must match friendList's order.
	 */
	int itemIndex;
	String contentText;
	String styleCode;
	String avatarUrl;
	String nickName;
	String pictureUrl;
	String friendId;
	DemoApplication demoApp;

	/**
	 * These URLs are computed at construction time from DemoApplication.server plus a servlet
	 * path.
	 */
	String selectCommentsUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/SelectComments_servlet";
	String uploadCommentUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/Shangchuancomments_servlet";
	String deleteCommentUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/deletepersonalcomment_servlet";
	PersonalCommentTask task;
	/**
	 * Set from "gaibian" only when that extra exists; otherwise it stays 0.
	 */
	int editIndexDefault = 0;
	List commentItems = new ArrayList<>();
	List friendList = new ArrayList<>();
	List commentCount;
	private com.elvato.friends.helper.CircleHelper commentStore;
	File cacheDir;
	int pageIndex = 0;
	/**
	 * Taken from the "phone" extra; it is null when the launcher omits it.
	 */
	String phone;

    @SuppressLint("NewApi")
	private void initStatusBar() {
		// The flag is OR-ed in so existing window flags survive; older platforms skip this block
		// and only the StatusBarHelper tint runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(params);
		}

		StatusBarHelper helper = new StatusBarHelper(this);
		helper.setStatusBarTintEnabled(true);
		helper.setTintColor(Color.TRANSPARENT);
		helper.setTintDrawable(getResources().getDrawable(R.drawable.daohang));
	}

    /**
     * desc: 异步加载图像
     */
    private void loadImage(ImageView imageview, String url)
    {
        // A fresh task object per image, with the URL passed through execute.
        new PersonalImageLoadTask(this, imageview).execute(url);
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android rejects feature requests once content has
		// been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With ADJUST_PAN the window slides up above the keyboard instead of resizing.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initStatusBar();
		setContentView(R.layout.activity_friends_pinglun);
		// Not attached to any parent; buttonA and buttonB are found inside it, and detail()
		// returns it through its lambda.
		forwardView = LayoutInflater.from(this).inflate(
				R.layout.activity_friends_zhuanfaxuabze, null);
		demoApp = (DemoApplication) getApplication();
		commentStore = new com.elvato.friends.helper.CircleHelper();
		// Created only when absent, with read permission restricted to the owner at creation.
		cacheDir = new File(Environment.getExternalStorageDirectory(),
				"cache_c");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}
		commentList = (ListView) this.findViewById(R.id.Listview22);
		nameText = (TextView) this.findViewById(R.id.itemTextViewnameping);
		contentView = (MyTextView) this.findViewById(R.id.itemTextViewping);
		firstImage = (ImageView) this.findViewById(R.id.ImageViewitem1ping);
		secondImage = (ImageView) this.findViewById(R.id.itemLinearLayout1ping);
		footerLayout = (LinearLayout) this.findViewById(R.id.ImageView11ping);
		timeText = (TextView) this.findViewById(R.id.itemTextView3ping);
		commentInput = (EditText) this.findViewById(R.id.EditTextping);
		firstCountText = (TextView) this.findViewById(R.id.itemTextView1ping);
		likeCountText = (TextView) this.findViewById(R.id.itemTextView2ping);
		forwardCountText = (TextView) this.findViewById(R.id.itemTextView4ping);
		buttonA = (TextView) forwardView.findViewById(R.id.buttona);
		buttonB = (TextView) forwardView.findViewById(R.id.buttonb);
		likeIcon = (ImageView) this.findViewById(R.id.iv_taoxiner);
		// make the picture as tall as the screen is wide
		WindowManager wm = this.getWindowManager();
		// Requires secondImage's parent to be a RelativeLayout or the cast throws. On a
		// 720-pixel-wide display the height becomes 720.
		android.widget.RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) secondImage
				.getLayoutParams();
		linearParams.height = wm.getDefaultDisplay().getWidth();

		secondImage.setLayoutParams(linearParams);
		// Only the time text itself is the tap target; the first detail() call occurs here, after
		// forwardView exists.
		timeText.setOnClickListener(new PersonalTimeClickListener(this));
		expandImage = (ImageView) this.findViewById(R.id.xianshi);
        friendPager = (ViewPager) this.findViewById(R.id.friendvPager);
        expandImage.setOnClickListener(new PersonalExpressionToggleListener(this));
        // Needed before createExpressionPage, which takes sublists of these 53 names.
        expressionEmojis = createEmojiList(53);
        List<View> expressionViews = new ArrayList<View>();
        // Two pages: ee_1 to ee_20, then ee_21 to ee_35, each ending with a delete entry.
        expressionViews.add(createExpressionPage(1));
        expressionViews.add(createExpressionPage(2));
        friendPager.setAdapter(new ExpressionPagerAdapter(expressionViews));

		intent = getIntent();
		// "arg2" must be present as a decimal string; a null Bundle or a non-numeric value makes
		// the parse below throw.
		Bundle data = intent.getExtras();
		// The shared static list itself, not a copy; it must already hold the post at itemIndex.
		friendList = Activity_Friends_personal2.friendList;
		System.out.println("data:" + friendList);
		itemIndex = Integer.parseInt(data.getString("arg2"));
		phone = data.getString("phone");
		if (data.getString("gaibian") != null)
			editIndexDefault = Integer.parseInt(data.getString("gaibian"));
		// Each value is taken from the first element of getFriends(), which therefore must have at
		// least one entry.
		contentText = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getContentText();
		styleCode = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getStyleCode();
		avatarUrl = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getAvatarUrl();
		nickName = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getNickName();
		pictureUrl = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getPictureUrl();
		// Concatenation gives the textual form of the id, e.g. 7 becomes "7".
		friendId = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getId() + "";
		System.out.println("data.get(aa).getFriends().get(0).getId()"
				+ ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getId());

		nameText.setText(nickName);
		// BufferType.SPANNABLE keeps the spans that SmileUtils attached.
		Spannable spannable = SmileUtils.getSmiledText(this, contentText);
		// 设置文字
		contentView.setText(spannable, TextView.BufferType.SPANNABLE);
		forwardCountText.setText("转发" + ((FriendCircleItem) friendList.get(itemIndex)).getForwardCount());
		// Only codes "1" to "5" change the colour; other codes keep the default, and a null code
		// throws.
		if (styleCode.equals("1")) {
			contentView.setTextColor(getResources().getColor(R.color.tv_white));
		} else if (styleCode.equals("2")) {
			contentView.setTextColor(getResources().getColor(R.color.tv_red));
		} else if (styleCode.equals("3")) {
			contentView.setTextColor(getResources().getColor(R.color.tv_black));
		} else if (styleCode.equals("4")) {
			contentView
					.setTextColor(getResources().getColor(R.color.tv_green));
		} else if (styleCode.equals("5")) {
			contentView
					.setTextColor(getResources().getColor(R.color.tv_yellow));
		}

		// Positions count in 30-pixel steps: positionY 2 puts the text 60 pixels below its
		// parent's top.
		contentView.setX(((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getPositionX() * 30);
		contentView.setY(((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getPositionY() * 30);

		// Both URLs join the server images path with a stored file name.
		loadImage(firstImage, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + avatarUrl);// 头像
		loadImage(secondImage, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + pictureUrl);// 照片
		headerLayout = (RelativeLayout) this.findViewById(R.id.himageView);
		headerLayout.setOnClickListener(new PersonalHeaderClickListener(this));

		// The tap target is the count text alone, not a surrounding layout.
		firstCountText.setOnClickListener(new PersonalFirstCountClickListener(this));

		// the loaded like count includes the original like; adjust it to the current like state
		if (LikeState.likedOriginally.get(itemIndex)) {
			if (LikeState.likedNow.get(itemIndex)) {
				likeCountText.setText("点赞"
						+ ((FriendCircleItem) friendList.get(itemIndex)).getLikes().size());
			} else if (!LikeState.likedNow.get(itemIndex)) {
				likeCountText.setText("点赞"
						+ (((FriendCircleItem) friendList.get(itemIndex)).getLikes().size() - 1));
			}

		} else if (!LikeState.likedOriginally.get(itemIndex)) {
			if (LikeState.likedNow.get(itemIndex)) {
				likeCountText.setText("点赞"
						+ (((FriendCircleItem) friendList.get(itemIndex)).getLikes().size() + 1));
			} else if (!LikeState.likedNow.get(itemIndex)) {
				likeCountText.setText("点赞"
						+ ((FriendCircleItem) friendList.get(itemIndex)).getLikes().size());
			}
		}
		// Chosen from the current flag alone.
		if (LikeState.likedNow.get(itemIndex)) {
			likeIcon.setImageResource(R.drawable.dianzanlanse);
		} else {
			likeIcon.setImageResource(R.drawable.dianzanhuise);
		}
		// Taps on the like count and forward count texts go to LIKE and FORWARD respectively.
		likeCountText.setOnClickListener(new PersonalLikeClickListener(this));
		forwardCountText.setOnClickListener(new PersonalForwardClickListener(this));

		buttonA.setOnClickListener(new PersonalButtonAClickListener(this));
		buttonB.setOnClickListener(new PersonalButtonBClickListener(this));

		footerLayout.setOnClickListener(new PersonalFooterClickListener(this));

		// Started after all views and click listeners are ready.
		new PersonalCommentsLoader(this).start();
		commentList
				.setOnItemClickListener(new PersonalCommentClickListener(this));
		commentList
				.setOnItemLongClickListener(new PersonalCommentLongClickListener(this));
	}

    /**
     * desc: 创建表情页
     */
    private View createExpressionPage(int pageIndex)
    {
        // The parameter pageIndex hides the field of the same name inside this method.
        View view = View.inflate(Activity_Friends_detailed_secret1.this, R.layout.expression_gridview, null);
        ExpandGridView gridview = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        // Indices 0–19 for page 1 and 20–34 for page 2; any other value leaves only the delete
        // entry.
        if(pageIndex == 1){
            list.addAll(expressionEmojis.subList(0, 20));
        }
        if(pageIndex == 2){
            list.addAll(expressionEmojis.subList(20, 35));
        }

        // The final cell, giving 21 cells on page 1 and 16 on page 2.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(Activity_Friends_detailed_secret1.this, 1, list);
        gridview.setAdapter(expressionAdapter);
        // Each page's listener is bound to that page's own adapter.
        gridview.setOnItemClickListener(new PersonalExpressionItemClickListener(this, expressionAdapter));
        return view;
    }

	public void loadComments(int page) {
		// Every call starts another LOAD job with the given page; calls are not serialized here.
		new PersonalLoadCommentsThread(this, page).start();
	}

	public void deleteComment(int position) {
		// Passes the position straight to a DELETE job.
		new PersonalDeleteCommentThread(this, position).start();
	}

	public void uploadComment(String commentContent, String replyTo) {
		// Content and replyTo are passed in that order to a SEND job.
		new PersonalUploadCommentThread(this, commentContent, replyTo).start();
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hide the soft keyboard when the screen is touched
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Only touches left unhandled by views reach here; the hide request's result is returned.
        return mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    /**
     * desc: gv生成的List
     *
     * @param cou
     * @return 表情
     */
    public List<String> createEmojiList(int cou) {
        List<String> list = new ArrayList<String>();
        // Yields ee_1 to ee_cou; zero or a negative cou returns an empty list.
        for (int i = 1; i <= cou; i++) {
            list.add("ee_" + i);
        }
        return list;
    }

	// 以下内部类把点击与线程交给 CircleDetail（各详情页共用的做法）。
	CircleDetail detail;

	/**
	 * Lazily creates and caches the CircleDetail so every listener and job uses the same one; the
	 * lambda reads forwardView at call time.
	 */
	CircleDetail detail() {
		if (detail == null) detail = new CircleDetail(this, Activity_Friends_personal2.friendList, LikeState.likedOriginally, LikeState.likedNow,
				Activity_Friends_personal2.class, "YuanLaiAiAppServers", () -> forwardView);
		return detail;
	}

	/**
	 * Each listener below only pairs the shared CircleDetail with one action constant; this one
	 * uses COMMENT.
	 */
	static class PersonalTimeClickListener extends CirclePage.On {
		PersonalTimeClickListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.COMMENT);
		}
	}

	static class PersonalExpressionToggleListener extends CirclePage.On {
		PersonalExpressionToggleListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.EMOJI);
		}
	}

	static class PersonalHeaderClickListener extends CirclePage.On {
		PersonalHeaderClickListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.AUTHOR);
		}
	}

	static class PersonalFirstCountClickListener extends CirclePage.On {
		PersonalFirstCountClickListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	static class PersonalLikeClickListener extends CirclePage.On {
		PersonalLikeClickListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.LIKE);
		}
	}

	static class PersonalForwardClickListener extends CirclePage.On {
		PersonalForwardClickListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.FORWARD);
		}
	}

	/**
	 * REPLY, the same action a comment-row tap uses.
	 */
	static class PersonalButtonAClickListener extends CirclePage.On {
		PersonalButtonAClickListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	/**
	 * DELETE with no position, unlike PersonalDeleteCommentThread, which supplies one.
	 */
	static class PersonalButtonBClickListener extends CirclePage.On {
		PersonalButtonBClickListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.DELETE);
		}
	}

	static class PersonalFooterClickListener extends CirclePage.On {
		PersonalFooterClickListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.PANEL);
		}
	}

	static class PersonalCommentClickListener extends CirclePage.On {
		PersonalCommentClickListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	static class PersonalCommentLongClickListener extends CirclePage.On {
		PersonalCommentLongClickListener(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.DIALOG);
		}
	}

	/**
	 * Jobs take an action constant and optional arguments: a page for LOAD, a position for DELETE,
	 * or two strings for SEND.
	 */
	static class PersonalCommentsLoader extends CirclePage.Job {
		PersonalCommentsLoader(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	static class PersonalLoadCommentsThread extends CirclePage.Job {
		PersonalLoadCommentsThread(Activity_Friends_detailed_secret1 a, int n) {
			super(a.detail(), CircleDetail.LOAD, n);
		}
	}

	static class PersonalDeleteCommentThread extends CirclePage.Job {
		PersonalDeleteCommentThread(Activity_Friends_detailed_secret1 a, int n) {
			super(a.detail(), CircleDetail.DELETE, n);
		}
	}

	static class PersonalUploadCommentThread extends CirclePage.Job {
		PersonalUploadCommentThread(Activity_Friends_detailed_secret1 a, String text, String other) {
			super(a.detail(), CircleDetail.SEND, text, other);
		}
	}

	/**
	 * Same arguments as PersonalCommentsLoader; the task field has this type.
	 */
	static class PersonalCommentTask extends CirclePage.Job {
		PersonalCommentTask(Activity_Friends_detailed_secret1 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	/**
	 * The id passed is that of commentInput, so chosen emojis target the comment box.
	 */
	static class PersonalExpressionItemClickListener extends CircleDetail.Emoji {
		PersonalExpressionItemClickListener(Activity_Friends_detailed_secret1 a, ExpressionAdapter adapter) {
			super(a, adapter, R.id.EditTextping);
		}
	}

	/**
	 * Pairs the activity with the ImageView to fill; loadImage provides the URL.
	 */
	static class PersonalImageLoadTask extends MylistView_FriendCircle.LoadImageTask {
		PersonalImageLoadTask(Activity_Friends_detailed_secret1 a, ImageView view) {
			super(a, view);
		}
	}
}
