/*
 * Shared helpers for the profile page and the profile editing screens. Each field editor stores
 * its value in the yuanlaiai preferences through save. It then hands control back, either by
 * reopening the first-edit page or by returning result 100 to the page that opened it with request
 * code 1 through Opener. The listener classes cover dialogs, privacy switches and photo selection.
 * UploadTask later sends everything saved in those preferences, plus an optional head picture, and
 * loadProfile fetches a profile synchronously.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.net.http.ServletClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 资料页和编辑页共用的部分：打开编辑页、保存一项后交回资料页、隐私开关、选图或拍照、外貌、上传资料
 */
final class ProfileEditors {

	/** pageflag：从首次填写资料页打开；其他值为修改资料页 */
	static final String FIRST_EDIT = "1";
	/**
	 * save treats any pageflag other than FIRST_EDIT, this one included, as the edit-profile flow.
	 */
	static final String NOT_FIRST_EDIT = "2";
	/** 资料文本在 "yuanlaiai" 里的键，也是服务器的字段名 */
	static final String[] TEXT_KEYS = { "nickname", "individualitysignature", "datingpurpose", "height", "weight",
			"state", "emotionalstate", "highschool", "hobby" };

	private ProfileEditors() {
	}

	/** 存下编辑页的值并交回：首次填写页重新打开并从 prefs 读各项，修改资料页得到结果 100 后刷新 */
	static void save(Activity editor, SharedPreferences.Editor prefs, String key, String value, String pageFlag) {
		// commit writes synchronously, so the page that is reopened or refreshed next reads the
		// new value.
		prefs.putString(key, value).commit();
		if (FIRST_EDIT.equals(pageFlag)) {
			// The first-edit page is restarted rather than given a result, and it reads every
			// field from prefs again.
			editor.startActivity(Activity_PersonalInformation_FirstEdit.reopen(editor));
		} else {
			// Result 100 tells the page that opened this editor with request code 1 to refresh.
			editor.setResult(100);
		}
		editor.finish();
	}

	/** 取手机号 telnumber 的资料和相册；连不上或被拒时为 null */
	static JSONObject loadProfile(String telnumber) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("telnumber", telnumber);
		try {
			// A null file argument sends only the form fields; the reply text is parsed as a JSON
			// object, and an IOException from the post is caught and returned as null.
			return JSON.parseObject(ServletClient.post("selectpersonalinformation_servlet", fields, null));
		} catch (IOException e) {
			return null;
		}
	}

	/** 返回：不保存 */
	static class Finish implements View.OnClickListener {
		private final Activity activity;

		Finish(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 打开编辑页，带上当前显示的值和 pageflag */
	static class Opener implements View.OnClickListener {
		private final Activity activity;
		private final Class<?> editor;
		private final String extra;
		private final TextView shown;
		private final String pageFlag;

		Opener(Activity activity, Class<?> editor, String extra, TextView shown, String pageFlag) {
			this.activity = activity;
			this.editor = editor;
			this.extra = extra;
			this.shown = shown;
			this.pageFlag = pageFlag;
		}

		@Override
		public void onClick(View v) {
			// The editor receives the text now shown, under the extra name, together with the
			// pageflag, so it can prefill its field and later know how to hand back. Request code
			// 1 is what the caller's onActivityResult sees.
			activity.startActivityForResult(new Intent(activity, editor)
					.putExtra(extra, shown.getText().toString()).putExtra("pageflag", pageFlag), 1);
		}
	}

	/** 单选对话框：选中的一项显示在 target 上并交给 chosen，然后关掉对话框 */
	static class Choice implements DialogInterface.OnClickListener {
		private final TextView target;
		private final String[] options;

		Choice(TextView target, String[] options) {
			this.target = target;
			this.options = options;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			target.setText(options[which]);
			// The label is updated before chosen runs; chosen is an empty hook that subclasses
			// override to store or upload the picked value.
			chosen(options[which]);
			dialog.dismiss();
		}

		void chosen(String value) {
		}
	}

	/** 隐私开关：存在 "yuanlaiai" 的 key 下，保存资料时一起上传 */
	static class PrefSwitch implements CompoundButton.OnCheckedChangeListener {
		private final Context context;
		private final String key;

		PrefSwitch(Context context, String key) {
			this.context = context;
			this.key = key;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each toggle is committed at once. UploadTask reads showlocation and showphonetype
			// from this same file, so the server only learns of a change on the next upload.
			context.getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE).edit().putBoolean(key, isChecked).commit();
		}
	}

	/** 拍照或从相册选图；拍照的文件名交给 named，照片存到 screenshots 目录 */
	abstract static class PhotoSource implements View.OnClickListener, DialogInterface.OnClickListener {
		private final Activity activity;
		/**
		 * Request codes that let the caller's onActivityResult tell a gallery pick from a camera
		 * shot.
		 */
		private final int galleryCode, cameraCode;

		PhotoSource(Activity activity, int galleryCode, int cameraCode) {
			this.activity = activity;
			this.galleryCode = galleryCode;
			this.cameraCode = cameraCode;
		}

		abstract void named(String fileName);

		@Override
		public void onClick(View v) {
			// The builder uses this object as its item listener, so the choice arrives in the
			// dialog onClick below: 0 for the camera, 1 for the gallery.
			new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" }, this).show();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				String name = System.currentTimeMillis() + ".jpg";
				// named runs before the camera opens, so the caller knows the file name when the
				// result for cameraCode arrives; the millisecond timestamp gives each shot a new
				// name.
				named(name);
				// Created first so that the output file's folder exists when the camera writes to
				// it.
				Activity_PersonalInformation_FirstEdit.screenshotsDir.mkdirs();
				activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Activity_PersonalInformation_FirstEdit.screenshotsDir, name))), cameraCode);
			} else {
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(pick, galleryCode);
			}
		}
	}

	/** 外貌：身高、体重、体型三栏的对话框，确定后交给 saved */
	abstract static class Appearance implements View.OnClickListener {
		private final Activity activity;
		private final int fields;

		/** fields：显示前几栏（2 为只有身高和体重） */
		Appearance(Activity activity, int fields) {
			this.activity = activity;
			this.fields = fields;
		}

		/** 现在的身高、体重、体型 */
		abstract String[] current();

		abstract void saved(String height, String weight, String state);

		@Override
		public void onClick(View v) {
			LinearLayout form = new LinearLayout(activity);
			form.setOrientation(LinearLayout.VERTICAL);
			final EditText[] edits = new EditText[3];
			String[] hints = { "身高", "体重", "体型" };
			String[] now = current();
			for (int i = 0; i < 3; i++) {
				edits[i] = new EditText(activity);
				edits[i].setHint(hints[i]);
				// Null and the placeholder "未填写" are shown as empty fields, so the hint appears
				// instead.
				edits[i].setText(now[i] == null || now[i].equals("未填写") ? "" : now[i]);
				// All three edits are always built, so saved always gets three values. With fields
				// at 2 the hidden third edit keeps its prefilled text and passes it back
				// unchanged.
				if (i < fields) {
					form.addView(edits[i]);
				}
			}
			new AlertDialog.Builder(activity).setTitle("外貌").setView(form).setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Values are passed as typed, without checks; cancelling calls
							// nothing.
							saved(edits[0].getText().toString(), edits[1].getText().toString(), edits[2].getText().toString());
						}
					}).show();
		}
	}

	/** 上传资料（"yuanlaiai" 里的各项和隐私开关）和/或头像文件，完成后交给 done */
	static class UploadTask extends AsyncTask<Void, Void, Boolean> {
		private final Activity activity;
		private final ProgressDialog dialog;
		private final String phone;
		private final boolean profile;
		private final String headPath;

		UploadTask(Activity activity, ProgressDialog dialog, String phone, boolean profile, String headPath) {
			this.activity = activity;
			this.dialog = dialog;
			this.phone = phone;
			this.profile = profile;
			this.headPath = headPath;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			SharedPreferences prefs = activity.getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE);
			// LinkedHashMap keeps telnumber first among the posted fields.
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("telnumber", phone);
			try {
				if (profile) {
					// A copy, so that fields holds only telnumber for the head picture upload
					// below.
					Map<String, String> all = new LinkedHashMap<String, String>(fields);
					for (String key : TEXT_KEYS) {
						all.put(key, prefs.getString(key, ""));
					}
					// Switches are sent as "1" or "0" and count as off if never toggled.
					all.put("showlocation", prefs.getBoolean("showlocation", false) ? "1" : "0");
					all.put("showphonetype", prefs.getBoolean("showphonetype", false) ? "1" : "0");
					ServletClient.post("updatepersonalinformation_servlet", all, null);
				}
				// The profile text is sent first; if it fails, the head picture is not uploaded
				// and the task reports failure. With profile false and headPath null, the task
				// succeeds without sending any request.
				if (headPath != null) {
					ServletClient.post("uploadheadpic_servlet", fields, new File(headPath));
				}
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// The dialog may be null, or already closed, by the time the task finishes.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Toast.makeText(activity, ok ? "保存成功" : "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
			// done is an empty hook called after the toast with the same result; subclasses
			// override it to react.
			done(ok);
		}

		void done(boolean ok) {
		}
	}
}
