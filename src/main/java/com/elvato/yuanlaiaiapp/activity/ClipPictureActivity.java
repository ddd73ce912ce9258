package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvato.yuanlaiaiapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：把 extra "path" 的图片裁成居中的正方形（边长至多 MAX_SIDE），确定后存到 cache_c，
 * 以 RESULT_OK 返回裁剪后文件的 "path"；取消时不返回结果
 */
public class ClipPictureActivity extends Activity {

	static final int MAX_SIDE = 640;

	protected Bitmap clipped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clippicture);
		clipped = clip(getIntent().getStringExtra("path"));
		if (clipped == null) {
			Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.clippicture_image)).setImageBitmap(clipped);
		findViewById(R.id.clippicture_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.clippicture_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = save();
				if (path == null) {
					Toast.makeText(ClipPictureActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
				} else {
					onClipped(path);
				}
			}
		});
	}

	/** 裁剪好的图片已存到 path */
	protected void onClipped(String path) {
		setResult(RESULT_OK, new Intent().putExtra("path", path));
		finish();
	}

	/** 居中的正方形；读不出图片时为 null */
	static Bitmap clip(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = 1;
		while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return side > MAX_SIDE ? Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true) : square;
	}

	/** 存到 <外部存储>/cache_c/clip_<毫秒>.jpg，返回路径；失败时为 null */
	private String save() {
		File dir = new File(Environment.getExternalStorageDirectory(), "cache_c");
		dir.mkdirs();
		File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}
}
