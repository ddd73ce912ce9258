/*
 * Shows a grid of images, either from a list passed in or, when neither a list nor a bucket name
 * is given, from the full device image list, and lets the user toggle selections up to a limit.
 * Each selection is tracked twice: the isSelected flag on the list item and an entry in
 * selectedImgs keyed by image id, and every change updates both and then refreshes the labels and
 * grid. Finish broadcasts the selected items and closes, preview opens a preview screen with them,
 * and back reopens the bucket chooser. A receiver registered in onCreate and unregistered in
 * onDestroy applies selection changes sent back from the preview screen.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.entity.ImageItem;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.CustomConstants;
import com.elvato.yuanlaiaiapp.model.utils.ImageFetcher;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.adapter.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片选择页面
 */
public class ImageChooseActivity extends BaseActivity implements View.OnClickListener {
    private List<ImageItem> mDataList = new ArrayList<>();
    private GridView mGridView;
    private ImageGridAdapter mAdapter;
    private ImageFetcher mHelper;
    private Button mFinishBtn;
    /**
     * Keyed by imageId, so repeated ids count once; its size, not the list flags, is what the
     * limit check and counter labels use.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<>();
    private Button btn_cancel;//左上角的取消
    private Button btn_show;//预览按钮
    private LinearLayout ll_back;
    private TextView tv_title;
    private String mBucketName;
    /**
     * Read from the launching intent, falling back to CustomConstants.MAX_IMAGE_SIZE when the
     * extra is absent.
     */
    private int availableSize;//最多可选择的图片数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choosed_img_preview);
        // Order matters: initData needs the views found in initView, and initListener needs the
        // adapter created in initData.
        initView();
        initData();
        initListener();
        initBroadcast();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mFinishBtn = (Button) findViewById(R.id.finish_btn);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_show = (Button) findViewById(R.id.btn_show);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void initData() {
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mBucketName = getIntent().getStringExtra("buck_name");
        mHelper = ImageFetcher.getInstance(getApplicationContext());
        // TextUtils.isEmpty treats null and empty alike, so a missing bucket name with an empty
        // list loads every image, and getCameraList also replaces mBucketName before it is shown
        // as the title.
        if (mDataList.size() == 0 && TextUtils.isEmpty(mBucketName )) {
            getCameraList();
        }
        mAdapter = new ImageGridAdapter(ImageChooseActivity.this, mDataList);
        mGridView.setAdapter(mAdapter);
        mAdapter.refresh(mDataList);//初始化数据
        availableSize = getIntent().getIntExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);
        tv_title.setText(mBucketName);
    }

    /**
     * 设置监听
     */
    private void initListener() {
        //左上角取消，关闭页面
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageChooseActivity.this.finish();
            }
        });
        btn_show.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mDataList directly, so the adapter must show this same list in
                // the same order.
                ImageItem item = mDataList.get(position);
                if (item.isSelected) {//反选
                    item.isSelected = false;
                    selectedImgs.remove(item.imageId);
                } else {//选中
                    // Checked only when selecting; with a limit of 3 and 3 already chosen, a
                    // fourth tap shows the toast and returns with nothing changed, while
                    // deselecting is always allowed.
                    if (selectedImgs.size() >= availableSize) {
                        Toast.makeText(ImageChooseActivity.this, "最多可选" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.isSelected = true;
                    selectedImgs.put(item.imageId, item);
                }
                countSelectedImgs();
                mAdapter.refresh(mDataList);
            }
        });
    }

    /**
     * 统计选中的图片数量，并显示在 完成 和 预览左边
     */
    private void countSelectedImgs() {
        // With 2 of 9 chosen both buttons read "(2/9)"; at zero the counts are dropped and preview
        // is disabled, so preview never opens with an empty selection.
        if (selectedImgs.size() > 0) {
            mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
            btn_show.setText("预览(" + selectedImgs.size() + "/" + availableSize + ")");
            btn_show.setEnabled(true);
        } else {
            mFinishBtn.setText("完成");
            btn_show.setText("预览");
            btn_show.setEnabled(false);
        }

    }

    /**
     * 扫描相机目录并获取全部图片
     */
    private void getCameraList() {
        mBucketName = "最近照片";
        // Asks the media scanner to scan the camera folder; sendBroadcast does not wait for it, so
        // the list read below comes from whatever the fetcher returns at that moment.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
        Uri uri;
        uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        sendBroadcast(intent);
        mDataList = mHelper.getAllImageList();
        // Clears any selected flag already on the fetched items so the grid starts unselected,
        // matching the empty selectedImgs map.
        for (ImageItem imageItem : mDataList) {
            imageItem.isSelected = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Passes the limit on so the bucket chooser, and the page it opens, keeps the same
                // maximum.
                Intent intent = new Intent(this, ImageBucketChooseActivity.class);
                intent.putExtra("can_add_image_size", availableSize);
                startActivity(intent);
                finish();
                break;
            case R.id.finish_btn:
                Intent intent_alert = new Intent(Constant.CHOOSE_PHOTO);
                // Copies the map values into an ArrayList so they can travel as a serializable
                // extra; their order follows HashMap iteration, not tap order.
                intent_alert.putExtra("image_list", new ArrayList(selectedImgs.values()));
                sendBroadcast(intent_alert);
                finish();
                break;
            case R.id.btn_show:
                Intent intent1 = new Intent(this, ChoosedImgPreviewActivity.class);
                // Preview gets only the selected items and opens at the first one.
                intent1.putExtra("image_list", new ArrayList<>(selectedImgs.values())); //用于展示的数据中，都是选中的数据
                intent1.putExtra("current_img_position", 0);
                intent1.putExtra("can_add_image_size", availableSize);
                startActivity(intent1);
                break;
            default:
                break;
        }

    }

    private MyBroadcastReceiver myReceiver;

    public void setMyReceiver(MyBroadcastReceiver myReceiver) {
        this.myReceiver = myReceiver;
    }

    /**
     * 广播初始化
     */
    private void initBroadcast() {
        // Registered in onCreate so changes made on the preview screen reach this page while it is
        // still alive underneath.
        myReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.CHOOSED_PHOTO);
        registerReceiver(myReceiver, intentFilter);
        setMyReceiver(myReceiver);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returned items that are not selected are removed from the map, and each returned
            // item's flag is copied onto every list entry with the same id; a returned selected
            // item is not added to the map here.
            if (intent.getAction().equals(Constant.CHOOSED_PHOTO)) {//保留选中图片，在点击当前的取消后，改变选择状态
                List<ImageItem> paths = (List<ImageItem>) intent.getSerializableExtra("image_list");
                if (paths != null) {
                    for (ImageItem imageItem : paths) {
                        if (!imageItem.isSelected) {
                            selectedImgs.remove(imageItem.imageId);
                        }
                        // Scans the whole list for each returned item, so the work is returned
                        // count times list size.
                        for (int i = 0; i < mDataList.size(); i++) {
                            if (mDataList.get(i).imageId.equals(imageItem.imageId)) {
                                mDataList.get(i).isSelected = imageItem.isSelected;
                            }
                        }
                    }
                    countSelectedImgs();
                    mAdapter.refresh(mDataList);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so it is not left attached after the activity is destroyed.
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
    }
}
