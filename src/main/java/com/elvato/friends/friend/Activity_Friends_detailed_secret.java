/*
 * Shows one post from the shared MimiFragment.friendData list in full and hosts its comment
 * thread. onCreate reads an item index from the launching Intent and fills in the name, the styled
 * and positioned text, the avatar, the picture and the forward count. It also shows a like count
 * adjusted by the LikeState flags and builds a two-page emoji picker. Every click, and each
 * comment load, delete or upload, is handed to one CircleDetail through small nested subclasses of
 * CirclePage.On and CirclePage.Job, each naming a CircleDetail action constant. detail() creates
 * that CircleDetail on first use, so all of these listeners and jobs share it.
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
 * Most view and data fields have package access and are assigned in onCreate, so they are null
 * until it runs.
 */
public class Activity_Friends_detailed_secret extends Activity {
    private Intent intent;
    private RelativeLayout headerLayout;

    TextView nameText, timeText, firstCountText, likeCountText, forwardCountText, buttonA, buttonB, extraText;
    ImageView avatarImage, pictureImage, likeIcon;
    LinearLayout footerLayout, fourthLayout;
    MyTextView contentView;
    EditText commentInput; // 评论框
    ListView commentList;
    LinearLayout firstLayout, secondLayout, thirdLayout;
    int pageIndex = 0;
    View forwardView;

    ViewPager friendPager;// 表情
    ImageView expandImage;// 表情按钮
    private List<String> expressionEmojis;

    /**
     * The no-argument Handler constructor runs during instance construction, so it binds to the
     * Looper of the thread that builds the activity, which is the main thread.
     */
    Handler handler = new Handler();
    /**
     * Position of the shown post in friendList, parsed from the "arg2" extra; the same number
     * indexes LikeState.likedOriginally and LikeState.likedNow, so all three lists must line up.
     */
    int itemIndex;
    String nickName;
    String contentText;
    String styleCode;
    String avatarUrl;
    String pictureUrl;

    DemoApplication demoApp;
    /**
     * Evaluated when the activity object is constructed, before onCreate runs; each endpoint
     * appends a servlet path to the base returned by DemoApplication.server.
     */
    String selectCommentsUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/SelectComments_servlet";
    String uploadCommentUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/Shangchuancomments_servlet";
    String deleteCommentUrl = DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/deletepersonalcomment_servlet";
    SecretCommentTask task;
    /**
     * Replaced only when the optional "gaibian" extra is present; otherwise it stays 0.
     */
    int editIndexDefault = 0;
    String friendId;

    List commentItems = new ArrayList<>();
    List friendList = new ArrayList<>();
    /**
     * Assigned MimiFragment.commentData in onCreate; this is the same list object, not a copy.
     */
    List commentCount;
    private com.elvato.friends.helper.CircleHelper commentStore;
    File cacheDir;

    @SuppressLint("NewApi")
    private void initStatusBar() {
        // The |= adds translucent status to the flags already set instead of replacing them; below
        // KitKat this block is skipped and only the StatusBarHelper tint setup runs.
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
    private void loadImage(ImageView imageview, String url) {
        // Avatar and picture each get their own task object; the URL is passed through execute.
        new SecretImageLoadTask(this, imageview).execute(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ADJUST_PAN shifts the window up when the keyboard opens instead of resizing it, which
        // keeps the focused comment box in view.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initStatusBar();
        setContentView(R.layout.activity_friends_pinglun);
        // Inflated with no parent and not added to the screen here; buttonA and buttonB are looked
        // up inside it, so this must precede those lookups, and detail() hands it out through its
        // lambda.
        forwardView = LayoutInflater.from(this).inflate(
                R.layout.activity_friends_zhuanfaxuabze, null);
        demoApp = (DemoApplication) getApplication();
        commentStore = new com.elvato.friends.helper.CircleHelper();
        // The directory is created only when it is missing, and setReadable(true, true) limits
        // read permission to the owner on that first creation only.
        cacheDir = new File(Environment.getExternalStorageDirectory(),
                "cache_c");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
            cacheDir.setReadable(true, true);
        }
        commentList = (ListView) this.findViewById(R.id.Listview22);
        nameText = (TextView) this.findViewById(R.id.itemTextViewnameping);
        contentView = (MyTextView) this.findViewById(R.id.itemTextViewping);
        avatarImage = (ImageView) this.findViewById(R.id.ImageViewitem1ping);
        pictureImage = (ImageView) this
                .findViewById(R.id.itemLinearLayout1ping);
        footerLayout = (LinearLayout) this.findViewById(R.id.ImageView11ping);
        commentInput = (EditText) this.findViewById(R.id.EditTextping);
        firstCountText = (TextView) this.findViewById(R.id.itemTextView1ping);
        likeCountText = (TextView) this.findViewById(R.id.itemTextView2ping);
        timeText = (TextView) this.findViewById(R.id.itemTextView3ping);
        forwardCountText = (TextView) this.findViewById(R.id.itemTextView4ping);
        firstLayout = (LinearLayout) this
                .findViewById(R.id.litemTextView1ping);
        secondLayout = (LinearLayout) this
                .findViewById(R.id.litemTextView2ping);
        thirdLayout = (LinearLayout) this.findViewById(R.id.litemTextView3ping);
        fourthLayout = (LinearLayout) this
                .findViewById(R.id.litemTextView4ping);
        buttonA = (TextView) forwardView.findViewById(R.id.buttona);
        buttonB = (TextView) forwardView.findViewById(R.id.buttonb);
        likeIcon = (ImageView) this.findViewById(R.id.iv_taoxiner);
        // make the picture as tall as the screen is wide
        WindowManager wm = this.getWindowManager();
        // The cast holds only while the picture's parent in the layout is a RelativeLayout. With a
        // 1080-pixel-wide display the height becomes 1080, giving a square slot.
        android.widget.RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) pictureImage
                .getLayoutParams();
        linearParams.height = wm.getDefaultDisplay().getWidth();
        pictureImage.setLayoutParams(linearParams);
        // The first detail() call happens here, after forwardView has been inflated.
        thirdLayout.setOnClickListener(new SecretTimeClickListener(this));
        expandImage = (ImageView) this.findViewById(R.id.xianshi);
        friendPager = (ViewPager) this.findViewById(R.id.friendvPager);
        expandImage.setOnClickListener(new SecretExpressionToggleListener(this));
        // Must run before createExpressionPage, which slices this list; it holds the 53 names ee_1
        // through ee_53.
        expressionEmojis = createEmojiList(53);
        List<View> expressionViews = new ArrayList<View>();
        // Page 1 shows ee_1 to ee_20 and page 2 shows ee_21 to ee_35, each followed by a delete
        // entry.
        expressionViews.add(createExpressionPage(1));
        expressionViews.add(createExpressionPage(2));
        friendPager.setAdapter(new ExpressionPagerAdapter(expressionViews));

        intent = getIntent();
        // The launching Intent must carry "arg2" as a decimal string such as "3"; a missing Bundle
        // or a non-numeric value makes the parse below throw.
        Bundle data = intent.getExtras();
        // A static shared list, not a copy; it must already contain the post at itemIndex, and
        // detail() passes the same list to CircleDetail.
        friendList = MimiFragment.friendData;
        System.out.println("data:" + friendList);
        itemIndex = Integer.parseInt(data.getString("arg2"));
        if (data.getString("gaibian") != null)
            editIndexDefault = Integer.parseInt(data.getString("gaibian"));
        // Every value below comes from the first entry of the item's getFriends() list, so that
        // list must not be empty.
        contentText = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getContentText();
        styleCode = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getStyleCode();
        avatarUrl = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getAvatarUrl();
        nickName = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getNickName();
        pictureUrl = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getPictureUrl();
        // String concatenation turns the numeric id into text, for example 42 becomes "42".
        friendId = ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getId() + "";
        System.out.println("data.get(aa).getFriends().get(0).getId()"
                + ((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getId());
        commentCount = MimiFragment.commentData;
        System.out.println("Comment:" + commentCount);// 评论数据
        nameText.setText(nickName);
        // The Spannable from SmileUtils is set with BufferType.SPANNABLE so its spans stay
        // attached to the text.
        Spannable spannable = SmileUtils.getSmiledText(
                Activity_Friends_detailed_secret.this, contentText);
        // 设置文字
        contentView.setText(spannable, TextView.BufferType.SPANNABLE);
        forwardCountText.setText("转发" + ((FriendCircleItem) friendList.get(itemIndex)).getForwardCount());
        // Codes "1" to "5" each select one text colour; any other code keeps the layout's colour,
        // and a null styleCode throws here.
        if (styleCode.equals("1")) {
            contentView.setTextColor(getResources().getColor(
                    R.color.tv_white));
        } else if (styleCode.equals("2")) {
            contentView
                    .setTextColor(getResources().getColor(R.color.tv_red));
        } else if (styleCode.equals("3")) {
            contentView.setTextColor(getResources()
                    .getColor(R.color.tv_black));
        } else if (styleCode.equals("4")) {
            contentView.setTextColor(getResources().getColor(
                    R.color.tv_green));
        } else if (styleCode.equals("5")) {
            contentView.setTextColor(getResources().getColor(
                    R.color.tv_yellow));
        }
        // Stored positions are in steps of 30 pixels, so a positionX of 4 places the text 120
        // pixels from its parent's left edge.
        contentView.setX(((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getPositionX() * 30);
        contentView.setY(((FriendCircleItem) friendList.get(itemIndex)).getFriends().get(0).getPositionY() * 30);

        // Both images share the server's images path, followed by the stored file name.
        loadImage(avatarImage, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + avatarUrl);
        loadImage(pictureImage, DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/images/" + pictureUrl);

        headerLayout = (RelativeLayout) this.findViewById(R.id.himageView);
        headerLayout.setOnClickListener(new SecretHeaderClickListener(this));
        firstLayout.setOnClickListener(new SecretFirstCountClickListener(this));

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
        // The icon depends only on the current like flag, not on the original one.
        if (LikeState.likedNow.get(itemIndex)) {
            likeIcon.setImageResource(R.drawable.dianzanlanse);
        } else {
            likeIcon.setImageResource(R.drawable.dianzanhuise);
        }

        secondLayout.setOnClickListener(new SecretLikeClickListener(this));
        fourthLayout.setOnClickListener(new SecretForwardClickListener(this));
        buttonA.setOnClickListener(new SecretButtonAClickListener(this));
        buttonB.setOnClickListener(new SecretButtonBClickListener(this));
        footerLayout.setOnClickListener(new SecretFooterClickListener(this));

        // Started last, after the header, counts and every click listener have been set up.
        new SecretCommentsLoader(this).start();

        // Tapping a comment row triggers the same REPLY action as buttonA; a long press triggers
        // DIALOG.
        commentList.setOnItemClickListener(new SecretCommentClickListener(this));
        commentList.setOnItemLongClickListener(new SecretCommentLongClickListener(this));
    }

    /**
     * desc: 创建表情页
     */
    private View createExpressionPage(int pageIndex) {
        View view = View.inflate(Activity_Friends_detailed_secret.this,
                R.layout.expression_gridview, null);
        ExpandGridView gridview = (ExpandGridView) view
                .findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        // The pageIndex parameter shadows the field of the same name. Page 1 takes indices 0–19
        // and page 2 takes indices 20–34; any other value yields a page that holds only the delete
        // entry.
        if (pageIndex == 1) {
            list.addAll(expressionEmojis.subList(0, 20));
        }
        if (pageIndex == 2) {
            list.addAll(expressionEmojis.subList(20, 35));
        }
        // Added last, so page 1 ends up with 21 cells and page 2 with 16.
        list.add("delete_expression");
        ExpressionAdapter expressionAdapter = new ExpressionAdapter(
                Activity_Friends_detailed_secret.this, 1, list);
        gridview.setAdapter(expressionAdapter);
        // Each page's listener receives that page's own adapter, since the two pages hold
        // different lists.
        gridview.setOnItemClickListener(new SecretExpressionItemClickListener(this, expressionAdapter));
        return view;
    }

    public void loadComments(int page) {
        // Each call starts a new LOAD job carrying the page number; nothing here waits for an
        // earlier load to finish.
        new SecretLoadCommentsThread(this, page).start();
    }

    public void deleteComment(int position) {
        // The list position is handed unchanged to a DELETE job.
        new SecretDeleteCommentThread(this, position).start();
    }

    public void uploadComment(String commentContent, String replyTo) {
        // Both strings are handed unchanged to a SEND job, in the order content, then replyTo.
        new SecretUploadCommentThread(this, commentContent, replyTo).start();
    }

    /**
     * desc: gv生成的List
     *
     * @param cou
     * @return 表情
     */
    public List<String> createEmojiList(int cou) {
        List<String> list = new ArrayList<String>();
        // Produces ee_1 through ee_cou; a cou of 0 or less yields an empty list.
        for (int i = 1; i <= cou; i++) {
            list.add("ee_" + i);
        }
        return list;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hide the soft keyboard when the screen is touched
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Activity.onTouchEvent receives only touches that no view consumed; the result of the
        // hide request is returned as the consumed flag.
        return mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }

	// 以下内部类把点击与线程交给 CircleDetail（各详情页共用的做法）。
	CircleDetail detail;

	/**
	 * Built on first call and cached in the field, so every listener and job shares one
	 * CircleDetail. The lambda reads forwardView each time it is invoked, not when this method
	 * runs.
	 */
	CircleDetail detail() {
		if (detail == null) detail = new CircleDetail(this, MimiFragment.friendData, LikeState.likedOriginally, LikeState.likedNow,
				Activity_Friends_personal2.class, "YuanLaiAiAppServers", () -> forwardView);
		return detail;
	}

	/**
	 * Each nested listener only binds the shared CircleDetail to one action constant; this one is
	 * set on thirdLayout and uses COMMENT.
	 */
	static class SecretTimeClickListener extends CirclePage.On {
		SecretTimeClickListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.COMMENT);
		}
	}

	static class SecretExpressionToggleListener extends CirclePage.On {
		SecretExpressionToggleListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.EMOJI);
		}
	}

	static class SecretHeaderClickListener extends CirclePage.On {
		SecretHeaderClickListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.AUTHOR);
		}
	}

	static class SecretFirstCountClickListener extends CirclePage.On {
		SecretFirstCountClickListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	/**
	 * Attached to secondLayout, the layout that surrounds the like count and icon.
	 */
	static class SecretLikeClickListener extends CirclePage.On {
		SecretLikeClickListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.LIKE);
		}
	}

	static class SecretForwardClickListener extends CirclePage.On {
		SecretForwardClickListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.FORWARD);
		}
	}

	/**
	 * Uses REPLY, the same action as a tap on a comment row.
	 */
	static class SecretButtonAClickListener extends CirclePage.On {
		SecretButtonAClickListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	/**
	 * Uses DELETE with no position argument, while SecretDeleteCommentThread passes the row
	 * position.
	 */
	static class SecretButtonBClickListener extends CirclePage.On {
		SecretButtonBClickListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.DELETE);
		}
	}

	static class SecretFooterClickListener extends CirclePage.On {
		SecretFooterClickListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.PANEL);
		}
	}

	static class SecretCommentClickListener extends CirclePage.On {
		SecretCommentClickListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	static class SecretCommentLongClickListener extends CirclePage.On {
		SecretCommentLongClickListener(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.DIALOG);
		}
	}

	/**
	 * A job takes an action constant plus optional arguments: a page number for LOAD, a position
	 * for DELETE, or two strings for SEND. This one passes none.
	 */
	static class SecretCommentsLoader extends CirclePage.Job {
		SecretCommentsLoader(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	static class SecretLoadCommentsThread extends CirclePage.Job {
		SecretLoadCommentsThread(Activity_Friends_detailed_secret a, int n) {
			super(a.detail(), CircleDetail.LOAD, n);
		}
	}

	static class SecretDeleteCommentThread extends CirclePage.Job {
		SecretDeleteCommentThread(Activity_Friends_detailed_secret a, int n) {
			super(a.detail(), CircleDetail.DELETE, n);
		}
	}

	static class SecretUploadCommentThread extends CirclePage.Job {
		SecretUploadCommentThread(Activity_Friends_detailed_secret a, String text, String other) {
			super(a.detail(), CircleDetail.SEND, text, other);
		}
	}

	/**
	 * Takes the same arguments as SecretCommentsLoader; the task field is declared with this type.
	 */
	static class SecretCommentTask extends CirclePage.Job {
		SecretCommentTask(Activity_Friends_detailed_secret a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	/**
	 * R.id.EditTextping is the id of commentInput, so emoji picks are directed at the comment box.
	 */
	static class SecretExpressionItemClickListener extends CircleDetail.Emoji {
		SecretExpressionItemClickListener(Activity_Friends_detailed_secret a, ExpressionAdapter adapter) {
			super(a, adapter, R.id.EditTextping);
		}
	}

	/**
	 * Binds the activity and the target ImageView; loadImage supplies the URL.
	 */
	static class SecretImageLoadTask extends MylistView_FriendCircle.LoadImageTask {
		SecretImageLoadTask(Activity_Friends_detailed_secret a, ImageView view) {
			super(a, view);
		}
	}
}
