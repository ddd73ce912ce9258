/*
 * Shows and edits a user profile that already exists. On creation the page reads the profile
 * values passed in the launch intent and shows them once. It then copies the shown text into the
 * 'yuanlaiai' SharedPreferences and starts a background load, which writes the server's values to
 * the same preferences before the page refreshes from them. Six field rows open editors through
 * ProfileEditors.Opener, and a result code of 100 refreshes the page from preferences; the
 * appearance row saves straight to preferences. Head photos go through requests 5 and 6 to a crop
 * activity on request 7, album photos go through 8 and 9 to a second crop activity, and Save
 * uploads the profile and any cropped head.
 */
package com.elvato.yuanlaiaiapp.personalinformation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.data.db.AppSettings;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.ClipPictureActivity;
import com.elvato.yuanlaiaiapp.activity.ClipPictureActivity4;
import com.elvato.yuanlaiaiapp.utils.BitmapDrawableHelper;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;
import com.net.http.ServletClient;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The nested static listener and task classes each hold this activity and read its fields
 * directly, so they only work after onCreate has found the views and opened prefs.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Activity_PersonalInformation_NotFirstEdit extends Activity {

    private Button takePhotoButton;

    /**
     * Static, so the photo-source listeners can store the camera file name before leaving the page
     * and onActivityResult can rebuild screenshotsDir plus this name on result 6 or 9. It has a
     * single slot, so a second capture overwrites the first name.
     */
    static String pendingPhotoName = "";//照相用过后返回

    /**
     * Resolved once, when the class loads, from the external storage root; screenshotsDir below is
     * where this page looks for captured photos on results 6 and 9.
     */
    public static final File externalStorageDir = Environment.getExternalStorageDirectory();
    public static final File appDir = new File(externalStorageDir, "My_weixin");
    public static final File screenshotsDir = new File(appDir, "images/screenshots");
    /**
     * Opened in onCreate before readIntentExtras, which already reads from it; every profile text
     * the page shows after its first refresh comes from this store.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private RelativeLayout saveLayout;
    private RelativeLayout backLayout, headLayout, nicknameLayout, signatureLayout, datingLayout, appearanceLayout,
            emotionalLayout, highSchoolLayout, hobbyLayout;
    private ImageView saveImage;
    private ImageView headImage;
    private ToggleButton locationToggle, phoneTypeToggle;
    TextView signatureText, nicknameText, highSchoolText, hobbyText, datingPurposeText,
            appearanceHeightText, appearanceWeightText, appearanceStateText, emotionalStateText;
    private TextView starText, ageText, levelText, onlineTimeText, yuanomeonyText, heightText, stateEmptyText;
    private ImageView sexImage;
    String serverHost, myUsername;
    private String userId;
    /**
     * In refreshProfileViews the plain names hold the last value read from prefs and the saved*
     * names mirror them. croppedPath stays null until a request-7 crop result assigns it, and that
     * decides whether Save also uploads a head photo.
     */
    private String savedNickname, nickname, savedSignature, signature, savedDatingPurpose,datingPurpose,height,weight,savedHeight,savedWeight,savedState,state,emotionalState,savedEmotionalState,
            highSchool,savedHighSchool,hobby,savedHobby,userSex,ageValue,starValue,croppedPath;
    private String croppedFileName = "";

    /**
     * Values passed in by the launching activity; only the first refreshProfileViews call shows
     * them, because that call sets each flag to 1.
     */
    private String initialNickname, initialHeight,initialWeight,initialState, initialEmotionalState, initialHobby, initialDatingPurpose,initialHighSchool,initialSignature;


    /**
     * Server photo URLs, rebuilt by ProfileLoadTask and handed to the grid adapter.
     */
    private List photoPaths = new ArrayList();
    private ArrayList selectedPhotos = new ArrayList();
    ProgressDialog uploadDialog;
    GridView photoGrid;
    private Intent intent;//接收传过来的数据
    /**
     * Each *EditFlag switches refreshProfileViews for one field: 0 shows the intent value and
     * flips the flag to 1, and any other value reads prefs instead.
     */
    private int nicknameEditFlag, signatureEditFlag, datingEditFlag, appearanceEditFlag, emotionalEditFlag, highSchoolEditFlag,
            hobbyEditFlag, headPhotoFlag;
    private int sexEditFlag;
    private int pendingFlag;
    private int uploadFlag;
    public int screenWidth = 0, screenHeight = 0;

    private String pendingNickname = "";
    private String pendingSignature = "";
    private String saveFlag = "";
    private String lastSavedValue = "";

    /**
     * Directory part of the stored 'headpath' key, recomputed on every refresh.
     */
    String headPath = "";

    /**
     * Replaced by a new task on each Save click.
     */
    ProfileUploadTask profileUploadTask;
    File cacheDir;//本地缓存文件夹

    DemoApplication demoApp;

    Context context;
    AppSettings appSettings;
    /**
     * Read with default "false" before onCreate writes saveFlag under the same key, so it holds
     * the value left by an earlier run of this page.
     */
    private String cachedSaveFlag = "";//本地缓存存档标记

    public int photoChosen = 0;
    private List photoItems = new ArrayList();

    /**
     * Decodes the image behind a content or file Uri. It returns null when the stream cannot be
     * opened or decoded, and logs the exception instead of throwing.
     */
    final Bitmap loadBitmapFromUri(Uri uri) {
        Bitmap img = null;
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            img = BitmapFactory.decodeStream(input);
            input.close();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
        return img;
    }

    /**
     * 根据标记位显示从上一activity获取的数据或者本地保存的编辑后数据
     */
    private void refreshProfileViews() {

        // The first call after onCreate always takes the intent branch because onCreate zeroes
        // every flag. Later calls, after a load, an editor result of 100 or an appearance save,
        // read prefs.
        if (nicknameEditFlag == 0) {//显示从上一activity获取的数据
            nicknameText.setText(initialNickname);
            nicknameEditFlag = 1;
        } else {
            //显示本地保存的编辑后的昵称
            nickname = prefs.getString("nickname", "未填写");
            savedNickname = nickname;
            if (nickname.equals("")) {
                nicknameText.setText("未填写");
            } else {
                nicknameText.setText(nickname);
            }
            System.out.println("打印nickname:" + nickname);


        }

        if (signatureEditFlag == 0) {//显示从上一个activity获取的数据
            signatureText.setText(initialSignature);
            signatureEditFlag = 1;
        } else {//显示编辑后的数据
            // Unlike nickname, the default here is "", so a missing key and an empty value both
            // end up showing the placeholder.
            signature = prefs.getString("individualitysignature", "");
           savedSignature = signature;
            if (signature.equals("")) {
                signatureText.setText("未填写");
            } else {
                signatureText.setText(signature);
            }
            System.out.println("打印individualitysignature:" +  signature);
        }

        if (datingEditFlag == 0) {//显示从上一个activity获取的数据
            datingPurposeText.setText(initialDatingPurpose);
            datingEditFlag = 1;
        } else {
            datingPurpose = prefs.getString("datingpurpose", "未填写");
        savedDatingPurpose = datingPurpose;
                   if (datingPurpose.equals("")) {
                datingPurposeText.setText("未填写");
            } else {
                datingPurposeText.setText(datingPurpose);
            }
        }

        if (appearanceEditFlag == 0) {//显示从上一个activity获取的数据
            heightText.setText(initialHeight);
            appearanceHeightText.setText(initialHeight);
            appearanceWeightText.setText(initialWeight);
            appearanceStateText.setText(initialState);
            appearanceEditFlag = 1;
        } else {//显示编辑后的数据
            height = prefs.getString("height", "");
            weight = prefs.getString("weight", "");
            state = prefs.getString("state", "");
            savedHeight = height;
            savedWeight = weight;
            savedState = state;
            // The non-short-circuit & evaluates all three tests. The placeholder appears only when
            // height, weight and state are all empty, and then the appearance views keep whatever
            // they showed before. For example, height "170" with the other two empty still fills
            // all four views.
            if (height.equals("") & weight.equals("") & state.equals("")) {
                stateEmptyText.setText("未填写");
            } else {
                heightText.setText(savedHeight);
                appearanceHeightText.setText(savedHeight);
                appearanceWeightText.setText(savedWeight);
                appearanceStateText.setText(savedState);
            }
        }

        if (emotionalEditFlag == 0) {//显示从上一个activity获取的数据
            emotionalStateText.setText(initialEmotionalState);
            emotionalEditFlag = 1;
        } else {//显示编辑后的数据
            emotionalState  = prefs.getString("emotionalstate", "");
            savedEmotionalState = emotionalState;
            if (emotionalState.equals("")) {
                emotionalStateText.setText("未填写");
            } else {
                emotionalStateText.setText(savedEmotionalState);
            }
        }

        if (highSchoolEditFlag == 0) {//显示从上一个activity获取的数据
            highSchoolText.setText(initialHighSchool);
            highSchoolEditFlag = 1;
        } else {//显示编辑后的数据
            highSchool       = prefs.getString("highschool","未填写");
            savedHighSchool = highSchool;
            if (highSchool.equals("")) {
                highSchoolText.setText("未填写");
            } else {
                highSchoolText.setText(highSchool);
            }
            System.out.println("打印highschool:" + highSchool);
        }

        if (hobbyEditFlag == 0) {//显示从上一个activity获取的数据
            hobbyText.setText(initialHobby);
            hobbyEditFlag = 1;
        } else {//显示编辑后的数据
           hobby      = prefs.getString("hobby", "未填写");
            savedHobby = hobby;
            if (hobby.equals("")) {
                hobbyText.setText("未填写");
            } else {
                hobbyText.setText(hobby);
            }
        }

        // Sex, age and star have no edit flag; they come from the user_* keys that ProfileLoadTask
        // writes, so they stay blank until a load succeeds or an earlier run stored them. Only
        // "nv" picks the girl icon; any other value, including empty, shows the boy icon.
        userSex = prefs.getString("user_Sex", "");
        if(userSex.equals("nv")){
                sexImage.setImageResource(R.drawable.girl);
        }else{
                sexImage.setImageResource(R.drawable.boy);
        }
        ageValue =  prefs.getString("user_Age", "");
        ageText.setText(ageValue);
        starValue = prefs.getString("user_Star", "");
        starText.setText(starValue);

        // Keeps everything before the last '/' of the stored "headpath", so "/sdcard/a/head.jpg/x"
        // gives "/sdcard/a/head.jpg". A value with no '/' (or none stored) gives "" and takes the
        // default-image branch below.
        String storedHeadPath = prefs.getString("headpath", "");
        headPath  = storedHeadPath.lastIndexOf("/") >= 0 ? storedHeadPath.substring(0, storedHeadPath.lastIndexOf("/")) : "";
        if (headPath.equals("")) {
            headImage.setImageResource(R.drawable.headmoren);
            headLayout.setBackgroundColor(0xff3c3c3c);
        } else {
            // decodeFile returns null for a missing or unreadable file, which the check below
            // handles.
            Bitmap headBitmap = BitmapFactory
                    .decodeFile(new File(headPath).getAbsolutePath());
            BitmapDrawable headDrawable = new BitmapDrawable(headBitmap);
            // Falls back to the default head image and grey background when the file does not decode.
            if(headBitmap != null){
                headImage.setImageBitmap(headBitmap);
                headLayout.setBackgroundDrawable(BitmapDrawableHelper.toDrawable(headBitmap));
            }else{
                headImage.setImageResource(R.drawable.headmoren);
                headLayout.setBackgroundColor(0xff3c3c3c);
            }
        }
    }

    /**
     * 上传图片
     *
     * @param path 图片路径
     */
    final void uploadHeadPhoto(String path) {
        // Returns at once. The upload runs in a HeadUploadTask with this activity's username and
        // null in the slot where the profile upload passes its progress dialog.
        new HeadUploadTask(this, path).execute();
    }

    /**
     * Must follow findViews: every listener is attached to a view field, and the Opener subclasses
     * capture TextView references in their constructors, so calling this earlier would hit null
     * fields.
     */
    private void bindClickListeners() {
        backLayout.setOnClickListener(new BackClickListener(this));
        saveLayout.setOnClickListener(new SaveClickListener(this));
        headLayout.setOnClickListener(new HeadPhotoClickListener2(this));
        nicknameLayout.setOnClickListener(new NicknameClickListener(this));
        signatureLayout.setOnClickListener(new SignatureClickListener(this));
        datingLayout.setOnClickListener(new DatingPurposeClickListener(this));
        appearanceLayout.setOnClickListener(new AppearanceClickListener(this));
        emotionalLayout.setOnClickListener(new EmotionalStateClickListener(this));
        highSchoolLayout.setOnClickListener(new HighSchoolClickListener(this));
        hobbyLayout.setOnClickListener(new HobbyClickListener(this));
        locationToggle.setOnCheckedChangeListener(new LocationToggleListener(this));
        phoneTypeToggle.setOnCheckedChangeListener(new PhoneTypeToggleListener(this));
    }

    /**
     * Requires extras on the launching intent, because getExtras() returns null otherwise and the
     * first getString throws. onCreate sets the edit flags read here back to 0 right after this
     * returns, so the intent values show on the first refresh.
     */
    private void readIntentExtras() {
        intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        userId = bundle.getString("user_id");
        initialNickname  = bundle.getString("user_Nickname");
        initialHeight    = bundle.getString("user_dataHeight");
        initialWeight    = bundle.getString("user_dataWeight");
        initialState     = bundle.getString("user_dataState");
        initialEmotionalState =bundle.getString("user_Emotionalstate");
        initialHobby                 =bundle.getString("user_Hobby");
        initialDatingPurpose   =bundle.getString("user_Datingpurpose");
        initialHighSchool  =bundle.getString("user_Highschool");
        initialSignature = bundle.getString("user_Individualitysignature");
         /*存档标记，从本地缓存获取*/
        cachedSaveFlag = prefs.getString("baocunflagsss_flag", "false");
        nicknameEditFlag = intent.getIntExtra("edit_nickname_flag", 0);
        signatureEditFlag = intent.getIntExtra("edit_individualitysignature_flag", 0);
        datingEditFlag = intent.getIntExtra("edit_datingpurpose_flag", 0);
        appearanceEditFlag = intent.getIntExtra("edit_appearance_flag", 0);
        emotionalEditFlag = intent.getIntExtra("edit_emotionalstate_flag", 0);
        highSchoolEditFlag = intent.getIntExtra("edit_highschool_flag", 0);
        hobbyEditFlag = intent.getIntExtra("edit_hobby_flag", 0);
        sexEditFlag = intent.getIntExtra("edit_sex_flag",0);
    }

    /**
     * Looks up every view the page uses, takes the shared AppSettings instance and registers the
     * capture button's listener. It must run after setContentView, or findViewById returns null.
     */
    private void findViews() {
        appSettings = AppSettings.getInstance(this);
        photoGrid = (GridView) findViewById(R.id.nofirsteditGridView);
        //星座
        starText = (TextView) findViewById(R.id.activity_personalinformation_edit__user_starfromdata);
        //爱好
        hobbyText = (TextView) findViewById(R.id.activity_personalinformation_edit__user_hobby);
        /**返回*/
        backLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_edit__user_back);
        /**保存*/
        saveImage = (ImageView) findViewById(R.id.activity_personalinformation_edit_user_saveinformation_tv);
        heightText = (TextView) findViewById(R.id.activity_personalinformation_edit__user_heightfromdata);
        //昵称
        nicknameText = (TextView) findViewById(R.id.activity_personalinformation_edit__user_nickname);
        //个性签名
        signatureText = (TextView) findViewById(R.id.activity_personalinformation_edit__user_individualitysignature);
        //交友目的
        datingPurposeText = (TextView) findViewById(R.id.activity_personalinformation_edit__user_datingpurpose);
        //相貌
        appearanceHeightText = (TextView) findViewById(R.id.activity_personalinformation_edit_user_appearance_height);
        appearanceWeightText = (TextView) findViewById(R.id.activity_personalinformation_edit__user_appearance_weight);
        appearanceStateText = (TextView) findViewById(R.id.activity_personalinformation_edit__user_appearance_state);
        stateEmptyText = (TextView) findViewById(R.id.activity_personalinformation_edit_user_appearance_stateempty);
        //情感状态
        emotionalStateText = (TextView) findViewById(R.id.activity_personalinformation_edit__user_emotionalstate);
        //高中
        highSchoolText = (TextView) findViewById(R.id.activity_personalinformation_edit__user_highschool);
        //保存
        saveLayout = (RelativeLayout) findViewById(R.id.activity_personalinformation_edit_user_saveinformation);
        sexImage       =(ImageView)findViewById(R.id.activity_personalinformation_edit__user_sexfromdata);
        ageText        =(TextView)findViewById(R.id.activity_personalinformation_edit__user_agefromdata);
        levelText      =(TextView)findViewById(R.id.activity_personalinformation_edit__user_level);
        onlineTimeText =(TextView)findViewById(R.id.activity_personalinformation_edit__user_onlinetime);
        yuanomeonyText =(TextView)findViewById(R.id.activity_personalinformation_edit__user_yuanomeony);
        //定位
        locationToggle = (ToggleButton) findViewById(R.id.activity_personalinformation_edit__user_thefinallocation);
        //手机型号
        phoneTypeToggle = (ToggleButton) findViewById(R.id.activity_personalinformation_edit__user_mobilephonetype);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_user_nickname);
        signatureLayout = (RelativeLayout) findViewById(R.id.rl_user_individualitysignature);
        datingLayout = (RelativeLayout) findViewById(R.id.rl_user_datingpurpose);
        appearanceLayout = (RelativeLayout) findViewById(R.id.rl_user_appearance);
        emotionalLayout = (RelativeLayout) findViewById(R.id.rl_user_emotionalstate);
        highSchoolLayout = (RelativeLayout) findViewById(R.id.rl_user_highschool);
        hobbyLayout = (RelativeLayout) findViewById(R.id.rl_user_hobby);
        headImage = (ImageView) findViewById(R.id.activity_personalinformation_edit__user_headphotos);
        headLayout = (RelativeLayout) findViewById(R.id.edit_relativeLayout1e);
        //实现照相功能
        takePhotoButton = (Button) findViewById(R.id.bt_paizhao);
        takePhotoButton.setOnClickListener(new TakePhotoClickListener(this)) ;


    }

    /**
     * Stores the display size in pixels, as measured at creation, in the public width and height
     * fields.
     */
    private void loadScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

    }

    /**
     * Called before setContentView. On API 19 and up it ORs the translucent-status flag into the
     * window attributes, then sets a tint color of 0 followed by the navigation drawable through
     * StatusBarHelper.
     */
    private void setupStatusBar() {
        int version = Build.VERSION.SDK_INT;
        // 设置状态栏透明
        if (version >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(params);
        }
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setStatusBarTintEnabled(true);
        statusBarHelper.setStatusBarTintColor(0);
        statusBarHelper.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.daohang));
    }

    /**
     * Dispatches on request code. 5 (pick) and 6 (camera) send the head photo to
     * ClipPictureActivity with request 7, and the request-7 result sets the head. 8 and 9 send
     * album photos to ClipPictureActivity4 with no result. Result code 100 triggers a refresh, and
     * it never overlaps the RESULT_OK (-1) cases tested before it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 5 && resultCode == Activity.RESULT_OK){
            photoChosen = 1;
            if (data != null) {
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority())) {

                    // 查询选择图片
                    Cursor cursor = getContentResolver().query(
                            uri,
                            new String[]{MediaStore.Images.Media.DATA}, null,
                            null, null);
                    // 返回 没找到选择图片
                    if (null == cursor || !cursor.moveToFirst()
                            || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                        // The query may give no cursor, no row or no DATA column; any cursor is
                        // closed before the early return so it is not leaked.
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The early return also skips the crop step, so the head image stays as it
                        // was.
                        Toast.makeText(context,
                                "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 光标已移动至开头 获取图片路径
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    System.out.println("path=" + path);
                    Intent intent = new Intent(this, ClipPictureActivity.class);
                    intent.putExtra("path", path);
                    // Request 7 brings the cropped file path back to the branch below.
                    startActivityForResult(intent, 7);
                } else {
                    System.out.println("path=" + uri.getPath());
                    Intent intent = new Intent(this, ClipPictureActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, 7);
                }
            }

        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            photoChosen = 1;
            // The camera wrote into screenshotsDir under the name that the listener's named
            // callback stored before launching it.
            File image = new File(screenshotsDir, pendingPhotoName);
            Intent intent = new Intent(this, ClipPictureActivity.class);
            intent.putExtra("path", image.getAbsolutePath());
            startActivityForResult(intent, 7);
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            if (data != null) {
                String path1 = data.getStringExtra("path");
                croppedPath =   path1;
                // The file name is everything after the last '/', so "/sdcard/c/head.jpg" gives
                // "head.jpg". A path with no '/' is kept whole, since lastIndexOf returns -1 and
                // the substring starts at 0.
                croppedFileName = croppedPath.substring(croppedPath.lastIndexOf("/") + 1);
                System.out.println("截取图片名字："+croppedFileName);
                System.out.println("截取到的图片路径是 = " + path1);

                // headpath1 and headpathname1 differ from the 'headpath' key that
                // refreshProfileViews reads, so the new head shows here through the direct decode
                // below, not through a refresh.
                prefsEditor = prefs.edit();
                headPhotoFlag = 1;
                prefsEditor.putInt("edit_headphoto_flag", headPhotoFlag);
                prefsEditor.putString("headpath1",croppedPath);
                prefsEditor.putString("headpathname1",croppedFileName);
                prefsEditor.commit();

                Bitmap headBitmap = BitmapFactory
                        .decodeFile(new File(path1).getAbsolutePath());
                headImage.setImageBitmap(headBitmap);
                headLayout.setBackgroundDrawable(BitmapDrawableHelper.toDrawable(headBitmap));
            }
        }

        else if(resultCode==100){
            // Reached for any request whose result code is 100. The edit flags are 1 by now, so
            // this shows the values held in prefs.
            refreshProfileViews();
        }

        else if(requestCode==8 && resultCode == Activity.RESULT_OK){
            if (data != null) {
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority())) {

                    // 查询选择图片
                    Cursor cursor = getContentResolver().query(
                            uri,
                            new String[]{ MediaStore.Images.Media.DATA }, null,
                            null, null);
                    // 返回 没找到选择图片
                    if (null == cursor || !cursor.moveToFirst()
                            || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        Toast.makeText(context,
                                "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 光标已移动至开头 获取图片路径
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    System.out.println("相册aaa="+path);
                    Intent intent = new Intent(this, ClipPictureActivity4.class);
                    intent.putExtra("path", path);
                    // Album crops start without a result, so nothing from them returns to this
                    // method; the cursor is closed after the crop activity is launched.
                    startActivity(intent);
                    cursor.close();
                } else {
                    System.out.println("fff=" + uri.getPath());
                    Intent intent = new Intent(this, ClipPictureActivity4.class);
                    intent.putExtra("path", uri.getPath());
                    startActivity(intent);
                }
            }
        }
        else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            File image = new File(screenshotsDir, pendingPhotoName);
            Intent intent = new Intent(this, ClipPictureActivity4.class);
            intent.putExtra("path", image.getAbsolutePath());
            startActivity(intent);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_personalinformation_notfirstedit);
        loadScreenSize();
        demoApp = (DemoApplication) getApplication();
        serverHost = demoApp.getServerHost();
        context = this;

        // prefs must exist before readIntentExtras, which reads the save flag from it, and before
        // refreshProfileViews.
        prefs = getSharedPreferences("yuanlaiai", MODE_PRIVATE);
        // Creates cache_c under external storage the first time; setReadable(true, true) makes it
        // readable by its owner only.
        cacheDir = new File(Environment.getExternalStorageDirectory(),"cache_c");
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
            cacheDir.setReadable(true, true);
        }

        findViews();
        readIntentExtras();

        myUsername = demoApp.getCurrentUser();

        uploadDialog = new ProgressDialog(this);
        uploadDialog.setMessage("正在上传，请稍后...");
        uploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Zeroing every flag after readIntentExtras discards the flag values from the intent, so
        // the refresh below always shows the intent's profile values.
        nicknameEditFlag = 0;
        signatureEditFlag = 0;
        highSchoolEditFlag = 0;
        hobbyEditFlag = 0;
        datingEditFlag = 0;
        appearanceEditFlag = 0;
        emotionalEditFlag = 0;
        headPhotoFlag = 0;
        sexEditFlag = 0;
        pendingFlag = 0;
        uploadFlag = 0;
        // Started before the first refresh, but its onPostExecute runs on the main thread, which
        // is busy with this onCreate. So it always lands after the prefs writes at the end of this
        // method, and its server values replace them.
        new ProfileLoadTask(this).execute();


        // With every flag at 0, this shows the intent values and sets every flag to 1.
        refreshProfileViews();


        bindClickListeners();

        // Copies what is now on screen into prefs so that later refreshes, which read prefs, start
        // from the same values. A missing intent extra shows as empty text and is stored as "",
        // which later refreshes turn into the placeholder.
        prefsEditor = prefs.edit();
        prefsEditor.putString("hobby", hobbyText.getText().toString());
        prefsEditor.putString("highschool", highSchoolText.getText().toString());
        prefsEditor.putString("nickname", nicknameText.getText().toString());
        prefsEditor.putString("datingpurpose",datingPurposeText.getText().toString());
        prefsEditor.putString("individualitysignature",signatureText.getText().toString());
        prefsEditor.putString("height",appearanceHeightText.getText().toString());
        prefsEditor.putString("weight",appearanceWeightText.getText().toString());
        prefsEditor.putString("state",appearanceStateText.getText().toString());
        prefsEditor.putString("emotionalstate",emotionalStateText.getText().toString());

        // saveFlag holds "" here, and it goes under the key that readIntentExtras reads with the
        // default "false".
        prefsEditor.putString("baocunflagsss_flag", saveFlag);

        prefsEditor.commit();

    }

    static class BackClickListener extends ProfileEditors.Finish {
        BackClickListener(Activity activity) {
            super(activity);
        }
    }

    /** 上传资料，换过头像时也上传头像 */
    static class SaveClickListener implements View.OnClickListener {
        private final Activity_PersonalInformation_NotFirstEdit activity;

        SaveClickListener(Activity_PersonalInformation_NotFirstEdit activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog is shown before the task starts and is handed to ProfileUploadTask. The
            // head photo upload runs alongside only when a crop result has set croppedPath, and it
            // gets no dialog.
            activity.uploadDialog.show();
            activity.profileUploadTask = new ProfileUploadTask(activity);
            activity.profileUploadTask.execute();
            if (activity.croppedPath != null) {
                activity.uploadHeadPhoto(activity.croppedPath);
            }
        }
    }

    /** 上传资料，成功后关掉本页 */
    static class ProfileUploadTask extends ProfileEditors.UploadTask {
        private final Activity_PersonalInformation_NotFirstEdit activity;

        ProfileUploadTask(Activity_PersonalInformation_NotFirstEdit activity) {
            // Passes the shared uploadDialog, the username, true and no path to UploadTask.
            // done(true) closes this page, while a failed upload leaves it open for another try.
            super(activity, activity.uploadDialog, activity.myUsername, true, null);
            this.activity = activity;
        }

        @Override
        void done(boolean ok) {
            if (ok) {
                activity.finish();
            }
        }
    }

    static class HeadUploadTask extends ProfileEditors.UploadTask {
        HeadUploadTask(Activity_PersonalInformation_NotFirstEdit activity, String path) {
            // Same base as the profile upload, but with no dialog, false and the cropped path.
            // done is not overridden here, so only the profile task closes the page.
            super(activity, null, activity.myUsername, false, path);
        }
    }

    /** 从服务器取我的资料和相册，存进 prefs 后刷新页面 */
    static class ProfileLoadTask extends AsyncTask<Void, Void, JSONObject> {
        private final Activity_PersonalInformation_NotFirstEdit activity;

        ProfileLoadTask(Activity_PersonalInformation_NotFirstEdit activity) {
            this.activity = activity;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Runs ProfileEditors.loadProfile off the main thread; a null result leaves prefs and
            // views untouched.
            return ProfileEditors.loadProfile(activity.myUsername);
        }

        @Override
        protected void onPostExecute(JSONObject info) {
            if (info == null) {
                Toast.makeText(activity, "资料加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences.Editor editor = activity.prefs.edit();
            // fastjson's getString gives null for a missing key, and putString with null removes
            // the preference, so the refresh then falls back to its defaults.
            for (String key : ProfileEditors.TEXT_KEYS) {
                editor.putString(key, info.getString(key));
            }
            // Stored under the user_* keys that refreshProfileViews reads for sex, age and star.
            editor.putString("user_Sex", info.getString("sex")).putString("user_Age", info.getString("age"))
                    .putString("user_Star", info.getString("star")).commit();
            // setChecked fires the PrefSwitch listeners whenever the state changes, because
            // onCreate attached them before this runs. The response must carry both flags, since
            // equals is called on the returned string.
            activity.locationToggle.setChecked(info.getString("showlocation").equals("1"));
            activity.phoneTypeToggle.setChecked(info.getString("showphonetype").equals("1"));
            JSONArray photos = info.getJSONArray("photos");
            // Cleared first, so a repeated load replaces the list instead of appending to it; each
            // photo name becomes ServletClient.url("images/" + name).
            activity.photoPaths.clear();
            for (int i = 0; i < photos.size(); i++) {
                activity.photoPaths.add(ServletClient.url("images/" + photos.getString(i)));
            }
            activity.photoGrid.setAdapter(new Activity_PersonalInformation_PersonalPage.PhotoAdapter(activity, activity.photoPaths));
            // The edit flags are 1 by now, so this refresh shows the values just written to prefs.
            activity.refreshProfileViews();
        }
    }

    /**
     * Head photo source: 5 is the pick request and 6 the camera request handled in
     * onActivityResult; named stores the capture file name for result 6.
     */
    static class HeadPhotoClickListener2 extends ProfileEditors.PhotoSource {
        HeadPhotoClickListener2(Activity_PersonalInformation_NotFirstEdit activity) {
            super(activity, 5, 6);
        }

        @Override
        void named(String fileName) {
            pendingPhotoName = fileName;
        }
    }

    /** 相册加照片：选图 8、拍照 9，交给 ClipPictureActivity4 */
    static class TakePhotoClickListener extends ProfileEditors.PhotoSource {
        TakePhotoClickListener(Activity_PersonalInformation_NotFirstEdit activity) {
            // Album photo source using requests 8 and 9; it shares the static pendingPhotoName
            // slot with the head source.
            super(activity, 8, 9);
        }

        @Override
        void named(String fileName) {
            pendingPhotoName = fileName;
        }
    }

    /**
     * The Opener subclasses here differ only in the editor activity, extra key and TextView they
     * pass to ProfileEditors.Opener with NOT_FIRST_EDIT; onActivityResult refreshes the page when
     * any of them returns result code 100.
     */
    static class NicknameClickListener extends ProfileEditors.Opener {
        NicknameClickListener(Activity_PersonalInformation_NotFirstEdit a) {
            super(a, Activity_PersonalInformation_EditNickName.class, "jumpname", a.nicknameText, ProfileEditors.NOT_FIRST_EDIT);
        }
    }

    static class SignatureClickListener extends ProfileEditors.Opener {
        SignatureClickListener(Activity_PersonalInformation_NotFirstEdit a) {
            super(a, Activity_PersonalInformation_EditIndividualitySignature.class, "jumpindividualitysignature", a.signatureText, ProfileEditors.NOT_FIRST_EDIT);
        }
    }

    static class DatingPurposeClickListener extends ProfileEditors.Opener {
        DatingPurposeClickListener(Activity_PersonalInformation_NotFirstEdit a) {
            super(a, Activity_PersonalInformation_EditDatingPurpose.class, "jumpdatingpurpose", a.datingPurposeText, ProfileEditors.NOT_FIRST_EDIT);
        }
    }

    static class EmotionalStateClickListener extends ProfileEditors.Opener {
        EmotionalStateClickListener(Activity_PersonalInformation_NotFirstEdit a) {
            super(a, Activity_PersonalInformation_EditEmotionalState.class, "jumpemotionalstate", a.emotionalStateText, ProfileEditors.NOT_FIRST_EDIT);
        }
    }

    static class HighSchoolClickListener extends ProfileEditors.Opener {
        HighSchoolClickListener(Activity_PersonalInformation_NotFirstEdit a) {
            super(a, Activity_PersonalInformation_EditHighSchool.class, "jumphighschool", a.highSchoolText, ProfileEditors.NOT_FIRST_EDIT);
        }
    }

    static class HobbyClickListener extends ProfileEditors.Opener {
        HobbyClickListener(Activity_PersonalInformation_NotFirstEdit a) {
            super(a, Activity_PersonalInformation_EditHobby.class, "jumphobby", a.hobbyText, ProfileEditors.NOT_FIRST_EDIT);
        }
    }

    /** 外貌存进 prefs 后刷新页面 */
    static class AppearanceClickListener extends ProfileEditors.Appearance {
        private final Activity_PersonalInformation_NotFirstEdit activity;

        AppearanceClickListener(Activity_PersonalInformation_NotFirstEdit activity) {
            super(activity, 3);
            this.activity = activity;
        }

        @Override
        String[] current() {
            // The order is height, weight, state, matching the parameters of saved.
            return new String[] { activity.appearanceHeightText.getText().toString(), activity.appearanceWeightText.getText().toString(),
                    activity.appearanceStateText.getText().toString() };
        }

        @Override
        void saved(String height, String weight, String state) {
            // Writes the three keys that the appearance branch of refreshProfileViews reads. The
            // flags are 1 after onCreate, so the refresh shows these values, or the placeholder if
            // all three are empty.
            activity.prefs.edit().putString("height", height).putString("weight", weight).putString("state", state).commit();
            activity.refreshProfileViews();
        }
    }

    /**
     * Both toggles persist through ProfileEditors.PrefSwitch, each under its own key: showlocation
     * here and showphonetype below. These are the same names ProfileLoadTask reads from the server
     * response.
     */
    static class LocationToggleListener extends ProfileEditors.PrefSwitch {
        LocationToggleListener(Activity_PersonalInformation_NotFirstEdit activity) {
            super(activity, "showlocation");
        }
    }

    static class PhoneTypeToggleListener extends ProfileEditors.PrefSwitch {
        PhoneTypeToggleListener(Activity_PersonalInformation_NotFirstEdit activity) {
            super(activity, "showphonetype");
        }
    }
}
