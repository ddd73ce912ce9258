package com.elvato.friends.friend;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.MainActivity;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class Activity_Friends_Maininterface extends FragmentActivity  {

	private LinearLayout mimiTab;

	private LinearLayout friendsTab;

    TextView unreadBadge;

    TextView mimiBadge;

    TextView friendsBadge;

    ViewPager viewPager;

    RelativeLayout pickerLayout;

    private android.support.v4.app.s pagerAdapter;

    List fragments;
    private TextView mimiMenuItem;
    private TextView groupMenuItem;
    private RelativeLayout backButton;
    DemoApplication app;
    private RelativeLayout addButton;
    PopupWindow popupWindow;
    Handler handler = new Handler();
    private TextView mimiInteractionItem;
    private TextView momentsInteractionItem;

	public String accountName;

    /**
     * Returns true only if the popup was showing and has now been dismissed. Returns false if it
     * is null or hidden.
     */
    public boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }
    private void loadFriends() {
        LoadFriendsTask loadFriendsTask = new  LoadFriendsTask(this);
        // Each load builds a new task because an AsyncTask instance can be executed only once. The
        // empty array means no arguments.
        loadFriendsTask.execute(new String[0]);
    }
    private void loadGroups() {
        LoadGroupsTask loadGroupsTask = new  LoadGroupsTask(this);
 		loadGroupsTask.execute(new String[0]);
    }

    private void loadNotices() {
        LoadNoticesTask loadNoticesTask = new LoadNoticesTask(this);
        loadNoticesTask.execute(new String[0]);
    }

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// 初始化页面
        pickerLayout = (RelativeLayout)findViewById(R.id.xuanzemp);
		mimiTab = (LinearLayout) findViewById(R.id.linearLayout2);
		friendsTab = (LinearLayout) findViewById(R.id.linearLayout4);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList();
        FriendCircleHelper friendCircleFragment = new FriendCircleHelper();

        MimiFragment mimiFragment = new MimiFragment();
        // List order sets the pager's page order: the mimi page first, then the friend circle.
        fragments.add(mimiFragment);
        fragments.add(friendCircleFragment);

		pagerAdapter = new FriendsPagerAdapter(this,e());
        viewPager.setAdapter(pagerAdapter);
        friendsTab.setOnClickListener(new FriendsTabClickListener(this));
		mimiTab.setOnClickListener(new MimiTabClickListener(this));
		viewPager.setOnPageChangeListener(new FriendsPageChangeListener(this));
	}

    private void setupStatusBar() {
       // The translucent status flag exists only from KitKat on, so older versions skip it.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        final Window win = getWindow();
         final WindowManager.LayoutParams winParams = win.getAttributes();
          final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
         win.setAttributes(winParams);
       }
        StatusBarHelper statusBar= new StatusBarHelper(this);
        statusBar.setTintEnabled(true);
        statusBar.setTintColor(0);
        statusBar.setTintDrawable(getResources().getDrawable(R.drawable.daohang));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
         setupStatusBar();
        setContentView(R.layout.activity_friends_activity_main);

        unreadBadge = (TextView) findViewById(R.id.unread_unreadFriends_number_zj);
        // The badges and menu items below live in this inflated popup layout. They must be looked
        // up on it, not on the activity.
        View inflate_friends_pop = LayoutInflater.from(this).inflate(R.layout.activity_friends_xuanzexin, null);
        // Created non-focusable here and made focusable and outside-touchable further down.
        popupWindow = new PopupWindow(inflate_friends_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        backButton = (RelativeLayout) findViewById(R.id.activity_friends_activity_main_back);
        mimiBadge = (TextView)inflate_friends_pop.findViewById(R.id.unread_mimi_number_zj);
        friendsBadge = (TextView)inflate_friends_pop.findViewById(R.id.unread_Friends_number_zj);
        initViews();
        // The cast holds only while DemoApplication is the application class.
        app  = (DemoApplication)getApplication();
        backButton.setOnClickListener(new BackClickListener(this));
        addButton = (RelativeLayout) findViewById(R.id.ImageButtonforadd);
        // On older Android versions, touches outside the popup dismiss it only when a background
        // drawable is set, so an empty one is supplied.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        addButton.setOnClickListener(new AddButtonClickListener(this));

        mimiMenuItem = (TextView)inflate_friends_pop.findViewById(R.id.a);

        mimiMenuItem.setOnClickListener(new MimiMenuClickListener(this));

        groupMenuItem = (TextView)inflate_friends_pop.findViewById(R.id.b);

        groupMenuItem.setOnClickListener(new GroupMenuClickListener(this));

        mimiInteractionItem = (TextView)inflate_friends_pop.findViewById(R.id.mimihudong);

        mimiInteractionItem.setOnClickListener(new MimiInteractionClickListener(this));

        momentsInteractionItem = (TextView)inflate_friends_pop.findViewById(R.id.pengyouquanhudong);

        momentsInteractionItem.setOnClickListener(new MomentsInteractionClickListener(this));

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Closes the popup so its window does not outlive the activity. Nothing happens if it is
        // already hidden.
        dismissPopup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MainActivity is started first, and the key then still goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this,MainActivity.class);

            startActivity(intent);

        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // These run on every resume, so the lists reload each time the screen returns to the
        // foreground.
        loadFriends();
        loadGroups();
        loadNotices();
        EMChatManager.getInstance().activityResumed();
    }


}
