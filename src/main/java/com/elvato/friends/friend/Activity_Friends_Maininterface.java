package com.elvato.friends.friend;

import android.content.Intent;
import android.graphics.Color;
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

    private android.support.v4.app.FragmentPagerAdapter pagerAdapter;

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

		pagerAdapter = new FriendsPagerAdapter(this,getSupportFragmentManager());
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
        statusBar.setTintColor(Color.TRANSPARENT);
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



    static class FriendsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private final Activity_Friends_Maininterface activity;

        FriendsPagerAdapter(Activity_Friends_Maininterface activity, android.support.v4.app.FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int i) {
            return (android.support.v4.app.Fragment) activity.fragments.get(i);
        }

        @Override
        public int getCount() {
            return activity.fragments.size();
        }
    }

    /** 标签：0 秘密，1 朋友圈；选中的标签高亮。 */
    void selectTab(int page) {
        viewPager.setCurrentItem(page);
        mimiTab.setSelected(page == 0);
        friendsTab.setSelected(page == 1);
    }

    static class MimiTabClickListener implements View.OnClickListener {
        final Activity_Friends_Maininterface a;
        final int page;

        MimiTabClickListener(Activity_Friends_Maininterface a) {
            this(a, 0);
        }

        MimiTabClickListener(Activity_Friends_Maininterface a, int page) {
            this.a = a;
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            a.selectTab(page);
        }
    }

    static class FriendsTabClickListener extends MimiTabClickListener {
        FriendsTabClickListener(Activity_Friends_Maininterface a) {
            super(a, 1);
        }
    }

    static class FriendsPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        final Activity_Friends_Maininterface a;

        FriendsPageChangeListener(Activity_Friends_Maininterface a) {
            this.a = a;
        }

        @Override
        public void onPageSelected(int position) {
            a.mimiTab.setSelected(position == 0);
            a.friendsTab.setSelected(position == 1);
        }
    }

    /** 返回首页 */
    static class BackClickListener implements View.OnClickListener {
        final Activity_Friends_Maininterface a;

        BackClickListener(Activity_Friends_Maininterface a) {
            this.a = a;
        }

        @Override
        public void onClick(View v) {
            a.startActivity(new Intent(a, MainActivity.class));
            a.finish();
        }
    }

    /** “+”：弹出发布与互动的菜单 */
    static class AddButtonClickListener extends BackClickListener {
        AddButtonClickListener(Activity_Friends_Maininterface a) {
            super(a);
        }

        @Override
        public void onClick(View v) {
            if (!a.dismissPopup()) a.popupWindow.showAsDropDown(v);
        }
    }

    /** 菜单项：打开 target，extra str1 为发布的类别（2 秘密，1 朋友圈） */
    static class MimiMenuClickListener extends BackClickListener {
        final Class<?> target;
        final String type;

        MimiMenuClickListener(Activity_Friends_Maininterface a) {
            this(a, Activity_Friends_publish_frist.class, "2");
        }

        MimiMenuClickListener(Activity_Friends_Maininterface a, Class<?> target, String type) {
            super(a);
            this.target = target;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            a.dismissPopup();
            a.startActivity(new Intent(a, target).putExtra("str1", type));
        }
    }

    static class GroupMenuClickListener extends MimiMenuClickListener {
        GroupMenuClickListener(Activity_Friends_Maininterface a) {
            super(a, Activity_Friends_publish_frist.class, "1");
        }
    }

    static class MimiInteractionClickListener extends MimiMenuClickListener {
        MimiInteractionClickListener(Activity_Friends_Maininterface a) {
            super(a, Activity_Friends_mimihudong.class, null);
        }
    }

    static class MomentsInteractionClickListener extends MimiMenuClickListener {
        MomentsInteractionClickListener(Activity_Friends_Maininterface a) {
            super(a, Activity_Friends_pyhudong.class, null);
        }
    }

    /** 未读互动数放进角标（0 则隐藏）；type 0 朋友圈，1 秘密，null 为两者之和 */
    static class LoadFriendsTask extends android.os.AsyncTask<String, Void, Integer> {
        final Activity_Friends_Maininterface a;
        final String type;
        final TextView badge;

        LoadFriendsTask(Activity_Friends_Maininterface a) {
            this(a, "0", a.friendsBadge);
        }

        LoadFriendsTask(Activity_Friends_Maininterface a, String type, TextView badge) {
            this.a = a;
            this.type = type;
            this.badge = badge;
        }

        int count(String type) {
            String n = new com.elvato.friends.helper.CircleHelper().post(
                    DemoApplication.server("http://203.0.113.10:8080") + "/YuanLaiAiAppServers/selectHudongCount_servlet",
                    "telnumber", DemoApplication.getInstance().getCurrentUser(), "type", type);
            return n == null ? 0 : Integer.parseInt(n.trim());
        }

        @Override
        protected Integer doInBackground(String... params) {
            return type == null ? count("0") + count("1") : count(type);
        }

        @Override
        protected void onPostExecute(Integer n) {
            badge.setText(String.valueOf(n));
            badge.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        }
    }

    static class LoadGroupsTask extends LoadFriendsTask {
        LoadGroupsTask(Activity_Friends_Maininterface a) {
            super(a, "1", a.mimiBadge);
        }
    }

    static class LoadNoticesTask extends LoadFriendsTask {
        LoadNoticesTask(Activity_Friends_Maininterface a) {
            super(a, null, a.unreadBadge);
        }
    }
}
