/*
 * Shows one friend-circle post in detail. onCreate looks up the post by the "arg2" index in the
 * static list held by Activity_Friends_personal1, then fills in the author name, emoji text, text
 * colour and offset, avatar and background, and computes the like count from the FriendCircleState
 * flags. Clicks and background loads are mostly small static subclasses of CirclePage.On or
 * CirclePage.Job, each passing one CircleDetail action constant to the single CircleDetail built
 * lazily by detail(). Two emoji grid pages insert expressions into the comment box.
 */
package com.elvato.friends.friend;

import com.elvato.friends.kongjian.MylistView_FriendCircle;
import com.elvato.friends.friend.CircleDetail.CommentAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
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

import com.circle.data.model.FriendCircleComment;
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

public class Activity_Friends_detailed_FriendCircle1 extends Activity {
	private Intent intent;
	
	
	LinearLayout itemLayout;
	ViewPager expressionPager;
	TextView buttonA;
	TextView buttonB;
	View shareView;
    ImageView backgroundImageView;
    LinearLayout imagesLayout;
    MyTextView contentTextView;
    
    TextView nameTextView;
    TextView timeTextView;
	ImageView avatarImageView;
	    
	TextView replyTextView;
	
	TextView likeCountView;
	ImageView likeIconImageView;
	TextView forwardTextView;
	TextView unusedTextView;
	TextView sendCommentView;
	String unusedString;
	EditText commentEditText;
	
	 private List expressionNames;
	 private RelativeLayout himageLayout;
	 
	 
	    
	ListView commentListView;
	CommentAdapter commentAdapter;
	ImageView imageView;
	File cacheDir;
	DemoApplication app;
	private CircleHelper circleHelper;

	List friendList=new ArrayList<FriendCircleItem>();
	
	String spacer="   ";
	
	
	
	List replies;
	
	String friendName;
	
	int currentPage=0;
	
	int position;
	String phone;
	String nickName;
	String time;
    String content;
    String colorState;
    String avatarUrl;
    String backgroundUrl;
    
    String serverCommentsUrl=DemoApplication.server("http://203.0.113.10:8080") + "/appserver/SelectComments_servlet";
    String serverUploadUrl=DemoApplication.server("http://203.0.113.10:8080") + "/appserver/Shangchuancomments_servlet";
    
    String serverDeleteUrl=DemoApplication.server("http://203.0.113.10:8080") + "/appserver/deletepersonalcomment_servlet";//删除评论
    
    List commentList=new ArrayList<FriendCircleComment>();
	Handler handler=new Handler();
	int gaibian=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ADJUST_PAN pans the window so the focused comment box stays visible when the keyboard
		// opens, instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setStatusBarTint();
		setContentView(R.layout.activity_friends_pinglun);
		
		app=(DemoApplication)getApplication(); 
		
		 // Inflated without a parent and never attached here; buttonA and buttonB are looked up
		 // inside it, and detail() hands it to CircleDetail through a supplier lambda.
		 shareView = LayoutInflater.from(this).inflate(R.layout.activity_friends_zhuanfaxuabze, null);
		
	
		circleHelper=new CircleHelper();
		
		// The directory is created only when it is missing; setReadable(true, true) limits read
		// access to the owner.
		cacheDir=new File(Environment.getExternalStorageDirectory(),"cache_c");
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
			cacheDir.setReadable(true, true);
		}
		
		commentListView=(ListView)findViewById(R.id.Listview22);
		replyTextView=(TextView)findViewById(R.id.itemTextView1ping);
		
		likeCountView=(TextView)findViewById(R.id.itemTextView2ping);
		forwardTextView=(TextView)findViewById(R.id.itemTextView4ping);
		
		buttonA=(TextView)shareView.findViewById(R.id.buttona);//评论
		buttonB=(TextView)shareView.findViewById(R.id.buttonb);//删除
		
		itemLayout=(LinearLayout)findViewById(R.id.itemLinearLayout3ping);
		nameTextView=(TextView)findViewById(R.id.itemTextViewnameping);
		contentTextView=(MyTextView)findViewById(R.id.itemTextViewping);
		
		avatarImageView=(ImageView)findViewById(R.id.ImageViewitem1ping);
		backgroundImageView=(ImageView)findViewById(R.id.itemLinearLayout1ping);
		imagesLayout=(LinearLayout)findViewById(R.id.ImageView11ping);
		
		timeTextView=(TextView)findViewById(R.id.itemTextView3ping);
		
		sendCommentView=(TextView)findViewById(R.id.pinglr);
		commentEditText=(EditText)findViewById(R.id.EditTextping);
		commentListView.setCacheColorHint(Color.TRANSPARENT);
		
		likeIconImageView=(ImageView)findViewById(R.id.iv_taoxiner);
		
		
		// The comment load starts before position and phone are read from the intent below; this
		// call is also what first builds the shared CircleDetail through detail().
		loadComments();
		
		
		
		WindowManager wm=getWindowManager();
		
		// 背景图高度与屏幕宽度一致
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)backgroundImageView.getLayoutParams();
		// Makes the background square, for example 1080 px high on a display 1080 px wide.
		params.height=wm.getDefaultDisplay().getWidth();
		backgroundImageView.setLayoutParams(params);
		
		// Tapping the time view fires the CircleDetail.COMMENT action, not a back navigation.
		BackClickListener2 listener=new BackClickListener2(this);
		timeTextView.setOnClickListener(listener);
		
		
        
        imageView=(ImageView)findViewById(R.id.xianshi);
        expressionPager=(ViewPager)findViewById(R.id.friendvPager);
        
        imageView.setOnClickListener(new OpenGalleryListener(this));
        
        // Generates the names ee_1 to ee_53, but createExpressionPage only reads the first 35 of
        // them.
        expressionNames=createEmojiNames(53);//得到表情
		List<View> views=new ArrayList<View>();
		views.add(createExpressionPage(1));
		views.add(createExpressionPage(2));
		
		PagerAdapter adapter2=new ExpressionPagerAdapter(views);
		expressionPager.setAdapter(adapter2);
		
	
		/***
		 * 得到好友圈的点击的bundle
		 */
		intent=getIntent();
		Bundle datas=intent.getExtras();
		
		// Replaces the empty ArrayList from the field initializer with the static list from
		// Activity_Friends_personal1, so position indexes that shared list.
		friendList=Activity_Friends_personal1.friendList;
		System.out.println("data:"+friendList);
		// Throws if the intent has no extras or if "arg2" is missing or not a number; the value is
		// the post index used by every lookup below.
		position=Integer.parseInt(datas.getString("arg2"));//第几条
		phone=datas.getString("phone");
		// "gaibian" is parsed only when it is present, so it otherwise stays 0.
		if(datas.getString("gaibian")!=null)
		gaibian=Integer.parseInt(datas.getString("gaibian"));
		
		
		// Each field is taken from the first element of the post's getContents(), so a post with
		// empty contents throws IndexOutOfBoundsException here.
		nickName=((FriendCircleItem)friendList.get(position)).getContents().get(0).getNickName();
		content=((FriendCircleItem)friendList.get(position)).getContents().get(0).getContent();
		colorState= ((FriendCircleItem)friendList.get(position)).getContents().get(0).getColorState();
		  avatarUrl=((FriendCircleItem)friendList.get(position)).getContents().get(0).getAvatarUrl();
		  backgroundUrl=((FriendCircleItem)friendList.get(position)).getContents().get(0).getBackgroundUrl();
		  time=((FriendCircleItem)friendList.get(position)).getContents().get(0).getTime()+"";
		nameTextView.setText(nickName);
		
		// SmileUtils turns emoji codes in the text into image spans, so the text is set with
		// BufferType.SPANNABLE.
		Spannable span = SmileUtils.getSmiledText(Activity_Friends_detailed_FriendCircle1.this,
				content);
		contentTextView.setText(span,TextView.BufferType.SPANNABLE);
		forwardTextView.setText("转发"+((FriendCircleItem)friendList.get(position)).getForwardCount());
		// The post index is passed as the page argument, so the forwards job runs for this
		// position.
		loadForwards(position);
		// Codes "1" to "5" each pick one colour resource, and any other code keeps the layout's
		// colour. A null colorState throws at equals.
		if(colorState.equals("1")){
			contentTextView.setTextColor(getResources().getColor(R.color.tv_white));
		}else if(colorState.equals("2")){
			contentTextView.setTextColor(getResources().getColor(R.color.tv_red));
		}else if(colorState.equals("3")){
			contentTextView.setTextColor(getResources().getColor(R.color.tv_black));
		}else if(colorState.equals("4")){
			contentTextView.setTextColor(getResources().getColor(R.color.tv_green));
		}else if(colorState.equals("5")){
			contentTextView.setTextColor(getResources().getColor(R.color.tv_yellow));
		}
		// The stored offsets are scaled by 30 pixels, for example offsetX 2 places the text at x =
		// 60 within its parent.
		contentTextView.setX(((FriendCircleItem)friendList.get(position)).getContents().get(0).getOffsetX()*30);
		contentTextView.setY(((FriendCircleItem)friendList.get(position)).getContents().get(0).getOffsetY()*30);
		
		loadImage(avatarImageView, DemoApplication.server("http://203.0.113.10:8080") + "/appserver/images/"+avatarUrl);
		loadImage(backgroundImageView, DemoApplication.server("http://203.0.113.10:8080") + "/appserver/images/"+backgroundUrl);
		
		//点击头像跳到个人
		himageLayout=(RelativeLayout)findViewById(R.id.himageView);
		himageLayout.setOnClickListener(new OpenProfileListener(this));
		
		 //点击回复查看回复
		ReplyClickListener rlistener=new ReplyClickListener(this);
		replyTextView.setOnClickListener(rlistener);
		
		/***
		 * 显示点赞数量和点赞图标
		 */
		if(FriendCircleState.likedOriginally.get(position)){
			if(FriendCircleState.likedFlags.get(position)){
				likeCountView.setText("点赞"+((FriendCircleItem)friendList.get(position)).getLikes().size());
			}else if(!FriendCircleState.likedFlags.get(position)){
				likeCountView.setText("点赞"+(((FriendCircleItem)friendList.get(position)).getLikes().size()-1));
			}
		}else if(!FriendCircleState.likedOriginally.get(position)){
			if(FriendCircleState.likedFlags.get(position)){
				likeCountView.setText("点赞"+(((FriendCircleItem)friendList.get(position)).getLikes().size()+1));
			}else if(!FriendCircleState.likedFlags.get(position)){
				likeCountView.setText("点赞"+((FriendCircleItem)friendList.get(position)).getLikes().size());
			}
		}
		// The icon follows likedFlags alone, independent of likedOriginally.
		if(FriendCircleState.likedFlags.get(position)){
			likeIconImageView.setImageResource(R.drawable.dianzanlanse);
		}else {
			likeIconImageView.setImageResource(R.drawable.dianzanhuise);
		}
		LikeClickListener likeListener=new LikeClickListener(this);
		likeCountView.setOnClickListener(likeListener);
		
		//点击转发查看转发信息
		ForwardClickListener fListener=new ForwardClickListener(this);
		forwardTextView.setOnClickListener(fListener);
	
	
	
		
		// buttonA and buttonB belong to the detached shareView, not to the content view, so these
		// listeners only fire once CircleDetail shows that view.
		CommentClickListener commentclick=new CommentClickListener(this);
		buttonA.setOnClickListener(commentclick);//评论
		DeleteClickListener deleteclick=new DeleteClickListener(this);
		buttonB.setOnClickListener(deleteclick);//删除评论
		
		ShareClickListener imageclick=new ShareClickListener(this);
		imagesLayout.setOnClickListener(imageclick);
		
		// Runs the PEOPLE job with no page argument, unlike the load methods below, which pass
		// one.
		new LoadFriendDetailTask(this).start();//加载朋友详情
		commentListView.setOnItemClickListener(new CommentItemClickListener(this));
		commentListView.setOnItemLongClickListener(new CommentItemLongClickListener(this));
	

		}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputMethodManager = (InputMethodManager) Activity_Friends_detailed_FriendCircle1.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(),0);
	}
	
	/**
	 * Each call builds a new ImageLoadTask bound to the target view and passes it the full image
	 * URL.
	 */
	private void loadImage(ImageView imageView,String url){
		ImageLoadTask task=new ImageLoadTask(this,imageView);
		task.execute(url);
	}
	/***
	 * 显示初始评论
	 */
	public void loadComments(){
		// Every call creates and starts a new job object; all of them share the same CircleDetail
		// from detail().
		new LoadCommentsTask(this).start();
		
	}
	
	/**
	 * Loads one page of comments through the same CircleDetail.LOAD action as loadComments, with
	 * the page number added.
	 */
	public void loadCommentsPage(int page){
		new LoadCommentsPageTask(this,page).start();
	}
	/**
	 * The text and the mentioned name are passed unchanged to the CircleDetail.SEND action.
	 */
	public void sendComment(String content, String mentionName){
		new SendCommentTask(this,content,mentionName).start();
	}
	
	
	/**
	 * loadLikes, loadForwards and loadReplies all run CircleDetail.PEOPLE with the given number;
	 * they differ only by the job subclass.
	 */
	public void loadLikes(int page){
		new LoadLikesTask(this,page).start();
	}
	public void loadForwards(int page){
		new LoadForwardsTask(this,page).start();
	}
	public void loadReplies(int page){//加载回复查看
		new LoadRepliesTask(this,page).start();
	}
	private void setStatusBarTint() {
        // The translucent status flag exists only from KitKat on, so it is set conditionally,
        // while the tint helper runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setStatusBarTintEnabled(true);
        statusBarHelper.setStatusBarTintColor(Color.TRANSPARENT);
        statusBarHelper.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.daohang));
    }
	
	private View createExpressionPage(int page){
		View view=View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gridView=(ExpandGridView)view.findViewById(R.id.gridview);
		List<String> names=new ArrayList<String>();
		// Page 1 takes indices 0 to 19 (ee_1 to ee_20) and page 2 takes 20 to 34 (ee_21 to ee_35).
		// Any other page number gets only the delete cell.
		if(page==1) names.addAll(expressionNames.subList(0, 20));
		if(page==2) names.addAll(expressionNames.subList(20, 35));
		// The delete cell is always appended last, so page 1 shows 21 cells and page 2 shows 16.
		names.add("delete_expression");
		
		ExpressionAdapter adapter=new ExpressionAdapter(this,1,names);
		gridView.setAdapter(adapter);
		// Clicks go to ExpressionClickListener, which targets the comment EditText by its id.
		gridView.setOnItemClickListener(new ExpressionClickListener(this,adapter));
		
		return view;
	}
	
	/**
	 * Builds the names "ee_1" through "ee_" + size in order; for example size 3 gives ee_1, ee_2,
	 * ee_3, and size 0 gives an empty list.
	 */
	public List createEmojiNames(int size){
		List list=new ArrayList<String>();
		for(int i=1;i<=size;i++){
			list.add("ee_"+i);
		}
		return list;
	}
	

	// 以下内部类把点击与线程交给 CircleDetail（各详情页共用的做法）。
	CircleDetail detail;

	/**
	 * Built on first use and then reused, so every listener and job in this class shares one
	 * instance. It receives the static post list and the FriendCircleState likedOriginally and
	 * likedNow flags, plus a lambda that returns shareView.
	 */
	CircleDetail detail() {
		if (detail == null) detail = new CircleDetail(this, Activity_Friends_personal1.friendList, FriendCircleState.likedOriginally, FriendCircleState.likedNow,
				Activity_Friends_personal1.class, "appserver", () -> shareView);
		return detail;
	}

	/**
	 * Each On subclass only fixes which CircleDetail action constant a click runs; the click
	 * handling itself lives in CirclePage.On.
	 */
	static class BackClickListener2 extends CirclePage.On {
		BackClickListener2(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.COMMENT);
		}
	}

	static class OpenGalleryListener extends CirclePage.On {
		OpenGalleryListener(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.EMOJI);
		}
	}

	/**
	 * Attached to the avatar container, it runs the CircleDetail.AUTHOR action.
	 */
	static class OpenProfileListener extends CirclePage.On {
		OpenProfileListener(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.AUTHOR);
		}
	}

	static class ReplyClickListener extends CirclePage.On {
		ReplyClickListener(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	static class LikeClickListener extends CirclePage.On {
		LikeClickListener(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.LIKE);
		}
	}

	static class ForwardClickListener extends CirclePage.On {
		ForwardClickListener(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.FORWARD);
		}
	}

	/**
	 * Uses the same REPLY action as CommentItemClickListener, so the panel button and a tap on a
	 * comment row trigger the same action.
	 */
	static class CommentClickListener extends CirclePage.On {
		CommentClickListener(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	static class DeleteClickListener extends CirclePage.On {
		DeleteClickListener(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.DELETE);
		}
	}

	static class ShareClickListener extends CirclePage.On {
		ShareClickListener(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.PANEL);
		}
	}

	static class CommentItemClickListener extends CirclePage.On {
		CommentItemClickListener(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.REPLY);
		}
	}

	/**
	 * A long press on a comment row runs the CircleDetail.DIALOG action.
	 */
	static class CommentItemLongClickListener extends CirclePage.On {
		CommentItemLongClickListener(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.DIALOG);
		}
	}

	/**
	 * Each Job subclass fixes an action constant, plus an optional number or pair of strings, for
	 * CirclePage.Job; callers start it with start().
	 */
	static class LoadCommentsTask extends CirclePage.Job {
		LoadCommentsTask(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.LOAD);
		}
	}

	static class LoadCommentsPageTask extends CirclePage.Job {
		LoadCommentsPageTask(Activity_Friends_detailed_FriendCircle1 a, int n) {
			super(a.detail(), CircleDetail.LOAD, n);
		}
	}

	static class SendCommentTask extends CirclePage.Job {
		SendCommentTask(Activity_Friends_detailed_FriendCircle1 a, String text, String other) {
			super(a.detail(), CircleDetail.SEND, text, other);
		}
	}

	static class LoadLikesTask extends CirclePage.Job {
		LoadLikesTask(Activity_Friends_detailed_FriendCircle1 a, int n) {
			super(a.detail(), CircleDetail.PEOPLE, n);
		}
	}

	static class LoadForwardsTask extends CirclePage.Job {
		LoadForwardsTask(Activity_Friends_detailed_FriendCircle1 a, int n) {
			super(a.detail(), CircleDetail.PEOPLE, n);
		}
	}

	static class LoadRepliesTask extends CirclePage.Job {
		LoadRepliesTask(Activity_Friends_detailed_FriendCircle1 a, int n) {
			super(a.detail(), CircleDetail.PEOPLE, n);
		}
	}

	static class LoadFriendDetailTask extends CirclePage.Job {
		LoadFriendDetailTask(Activity_Friends_detailed_FriendCircle1 a) {
			super(a.detail(), CircleDetail.PEOPLE);
		}
	}

	/**
	 * Binds emoji clicks to the comment EditText R.id.EditTextping through CircleDetail.Emoji.
	 */
	static class ExpressionClickListener extends CircleDetail.Emoji {
		ExpressionClickListener(Activity_Friends_detailed_FriendCircle1 a, ExpressionAdapter adapter) {
			super(a, adapter, R.id.EditTextping);
		}
	}

	/**
	 * Reuses the image loader from MylistView_FriendCircle, tied to this activity and one target
	 * ImageView.
	 */
	static class ImageLoadTask extends MylistView_FriendCircle.LoadImageTask {
		ImageLoadTask(Activity_Friends_detailed_FriendCircle1 a, ImageView view) {
			super(a, view);
		}
	}
}
