/*
 * Shows the images passed in the intent full screen in a pager and lets the user toggle each
 * image's isSelected flag, then returns the result by broadcast. initView, initData and
 * initListener must run in that order, because initData loads mDataList before initListener builds
 * the adapter from it. On each toggle, selectedImgs is rebuilt from mDataList's flags, and it
 * drives the finish button. Leaving with back sends the whole list with its flags under
 * CHOOSED_PHOTO, while the finish button sends only the selected items under CHOOSE_PHOTO. Tapping
 * a photo hides or shows the top and bottom bars together.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.entity.ImageItem;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.CustomConstants;
import com.elvato.yuanlaiaiapp.model.utils.ImageDisplayer;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.widget.viewpager.ViewPagerFixed;
import com.elvato.yuanlaiaiapp.view.widget.photoview.PhotoView;
import com.elvato.yuanlaiaiapp.view.widget.photoview.PhotoViewAttacher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片界面
 */
public class ChoosedImgPreviewActivity extends BaseActivity implements
		View.OnClickListener {

	// 返回按钮
	private LinearLayout ll_back;
	// 发送按钮
	private Button finish_btn;
	// 选择按钮
	private LinearLayout ll_choose;
	// 顶部显示预览图片位置的textview
	private TextView tv_totle;
	// 切换当前显示的图片
	private ViewPagerFixed pager;
	// 是否选中
	private ImageView selected_tag;
	// 每次许用添加图片的大小
	private int availableSize;
	// 选中的图片
	List<ImageItem> selectedImgs = new ArrayList<>();
	private Context mContext;
	
	/**
	 * The top bar; a photo tap hides or shows it together with rl_choose.
	 */
	private RelativeLayout photo_relativeLayout ;
	private RelativeLayout rl_choose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosed_img_preview);

		initView();
		initData();
		initListener();
	
	}

	/**
	 * @description 初始化实例
	 * @return void
	 */
	private void initView() {
		mContext = this;
		photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		photo_relativeLayout.setBackgroundColor(getResources().getColor(R.color.top_bar_normal_bg));
		rl_choose = (RelativeLayout)findViewById(R.id.rl_choose);
		ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
		tv_totle = (TextView) findViewById(R.id.tv_totle);
		selected_tag = (ImageView) findViewById(R.id.img_selected_tag);
		finish_btn = (Button) findViewById(R.id.finish_btn);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		pager = (ViewPagerFixed) findViewById(R.id.viewpager);
		// Starts checked, because initData counts every incoming image as selected.
		selected_tag.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check_sel));
	}

	/**
	 * @description 初始化数据
	 * @return void
	 */
	private void initData() {
		// Page to open first; defaults to 0.
		currentPosition = getIntent().getIntExtra("current_img_position", 0);
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				"image_list");
		// Upper bound shown in the finish label, defaulting to CustomConstants.MAX_IMAGE_SIZE. For
		// example, 3 images and a limit of 9 give "完成(3/9)".
		availableSize = getIntent().getIntExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);
		// selectedImgs starts with every passed image, whatever its isSelected flag says.
		selectedImgs.addAll(mDataList);
		finish_btn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
	}

	/**
	 * @description 初始化点击事件监听
	 * @return void
	 */
	private void initListener() {
		
		// The listener is set before setCurrentItem, so moving to a non-zero start page goes
		// through onPageSelected and updates the counter and check icon.
		pager.setOnPageChangeListener(pageChangeListener);
		adapter = new MyPageAdapter(mDataList);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPosition);
		ll_back.setOnClickListener(this);
		ll_choose.setOnClickListener(this);
		finish_btn.setOnClickListener(this);
	}

	/**
	 * @description 删除图片
	 * @return void
	 */
	private void removeImgs() {
		mDataList.clear();
	}

	/**
	 * @description 删除图片
	 * @return void
	 */
	private void removeImg(int location) {
		if (location + 1 <= mDataList.size()) {
			mDataList.remove(location);
		}
	}

	/**
	 * @description ViewPager数据适配器
	 */
	private MyPageAdapter adapter;

	/**
	 * Builds one PhotoView per image up front in the constructor. instantiateItem only attaches
	 * the prebuilt view at that index and destroyItem detaches it, so mViews stays in the same
	 * order as the list given to the constructor.
	 */
	class MyPageAdapter extends PagerAdapter {

		private List<ImageItem> dataList = new ArrayList<>();
		private ArrayList<ImageView> mViews;

		public MyPageAdapter(List<ImageItem> dataList) {
			mViews = new ArrayList<ImageView>();
			this.dataList = dataList;
			int size = dataList.size();
			for (int i = 0; i != size; i++) {
				PhotoView iv = new PhotoView(ChoosedImgPreviewActivity.this);
				// Each view is handed both the thumbnail and source paths to display, and gets a
				// black background and full-size layout params.
				ImageDisplayer.getInstance(ChoosedImgPreviewActivity.this).displayBmp(iv, dataList.get(i).thumbnailPath, dataList.get(i).sourcePath, false);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				iv.setBackgroundColor(getResources().getColor(
						R.color.black_deep));
				
								
				PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv);
				mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					
					@Override
					public void onPhotoTap(View view, float x, float y) {
						if(photo_relativeLayout.getVisibility() == View.GONE){
							photo_relativeLayout.setVisibility(View.VISIBLE);
							rl_choose.setVisibility(View.VISIBLE);
						}else{
							photo_relativeLayout.setVisibility(View.GONE);
							rl_choose.setVisibility(View.GONE);
						}
					}
				});
				
				mViews.add(iv);

				
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged, including the one in refresh,
			// destroy and re-instantiate all pages.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View collection, int position) {

			ImageView iv = mViews.get(position);

			((ViewPager) collection).addView(iv);

			// The counter text comes from currentPosition, the last selected page, not from the
			// position argument.
			tv_totle.setText((currentPosition + 1) + "/" + getCount());

			return iv;
		}

		public void refresh(List<ImageItem> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}

		public void removeView(int position) {
			if (position + 1 <= mViews.size()) {
				mViews.remove(position);
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Skips indexes past the end of mViews.
			if (mViews.size() >= position + 1) {
				((ViewPager) container).removeView(mViews.get(position));
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// The page count comes from dataList, which refresh can replace; mViews stays as the
			// constructor built it.
			return dataList.size();
		}
	}

	// 所有图片
	private List<ImageItem> mDataList = new ArrayList<>();

	// 当前位置正在浏览的图片
	private int currentPosition;

	/**
	 * @description ViewPager滑动监听事件
	 * @return OnPageChangeListener
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Tracks the shown page. For example, position 1 of 5 shows "2/5", and the check icon
			// follows that item's isSelected flag.
			currentPosition = position;
			tv_totle.setText((currentPosition + 1) + "/" + adapter.getCount());
			if (mDataList.get(currentPosition).isSelected) {
				selected_tag
						.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check_sel));
			} else {
				selected_tag
						.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check_nor));
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * @description 点击事件监听器
	 * @return void
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.ll_back:
			// 没有点完成，还是将改变选择的状态发给详情页面
			Intent intent1 = new Intent(Constant.CHOOSED_PHOTO);
			// Sends the full list with its current flags, unselected items included.
			intent1.putExtra("image_list", (Serializable) mDataList);
			ChoosedImgPreviewActivity.this.sendBroadcast(intent1);
			finish();
			break;
		case R.id.finish_btn:
			Intent intent = new Intent(Constant.CHOOSE_PHOTO);
			// Sends only the items still selected.
			intent.putExtra("image_list", (Serializable) selectedImgs);
			ChoosedImgPreviewActivity.this.sendBroadcast(intent);
			finish();
			break;
		case R.id.ll_choose:
			// 选择
			mDataList.get(currentPosition).isSelected = !mDataList
					.get(currentPosition).isSelected;
			if (mDataList.get(currentPosition).isSelected) {
				selected_tag
						.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check_sel));
			} else {
				selected_tag
						.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check_nor));
			}
			
			// Rebuilds the selection from the flags instead of adding or removing the one toggled
			// item.
			selectedImgs.clear();
			selectedImgs.addAll(mDataList);
			// 倒序删除未选中的图片，避免删除后跳过相邻项
			for (int i = selectedImgs.size() - 1; i >= 0; i--) {
				if (!selectedImgs.get(i).isSelected) {
					selectedImgs.remove(i);
				}
			}
			
			// With 3 images and a limit of 9, deselecting two gives "完成(1/9)". Deselecting the
			// last one disables the button, and the label keeps its previous text.
			if (selectedImgs.size() > 0) {
				finish_btn.setEnabled(true);
				finish_btn.setText("完成(" + selectedImgs.size() + "/" + availableSize+")");
			} else {
				finish_btn.setEnabled(false);
			}
			// Refreshing with the same list makes the pager rebuild its pages through
			// POSITION_NONE.
			adapter.refresh(mDataList);
			
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the same CHOOSED_PHOTO broadcast as ll_back before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 没有点完成，还是将改变选择的状态发给详情页面
			Intent intent1 = new Intent(Constant.CHOOSED_PHOTO);
			intent1.putExtra("image_list", (Serializable) mDataList);
			ChoosedImgPreviewActivity.this.sendBroadcast(intent1);
			finish();
		}
		return false;
	}
}
