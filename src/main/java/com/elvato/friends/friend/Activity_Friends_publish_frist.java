/*
 * First step of writing a post: a content box with a two-page emoji pager and a keyword field. The
 * "str1" extra sets the post type, and "2" retitles the screen. A TextWatcher copies the content
 * into text on every edit. The publish button rejects blank text; otherwise it builds an intent
 * for Activity_Friends_publish_second with str, str1 and keyword, stores its extras on
 * DemoApplication and the text in shared preferences, then opens that screen and finishes.
 */
package com.elvato.friends.friend;

import android.graphics.Color;
import android.widget.Toast;
import android.text.TextWatcher;
import android.text.Editable;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.adapter.ExpressionAdapter;
import com.elvato.yuanlaiaiapp.adapter.ExpressionPagerAdapter;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.elvato.yuanlaiaiapp.widget.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class Activity_Friends_publish_frist extends Activity{
	EditText keywordInput;
	EditText contentInput;
	private RelativeLayout cancelLayout;
	private RelativeLayout publishLayout;
	private ViewPager expressionPager;
	private TextView titleView;
	/**
	 * Updated only by PublishContentTextWatcher. It stays null until the user types.
	 */
	public String text;
	
	private List expressionNames;
	private Intent intent;
	public String subject;
	public String type;

	private void setupStatusBar() {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.flags|=WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);
		}
		StatusBarHelper helper=new StatusBarHelper(this);
		helper.setTintEnabled(true);
		helper.setTintColor(Color.TRANSPARENT);
		helper.setTintDrawable(this.getResources().getDrawable(R.drawable.daohang));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupStatusBar();
		setContentView(R.layout.activity_friends_fabu);
		cancelLayout = (RelativeLayout) findViewById(R.id.TextViewfabu);
		keywordInput=(EditText) findViewById(R.id.ketwordeditText);
		contentInput = (EditText) findViewById(R.id.EditText);
		intent=getIntent();
		// "str1" must be supplied, because the equals call below would throw on null.
		type=intent.getStringExtra("str1");
		System.out.println(type);
		titleView=(TextView) findViewById(R.id.TextViewfabu111);
		if (type.equals("2")) {
			titleView.setText("秘密");
		}
		expressionPager=(ViewPager) findViewById(R.id.fabuvPager);
		// Builds names ee_1 to ee_53. The two pages below use only the first 35.
		expressionNames=buildExpressionNames(53);
		List<View> views = new ArrayList<View>();
		views.add(createExpressionPage(1));
		views.add(createExpressionPage(2));
		expressionPager.setAdapter(new ExpressionPagerAdapter(views));
		// The cancel row simply finishes this activity without saving anything.
		cancelLayout.setOnClickListener(new PublishCancelClickListener(this));
		contentInput.addTextChangedListener(new PublishContentTextWatcher(this));

		publishLayout=(RelativeLayout) findViewById(R.id.fabuimageView);
		publishLayout.setOnClickListener(new PublishClickListener(this));
	}
		
	
/**
	 * 生成跳页表情列表
	 * */
	private View createExpressionPage(int pageNum) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> pageNames = new ArrayList<String>();
		if (pageNum == 1) {
			pageNames.addAll(expressionNames.subList(0, 20));
		}
		if (pageNum == 2) {
			pageNames.addAll(expressionNames.subList(20, 35));
		}
		pageNames.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, pageNames);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new ExpressionItemClickListener(this,expressionAdapter));
		return view;
	}
	

	/**
	 * 生成表情名列表
	 * */
	public List buildExpressionNames(int size) {

		List faceNames = new ArrayList<String>();
		for (int i = 1; i <= size; i++) {
			faceNames.add("ee_" + i);
		}
		return faceNames;
	}

	static class PublishCancelClickListener implements View.OnClickListener {
		final Activity_Friends_publish_frist a;

		PublishCancelClickListener(Activity_Friends_publish_frist a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.finish();
		}
	}

	/** 下一步：带上文字 str、类别 str1 与关键词 keyword 去配图（第二步） */
	static class PublishClickListener extends PublishCancelClickListener {
		PublishClickListener(Activity_Friends_publish_frist a) {
			super(a);
		}

		@Override
		public void onClick(View v) {
			// Catches both an untouched box, where text is null, and whitespace-only input, so
			// nothing blank moves on to the second step.
			if (a.text == null || a.text.trim().length() == 0) {
				Toast.makeText(a, "说点什么吧", Toast.LENGTH_SHORT).show();
				return;
			}
			a.subject = a.keywordInput.getText().toString();
			Intent next = new Intent(a, Activity_Friends_publish_second.class)
					.putExtra("str", a.text).putExtra("str1", a.type).putExtra("keyword", a.subject);
			// The same extras are kept application-wide for the second step to read, and the text
			// is also saved under "searchpiccontext". commit writes the preference synchronously
			// before the next screen starts.
			DemoApplication.getInstance().searchPicContext = next.getExtras();
			a.getSharedPreferences("yuanlaiai", MODE_PRIVATE).edit().putString("searchpiccontext", a.text).commit();
			a.startActivity(next);
			// Finishing means Back from the second step does not return to this screen.
			a.finish();
		}
	}

	/** 文字随输入记到 text */
	static class PublishContentTextWatcher implements TextWatcher {
		final Activity_Friends_publish_frist a;

		PublishContentTextWatcher(Activity_Friends_publish_frist a) {
			this.a = a;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Covers typed text and emoji inserted into the box alike, since both change the
			// Editable.
			a.text = s.toString();
		}
	}

	static class ExpressionItemClickListener extends CircleDetail.Emoji {
		ExpressionItemClickListener(Activity_Friends_publish_frist a, ExpressionAdapter adapter) {
			// The emoji grid is tied to its adapter and to the content box's id R.id.EditText.
			super(a, adapter, R.id.EditText);
		}
	}
}
