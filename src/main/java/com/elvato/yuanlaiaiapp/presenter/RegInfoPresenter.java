/*
 * Sends registration and profile requests to the server through a Volley queue, then updates the
 * JSON user record cached in YLASharedPref and the views that callers pass in. Each public method
 * builds a string parameter map and queues a POST. Every method except getAssns first checks
 * connectivity. Each listener parses a JSON reply with flag, error-message and result fields, and
 * acts only when the flag matches the success value. The cached user JSON is the shared state:
 * regBaseInfo reads it and replaces it with the reply, addNewSchool edits and rewrites it, and
 * radomGetNickName overwrites it, while uploadSingleImg chains into regBaseInfo after a successful
 * upload.
 */
package com.elvato.yuanlaiaiapp.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.chatuidemo.DemoApplication;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.activity.MainActivity;
import com.elvato.yuanlaiaiapp.view.adapter.SearchAssnAdapter;
import com.elvato.yuanlaiaiapp.view.widget.circleImageView.CircleImageView;
import com.sybetia.core.entity.data.YlaSchool;
import com.sybetia.core.entity.data.YlaUsers;
import com.sybetia.core.entity.data.vo.ImgUrl;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the activity so that the success handler in regBaseInfo can finish it; the one
 * RequestHelper created per presenter builds every request below.
 */
public class RegInfoPresenter {
    /**
     * Log tag, taken from the runtime simple class name.
     */
    String TAG = getClass().getSimpleName();


    BaseActivity regActivity;
    RequestHelper mRequestHelper;
    public RegInfoPresenter(BaseActivity ac) {
        this.regActivity = ac;
        mRequestHelper = new RequestHelper();
    }

    //进行用户的基本信息提交操作
    public void regBaseInfo(final Context mtx,final int isEdit,String uinfohead) {
        // When offline, only a toast is shown and nothing is queued, so no listener ever runs.
        if(!ConstUtils.isNetWorkConnected(mtx)) {
            YLAToast.showToast(mtx,mtx.getResources().getString(R.string.net_error));
        }else {

            // Starts from the cached user record rather than a new object, so every stored field
            // is sent back and only the picture URL may change.
            YlaUsers ylaUsers= JSON.parseObject(YLASharedPref.getInstance().getUserInfo(),YlaUsers.class);
            // An empty uinfohead keeps the stored picture URL.
            if(!Validator.isEmpty(uinfohead)){
                ylaUsers.setUpicUrl(uinfohead);
            }
            Map<String, String> params = new HashMap<>();
            // The whole user object travels as one JSON string under the "data" key.
            params.put("data", JSON.toJSONString(ylaUsers));
            // Only mode 3 adds type N; the other modes send the data field alone.
            if(isEdit == 3){
                params.put("type","N");
                YLALog.e(TAG,"发默认广场了!!!!!!!");
            }
            VolleyQueueController.getInstance(mtx).getRuquestQueue().add(mRequestHelper.PostRequest(InterfaceUrl.UPDATE_UINFO_URL, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String flag = jsonObject.getString(Constant.flag);
                        String err_desc = jsonObject.getString(Constant.error_msg);
                        String res = jsonObject.getString(Constant.result);
                        // On success, the server's result replaces the cached user record
                        // wholesale, before any navigation happens.
                        if(flag.equals(Constant.success)){
                            YLASharedPref.getInstance().setUserInfo(res);
                            // Modes 0 and 3 open MainActivity and then finish the current
                            // activity, mode 1 only finishes it, and mode 2 stays on screen
                            // (uploadSingleImg uses mode 2); any other value only updates the
                            // cache.
                            if(isEdit==0||isEdit==3){
                                mtx.startActivity(new Intent(mtx, MainActivity.class));
                                regActivity.finish();
                            }else if(isEdit==1){
                                YLALog.e(TAG, " isEdit === 1 ");
                                regActivity.finish();
                            }else if(isEdit==2){
                                YLALog.e(TAG, " isEdit === 2 ");
                            }
                        }else{
                            // On a failure flag, the server's own message is toasted.
                            YLALog.i(TAG, "F" + result);
                            YLAToast.showToast(mtx, err_desc);
                        }

                    }catch (Exception e){
                        // Any exception while handling the reply, such as a non-JSON body or a
                        // missing flag making equals throw NullPointerException, shows the generic
                        // query-failed toast.
                        YLAToast.showToast(mtx,mtx.getResources().getString(R.string.query_failed));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Transport errors such as timeouts or HTTP failures are logged and shown as a
                    // network error.
                    YLALog.i(TAG, volleyError.toString());
                    YLAToast.showToast(mtx, mtx.getResources().getString(R.string.net_error));
                }
            }));
        }
    }

    /**
     * Registers a school name that search did not find, recording the cached cellphone as creator,
     * and on success stores the new school in the cached user.
     */
    public void addNewSchool(final Context mtx,String schoolName){
        // The empty-name check runs before the connectivity check, so the no-school hint wins when
        // both apply.
        if(Validator.isEmpty(schoolName)){
            YLAToast.showToast(mtx,mtx.getResources().getString(R.string.login_tips_no_school));
        }else if(!ConstUtils.isNetWorkConnected(mtx)){
            YLAToast.showToast(mtx,mtx.getResources().getString(R.string.net_error));
        }else{
            Map<String, String> params = new HashMap<>();
            params.put("schoolName", schoolName);
            params.put("createName", YLASharedPref.getInstance().getCellphone());
            YLALog.e(TAG, "schoolName="+schoolName+",createName="+YLASharedPref.getInstance().getCellphone());
            VolleyQueueController.getInstance(mtx).getRuquestQueue().add(mRequestHelper.PostRequest(InterfaceUrl.ADD_NEWSCHOOL_URL, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String flag = jsonObject.getString(Constant.flag);
                        String err_desc = jsonObject.getString(Constant.error_msg);
                        if(flag.equals(Constant.success)){
                            // On success the result is an integer, which is stored below as the
                            // user's school id.
                            int res = jsonObject.getInteger(Constant.result);
                            YLALog.i(TAG, "T " + result);
                            YLAToast.showToast(mtx, "添加新学校成功 ");
                            //修改学校信息后重新更新
                            YlaUsers ylaUsers = JSON.parseObject(YLASharedPref.getInstance().getUserInfo(), YlaUsers.class);
                            // Name and id are written into the cached record locally rather than
                            // fetched again, and the cached cellphone is reset to the record's
                            // login name.
                            ylaUsers.setUschoolStr(schoolName);
                            ylaUsers.setUschoolId(res);
                            YLASharedPref.getInstance().setCellphone(ylaUsers.getUloginName());
                            YLASharedPref.getInstance().setUserInfo(JSON.toJSONString(ylaUsers));
                        }else{
                            YLALog.i(TAG, "F" + result);
                            YLAToast.showToast(mtx, err_desc);

                        }
                    }catch (Exception e){
                        YLAToast.showToast(mtx,mtx.getResources().getString(R.string.query_failed));
                    }
                    // Runs after the try/catch, so the raw reply is logged on success, failure and
                    // parse error alike.
                    Log.i(TAG,result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    YLALog.i(TAG, volleyError.toString());
                    YLAToast.showToast(mtx, mtx.getResources().getString(R.string.net_error));
                }
            }));
        }
    }


    /**
     * 功能描述: 模糊搜索学校
     * @param mtx
     * @param keyword
     */
    public void getAssns(final Context mtx,final String keyword,final ListView ls,final SearchAssnAdapter adapter,final List<YlaSchool> slist,final RelativeLayout btn_search,final RelativeLayout rl_nodata){
        // There is no connectivity or empty-keyword check, so every call queues a search.
        Map<String, String> params = new HashMap<>();
        params.put("schoolName", keyword);
        VolleyQueueController.getInstance(mtx).getRuquestQueue().add(mRequestHelper.PostRequest(InterfaceUrl.SCHOOL_NAMESEARCH_URL, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                Log.e(TAG,"result="+result);
                    try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String flag = jsonObject.getString(Constant.flag);
                    String err_desc = jsonObject.getString(Constant.error_msg);
                    String res = jsonObject.getString(Constant.result);
                    // Compares against the literal "T" rather than Constant.success, which the
                    // other methods use.
                    if(flag.equals("T")){
                        List<YlaSchool> schools = JSON.parseArray(res,YlaSchool.class);
                        // Any non-empty result hides both the add-school button and the no-data
                        // panel.
                        if(schools!=null&&schools.size()>0){
                            btn_search.setVisibility(View.GONE);
                            rl_nodata.setVisibility(View.GONE);
                            if(slist!=null){
                                slist.clear();
                            }
                            // Example: for keyword "X University" with one result named exactly "X
                            // University", the list stays cleared and both hints stay hidden, so
                            // an exact single match shows an empty list; otherwise the matches
                            // replace the list contents.
                            if(schools.size()==1&&(schools.get(0).getSchoolName()).equals(keyword)){//只有一个且跟用户输入的内容一样。
                                  adapter.refresh(slist);
                            }else{
                                slist.addAll(schools);
                                  adapter.refresh(slist);
                            }

                        }else{
                            // A null or empty result empties the list and shows both the no-data
                            // panel and the add button, which leads to addNewSchool.
                            slist.clear();
                            adapter.refresh(slist);
                            rl_nodata.setVisibility(View.VISIBLE);
                            btn_search.setVisibility(View.VISIBLE);
                        }
                    }else{
                        YLAToast.showToast(mtx, err_desc);
                    }
                }catch (Exception e){

                }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }));
    }


    /**
     *功能描述：用户注册的时候进行图片的上传操作
     */
    public void uploadSingleImg(final Context context, File file, final CircleImageView companyLogo){
        // Unlike the other methods, the offline toast here uses fixed text rather than the string
        // resource.
        if(!ConstUtils.isNetWorkConnected(context)) {
            YLAToast.showToast(context,"请检查网络");
        }else{
            // A missing file queues nothing and shows no message.
            if(!file.exists()) {

            }else{
                // Multipart part name under which the file bytes are sent.
                String filePartName="inputStream";
                Map<String, String> params = new HashMap<>();
                // The upload is tagged with the cached push id as owner, the application-wide
                // objType, and the cached cellphone as uname.
                params.put("objId", YLASharedPref.getInstance().getJpushId());
                params.put("objType", DemoApplication.objType);
                params.put("uname",YLASharedPref.getInstance().getCellphone());

                // Failures in this chain, both reply errors and transport errors, are only logged
                // and never toasted.
                VolleyQueueController.getInstance(context).getRuquestQueue().add(mRequestHelper.singleMultipartRequest(InterfaceUrl.UPLOAD_IMG_SINGLE_URL,new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try{
                            YLALog.e(TAG, "uploadSingleImg onResponse=" + response);
                            JSONObject jsonObject= JSON.parseObject(response);
                            String flag = jsonObject.getString(Constant.flag);
                            String result = jsonObject.getString(Constant.result);
                            String desc= jsonObject.getString(Constant.error_msg);
                            if(flag.equals(Constant.success)){
                                // The result is parsed as ImgUrl, and its m_url is loaded into the
                                // circle view with the default head as both placeholder and error
                                // image.
                                LoadImg.load(context, JSON.parseObject(result,ImgUrl.class).getM_url(), R.mipmap.yla_default_head2, R.mipmap.yla_default_head2,companyLogo);
                                // The whole result JSON string, not just m_url, is passed as
                                // uinfohead and so becomes the user's upicUrl; mode 2 keeps the
                                // current screen open.
                                regBaseInfo(context,2,result);//修改用户信息后调用更新
                            }
                        }catch(Exception e){
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        YLALog.e(TAG, "uploadSingleImg error=" + volleyError.toString());
                    }
                }, filePartName, file, params));
            }

        }
    }



    /**
     * 功能描述: 随机获取昵称
     */
    public void radomGetNickName(final Context mtx, final TextView tv){
        // Asks the server for a random nickname; the reply's result is a full user record.
        if(!ConstUtils.isNetWorkConnected(mtx)) {
            YLAToast.showToast(mtx,mtx.getResources().getString(R.string.net_error));
        }else {
            // The parameter map is empty, so the request carries no fields.
            Map<String, String> params = new HashMap<>();
            VolleyQueueController.getInstance(mtx).getRuquestQueue().add(mRequestHelper.PostRequest(InterfaceUrl.UINFO_GET_UNKNOWNAME, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        YLALog.i(TAG, "radomGetNickName=" + result);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String flag = jsonObject.getString(Constant.flag);
                        String err_desc = jsonObject.getString(Constant.error_msg);
                        String res = jsonObject.getString(Constant.result);
                        if (flag.equals(Constant.success)) {
                            YLALog.i(TAG, "T " + result);
                            // The reply replaces the cached user record before the nickname is
                            // shown, so a later regBaseInfo call sends this record.
                            YLASharedPref.getInstance().setUserInfo(res);
                            YlaUsers ylaUsers = JSON.parseObject(res, YlaUsers.class);
                            // Only the nickname field of the new record reaches the TextView.
                            tv.setText(ylaUsers.getUnnickName());
                        } else {
                            YLALog.i(TAG, "F" + result);
                            YLAToast.showToast(mtx, err_desc);
                        }
                    } catch (Exception e) {
                        YLAToast.showToast(mtx, mtx.getResources().getString(R.string.query_failed));
                    }
                    Log.i(TAG, result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    YLALog.i(TAG, volleyError.toString());
                    YLAToast.showToast(mtx, mtx.getResources().getString(R.string.net_error));
                }
            }));
        }
    }
}
