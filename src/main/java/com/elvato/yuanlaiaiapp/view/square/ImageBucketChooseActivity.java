/*
 * Lists the device's photo albums, read once from ImageFetcher, each labelled with its name and
 * picture count. Tapping an album opens ImageChooseActivity with that album's images and name. It
 * also passes on the remaining picture allowance this page was given, and then this page closes
 * itself.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.model.entity.ImageBucket;
import com.elvato.yuanlaiaiapp.model.utils.CustomConstants;
import com.elvato.yuanlaiaiapp.model.utils.ImageFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：选一个相册后打开它的图片选择页
 */
public class ImageBucketChooseActivity extends BaseActivity {

    /**
     * Kept so that a tapped row index maps back to its album; names is built in the same order.
     */
    private List<ImageBucket> mBuckets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_bucket_choose);
        mBuckets = ImageFetcher.getInstance(this).getImagesBucketList();
        List<String> names = new ArrayList<>();
        for (ImageBucket bucket : mBuckets) {
            names.add(bucket.bucketName + "（" + bucket.count + "）");
        }
        ListView list = (ListView) findViewById(R.id.bucket_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
                // The list is passed as Serializable, so its concrete type must be serializable.
                intent.putExtra("image_list", (Serializable) mBuckets.get(position).imageList);
                intent.putExtra("buck_name", mBuckets.get(position).bucketName);
                // The allowance comes from whoever started this page and falls back to
                // MAX_IMAGE_SIZE when it is absent.
                intent.putExtra("can_add_image_size", getIntent().getIntExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE));
                startActivity(intent);
                // Because this page finishes here, backing out of the picture page skips the album
                // list.
                finish();
            }
        });
    }
}
