/*
 * Loads YlaFriendsVo entries from CONTANT_PHONES with status "0" and shows them in a list, or a
 * no-data label when there are none. The contact list fragment calls the same endpoint with status
 * "1". initView issues the request once, when the activity is created. On success the result array
 * is appended to mYlaFriendsVos, and a new NewFriendAdapter is set on the list. A server error
 * flag, a parsing failure or a transport error each produce a toast and leave the list empty.
 */
package com.elvato.yuanlaiaiapp.view.contact;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.entity.YlaFriendsVo;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.adapter.NewFriendAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendActivity extends BaseActivity implements View.OnClickListener{
    Context mContext;
    /**
     * Starts empty in initView and is only ever appended to. Since one request runs per activity
     * instance, it ends up holding exactly that reply.
     */
    List<YlaFriendsVo> mYlaFriendsVos;
    NewFriendAdapter mnewfriendAdapter;
    ListView newfriend_lv;
    TextView newfriend_nodata;
    int pageNum=0;
    String TAG=getClass().getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        initView();
    }

    private void initView() {
        mContext=this;
        newfriend_lv=(ListView)findViewById(R.id.newfriend_lv);
        newfriend_nodata=(TextView)findViewById(R.id.newfriend_nodata);
        mYlaFriendsVos=new ArrayList<>();
        // The only caller of getContantList, so the list loads once per creation and never reloads
        // while the screen is open.
        getContantList();
    }
    private void getContantList(){
        // When offline, no request is made, so the list and the no-data label stay as the layout
        // defines them.
        if(!ConstUtils.isNetWorkConnected(mContext)){
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        }else {
            Map<String, String> params = new HashMap<>();
            params.put("status", "0");
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.CONTANT_PHONES, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        YLALog.e(TAG, "new friends 列表返回=" + result);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String flag = jsonObject.getString(Constant.flag);
                        String err_desc = jsonObject.getString(Constant.error_msg);
                        // Unlike ContactSearchActivity, success is tested against Constant.success
                        // rather than a literal.
                        if (flag.equals(Constant.success)) {
                            mYlaFriendsVos.addAll(JSON.parseArray(jsonObject.getString(Constant.result), YlaFriendsVo.class));
                            // A new adapter is built on each successful reply instead of
                            // refreshing an existing one.
                            mnewfriendAdapter = new NewFriendAdapter(mContext, mYlaFriendsVos);
                            newfriend_lv.setAdapter(mnewfriendAdapter);
                            // For example, an empty result array leaves 0 items, so the label
                            // becomes visible over an empty list.
                            if (mYlaFriendsVos != null && mYlaFriendsVos.size() != 0) {
                                newfriend_nodata.setVisibility(View.GONE);
                            } else {
                                newfriend_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            YLAToast.showToast(mContext, err_desc);
                        }
                    } catch (Exception e) {
                        YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error is logged, and the user is told there is no network whatever the
                    // actual cause was.
                    Log.i(TAG, volleyError.toString());
                    YLAToast.showToast(mContext, "暂无网络");
                }
            }));
        }
    }
    public void back(View view){
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The newfriend_head case performs no action.
            case R.id.newfriend_head:

                break;
        }
    }
}
